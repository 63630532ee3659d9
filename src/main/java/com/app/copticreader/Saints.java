/*
 * Loads the saint list and the names of the services (modifiers) from Saints.cr in the system
 * folder when the object is built. After that it serves lookups by id. It splits and checks
 * saint-season strings of the form id:modifier. It lists today's commemorations by asking the
 * season evaluator's saint evaluator about each saint, through the Reflector and by the saint's
 * id. The static helpers need only the separator, except getModifierName, which reaches the
 * instance held by Globals.
 */
package com.app.copticreader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The saints, from system/Saints, each with the services (modifiers) where it may be
 * commemorated and whether it is by default. A saint season names a saint and a modifier, e.g.
 * "StMary:Doxology"; it is current on the saint's feast (SaintEvaluator.is<saint id>()) or when
 * the user chose to commemorate the saint in that service.
 */
public class Saints
{
	/**
	 * indexOf finds the first separator, so a saint id cannot contain it, but a modifier may.
	 */
	private static final String k_sSeparator = ":";

	/**
	 * One saint and its modifiers, in file order.
	 */
	public static class Saint
	{
		private String							m_sId;
		private String							m_sName;
		/**
		 * Keyed by modifier id. Insertion order keeps the file order for getModifiers. A repeated
		 * modifier id keeps its first place and takes the last default.
		 */
		private LinkedHashMap<String, Boolean>	m_oDefaults = new LinkedHashMap<String, Boolean>();

		Saint(XmlNode oNode)
		{
			m_sId = oNode.getAttribute("id");
			m_sName = oNode.getAttribute("name");
			// A missing default attribute, or any value other than "true", reads as false.
			for (XmlNode oModifier : oNode.getChildren())
				m_oDefaults.put(oModifier.getAttribute("id"), "true".equals(oModifier.getAttribute("default")));
		}

		public String getId() { return m_sId; }

		/**
		 * The English name.
		 */
		public String getName() { return m_sName; }

		public ArrayList<String> getModifiers()
		{
			// A new list each call, so callers cannot change the saint's modifiers through it.
			return new ArrayList<String>(m_oDefaults.keySet());
		}

		/**
		 * Whether the saint is commemorated in the modifier's service when the user chose
		 * nothing; false for a modifier the saint does not have.
		 */
		public boolean getDefault(String sModifier)
		{
			Boolean bDefault = m_oDefaults.get(sModifier);
			// A modifier the saint lacks gives null here and so false.
			return bDefault != null && bDefault.booleanValue();
		}
	}

	/**
	 * Keyed by saint id in file order, which is the order of getAll and of getCommemorations.
	 */
	private LinkedHashMap<String, Saint>	m_oSaints = new LinkedHashMap<String, Saint>();
	private HashMap<String, String>			m_oModifierNames = new HashMap<String, String>();

	public Saints()
	{
		XmlNode oRoot = XmlNodeParser.parse(Globals.Instance().getSystemAbsPath() + "/Saints.cr");
		for (XmlNode oNode : oRoot.getChildren())
		{
			// Every child that is not a Modifier element is read as a saint. A repeated id
			// replaces the earlier saint but keeps its earlier place.
			if (oNode.getName().equals("Modifier"))
				m_oModifierNames.put(oNode.getAttribute("id"), oNode.getAttribute("name"));
			else
			{
				Saint oSaint = new Saint(oNode);
				m_oSaints.put(oSaint.getId(), oSaint);
			}
		}
	}

	public ArrayList<Saint> getAll()
	{
		return new ArrayList<Saint>(m_oSaints.values());
	}

	public static String createSaintSeason(String sSaintId, String sModifier)
	{
		return sSaintId + k_sSeparator + sModifier;
	}

	public static boolean isSaintSeason(String sSeason)
	{
		return sSeason.contains(k_sSeparator);
	}

	/**
	 * The English name of the modifier's service (the modifier itself when it has none).
	 */
	public static String getModifierName(String sModifier)
	{
		// Static, so it reaches the Saints object held by Globals and works only once Globals has
		// built it.
		String sName = Globals.Instance().getSaints().m_oModifierNames.get(sModifier);
		return sName != null ? sName : sModifier;
	}

	/**
	 * The saint of a saint season; its modifier is appended to oModifier. Throws for a saint
	 * that is not known.
	 */
	public Saint getSaintFromSeason(String sSeason, StringBuilder oModifier)
	{
		int iSeparator = sSeason.indexOf(k_sSeparator);
		// Example: "StMary:Doxology" gives iSeparator 6 and the saint "StMary". With no separator
		// the saint stays null and the next line throws.
		Saint oSaint = iSeparator < 0 ? null : m_oSaints.get(sSeason.substring(0, iSeparator));

		if (oSaint == null)
			throw new CrException("Unknown saint season '" + sSeason + "'");

		// The modifier is taken as written and is not checked against the saint's modifiers,
		// unlike in isSupported.
		oModifier.append(sSeason.substring(iSeparator + k_sSeparator.length()));
		return oSaint;
	}

	/**
	 * Whether the season names a known saint and one of its modifiers; if so, the name of the
	 * saint's feast (for SaintEvaluator.is<feast>()) is appended to oFeast.
	 */
	public boolean isSupported(String sSeason, StringBuilder oFeast)
	{
		int iSeparator = sSeason.indexOf(k_sSeparator);
		Saint oSaint = iSeparator < 0 ? null : m_oSaints.get(sSeason.substring(0, iSeparator));

		// When there is no separator oSaint is null, so the substring after it is never taken from
		// a position of -1.
		if (oSaint == null || !oSaint.getModifiers().contains(sSeason.substring(iSeparator + k_sSeparator.length())))
			return false;

		// What is appended is the saint's id itself.
		oFeast.append(oSaint.getId());
		return true;
	}

	/**
	 * The names, in the application language, of the saints whose feast is on the current Coptic
	 * day. For the toast they are plain text; otherwise they go into the HTML of a document.
	 */
	public ArrayList<String> getCommemorations(boolean bToast)
	{
		ArrayList<String> oCommemorations = new ArrayList<String>();
		Reflector oReflector = new Reflector(Globals.Instance().getSeasonEvaluator().getSaintEvaluator());
		StringTable oStringTable = Globals.Instance().getStringTable();

		for (Saint oSaint : m_oSaints.values())
		{
			// A saint whose feast is not today is skipped.
			if (!oReflector.is(oSaint.getId()))
				continue;

			String sName = oStringTable.getString(oSaint.getName());
			// htmlEncode escapes characters such as < and & so a name cannot break the document's
			// markup.
			oCommemorations.add(bToast ? sName : TextUtils.htmlEncode(sName));
		}

		return oCommemorations;
	}
}
