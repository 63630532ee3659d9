package com.app.copticreader.tags;

import com.app.copticreader.Languages;
import com.app.copticreader.Roles;
import com.app.copticreader.Saints;
import com.app.copticreader.SeasonEvaluator;
import com.app.copticreader.StateManager;
import com.app.copticreader.TextScaler;
import com.app.copticreader.Theme;

import java.util.ArrayList;
import java.util.HashMap;

// STUB: to be written (the render engine).
public class Tag
{
	protected long m_lId;
	protected ArrayList<Tag> m_oChildren;
	public Tag(HashMap<String, String> oAttributes) { }
	public String getAttribute(String sName) { throw new UnsupportedOperationException(); }
	public boolean getBool(String sName) { throw new UnsupportedOperationException(); }
	public ArrayList<Tag> getChildren() { throw new UnsupportedOperationException(); }
	public void addChild(Tag oChild) { throw new UnsupportedOperationException(); }
	public Tag getPreviousSibling(Tag oChild) { throw new UnsupportedOperationException(); }
	public String getIdAsString() { throw new UnsupportedOperationException(); }
	public void setText(Language.Type eLanguage, String sText) { throw new UnsupportedOperationException(); }
	public int getAntiphonePitch() { throw new UnsupportedOperationException(); }
	public boolean isStandardText() { return false; }
	public int getTopPadding(Tag oParent) { throw new UnsupportedOperationException(); }
	public void onEnter(StringBuilder oHtml) { }
	public void onExit(StringBuilder oHtml) { }
	public void onPreParseChildren(StringBuilder oHtml) { }
	public void addTagHtml(Tag oParent, StringBuilder oHtml) { }
	protected Language.Type getForceLanguageVisible() { return null; }
	protected void addFirstColumnClass(StringBuilder oStyle) { }
	protected void tocAddFirstColumnClass(StringBuilder oStyle) { }
	protected void onHtmlRowComplete(StringBuilder oHtml) { }
	protected void addPreTextHtml(Tag oParent, StringBuilder oHtml, Language.Type eLanguage) { }
	protected void doAddTextStyle(StringBuilder oStyle) { }
	protected void addAlignmentStyles(StringBuilder oStyle, Language.Type eLanguage) { }
	protected boolean isVisible() { return true; }
	protected boolean isCurrentRoleVisible() { return true; }
	protected boolean isSilent() { return false; }
	protected boolean emitsHtml() { return false; }
	protected String getHtml(Language.Type eLanguage) { throw new UnsupportedOperationException(); }
	protected String getAbbreviatedText(String sText, int iWords) { throw new UnsupportedOperationException(); }
	protected String getRole() { throw new UnsupportedOperationException(); }
	protected Section getSection() { throw new UnsupportedOperationException(); }
	protected StateManager getStateManager() { throw new UnsupportedOperationException(); }
	protected SeasonEvaluator getSeasonEvaluator() { throw new UnsupportedOperationException(); }
	protected TextScaler getTextScaler() { throw new UnsupportedOperationException(); }
	protected Theme getTheme() { throw new UnsupportedOperationException(); }
	protected Roles getRoles() { throw new UnsupportedOperationException(); }
	protected Languages getLanguages() { throw new UnsupportedOperationException(); }
	protected Saints getSaints() { throw new UnsupportedOperationException(); }
}
