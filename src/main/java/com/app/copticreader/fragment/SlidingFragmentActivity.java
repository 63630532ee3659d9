/*
 * Hosts a screen's layout inside a frame of fragment_sliding_menu, next to a menu frame that is
 * shown or hidden by its visibility alone. onCreate must run before setContentView, because the
 * overridden setContentView inflates into the main frame that onCreate finds. The menu frame's
 * visibility is the only state that toggle, isMenuShowing and showMainFragment share.
 */
package com.app.copticreader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.app.copticreader.R;

/**
 * An activity with a menu that slides in from the left over its content. The content set with
 * setContentView goes into the main frame; the menu fragment into the left frame.
 */
public class SlidingFragmentActivity extends Activity
{
	private ViewGroup	m_oMainFrame;
	private View		m_oMenuFrame;

	@Override
	public void onCreate(Bundle oSavedInstanceState)
	{
		super.onCreate(oSavedInstanceState);
		// The superclass method is called so that the outer layout becomes the window content. The
		// overridden setContentView would inflate into a frame that has not been found yet.
		super.setContentView(R.layout.fragment_sliding_menu);
		m_oMainFrame = (ViewGroup)findViewById(R.id.fragment_main_frame);
		m_oMenuFrame = findViewById(R.id.fragment_menu_frame_left);
	}

	@Override
	public void setContentView(int iLayoutResId)
	{
		// Earlier content is cleared so that each call replaces the layout instead of stacking a
		// second one.
		m_oMainFrame.removeAllViews();
		getLayoutInflater().inflate(iLayoutResId, m_oMainFrame, true);
	}

	/**
	 * Only a left menu is shown; the screens give no right one.
	 */
	public void initFragments(MenuListFragment oLeftMenu, MenuListFragment oRightMenu)
	{
		// A fragment that is already added is skipped, which avoids a second replace transaction
		// when a screen calls this again.
		if (!oLeftMenu.isAdded())
			getFragmentManager().beginTransaction().replace(R.id.fragment_menu_frame_left, oLeftMenu).commit();
	}

	/**
	 * Shows the content, with the menu closed.
	 */
	public void showMainFragment(boolean bAnimate)
	{
		m_oMenuFrame.setVisibility(View.GONE);
	}

	/**
	 * The screens toggle the menu when the options panel is prepared. The panel, which holds no
	 * items, is left unprepared, so that the window prepares it again at every press of the menu key.
	 */
	@Override
	public boolean onPreparePanel(int iFeatureId, View oView, Menu oMenu)
	{
		// For any other panel the superclass's answer stands.
		return super.onPreparePanel(iFeatureId, oView, oMenu) && iFeatureId != Window.FEATURE_OPTIONS_PANEL;
	}

	public boolean isMenuShowing()
	{
		return m_oMenuFrame.getVisibility() == View.VISIBLE;
	}

	public void toggle()
	{
		m_oMenuFrame.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	/**
	 * The menu takes the screen's width but the offset, where the content still shows.
	 */
	public void computeBehindWidth()
	{
		// With a screen 1080 pixels wide and a 60-pixel offset, the menu is 1020 pixels wide.
		int iWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		m_oMenuFrame.getLayoutParams().width = iWidth;
		// requestLayout makes the new width take effect, since changing the layout params alone
		// does not measure the view again.
		m_oMenuFrame.requestLayout();
	}
}
