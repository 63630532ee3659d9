/*
 * Shows a menu as a list split into a "Related Links" section and an "Options" section, where
 * tapping a row runs that item's own Runnable, and fills a season box in the host activity with
 * the season title, occasion and Coptic and Gregorian dates. update wraps each non-empty
 * related-links list and the options list in a MenuListAdapter and joins them in a
 * SeparatedListAdapter. updateSeasonBox does one-time setup of the season box, guarded by
 * m_bSeasonBoxInitialized, then refreshes its texts on every call. onCreateView clears that flag,
 * so setup runs again for each new view.
 */
package com.app.copticreader.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.copticreader.CopticReader;
import com.app.copticreader.DocumentMenuActivity;
import com.app.copticreader.Globals;
import com.app.copticreader.ListAdapter;
import com.app.copticreader.ListItem;
import com.app.copticreader.OccasionListActivity;
import com.app.copticreader.R;
import com.app.copticreader.SeasonEvaluator;
import com.app.copticreader.SeparatedListAdapter;
import com.app.copticreader.TextScaler;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends ListFragment
{
    /**
     * True once updateSeasonBox has hidden, scaled and wired the season box views for the current
     * view; cleared in onCreateView.
     */
    private boolean m_bSeasonBoxInitialized;
    
    public static class MenuListItem 
    {
        /**
         * The title is a string-table key, resolved to display text once, here.
         */
        public MenuListItem(String title, int iconResource, Runnable runnable)
        {
            m_sTitle = Globals.Instance().getStringTable().getString(title);
            m_iIconResource = iconResource;
            m_oRunnable = runnable;
        }
        
        private Runnable m_oRunnable;
        private String m_sTitle;
        private int    m_iIconResource;
        
        /**
         * Called from MenuListAdapter.onItemClick, so the row's action is whatever Runnable the
         * caller supplied.
         */
        public void run() {m_oRunnable.run();}
        
        public int    getIconResource()         { return m_iIconResource; }
        public String getTitle()          { return m_sTitle; }
    }
    
    @Override
    public void onDestroy()
    {
        // Detach the list adapter before the fragment goes away
        setListAdapter(null);
        
        super.onDestroy();
    }

    @Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
	    // A recreated view needs the season box set up again, so the next updateSeasonBox redoes
	    // its one-time setup.
	    m_bSeasonBoxInitialized = false;
	    
        return inflater.inflate( R.layout.listview_fragment, null );
    }

    public class MenuListAdapter 
    extends ListAdapter<MenuListItem>
    {

        // Adapter for the menu list.  This class defines what is displayed
        // for each list item.
        
        public MenuListAdapter( Activity activity, ListView listView, List<MenuListItem> items )
        {
            super( activity, listView, items, R.layout.fragment_listitem );
        }

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int iPosition, long id )
        {
            // Expects each row view to carry its ListItem wrapper as its tag, which is how the
            // clicked row maps back to its MenuListItem.
            ListItem<MenuListItem> lvi = (ListItem<MenuListItem>)view.getTag();
            MenuListItem menuListItem = lvi.getObject();
            menuListItem.run();
        }

        @Override
        protected void setListItem( ListItem<MenuListItem> listItem, int index )
        {
            MenuListItem menuListItem = listItem.getObject();
            
            // An icon resource id of 0 or less means no icon is set for the row.
            if( menuListItem.getIconResource() > 0 ) listItem.setIcon(menuListItem.getIconResource());
            
            // Row titles use a size of 20 converted through the shared TextScaler.
            listItem.setText( menuListItem.getTitle(), Globals.Instance().getTextScaler().scalePxToDp( 20 ) );
        }
    }    
    
    
    /**
     * Removes the first null marker and returns the index of the item to scroll to, or -1 if there
     * is none. Returning straight after the removal ends the for-each loop before the list is read
     * again. Example: [A, null, B] becomes [A, B] and returns 1 (B). [A, null] becomes [A] and
     * returns 0 (A). [null] becomes [] and returns -1.
     */
    private int processRelatedLinksMenuItems( ArrayList<MenuListItem> items )
    {
        // A null entry marks the position to scroll to; remove it and return that position
        int i=0;
        for( MenuListItem item : items )
        {
            if( item == null )
            {
                items.remove( i );
                // A marker in last place points past the end after removal, so it steps back to
                // the new last item.
                if( i >= items.size() ) i--;
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * relatedLinks is changed in place, because its scroll marker is removed. The returned index
     * counts only within that list and is passed to setSelection unchanged.
     */
    public void update( ArrayList<MenuListItem> options, ArrayList<MenuListItem> relatedLinks )
    {
        // Update the list with the data provided

        SeparatedListAdapter separatedAdapter = new SeparatedListAdapter( getActivity(), 22 );
        
        int iScrollPosition = -1;
        
        if( relatedLinks != null )
        {
            iScrollPosition = processRelatedLinksMenuItems( relatedLinks );
            
            // An empty related-links list, including one that held only the marker, adds no
            // section. The Options section is added even when empty.
            if( !relatedLinks.isEmpty() )
            {
                MenuListAdapter adapter = new MenuListAdapter( getActivity(), getListView(), relatedLinks );
                separatedAdapter.addSection( "Related Links", adapter );
            }
        }
        
        MenuListAdapter adapter = new MenuListAdapter( getActivity(), getListView(), options );
        separatedAdapter.addSection( "Options", adapter );

        setListAdapter( separatedAdapter );
        
        // Scrolls only when a marker was found.
        if( iScrollPosition > -1 ) getListView().setSelection( iScrollPosition );
    }
    
    /**
     * Looks up every view in the host activity, so the activity's layout must contain these ids.
     */
    public void updateSeasonBox( String sEncryptedBitmap, boolean bShowDocumentTitle )
    {
        ImageView   iv              = (ImageView) getActivity().findViewById( R.id.fragment_icon_top_menu );
        TextView    tvSeasonTitle   = (TextView)  getActivity().findViewById( R.id.fragment_season_title );
        TextView    tvDocumentTitle = (TextView)  getActivity().findViewById( R.id.fragment_document_title );
        TextView    tvOccasion      = (TextView)  getActivity().findViewById( R.id.fragment_season_occasion );
        TextView    tvCopticDate    = (TextView)  getActivity().findViewById( R.id.fragment_season_coptic_date );
        TextView    tvGregorianDate = (TextView)  getActivity().findViewById( R.id.fragment_season_gregorian_date );

        // The typeface is set on every call. Scaling, visibility and the click listener are
        // applied only once.
        Typeface tf = CopticReader.Instance().getMenuTypeface();
        tvSeasonTitle.setTypeface( tf );
        tvDocumentTitle.setTypeface( tf );
        tvOccasion.setTypeface( tf );
        tvCopticDate.setTypeface( tf );
        tvGregorianDate.setTypeface( tf );
        
        if( !m_bSeasonBoxInitialized )
        {
            m_bSeasonBoxInitialized = true;
            
            TextScaler ts = Globals.Instance().getTextScaler();

            // With no bitmap, both the icon and the filler view are removed from the layout.
            if( sEncryptedBitmap != null )
            {
                CopticReader.Instance().setEncryptedBitmap( iv,sEncryptedBitmap );
            }
            else
            {
                iv.setVisibility( View.GONE );
                getActivity().findViewById( R.id.filler ).setVisibility( View.GONE );
            }
            
            ts.scale( tvSeasonTitle );
            
            if( bShowDocumentTitle )
            {
                ts.scale( tvDocumentTitle );
            }
            else
            {
                tvDocumentTitle.setVisibility( View.GONE );
            }

            ts.scale( tvOccasion );
            ts.scale( tvCopticDate );
            ts.scale( tvGregorianDate );
            
            View sv = getActivity().findViewById( R.id.fragment_season_bar );
            
            // Tapping the season bar opens the occasion list.
            sv.setOnClickListener( new View.OnClickListener()
            {
                public void onClick( View view )
                {
                    startActivity( new Intent( getActivity(), OccasionListActivity.class ) );
                }
            } );
            
            // The bar becomes visible only after its setup is complete.
            sv.setVisibility( View.VISIBLE );
        }
        
        SeasonEvaluator se = Globals.Instance().getSeasonEvaluator();
        
        // Labels the box as live mode or as a chosen season, depending on the evaluator's state.
        tvSeasonTitle.setText( Globals.Instance().getStringTable().getStringId( se.isLive() ? "IDS_LIVE_MODE" : "IDS_SELECTED_SEASON" ) );
        DocumentMenuActivity.underlineText( tvSeasonTitle );
        
        StringBuilder sbOccasion     = new StringBuilder();  
        StringBuilder sbCopticDate   = new StringBuilder();
        StringBuilder sbGregorianDate= new StringBuilder();
        // The evaluator fills all three builders in one call.
        se.getDateAsString( sbOccasion, sbCopticDate, sbGregorianDate );
        
        if( bShowDocumentTitle )
        {
            // The active document's title is a string-table key.
            tvDocumentTitle.setText( Globals.Instance().getStringTable().getString( Globals.Instance().getActiveDocument().getTitle() ) );
        }
        tvOccasion.setText( sbOccasion );
        tvCopticDate.setText( sbCopticDate );
        tvGregorianDate.setText( sbGregorianDate );
    }

    
}
