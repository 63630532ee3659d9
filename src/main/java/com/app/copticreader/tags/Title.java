package com.app.copticreader.tags;

import java.util.HashMap;

// STUB: to be written.
public class Title extends Tag
{
	public Title(HashMap<String, String> oAttributes) { super(oAttributes); }
	public Title(Title oTitle, boolean bInhibitLeftIndent, boolean bInhibitRightIndent, boolean bShowCoptic) { super(null); }
	public Title(long lReference, HashMap<Language.Type, String> oTitles) { super(null); }
}
