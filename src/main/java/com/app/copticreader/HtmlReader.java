/*
 * Fetches a URL with HttpURLConnection, decodes the body as UTF-8 line by line and returns it as
 * one string. When anything fails, it logs the exception and returns an empty string.
 */
package com.app.copticreader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a page by HTTP GET.
 */
public class HtmlReader
{
	/**
	 * Returns "" when the page cannot be read.
	 */
	public String getHtml(String sUrl)
	{
		try
		{
			HttpURLConnection oConnection = (HttpURLConnection)new URL(sUrl).openConnection();
			BufferedReader oReader = new BufferedReader(new InputStreamReader(oConnection.getInputStream(), "utf-8"));
			StringBuilder oHtml = new StringBuilder();
			String sLine;
			// readLine drops the line endings, so each line gets a \n added back, and a non-empty
			// result always ends with a newline.
			while ((sLine = oReader.readLine()) != null)
				oHtml.append(sLine).append("\n");
			oReader.close();
			oConnection.disconnect();
			return oHtml.toString();
		}
		catch (Exception e)
		{
			SdCard.log("HtmlReader.getHtml() - " + e);
			return "";
		}
	}
}
