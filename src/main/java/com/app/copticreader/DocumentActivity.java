package com.app.copticreader;

import android.app.Activity;

// STUB: to be written (the document screen).
public class DocumentActivity extends Activity
{
	public void onNavigateToNoHistoryDocument(CrDocument oDocument, String sPath, boolean bHideUpNavigation) { throw new UnsupportedOperationException(); }
}
