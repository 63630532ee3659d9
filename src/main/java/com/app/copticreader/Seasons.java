/*
 * Reads Seasons.cr once, when the object is built. Month elements fill the Coptic month list in
 * file order. Group elements map a group id to its member ids. Every other element becomes a
 * Season, and displayable ones are also listed in file order. Whether a season or group is current
 * is always answered by the global SeasonEvaluator; this class only supplies the ids and the group
 * expansion. Month lookups are by 1-based ordinal or by name.
 */
package com.app.copticreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The seasons of the church, from system/Seasons: their display names, which are shown in the
 * season box (in file order, the first current one wins), which may be chosen in the calendar,
 * and which a document names as its own attribute. Also the season groups (Feasts, Fasts, ...)
 * and the Coptic month names.
 */
public class Seasons
{
	/**
	 * One season. Whether it is current is answered by the season evaluator, by its id.
	 */
	public static class Season
	{
		private String	m_sId;
		private String	m_sName;
		private boolean	m_bVariable;
		private boolean	m_bSelectable;
		private boolean	m_bDocumentAttribute;

		Season(XmlNode oNode)
		{
			m_sId = oNode.getAttribute("id");
			// A season with no name attribute shows its id.
			m_sName = oNode.getAttribute("name") != null ? oNode.getAttribute("name") : m_sId;
			m_bVariable = "true".equals(oNode.getAttribute("variable"));
			m_bSelectable = "true".equals(oNode.getAttribute("selectable"));
			m_bDocumentAttribute = "true".equals(oNode.getAttribute("attribute"));
		}

		public String getId() { return m_sId; }

		/**
		 * The English display name.
		 */
		public String getName() { return m_sName; }

		/**
		 * Its date moves with the Resurrection.
		 */
		public boolean isVariable() { return m_bVariable; }
		public boolean isSelectable() { return m_bSelectable; }
		public boolean isDocumentAttribute() { return m_bDocumentAttribute; }
	}

	private LinkedHashMap<String, Season>				m_oSeasons = new LinkedHashMap<String, Season>();
	private ArrayList<Season>							m_oDisplayable = new ArrayList<Season>();
	/**
	 * Group id to member ids. Members are not expanded again, so a group listed inside a group is
	 * asked of the evaluator as a plain id.
	 */
	private HashMap<String, ArrayList<String>>			m_oGroups = new HashMap<String, ArrayList<String>>();
	private ArrayList<String>							m_oCopticMonths = new ArrayList<String>();

	public Seasons()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Seasons.cr");
		for (XmlNode oNode : oRoot.getChildren())
		{
			if (oNode.getName().equals("Month"))
				m_oCopticMonths.add(oNode.getAttribute("name"));
			else if (oNode.getName().equals("Group"))
			{
				ArrayList<String> oMembers = new ArrayList<String>();
				for (XmlNode oMember : oNode.getChildren())
					oMembers.add(oMember.getAttribute("id"));
				m_oGroups.put(oNode.getAttribute("id"), oMembers);
			}
			else
			{
				Season oSeason = new Season(oNode);
				m_oSeasons.put(oSeason.getId(), oSeason);
				// Displayable seasons keep file order, which decides which current season the
				// season box shows first.
				if ("true".equals(oNode.getAttribute("displayable")))
					m_oDisplayable.add(oSeason);
			}
		}
	}

	public HashMap<String, Season> getAll()
	{
		// The stored map itself, not a copy; changes made by a caller change this object.
		return m_oSeasons;
	}

	/**
	 * Null when the file does not hold the season.
	 */
	public Season getById(String sId)
	{
		return m_oSeasons.get(sId);
	}

	/**
	 * The seasons the season box may show, specific feasts before broad periods.
	 */
	public ArrayList<Season> getDisplayable()
	{
		return m_oDisplayable;
	}

	/**
	 * A group is current when any of its members is; any other id is asked of the evaluator.
	 */
	public boolean isSeason(String sId)
	{
		SeasonEvaluator oSeasonEvaluator = Globals.Instance().getSeasonEvaluator();
		// An id that is not a group gives null and is passed straight to the evaluator.
		ArrayList<String> oMembers = m_oGroups.get(sId);

		if (oMembers == null)
			return oSeasonEvaluator.isCurrentSeason(sId);

		for (String sMember : oMembers)
		{
			if (oSeasonEvaluator.isCurrentSeason(sMember))
				return true;
		}

		return false;
	}

	/**
	 * The English name of the month, 1 (Thoout) to 13 (Nesi).
	 */
	public String getCopticMonthName(int iMonth)
	{
		// The list is 0-based. A month outside 1 to the number of Month elements makes
		// ArrayList.get throw.
		return m_oCopticMonths.get(iMonth - 1);
	}

	/**
	 * 1 to 13, or -1 for an unknown name (case is ignored).
	 */
	public int getCopticMonthOrdinal(String sMonth)
	{
		// Example: with Thoout first, "thoout" matches at index 0 and gives 1.
		for (int i = 0; i < m_oCopticMonths.size(); ++i)
		{
			if (m_oCopticMonths.get(i).equalsIgnoreCase(sMonth))
				return i + 1;
		}

		return -1;
	}
}
