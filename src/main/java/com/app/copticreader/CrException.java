/*
 * Carries the application's failures as an unchecked exception, for example an unknown tag met
 * while parsing a document.
 */
package com.app.copticreader;

/**
 * Unchecked exception of the application, made from a message or from a cause.
 */
public class CrException extends RuntimeException
{
	public CrException(String sMessage)
	{
		super(sMessage);
	}

	public CrException(Throwable oCause)
	{
		super(oCause);
	}
}
