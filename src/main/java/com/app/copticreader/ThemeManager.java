/*
 * Holds the two document themes, built in code with fixed colours, images and sizes, in insertion
 * order. It picks the one named in the options, falling back to the first. getFullImagePath turns
 * an image name into a data URI that the HTML can use directly.
 */
package com.app.copticreader;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The themes of the documents ("Book" and "Low Light") by name, the current one from the options,
 * and the image paths that the HTML of a document uses.
 */
public class ThemeManager
{
	private static final String k_sOpenSectionImage  = "section_open";
	private static final String k_sCloseSectionImage = "section_close";

	/**
	 * Insertion order makes "Book" the first theme, the fallback in getCurrentTheme and the first
	 * in getThemeNames.
	 */
	private LinkedHashMap<String, Theme> m_oThemes = new LinkedHashMap<String, Theme>();

	public ThemeManager()
	{
		addTheme( new Theme( "Book",
				0x8B1A1A, 0x8B1A1A, 0x1A3A8B, 0x1A6B2A, 0x000000, 0x000000, 0x6B6B6B, 0x7A3B0B,
				0x2A4A7A, 0x2A4A7A, 0x6A1A7A, 0x3A3A3A, 0x0000C0, 0xB89860, 0xFFF8E8,
				null, k_sOpenSectionImage, k_sCloseSectionImage, 0.6, 2.0, 3.0 ) );
		addTheme( new Theme( "Low Light",
				0xD07070, 0xE08080, 0x7090D0, 0x70C080, 0xB8B8B8, 0xD8D8D8, 0x909090, 0xD0A060,
				0x80A0D0, 0x90B0E0, 0xC090D0, 0xA0A0A0, 0x80A0FF, 0x605040, 0x101010,
				null, k_sOpenSectionImage, k_sCloseSectionImage, 0.6, 2.0, 3.0 ) );
	}

	private void addTheme( Theme oTheme )
	{
		m_oThemes.put( oTheme.getName(), oTheme );
	}

	/**
	 * The theme the options name; an unknown name gives the first theme.
	 */
	public Theme getCurrentTheme()
	{
		Theme oTheme = m_oThemes.get( Globals.Instance().getUserOptions().getTheme() );
		// An unknown or missing theme name in the options gives "Book".
		return oTheme != null ? oTheme : m_oThemes.values().iterator().next();
	}

	public ArrayList<String> getThemeNames()
	{
		return new ArrayList<String>( m_oThemes.keySet() );
	}

	/**
	 * The WebView cannot read the packed images, so an image is handed to the HTML as a data URI
	 * read from the images path. A null image gives null.
	 */
	public static String getFullImagePath( String sImage )
	{
		if( sImage == null )
			return null;

		try
		{
			// The asset path is the global images path joined with the image name.
			InputStream oIn = new EncryptedAsset( Globals.Instance().getEncryptedImagesPath() + "/" + sImage ).open();
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			byte[] oBuffer = new byte[8192];
			int iLength;
			// read returns -1 at the end of the stream, which ends the loop.
			while( ( iLength = oIn.read( oBuffer ) ) > 0 )
				oOut.write( oBuffer, 0, iLength );
			oIn.close();

			// NO_WRAP keeps the Base64 text free of line breaks, so the URI stays on one line.
			return "data:image/png;base64," + Base64.encodeToString( oOut.toByteArray(), Base64.NO_WRAP );
		}
		catch( Exception oException )
		{
			throw new CrException( oException );
		}
	}
}
