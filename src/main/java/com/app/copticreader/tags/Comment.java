package com.app.copticreader.tags;

import java.util.HashMap;

// STUB: to be written.
public class Comment extends Tag
{
	public Comment(HashMap<String, String> oAttributes) { super(oAttributes); }
}
