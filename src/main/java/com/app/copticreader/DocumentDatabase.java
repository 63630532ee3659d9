/*
 * Keeps one CrDocument per normalized path, so a document's parse, cached HTML and reading
 * position are shared by every screen that asks for it. It also runs a self test over every
 * document under a menu: prepareTest collects the paths, and the caller repeatedly calls nextTest
 * until isTestFinished is true, then reads getTestResults.
 */
package com.app.copticreader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The documents by their path, each parsed once and its HTML kept until the documents are
 * invalidated; and the self test, which renders every document under a menu.
 */
public class DocumentDatabase
{
	private HashMap<String, CrDocument>	m_oDocuments = new HashMap<String, CrDocument>();
	private ArrayList<String>			m_oTestPaths = new ArrayList<String>();
	private int							m_iTestIndex;
	private StringBuilder				m_oTestFailures = new StringBuilder();

	/**
	 * The path is normalized, so "Liturgies/Liturgy" and "Liturgies/Liturgy.cr" are the same
	 * document.
	 */
	public synchronized CrDocument getDocumentByPath(String sPath)
	{
		String sFullPath = new EncryptedAsset(sPath).getFullPath();
		CrDocument oDocument = m_oDocuments.get(sFullPath);
		if (oDocument == null)
		{
			oDocument = new CrDocument(sFullPath);
			// Cached under the normalized path, so later lookups in either form return this same
			// object.
			m_oDocuments.put(sFullPath, oDocument);
		}
		return oDocument;
	}

	/**
	 * Drops the HTML of every document (options or season changed); the documents stay parsed.
	 */
	public synchronized void invalidateAllDocuments()
	{
		for (CrDocument oDocument : m_oDocuments.values())
			oDocument.invalidate();
	}

	public synchronized void clearAllDocuments()
	{
		// Unlike invalidate, the documents are dropped entirely, so each is parsed again on its
		// next lookup.
		m_oDocuments.clear();
	}

	/**
	 * Lists the documents under the menu for the test; returns how many there are.
	 */
	public int prepareTest(MenuItem oMenu)
	{
		m_oTestPaths.clear();
		m_oTestFailures = new StringBuilder();
		m_iTestIndex = 0;
		addTestPaths(oMenu);
		return m_oTestPaths.size();
	}

	private void addTestPaths(MenuItem oMenuItem)
	{
		// Depth-first, so paths are tested in menu order. A document listed twice in the menu is
		// tested twice.
		if (oMenuItem.isDocument())
			m_oTestPaths.add(oMenuItem.getId());
		for (MenuItem oItem : oMenuItem.getItems())
			addTestPaths(oItem);
	}

	public boolean isTestFinished()
	{
		return m_iTestIndex >= m_oTestPaths.size();
	}

	public String nextTestDocumentPath()
	{
		// Valid only while isTestFinished is false; at the end the index is past the list and get
		// throws.
		return m_oTestPaths.get(m_iTestIndex);
	}

	/**
	 * Parses and renders the next document afresh; a failure is kept with the document's title.
	 */
	public void nextTest()
	{
		// The index advances before rendering, so a failing document is recorded once and the test
		// moves on. A new CrDocument is used, so cached documents are untouched.
		String sPath = m_oTestPaths.get(m_iTestIndex++);
		try
		{
			new CrDocument(sPath).getHtml();
		}
		catch (Exception e)
		{
			m_oTestFailures.append(CrDocument.getTitleFromPath(sPath) + ": " + e.getMessage() + "\n");
		}
	}

	public String getTestResults()
	{
		if (m_oTestFailures.length() == 0)
			return Globals.Instance().getStringTable().getStringId("IDS_TEST_PASSED");
		return Globals.Instance().getStringTable().getStringId("IDS_TEST_FAILED") + "\n" + m_oTestFailures;
	}
}
