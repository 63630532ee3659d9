/*
 * Maps the languages of the texts to the names used in the data and in the stored options.
 * fromLanguageName matches a name exactly and gives null for an unknown one. fromLanguage ignores
 * case and throws CrException instead.
 */
package com.app.copticreader.tags;

import com.app.copticreader.CrException;

/**
 * The languages of the texts.
 */
public class Language
{
	public enum Type
	{
		ENGLISH("English"),
		COPTIC("Coptic"),
		COPTIC_READING("CopticReading"),
		ARABIC("Arabic");

		/**
		 * The name of Arabic written in Arabic, for the language choice.
		 */
		public static final String ARABIC_IN_ARABIC = "العربية";

		private final String m_sName;

		Type(String sName)
		{
			m_sName = sName;
		}

		/**
		 * The language's name, as the data and the stored options write it.
		 */
		@Override
		public String toString()
		{
			return m_sName;
		}

		/**
		 * From a name as toString gives it. An unknown name gives null.
		 */
		public static Type fromLanguageName(String sName)
		{
			for (Type eType : values())
			{
				// The match is exact, so "english" gives null here, while fromLanguage accepts it.
				if (eType.m_sName.equals(sName))
					return eType;
			}
			return null;
		}

		/**
		 * From a language id of the data files, in any case. An unknown id throws.
		 */
		public static Type fromLanguage(String sLanguage)
		{
			for (Type eType : values())
			{
				// Case is ignored, so "coptic" and "COPTIC" both give COPTIC, and "copticreading"
				// gives COPTIC_READING.
				if (eType.m_sName.equalsIgnoreCase(sLanguage))
					return eType;
			}
			throw new CrException("Unknown language '" + sLanguage + "'");
		}
	}
}
