package com.app.copticreader;

// STUB: to be written (documents by path, their cache, the self test).
public class DocumentDatabase
{
	public CrDocument getDocumentByPath(String sPath) { throw new UnsupportedOperationException(); }
	public void invalidateAllDocuments() { }
	public void clearAllDocuments() { throw new UnsupportedOperationException(); }
	public int prepareTest(MenuItem oMenu) { throw new UnsupportedOperationException(); }
	public boolean isTestFinished() { throw new UnsupportedOperationException(); }
	public String nextTestDocumentPath() { throw new UnsupportedOperationException(); }
	public void nextTest() { throw new UnsupportedOperationException(); }
	public String getTestResults() { throw new UnsupportedOperationException(); }
}
