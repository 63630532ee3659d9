/*
 * Flattens several adapters into one list. Each section contributes a header row followed by its
 * adapter's rows. getCount, getItem, isEnabled and getView all map a flat position to a section
 * and a local row through findSection. Headers are disabled rows built from the listheader layout.
 * Their text is looked up in the string table when the row is drawn, so sections are added with
 * English header text.
 */
package com.app.copticreader;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list made of sections, each a header row over the rows of its own adapter.
 */
public class SeparatedListAdapter extends BaseAdapter
{
	private Context				m_oContext;
	private int					m_iHeaderTextSize;
	private ArrayList<String>	m_oHeaders = new ArrayList<String>();
	private ArrayList<Adapter>	m_oAdapters = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context oContext)
	{
		this(oContext, 0);
	}

	/**
	 * iHeaderTextSize is in dp, scaled by the text scaling; 0 keeps the layout's size.
	 */
	public SeparatedListAdapter(Context oContext, int iHeaderTextSize)
	{
		m_oContext = oContext;
		m_iHeaderTextSize = iHeaderTextSize;
	}

	public void addSection(String sHeader, Adapter oAdapter)
	{
		m_oHeaders.add(sHeader);
		m_oAdapters.add(oAdapter);
	}

	@Override
	public int getCount()
	{
		int iCount = 0;
		for (Adapter oAdapter : m_oAdapters)
			iCount += 1 + oAdapter.getCount();
		return iCount;
	}

	/**
	 * The section of the position, and in aiPosition[0] the position in it: -1 for its header.
	 */
	private int findSection(int[] aiPosition)
	{
		for (int iSection = 0; iSection < m_oAdapters.size(); ++iSection)
		{
			int iSize = 1 + m_oAdapters.get(iSection).getCount();
			if (aiPosition[0] < iSize)
			{
				// Example: sections of 2 and 3 rows have sizes 3 and 4. Position 4 falls past the
				// first, leaving 1; inside the second this becomes row 0. Position 3 leaves 0,
				// which becomes -1, the second section's header.
				--aiPosition[0];
				return iSection;
			}
			aiPosition[0] -= iSize;
		}
		// Reached for a position at or beyond getCount.
		throw new CrException("No list row at this position");
	}

	@Override
	public Object getItem(int iPosition)
	{
		int[] aiLocal = { iPosition };
		int iSection = findSection(aiLocal);
		// A header row's item is its English header text.
		return aiLocal[0] < 0 ? m_oHeaders.get(iSection) : m_oAdapters.get(iSection).getItem(aiLocal[0]);
	}

	@Override
	public long getItemId(int iPosition)
	{
		return iPosition;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// False makes the ListView ask isEnabled for each row, which is how header rows are kept
		// from being tapped.
		return false;
	}

	@Override
	public boolean isEnabled(int iPosition)
	{
		int[] aiLocal = { iPosition };
		findSection(aiLocal);
		return aiLocal[0] >= 0;
	}

	@Override
	public View getView(int iPosition, View oConvertView, ViewGroup oParent)
	{
		int[] aiLocal = { iPosition };
		int iSection = findSection(aiLocal);
		if (aiLocal[0] >= 0)
			return m_oAdapters.get(iSection).getView(aiLocal[0], null, oParent);

		View oHeader = LayoutInflater.from(m_oContext).inflate(R.layout.listheader, oParent, false);
		TextView oTitle = (TextView)oHeader.findViewById(R.id.list_header_title);
		oTitle.setTypeface(CopticReader.Instance().getMenuTypeface());
		oTitle.setText(Globals.Instance().getStringTable().getString(m_oHeaders.get(iSection)));
		if (m_iHeaderTextSize > 0)
			oTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Globals.Instance().getTextScaler().scalePxToDp(m_iHeaderTextSize));
		return oHeader;
	}
}
