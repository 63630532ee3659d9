/*
 * Shows a non-cancelable loading dialog. With no document name it uses the splash layout with the
 * app title and diocese texts; otherwise it uses a loading layout whose text names the document.
 * The constructor sets the content and scales the progress bar and texts by the shared text scale
 * factor. onCreate then shows the progress wheel, sets the logo and fills in the loading text.
 * fadeOut fades the root layout to transparent over 500 ms and dismisses the dialog when the fade
 * ends.
 */
package com.app.copticreader;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialog that displays the progress wheel and splash screen, otherwise known
 * as the 'loading screen'.
 */
public class SplashScreenDialog extends Dialog {
	/**
	 * Null selects the splash layout; a non-null name selects the loading layout and is looked up
	 * in the string table for its label.
	 */
	final String m_sDocumentName;

	public SplashScreenDialog(Activity a, String sDocumentName) {
		super(a, R.style.SplashScreen);
		m_sDocumentName = sDocumentName;
		// The content must be set before resizeViews, which finds views inside it.
		setContentView (m_sDocumentName==null ? R.layout.splashscreen : R.layout.loadingscreen);
		resizeViews();
		setCancelable(false);		
		
		ScreenManager.manage(a);
	}
	
	private void updateTextView (int id, boolean bTitle) {
		TextView tv = (TextView) findViewById(id);
		tv.setTypeface(CopticReader.Instance().getMenuTypeface(bTitle));
		Globals.Instance().getTextScaler().scale (tv);
	}	

	private void resizeViews() {
		float fScaleFactor = Globals.Instance().getTextScaler().getScaleFactor();
		
		ProgressBar progress = (ProgressBar)findViewById(R.id.progressbar);
		progress.getIndeterminateDrawable().setColorFilter(Color.rgb(0x2f,0x43,0x60), PorterDuff.Mode.MULTIPLY);
		
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)progress.getLayoutParams();		
		// Width, height and top margin are multiplied by the scale factor and truncated to int;
		// for example, 48 px at factor 1.5 becomes 72. Other margins from the old params are not
		// copied.
		LinearLayout.LayoutParams scaledParams = new LinearLayout.LayoutParams((int)(lparams.width*fScaleFactor), (int)(lparams.height*fScaleFactor));	// Update view metrics
		scaledParams.topMargin = (int)(lparams.topMargin*fScaleFactor);
		progress.setLayoutParams(scaledParams);

		if (m_sDocumentName==null) {
			updateTextView (R.id.appTitle, true);
			updateTextView (R.id.dioceseName, true);
			updateTextView (R.id.dioceseWebsite, true);
		} else {
			updateTextView (R.id.loadingTextView, false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View v = findViewById(R.id.progressbar);
		v.setVisibility(View.VISIBLE);		
		
		CopticReader.Instance().setEncryptedBitmap ((ImageView) findViewById(R.id.splash_logo), "splash_logo");	
		
		// The text is the IDS_LOADING entry, a space, then the document's string.
		if (m_sDocumentName!=null) {
			TextView tv = (TextView) findViewById(R.id.loadingTextView);			
			tv.setText (Globals.Instance().getStringTable().getStringId("IDS_LOADING") + " " +
						Globals.Instance().getStringTable().getString(m_sDocumentName));
		}
	}
	
	/**
	 * Fades out this dialog.
	 */
	public void fadeOut() {
		Animation fadeOut = new AlphaAnimation(1, 0);  // Fade out
		fadeOut.setDuration(500);

		fadeOut.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{				
				// Dismissing only at the end of the animation keeps the fade visible.
				dismiss();		// Dismiss after animation
			}
			
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}			
		});

		// Animating the root layout fades all child views together.
		findViewById(R.id.splashscreen_layout).startAnimation(fadeOut);
	}
}
