/*
 * Holds the product id, name, description, price and content folder of one unlockable item, plus a
 * stored granted flag. That flag is only one input to isGranted, which also checks the global
 * content unlocker.
 */
package com.app.copticreader;

public class Permission
{
	public Permission(String sId, String sProductId, String sName, String sDescription, float fPrice, String sFolder, boolean bGranted)
	{
		m_sId = sId;
		m_sProductId = sProductId;
		m_sName = sName;
		m_sDescription = sDescription;
		m_fPrice = fPrice;
		m_sFolder = sFolder;
		m_bGranted = bGranted;
	}
	
	private String m_sId;
	private String m_sProductId;
	private String m_sName;
	private String m_sDescription;
	private float m_fPrice;
	private String m_sFolder;
	private boolean m_bGranted;
	
	public String getId()
	{
		return m_sId;
	}
	
	public String getProductId()
	{
		return m_sProductId;
	}
	
	public String getName()
	{
		return m_sName;
	}
	
	public String getDescription()
	{
		return m_sDescription;
	}
	
	public float getPrice()
	{
		return m_fPrice;
	}
	
	public String getFolder()
	{
		return m_sFolder;
	}
	
	/**
	 * A global unlock overrides the stored flag, so this returns true even after
	 * setGranted(false); otherwise it reports m_bGranted as last set.
	 */
	public boolean isGranted()
	{
		if(Globals.Instance().getContentUnlocker().isUnlocked())
		{
			return true;
		}
		
		return m_bGranted;
	}
	
	public void setGranted(boolean bValue)
	{
		m_bGranted = bValue;
	}
}
