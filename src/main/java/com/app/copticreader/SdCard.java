/*
 * Appends time-stamped lines to a log file in the application's external files folder. Writing is
 * skipped whenever the global options are not yet built or the debug logging option is off.
 */
package com.app.copticreader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log. Lines are appended to the log file only while the debug logging option is on.
 */
public class SdCard
{
	private static final String k_sLogFileName = "CopticReader.log";

	public static File getLogFile()
	{
		// getExternalFilesDir(null) is the application's own top-level folder on external storage.
		return new File(CopticReader.Instance().getExternalFilesDir(null), k_sLogFileName);
	}

	public static void log(String sLine)
	{
		// Nothing is known about the option before the globals exist.
		Globals oGlobals = Globals.Instance();
		if (oGlobals == null || oGlobals.getUserOptions() == null || !oGlobals.getUserOptions().isDebugLoggingEnabled())
			return;

		// The class lock keeps lines from several threads from being written into the file at the
		// same time.
		synchronized (SdCard.class)
		{
			try
			{
				// The second argument opens the file for appending, so each call adds one line to
				// what is there.
				FileWriter oWriter = new FileWriter(getLogFile(), true);
				// Locale.US keeps the timestamp in ASCII digits whatever the device language.
				oWriter.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + sLine + "\n");
				oWriter.close();
			}
			catch (IOException e)
			{
				// A log line that cannot be written is dropped.
			}
		}
	}
}
