/*
 * Turns an XML asset into an XmlNode tree. parse(String) opens the asset through EncryptedAsset,
 * hands the stream to parse(InputStream) and closes it. The stream overload walks the pull-parser
 * events, keeping a stack of open elements so that each new element is attached to its parent.
 */
package com.app.copticreader;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an XML asset, through EncryptedAsset, into a tree of XmlNode.
 */
public class XmlNodeParser
{
	/**
	 * Returns the root element. Any failure is thrown as CrException naming the file.
	 */
	public static XmlNode parse(String sFile)
	{
		try
		{
			InputStream oInputStream = new EncryptedAsset(sFile).open();
			try
			{
				return parse(oInputStream);
			}
			finally
			{
				// Closing in finally releases the stream even when parsing throws. A failure to
				// close is then wrapped just like a parse failure.
				oInputStream.close();
			}
		}
		catch (Exception e)
		{
			// Every checked or runtime failure becomes a CrException carrying the file name, so
			// this overload declares no throws clause.
			throw new CrException("Could not parse '" + sFile + "': " + e);
		}
	}

	public static XmlNode parse(InputStream oInputStream) throws Exception
	{
		XmlPullParser oParser = Xml.newPullParser();
		oParser.setInput(oInputStream, "utf-8");

		// The last entry is the innermost open element. It is pushed at its start tag and popped
		// at its end tag.
		ArrayList<XmlNode> oStack = new ArrayList<XmlNode>();
		XmlNode oRoot = null;
		for (int iEvent = oParser.getEventType(); iEvent != XmlPullParser.END_DOCUMENT; iEvent = oParser.next())
		{
			if (iEvent == XmlPullParser.START_TAG)
			{
				XmlNode oNode = new XmlNode(oParser.getName());
				for (int i = 0; i < oParser.getAttributeCount(); ++i)
					oNode.setAttribute(oParser.getAttributeName(i), oParser.getAttributeValue(i));
				// The first start tag, met with the stack empty, becomes the root; each later one
				// becomes a child of the element on top of the stack.
				if (oStack.isEmpty())
					oRoot = oNode;
				else
					oStack.get(oStack.size() - 1).addChild(oNode);
				oStack.add(oNode);
			}
			else if (iEvent == XmlPullParser.END_TAG)
				oStack.remove(oStack.size() - 1);
			else if (iEvent == XmlPullParser.TEXT && !oStack.isEmpty())
				oStack.get(oStack.size() - 1).appendText(oParser.getText());
		}
		// Null when the input holds no element at all.
		return oRoot;
	}
}
