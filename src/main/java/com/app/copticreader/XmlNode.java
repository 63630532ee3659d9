/*
 * Holds one parsed XML element as a mutable tree node. The parser fills in its name, attributes,
 * children and text in document order, and readers then walk getChildren and query the attributes.
 * Text pieces are kept raw and are trimmed only when read.
 */
package com.app.copticreader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One element of an XML file: its name, attributes, child elements and text.
 */
public class XmlNode
{
	private String					m_sName;
	private HashMap<String, String>	m_oAttributes = new HashMap<String, String>();
	private ArrayList<XmlNode>		m_oChildren = new ArrayList<XmlNode>();
	/**
	 * Text can arrive in several pieces, one per text event, so it is gathered here and trimmed
	 * once in getText. For example, "  a " followed by "b  " reads as "a b".
	 */
	private StringBuilder			m_oText = new StringBuilder();

	public XmlNode(String sName)
	{
		m_sName = sName;
	}

	public String getName()
	{
		return m_sName;
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String getAttribute(String sName)
	{
		return m_oAttributes.get(sName);
	}

	public HashMap<String, String> getAttributes()
	{
		// The live map itself is returned, so changes made through it change the node.
		return m_oAttributes;
	}

	public void setAttribute(String sName, String sValue)
	{
		m_oAttributes.put(sName, sValue);
	}

	public ArrayList<XmlNode> getChildren()
	{
		// The live list is returned, so adding to it adds children just as addChild does.
		return m_oChildren;
	}

	public void addChild(XmlNode oChild)
	{
		m_oChildren.add(oChild);
	}

	/**
	 * The element's own text, trimmed.
	 */
	public String getText()
	{
		return m_oText.toString().trim();
	}

	public void appendText(String sText)
	{
		m_oText.append(sText);
	}
}
