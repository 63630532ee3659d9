/*
 * Exposes decrypt for streams and encrypt and decrypt for strings, and each returns exactly the
 * object it was given.
 */
package com.app.copticreader;

import java.io.InputStream;

/**
 * Stand-in for the application's own cipher: it hands its input on unchanged. There is no cipher
 * and no key here; the key given to the constructor is not used.
 */
public class Crypto
{
	public Crypto()
	{
	}

	public Crypto(String sKey)
	{
	}

	public InputStream decrypt(InputStream oInputStream)
	{
		return oInputStream;
	}

	public String encrypt(String sValue)
	{
		return sValue;
	}

	public String decrypt(String sValue)
	{
		return sValue;
	}
}
