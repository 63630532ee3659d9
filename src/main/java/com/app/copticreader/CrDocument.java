package com.app.copticreader;

import java.util.ArrayList;

// STUB: to be written (a document: parse, render, cache).
public class CrDocument
{
	public static String getTitleFromPath(String sPath) { throw new UnsupportedOperationException(); }
	public String getPath() { throw new UnsupportedOperationException(); }
	public String getTitle() { throw new UnsupportedOperationException(); }
	public boolean isCached() { throw new UnsupportedOperationException(); }
	public boolean isPermissionGranted() { throw new UnsupportedOperationException(); }
	public Permission getRequiredPermission() { throw new UnsupportedOperationException(); }
	public void setClosestTagId(String sTagId) { throw new UnsupportedOperationException(); }
	public StateManager getStateManager() { throw new UnsupportedOperationException(); }
	public boolean isDocumentAttribute(String sSeason) { throw new UnsupportedOperationException(); }
	public void setSwitchLiturgyTree(ArrayList<Integer> oTree) { throw new UnsupportedOperationException(); }
}
