/*
 * Scales sizes by the text scaling option and converts between pixels and dp using the display
 * density. The padding helpers multiply fixed base sizes by the same factor.
 */
package com.app.copticreader;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.app.copticreader.tags.Language;

/**
 * Text size from the text scaling option, and the pixel and dp maths of the screens and the HTML.
 */
public class TextScaler
{
	private DisplayMetrics getDisplayMetrics()
	{
		return CopticReader.Instance().getResources().getDisplayMetrics();
	}

	public float getScaleFactor()
	{
		return (float)Globals.Instance().getUserOptions().getTextScalingPct();
	}

	/**
	 * Scales the size that the view has now, so it is called once on a view.
	 */
	public void scale(TextView oTextView)
	{
		oTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oTextView.getTextSize() * getScaleFactor());
	}

	/**
	 * The longer side of the screen, in inches.
	 */
	public double getMaxDimension()
	{
		DisplayMetrics oMetrics = getDisplayMetrics();
		// Pixels divided by dots per inch gives inches; e.g. 1080 px at 420 dpi is about 2.57.
		return Math.max(oMetrics.widthPixels / oMetrics.xdpi, oMetrics.heightPixels / oMetrics.ydpi);
	}

	/**
	 * A size in dp, scaled by the text scaling, in screen pixels.
	 */
	public float scalePxToDp(int iDp)
	{
		// The dp size is multiplied by the factor first and then by the density, giving pixels.
		return (float)dpToPx(iDp * getScaleFactor());
	}

	/**
	 * A size in screen pixels, scaled by the text scaling, in dp for the HTML.
	 */
	public double pxToDpTag(float fPx)
	{
		// This is the reverse of dpToPx, dividing by the density, with the factor applied on top.
		return fPx / getDisplayMetrics().density * getScaleFactor();
	}

	public double dpToPx(double dDp)
	{
		return dDp * getDisplayMetrics().density;
	}

	/**
	 * The space under a role or refrain header; Arabic script needs more.
	 */
	public double getHeaderLanguagePadding(Language.Type eLanguage)
	{
		return (eLanguage == Language.Type.ARABIC ? 4.0 : 2.0) * getScaleFactor();
	}

	/**
	 * The space above a text row, larger when the row starts with a header.
	 */
	public int getTextTopPadding(boolean bHeader)
	{
		// Math.round of a float gives an int, rounding half up.
		return Math.round((bHeader ? 12 : 6) * getScaleFactor());
	}
}
