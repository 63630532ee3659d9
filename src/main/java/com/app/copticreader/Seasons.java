package com.app.copticreader;

import java.util.ArrayList;
import java.util.HashMap;

// STUB: to be written (seasons from system/Seasons).
public class Seasons
{
	public static class Season
	{
		public String getId() { throw new UnsupportedOperationException(); }
		public String getName() { throw new UnsupportedOperationException(); }
		public boolean isVariable() { throw new UnsupportedOperationException(); }
		public boolean isSelectable() { throw new UnsupportedOperationException(); }
		public boolean isDocumentAttribute() { throw new UnsupportedOperationException(); }
	}
	public Seasons() { }
	public HashMap<String, Season> getAll() { throw new UnsupportedOperationException(); }
	public Season getById(String sId) { throw new UnsupportedOperationException(); }
	public ArrayList<Season> getDisplayable() { throw new UnsupportedOperationException(); }
	public boolean isSeason(String sId) { throw new UnsupportedOperationException(); }
	public String getCopticMonthName(int iMonth) { throw new UnsupportedOperationException(); }
	public int getCopticMonthOrdinal(String sMonth) { throw new UnsupportedOperationException(); }
}
