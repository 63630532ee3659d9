package com.app.copticreader;

// STUB: to be written (the themes by name).
public class ThemeManager
{
	public static String getFullImagePath(String sImagePath) { throw new UnsupportedOperationException(); }
}
