/*
 * The constructor captures the current process-wide default handler, skipping past any earlier
 * instance of this class. uncaughtException then writes the thread name and the full stack trace
 * to the SdCard log before passing the exception on to that captured handler.
 */
package com.app.copticreader;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
	/**
	 * Null when no default was set, and then the exception is only logged.
	 */
	private Thread.UncaughtExceptionHandler m_oDefaultHandler;

	public ExceptionHandler()
	{
		Thread.UncaughtExceptionHandler oDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Each activity installs a new handler: hand on to the first one's default, so an
		// exception is logged once.
		if (oDefaultHandler instanceof ExceptionHandler)
			oDefaultHandler = ((ExceptionHandler)oDefaultHandler).m_oDefaultHandler;
		m_oDefaultHandler = oDefaultHandler;
	}

	@Override
	public void uncaughtException(Thread oThread, Throwable oThrowable)
	{
		StringWriter oStackTrace = new StringWriter();
		// printStackTrace fills the StringWriter, so the whole trace, causes included, goes into a
		// single log entry.
		oThrowable.printStackTrace(new PrintWriter(oStackTrace));
		SdCard.log("Uncaught exception in thread '" + oThread.getName() + "': " + oStackTrace);

		if (m_oDefaultHandler != null)
			m_oDefaultHandler.uncaughtException(oThread, oThrowable);
	}
}
