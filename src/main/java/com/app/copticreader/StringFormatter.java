/*
 * Static helpers that turn numbers into text with fixed US formatting. Digits are turned into
 * Arabic-Indic ones whenever the application language is not English.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;

import java.util.Locale;

/**
 * Formats numbers and colour components for the screens and the HTML.
 */
public class StringFormatter
{
	/**
	 * Rounded to a whole number, with no decimals, as CSS sizes take it.
	 */
	public static String formatDouble30(double dValue)
	{
		// Java's formatter rounds half up here, e.g. 2.5 gives "3". Locale.US keeps ASCII digits.
		return String.format(Locale.US, "%.0f", dValue);
	}

	/**
	 * Two upper-case hex digits, e.g. 160 gives "A0".
	 */
	public static String formatHexByte(int iValue)
	{
		// Masking keeps only the low byte, so 256 gives "00" and -1 gives "FF".
		return String.format(Locale.US, "%02X", iValue & 0xFF);
	}

	/**
	 * The number in the digits of the application language: Arabic-Indic digits for Arabic.
	 */
	public static String getLocaleNumericString(int iValue)
	{
		return getLocaleNumericString(String.valueOf(iValue));
	}

	/**
	 * The text with its digits in those of the application language.
	 */
	public static String getLocaleNumericString(String sValue)
	{
		// Any language other than English gets Arabic-Indic digits.
		if (Globals.Instance().getUserOptions().getApplicationLanguage() == Language.Type.ENGLISH)
			return sValue;

		StringBuilder oDigits = new StringBuilder();
		for (char c : sValue.toCharArray())
			oDigits.append(c >= '0' && c <= '9' ? (char)('\u0660' + (c - '0')) : c);
		return oDigits.toString();
	}
}
