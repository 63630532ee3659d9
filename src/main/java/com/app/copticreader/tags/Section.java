package com.app.copticreader.tags;

import java.util.HashMap;

// STUB: to be written.
public class Section extends Tag
{
	public Section(HashMap<String, String> oAttributes) { super(oAttributes); }
	public String getImageId() { throw new UnsupportedOperationException(); }
	public boolean isExpandedByDefault() { throw new UnsupportedOperationException(); }
	public boolean isAntiphoneStart() { throw new UnsupportedOperationException(); }
	public void incrementDuplicate() { throw new UnsupportedOperationException(); }
}
