/*
 * Base for the app's list adapters, where subclasses supply only setListItem. The base inflates
 * each row, wraps it with its object in a ListItem stored as the view's tag, and routes taps. The
 * constructor puts one static click listener on the ListView. On a tap, that listener reads the
 * row's tag and calls onItemClick on the adapter that made the row, so subclasses override
 * onItemClick to react.
 */
package com.app.copticreader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter of a list of objects, a row each. A tap on a row reaches the adapter that made the row,
 * also when several adapters share the list through a SeparatedListAdapter.
 */
public abstract class ListAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener
{
	/**
	 * Shared by all adapters and lists: it holds no state and finds the right adapter through the
	 * tapped view's tag.
	 */
	private static final AdapterView.OnItemClickListener s_oRowClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
		{
			// Views without a ListItem tag are ignored.
			if (oView.getTag() instanceof ListItem)
				((ListItem<?>)oView.getTag()).getAdapter().onItemClick(oParent, oView, iPosition, lId);
		}
	};

	private Activity	m_oActivity;
	private List<T>		m_oData;
	private int			m_iLayoutId;

	public ListAdapter(Activity oActivity, ListView oListView, List<T> oData)
	{
		this(oActivity, oListView, oData, R.layout.listoption);
	}

	public ListAdapter(Activity oActivity, ListView oListView, List<T> oData, int iLayoutId)
	{
		m_oActivity = oActivity;
		m_oData = oData;
		m_iLayoutId = iLayoutId;
		oListView.setOnItemClickListener(s_oRowClickListener);
	}

	public Activity getActivity()
	{
		return m_oActivity;
	}

	@Override
	public int getCount()
	{
		return m_oData.size();
	}

	@Override
	public Object getItem(int iPosition)
	{
		return m_oData.get(iPosition);
	}

	@Override
	public long getItemId(int iPosition)
	{
		// The position doubles as the id.
		return iPosition;
	}

	@Override
	public View getView(int iPosition, View oConvertView, ViewGroup oParent)
	{
		// A new view is inflated on each call, without using oConvertView, so every row gets its
		// own fresh ListItem tag.
		View oView = m_oActivity.getLayoutInflater().inflate(m_iLayoutId, oParent, false);
		ListItem<T> oListItem = new ListItem<T>(this, oView, m_oData.get(iPosition));
		// The tag is how the static listener finds this adapter and the row's object on a tap.
		oView.setTag(oListItem);
		setListItem(oListItem, iPosition);
		return oView;
	}

	/**
	 * Fills the row of the object at the index.
	 */
	protected abstract void setListItem(ListItem<T> oListItem, int iIndex);

	/**
	 * Does nothing by default, so rows of adapters that don't override it ignore taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> oParent, View oView, int iPosition, long lId)
	{
	}
}
