package com.app.copticreader;

import java.util.ArrayList;

// STUB: to be written (saints from system/Saints).
public class Saints
{
	public static class Saint
	{
		public String getId() { throw new UnsupportedOperationException(); }
		public String getName() { throw new UnsupportedOperationException(); }
		public ArrayList<String> getModifiers() { throw new UnsupportedOperationException(); }
		public boolean getDefault(String sModifier) { throw new UnsupportedOperationException(); }
	}
	public Saints() { }
	public ArrayList<Saint> getAll() { throw new UnsupportedOperationException(); }
	public static String createSaintSeason(String sSaintId, String sModifier) { throw new UnsupportedOperationException(); }
	public static boolean isSaintSeason(String sSeason) { throw new UnsupportedOperationException(); }
	public static String getModifierName(String sModifier) { throw new UnsupportedOperationException(); }
	public Saint getSaintFromSeason(String sSeason, StringBuilder oModifier) { throw new UnsupportedOperationException(); }
	public boolean isSupported(String sSeason, StringBuilder oFeast) { throw new UnsupportedOperationException(); }
	public ArrayList<String> getCommemorations(boolean bToast) { throw new UnsupportedOperationException(); }
}
