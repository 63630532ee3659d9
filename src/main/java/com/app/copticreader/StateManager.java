/*
 * Holds the mutable state carried while a document is rendered to HTML: silence depth, current
 * role, current section and its antiphone alternation, position trees, forced seasons, generated
 * style classes, Gospel intro placeholders, and the sections, titles and tag ids gathered on the
 * way. Callers bracket nested content with matching enter and exit calls, such as
 * onSilent/onSilentExit, onSection/onSectionExit, onEnterLevel/onIterate/onExitLevel and
 * onForceSeason/onForceSeasonExit. m_oTree records the current position as one index per nesting
 * level, and isSwitchLiturgyMatch compares it with a saved tree. Ids from getNextId come from a
 * static counter shared by all instances until resetIds is called.
 */
package com.app.copticreader;

import com.app.copticreader.tags.Language;
import com.app.copticreader.tags.Section;
import com.app.copticreader.tags.Tag;
import com.app.copticreader.tags.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

public class StateManager
{
	/**
	 * Static, so the counter continues across instances until resetIds sets it back to 0.
	 */
	private static int s_iNextId = 0;

	/**
	 * Snapshot of a section taken when it is added; only the paragraph counter changes afterwards,
	 * through incrementParagraphNumber.
	 */
	public class SectionInfo
	{
		private String  m_sId              = "";
		private String  m_sImageId         = "";
	 	private boolean m_bExpandedByDefault = false;
	 	private int     m_iParagraphNumber = 0;
	 	private int     m_iNumParagraphs   = 0;
	 	private boolean m_bNumberParagraphs = false;

	 	public SectionInfo(Section oSection)
	 	{
	 		m_sId = oSection.getIdAsString();
	 		m_sImageId = oSection.getImageId();
            m_bExpandedByDefault = oSection.isExpandedByDefault();
            m_iParagraphNumber = 0;
            m_iNumParagraphs = 0;
            m_bNumberParagraphs = oSection.getBool("numberParagraphs");
		
            // Paragraphs are counted only when the section sets numberParagraphs, and only
            // standard-text children count; otherwise the total stays 0.
            if (m_bNumberParagraphs)
            {
            	for (Tag oChild : oSection.getChildren())
            	{
            		if (oChild.isStandardText())
            		{
            			++m_iNumParagraphs;
            		}
            	}
            }
	 	}
	 	
	 	public String getId()
	 	{
	 		return m_sId;
	 	}
	 	
	 	public String getImageId()
	 	{
	 		return m_sImageId;
	 	}
	 	
	 	public boolean isExpandedByDefault()
	 	{
	 		return m_bExpandedByDefault;
	 	}
	 	
	 	public int getParagraphNumber()
	 	{
	 		return m_iParagraphNumber;
	 	}
	 	
	 	public void incrementParagraphNumber()
	 	{
	 		++m_iParagraphNumber;
	 	}
	 	
	 	public int getNumParagraphs()
	 	{
	 		return m_iNumParagraphs;
	 	}
	 	
	 	public boolean isNumberParagraphs()
	 	{
	 		return m_bNumberParagraphs;
	 	}
	}

	private boolean                             m_bSilent                 = false;
	/**
	 * Nesting depth of silent regions; m_bSilent is true exactly while this is above zero.
	 */
	private int                                 m_iSilent                 = 0;
	private String                              m_sRole                   = "";
	private String                              m_sDisplayedRole          = "";
	private Section                             m_oSection                = null;
	private ArrayList<SectionInfo>              m_oSections               = new ArrayList<SectionInfo>();
	private ArrayList<Title>                    m_oVisibleTitleTags       = new ArrayList<Title>();
	private LinkedHashSet<String>               m_oTagIds                 = new LinkedHashSet<String>();
	/**
	 * Number of visible texts since the last onSection, which resets it; isAntiphoneText uses it
	 * to alternate sides.
	 */
	private int                                 m_iAntiphoneIndex         = 0;
	private boolean                             m_bSetNextVisibleTagAsClosest = false;
	private int                                 m_iAntiphonePitch         = 0;
	private boolean                             m_bAntiphoneStart         = false;
	private ArrayList<Integer>                  m_oSwitchLiturgyTree      = new ArrayList<Integer>();
	private String                              m_sSwitchLiturgySeason;
	/**
	 * One index per nesting level; entering a level appends -1, and the first onIterate turns that
	 * into 0.
	 */
	private ArrayList<Integer>                  m_oTree                   = new ArrayList<Integer>();
	private ArrayList<String>                   m_oForceSeasons           = new ArrayList<String>();
	private boolean                             m_bExportMode             = false;
	private HashMap<String, String>             m_oStyles                 = new HashMap<String, String>();
	private HashMap<Language.Type, Integer>     m_oGospelIntroMap         = new HashMap<Language.Type, Integer>();
	
	public StateManager()
	{
		
	}
	
	public StateManager(ArrayList<Integer> oSwitchLiturgyTree)
	{
		m_oSwitchLiturgyTree = oSwitchLiturgyTree;
	}
	
	/**
	 * Maps each distinct style string to one class and emits its style block only the first time.
	 * The first string gets "TS0" and a style block is appended; the same string later returns
	 * class='TS0' and appends nothing; the next distinct string gets "TS1" because the map then
	 * holds one entry.
	 */
	public String getStyleClass(StringBuilder oOutput,
			                    String        sStyles)
	{
		String sClass = m_oStyles.get(sStyles);
		
		if (sClass == null)
		{
			sClass = "TS" + m_oStyles.size();
			m_oStyles.put(sStyles, sClass);
			oOutput.append("<style>." + sClass + " {" + sStyles + "}</style>\n");
		}
		
		return "class='" + sClass + "'";
	}
	
	public void setExportMode()
	{
		m_bExportMode = true;
	}

	public boolean isExportMode()
	{
		return m_bExportMode;
	}
	
	/**
	 * Post-increment, so the first call after a reset returns 0.
	 */
	public int getNextId()
	{
		return s_iNextId++;
	}
	
	public static void resetIds()
	{
		s_iNextId = 0;
	}
	
	/**
	 * Only a true flag counts. Entering the outermost silent region (depth 0 to 1) clears the
	 * displayed role, and nested entries leave it alone.
	 */
	public void onSilent(boolean bSilence)
	{
		if (bSilence)
		{
			++m_iSilent;
			m_bSilent = true;

			if (m_iSilent == 1)
			{
				m_sDisplayedRole = "";
			}
		}
	}
	
	/**
	 * Mirrors onSilent: the depth never drops below zero, and reaching zero ends silence and
	 * clears the displayed role.
	 */
	public void onSilentExit(boolean bSilence)
	{
		if (!bSilence)
		{
			return;
		}
		
		if (m_iSilent > 0)
		{
			--m_iSilent;
		}
		
		if (m_iSilent == 0)
		{
			m_bSilent = false;
			m_sDisplayedRole = "";
		}
	}
	
	public boolean isSilent()
	{
		return m_bSilent;
	}
	
	public void onRole(String sRole)
	{
		m_sRole = sRole;
	}
	
	public void onRoleExit()
	{
		m_sRole = "";
	}
	
	public String getRole()
	{
		return m_sRole;
	}
	
	public void onVisibleText()
	{
		++m_iAntiphoneIndex;
	}
	
	/**
	 * The stored offset is where the author token will sit once the intro is appended at the
	 * current end of the document, so the intro must be appended right after this call. Only one
	 * pending intro per language is allowed until updateGospelIntro runs.
	 */
	public void onGospelIntro(StringBuilder        oDocument,
			                  String               sGospelIntro,
			                  Language.Type        eLanguage)
	{
		if (m_oGospelIntroMap.containsKey(eLanguage))
		{
			throw new CrException("Two consecutive Gospel Intros found with no intervening BibleReference Tag!");
		}
		
		m_oGospelIntroMap.put(eLanguage, oDocument.length() + sGospelIntro.indexOf(BibleBooks.AUTHOR_TOKEN));
	}

	/**
	 * Overwrites the 8 placeholder characters at each recorded offset with the book's title,
	 * padded with spaces to 8; for example, "John" becomes "John    ". The map is then emptied, so
	 * new intros can be recorded.
	 */
	public void updateGospelIntro(StringBuilder oDocument,
			                      String sReference)
	{
		for (Language.Type eLanguage : m_oGospelIntroMap.keySet())
		{
			String sAuthor = Globals.Instance().getBibleBooks().getTitle(sReference, eLanguage);
			
			int iLen = sAuthor.length();
			
			int iStart = m_oGospelIntroMap.get(eLanguage);
			
			StringBuilder oPadding = new StringBuilder(sAuthor);
			
			//	Pad the author to the 8 characters of the placeholder being replaced
			for (int i = 0; i < 8 - iLen; ++i)
			{
				oPadding.append(" ");
			}

			oDocument.replace(iStart, iStart + 8, oPadding.toString());
		}
		
		m_oGospelIntroMap = new HashMap<Language.Type, Integer>();
	}
	
	/**
	 * Splits visible texts into blocks of m_iAntiphonePitch that alternate sides. With pitch 2,
	 * texts 1 and 2 give (0 or 1) % 4 < 2, which is false; texts 3 and 4 give true; text 5 wraps
	 * to false. An antiphone start flips every result. There is no alternation outside a section
	 * or with pitch 0.
	 */
	public boolean isAntiphoneText()
	{
		if (m_oSection == null)
		{
			return false;
		}
		
		if (m_iAntiphonePitch == 0)
		{
			return false;
		}
		
		boolean bAntiphoneText = (((m_iAntiphoneIndex - 1) % (m_iAntiphonePitch * 2)) >= m_iAntiphonePitch);
		
		if (m_bAntiphoneStart)
		{
			bAntiphoneText = !bAntiphoneText;
		}
		
		return bAntiphoneText;
	}
	
	public void setAntiphonePitch(int iPitch)
	{
		m_iAntiphonePitch = iPitch;
	}
	
	public void setSwitchLiturgySeason(String sSeason)
	{
		m_sSwitchLiturgySeason = sSeason;
	}
	
	public String getSwitchLiturgySeason()
	{
		return m_sSwitchLiturgySeason;
	}
	
	private void onEnterLevel(ArrayList<Integer> oTree)
	{
		oTree.add(-1);
	}

	/**
	 * Advances the deepest index by one. The int cast makes remove drop the entry by position, not
	 * search for an equal Integer value.
	 */
	private void onIterate(ArrayList<Integer> oTree)
	{
		Integer iLastLevel = oTree.size() - 1;
		Integer iNextLevel = oTree.get(iLastLevel) + 1;
		oTree.remove((int)iLastLevel);
		oTree.add(iNextLevel);
	}
	
	private void onExitLevel(ArrayList<Integer> oTree)
	{
		oTree.remove(oTree.size() - 1);
	}

	public void onEnterSwitchLiturgyLevel()
	{
		onEnterLevel(m_oSwitchLiturgyTree);
	}

	public void onSwitchLiturgyIterate()
	{
		onIterate(m_oSwitchLiturgyTree);
	}

	public void onExitSwitchLiturgyLevel()
	{
		onExitLevel(m_oSwitchLiturgyTree);
	}

	public void onEnterLevel()
	{
		onEnterLevel(m_oTree);
	}
	
	public void onIterate()
	{
		onIterate(m_oTree);
	}
	
	public void onExitLevel()
	{
		onExitLevel(m_oTree);
	}

	public void commitSwitchLiturgyTree()
	{
		Globals.Instance().getActiveDocument().setSwitchLiturgyTree(m_oSwitchLiturgyTree);
	}

	/**
	 * Returns true when the current tree equals the saved one or has moved past it. The common
	 * levels are compared in order: the first level that is greater means past, the first that is
	 * smaller means not yet, and equal levels continue. For example, with a saved tree of [1,2],
	 * the tree [1,3] gives true, [1,1] gives false, and [1,2,0] gives false. On true the saved
	 * tree is cleared, so later calls return false.
	 */
	public boolean isSwitchLiturgyMatch()
	{
		if (m_oSwitchLiturgyTree.isEmpty())
		{
			return false;
		}
		
		boolean bMatch = m_oSwitchLiturgyTree.equals(m_oTree);
		boolean bMatched = bMatch;
		
		//	Determine whether m_oTree has moved past the existing m_oSwitchLiturgyTree
		if (!bMatch)
		{
			int iCommonLevels = Math.min(m_oSwitchLiturgyTree.size(), m_oTree.size());
			
			for (int i = 0; i < iCommonLevels; ++i)
			{
				int iTreeIndex = m_oTree.get(i);
				int iSwitchLiturgyTreeIndex = m_oSwitchLiturgyTree.get(i);
				
				if (iTreeIndex >= iSwitchLiturgyTreeIndex)
				{
					if (iTreeIndex > iSwitchLiturgyTreeIndex)
					{
						bMatched = true;
						break;
					}
				}
				else
				{
					break;
				}
			}
		}
		
		if (bMatch || bMatched)
		{
			m_oSwitchLiturgyTree.clear();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Splits the text on '^', trims each part and pushes it. The returned count must be passed to
	 * onForceSeasonExit; for example, "A ^ B" pushes two seasons and returns 2.
	 */
	public int onForceSeason(String sSeason)
	{
		int iNumSeasons = 0;
		
		String [] oSeasons = sSeason.split("\\^");
		
		for (String sCurSeason : oSeasons)
		{
			m_oForceSeasons.add(sCurSeason.trim());
			++iNumSeasons;
		}
		
		return iNumSeasons;
	}
	
	/**
	 * Pops from the end, so the seasons pushed by the innermost onForceSeason are removed first.
	 */
	public void onForceSeasonExit(int iNumSeasons)
	{
		for (int i = 0; i < iNumSeasons; ++i)
		{
			m_oForceSeasons.remove(m_oForceSeasons.size() - 1);
		}
	}

	public boolean isForceSeason(String sSeason)
	{
		return m_oForceSeasons.contains(sSeason);
	}
	
	/**
	 * Each section restarts the antiphone count and takes its pitch and starting side from the
	 * section tag.
	 */
	public void onSection(Section oSection)
	{
		m_iAntiphoneIndex = 0;
		m_oSection = oSection;
		m_iAntiphonePitch = m_oSection.getAntiphonePitch();
		m_bAntiphoneStart = m_oSection.isAntiphoneStart();
	}
	
	public void onSectionExit()
	{
		m_oSection = null;
	}
	
	public Section getSection()
	{
		return m_oSection;
	}
	
	public void setDisplayedRole(String sRole)
	{
		m_sDisplayedRole = sRole;
	}
	
	public String getDisplayedRole()
	{
		return m_sDisplayedRole;
	}
	
	public void setSetNextVisibleTagAsClosest(boolean bValue)
	{
		m_bSetNextVisibleTagAsClosest = bValue;
	}
	
	public boolean isSetNextVisibleTagAsClosest()
	{
		return m_bSetNextVisibleTagAsClosest;
	}
	
	/**
	 * Calls incrementDuplicate for as long as the tag's id equals that of an already recorded
	 * section, then records the tag.
	 */
	public void addSection(Section oTag)
	{
		while (isDuplicateSection(oTag))
		{
			oTag.incrementDuplicate();
		}
		
		m_oSections.add(new SectionInfo(oTag));
	}
	
	/**
	 * Returns the most recently added section, which is the one whose paragraph counter callers
	 * advance, or null if none has been added.
	 */
	public SectionInfo getSectionInfo()
	{
		if (m_oSections.isEmpty())
		{
			return null;
		}
		
		return m_oSections.get(m_oSections.size() - 1);
	}
	
	private boolean isDuplicateSection(Section oTag)
	{
		String sId = oTag.getIdAsString();
		
		for (SectionInfo oSectionInfo : m_oSections)
		{
			if (sId.equals(oSectionInfo.getId()))
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Emits one g_oSections.push statement per section, in the order added, with the id and image
	 * id placed inside single quotes.
	 */
	public String getSectionJsCode()
	{
		StringBuilder oCode = new StringBuilder();
			
		for (SectionInfo oSectionInfo : m_oSections)
		{
			oCode.append("g_oSections.push(new Section('");
			oCode.append(oSectionInfo.getId());
			oCode.append("', '");
			oCode.append(oSectionInfo.getImageId());
			oCode.append("', ");
			oCode.append(oSectionInfo.isExpandedByDefault() ? "true" : "false");
			oCode.append("));\n");
		}
		
		return oCode.toString();
	}

	public ArrayList<Title> getVisibleTitleTags()
	{
		return m_oVisibleTitleTags;
	}
	
	public void addVisibleTitle(Title  oTitle,
			                    boolean bInhibitLeftIndent,
			                    boolean bInhibitRightIndent,
			                    boolean bShowCoptic)
	{
		m_oVisibleTitleTags.add(new Title(oTitle, bInhibitLeftIndent, bInhibitRightIndent, bShowCoptic));
	}
	
	public void addVerseTitle(long                         lReference,
			                  HashMap<Language.Type, String> oTitles)
	{
		m_oVisibleTitleTags.add(new Title(lReference, oTitles));
	}
	
	public void addTagId(String sId)
	{
		m_oTagIds.add(sId);
	}
	
	/**
	 * Returns the ids in the order first added, without duplicates. The set is released, so no
	 * addTagId call may follow this one.
	 */
	public ArrayList<String> captureTagIds()
	{
		ArrayList<String> oTagIds = new ArrayList<String>(m_oTagIds);
		m_oTagIds = null;
		return oTagIds;
	}
}
