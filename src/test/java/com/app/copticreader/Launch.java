/*
 * Boots the app's launcher activity under Robolectric with native graphics, then prints an
 * indented tree of its visible views and the path of a PNG screenshot. launch finds the launcher
 * class through the package manager's launch intent and makes async tasks run inline. It builds
 * and sets up the activity, then idles the main looper so queued follow-up work has run. Only
 * after that does it hand the decor view to dump, which walks it recursively, and to screenshot,
 * which renders it to a file.
 */
package com.app.copticreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a unit test (its name does not match surefire's default includes): starts the launcher
 * activity named in the manifest and prints what is on screen.
 *
 *   mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		Context oContext = RuntimeEnvironment.getApplication();
		// The launch intent is the manifest's launcher activity; with none declared it is null and
		// the next line fails with a NullPointerException.
		Intent oIntent = oContext.getPackageManager().getLaunchIntentForPackage(oContext.getPackageName());
		// asSubclass throws ClassCastException if the component is not an Activity, and gives
		// buildActivity a typed class.
		Class<? extends Activity> oClass = Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class);
		// The splash screen's data load runs at once; its follow-up runs when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() runs create, start, resume and makes the activity visible, so the decor view is
		// attached and laid out before it is dumped or drawn.
		Activity oActivity = Robolectric.buildActivity(oClass, oIntent).setup().get();
		// Advances the paused main looper's clock by one second, running messages posted with
		// delays up to that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		StringBuilder sbText = new StringBuilder();
		sbText.append("== ").append(oClass.getName()).append(" (application ")
			.append(oActivity.getApplication().getClass().getName()).append(") title: ")
			.append(oActivity.getTitle()).append('\n');
		dump(oActivity.getWindow().getDecorView(), 0, sbText);
		sbText.append("screenshot: ").append(screenshot(oActivity.getWindow().getDecorView(), "launch").getAbsolutePath());
		System.out.println(sbText);
	}

	/**
	 * Draws the view into target/screenshots/<sName>.png.
	 */
	static File screenshot(View oRoot, String sName) throws Exception
	{
		// createBitmap rejects a zero width or height, so the root must already have been laid
		// out.
		Bitmap oBitmap = Bitmap.createBitmap(oRoot.getWidth(), oRoot.getHeight(), Bitmap.Config.ARGB_8888);
		oRoot.draw(new Canvas(oBitmap));
		File oFile = new File("target/screenshots/" + sName + ".png");
		oFile.getParentFile().mkdirs();
		try (FileOutputStream oStream = new FileOutputStream(oFile))
		{
			oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
		}
		return oFile;
	}

	private static void dump(View oView, int iDepth, StringBuilder sbText)
	{
		// Returning here skips the whole subtree of an invisible or gone view, not just the view
		// itself.
		if (oView.getVisibility() != View.VISIBLE)
			return;

		String sId = "";
		if (oView.getId() != View.NO_ID)
		{
			try
			{
				// getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
				// ids with no resource entry, such as generated ones.
				sId = " #" + oView.getResources().getResourceEntryName(oView.getId());
			}
			catch (RuntimeException e)
			{
				sId = " #0x" + Integer.toHexString(oView.getId());
			}
		}

		String sContent = "";
		if (oView instanceof TextView)
			sContent = " \"" + ((TextView)oView).getText() + "\"";
		else if (oView instanceof WebView)
		{
			ShadowWebView oWebView = shadowOf((WebView)oView);
			// Prefers data given to loadDataWithBaseURL, then to loadData, then the last loaded
			// URL; null when none was used.
			String sHtml = oWebView.getLastLoadDataWithBaseURL() != null ? oWebView.getLastLoadDataWithBaseURL().data
				: oWebView.getLastLoadData() != null ? oWebView.getLastLoadData().data
				: oWebView.getLastLoadedUrl();
			// Tags become spaces and whitespace runs collapse, e.g. "<p>Hi <b>x</b></p>" gives "Hi
			// x".
			sContent = " html: " + (sHtml == null ? "(nothing)" : sHtml.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
		}

		// A view without id or content is not printed, but its children are still visited and keep
		// their full depth of indentation.
		if (iDepth == 0 || !sId.isEmpty() || !sContent.isEmpty())
		{
			sbText.append("  ".repeat(iDepth)).append(oView.getClass().getSimpleName()).append(sId).append(sContent)
				.append("  [").append(oView.getWidth()).append('x').append(oView.getHeight()).append("]\n");
		}

		if (oView instanceof ViewGroup)
		{
			ViewGroup oGroup = (ViewGroup)oView;
			for (int iChild = 0; iChild < oGroup.getChildCount(); ++iChild)
				dump(oGroup.getChildAt(iChild), iDepth + 1, sbText);
		}
	}
}
