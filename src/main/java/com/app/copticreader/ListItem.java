/*
 * Wraps one inflated row view together with its adapter and data object; the setters find the
 * row's child views by id and fill them. The row layout must hold the ids text1, text2, icon,
 * image and checkbox for whichever setters are called on it. The setters for the icon, the
 * expander and the check box each also make that view visible.
 */
package com.app.copticreader;

import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a list: its view and the object it shows.
 */
public class ListItem<T>
{
	private ListAdapter<T>	m_oAdapter;
	private View			m_oView;
	private T				m_oObject;

	public ListItem(ListAdapter<T> oAdapter, View oView, T oObject)
	{
		m_oAdapter = oAdapter;
		m_oView = oView;
		m_oObject = oObject;
	}

	public ListAdapter<T> getAdapter() { return m_oAdapter; }
	public T getObject() { return m_oObject; }

	private TextView getTitleView()
	{
		// Every title setter goes through here, so the title always gets the menu typeface.
		TextView oTitle = (TextView)m_oView.findViewById(R.id.text1);
		oTitle.setTypeface(CopticReader.Instance().getMenuTypeface());
		return oTitle;
	}

	/**
	 * The description line is hidden when it is empty.
	 */
	public void setText(String sTitle, String sDescription)
	{
		getTitleView().setText(sTitle);
		TextView oDescription = (TextView)m_oView.findViewById(R.id.text2);
		oDescription.setTypeface(CopticReader.Instance().getMenuTypeface());
		oDescription.setText(sDescription);
		// sDescription must not be null; an empty one gives View.GONE, so the row takes no room
		// for the second line.
		oDescription.setVisibility(sDescription.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The title alone, at a size in screen pixels.
	 */
	public void setText(String sTitle, float fSize)
	{
		TextView oTitle = getTitleView();
		oTitle.setText(sTitle);
		// COMPLEX_UNIT_PX takes the size as raw pixels, with no scaling for density or the user's
		// font size: 24f means 24 device pixels.
		oTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize);
	}

	public void setIcon(int iIconResource)
	{
		ImageView oIcon = (ImageView)m_oView.findViewById(R.id.icon);
		oIcon.setImageResource(iIconResource);
		oIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the mark of a row that opens more.
	 */
	public void showExpander()
	{
		ImageView oExpander = (ImageView)m_oView.findViewById(R.id.image);
		oExpander.setImageResource(R.drawable.expander_ic_maximized);
		oExpander.setVisibility(View.VISIBLE);
	}

	public void showCheckBox(boolean bChecked)
	{
		CheckBox oCheckBox = (CheckBox)m_oView.findViewById(R.id.checkbox);
		oCheckBox.setChecked(bChecked);
		oCheckBox.setVisibility(View.VISIBLE);
	}

	/**
	 * A row whose content may not be opened is dimmed.
	 */
	public void setDimmed(boolean bDimmed)
	{
		// An alpha of 0.3 dims the whole row, text and icons together; false restores full
		// opacity.
		m_oView.setAlpha(bDimmed ? 0.3f : 1.0f);
	}
}
