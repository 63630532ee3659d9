/*
 * Strips Arabic diacritic marks with one regular-expression character class.
 */
package com.app.copticreader;

/**
 * Removes the Arabic diacritics (tashkeel) from a text.
 */
public class TashkeelRemoval
{
	public static String processText(String sText)
	{
		// Fathatan to sukun, and the superscript alef.
		return sText.replaceAll("[\u064B-\u0652\u0670]", "");
	}
}
