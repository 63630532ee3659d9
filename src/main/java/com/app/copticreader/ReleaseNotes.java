/*
 * Parses the release notes file on each call and returns the text of the entry whose version
 * attribute equals the running version name.
 */
package com.app.copticreader;

/**
 * The release notes of this version, from system/ReleaseNotes.
 */
public class ReleaseNotes
{
	/**
	 * "" when the data holds no notes for this version.
	 */
	public String getReleaseNotes()
	{
		String sVersion = Globals.Instance().getVersion().getName();
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/ReleaseNotes.cr");
		for (XmlNode oRelease : oRoot.getChildren())
		{
			// sVersion comes first, so an entry without a version attribute simply doesn't match.
			if (sVersion.equals(oRelease.getAttribute("version")))
				return oRelease.getText();
		}
		return "";
	}
}
