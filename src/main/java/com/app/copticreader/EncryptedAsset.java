/*
 * Names a document asset with the .cr extension and opens it as a decrypted zip stream. The
 * constructor turns %20 into spaces and appends .cr unless it is already there, so
 * "About%20the%20Season" becomes "About the Season.cr". open reads the asset, decrypts it with
 * Crypto and positions the zip stream at its first entry, which the caller then reads and must
 * close.
 */
package com.app.copticreader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class EncryptedAsset
{
	private static final String	k_sEncryptedDocumentExtension = "cr";
	private String 				m_sFullPath = "";

	public EncryptedAsset (String sPath)
	{
		m_sFullPath = sPath.replace ("%20", " ");
		if (!isEncryptedFile (m_sFullPath))
			m_sFullPath += "." + k_sEncryptedDocumentExtension;
	}
	public String getFullPath ()
	{
		return (m_sFullPath);
	}
	private static boolean isEncryptedFile (String sFileName)
	{
		return (sFileName.endsWith ("." + k_sEncryptedDocumentExtension));
	}
	public InputStream open () throws Exception
	{
		InputStream oInputStream = CopticReader.Instance ().getAssets ().open (m_sFullPath);
		Crypto oCrypto = new Crypto ();
		ZipInputStream oZipStream = new ZipInputStream (oCrypto.decrypt (new BufferedInputStream (oInputStream, 8192)));
		// An archive with no entry is treated as corrupted.
		if (oZipStream.getNextEntry () == null)
		{
			oZipStream.close ();
			throw new CrException ("Could not open corrupted file: '" + m_sFullPath + "'");
		}
		return (oZipStream);
	}
}
