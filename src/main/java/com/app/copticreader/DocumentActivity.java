/*
 * Shows one document in a WebView with a sliding side menu. onResume fetches the document from the
 * shared database, makes it active, updates the season and calls showDocument. showDocument
 * renders uncached HTML on a background task behind a loading screen, then loads the page. The
 * page's script reports scrolling and section changes back through PageInterface. Those values are
 * saved when the screen pauses or another document replaces this one. The side menu is rebuilt
 * after each load; its entries jump to a title, switch the liturgy from a title on, export the
 * document by mail, or open the application's other screens.
 */
package com.app.copticreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.copticreader.fragment.MenuListFragment;
import com.app.copticreader.fragment.MenuListFragment.MenuListItem;
import com.app.copticreader.fragment.SlidingFragmentActivity;
import com.app.copticreader.tags.Title;

import java.util.ArrayList;

/**
 * The document screen: the document rendered to HTML in a WebView (with the loading screen while
 * it renders), and the side menu with the season box, the related links and the document's own
 * options (go to a title, switch the liturgy, export). The reading position and the state of the
 * sections are kept when the screen is left.
 */
public class DocumentActivity extends SlidingFragmentActivity
{
	private MenuListFragment	m_oLeftMenu;
	private WebView				m_oWebView;
	private String				m_sPath;
	private boolean				m_bShowRelatedLinks;
	private CrDocument			m_oDocument;
	/**
	 * The HTML string last loaded into the WebView, compared by reference to detect a new render.
	 */
	private String				m_sShownHtml;

	/**
	 * What the page's script reports: the tag at the top of the screen, and the state of the
	 * sections.
	 */
	public class PageInterface
	{
		/**
		 * Called by the page script, named CrPage in the WebView, about 300 ms after scrolling
		 * stops. Like every JavascriptInterface method it runs on a WebView thread, not the UI
		 * thread.
		 */
		@JavascriptInterface
		public void onScroll(String sTagId)
		{
			m_oDocument.setClosestTagId(sTagId);
		}

		@JavascriptInterface
		public void onSectionsChanged(String sCookie)
		{
			// Saved under the document's path, where getPage reads it back to restore the sections
			// on the next load.
			Globals.Instance().getUserOptions().setDocumentCookie(m_oDocument.getPath(), sCookie);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Started again after the process ended: the data is loaded first.
		CopticReader.Instance().initialize();

		Bundle oExtras = getIntent().getExtras();
		m_sPath = oExtras.getString("Path");
		m_bShowRelatedLinks = oExtras.getBoolean("ShowRelatedLinks");

		setContentView(R.layout.main);
		m_oWebView = (WebView)findViewById(R.id.webview);
		m_oWebView.getSettings().setJavaScriptEnabled(true);
		// The name must be "CrPage", because the page script checks window.CrPage before
		// reporting.
		m_oWebView.addJavascriptInterface(new PageInterface(), "CrPage");

		// After a recreation the framework restores the menu fragment, so the existing instance is
		// reused instead of adding a second one.
		if (savedInstanceState == null)
			m_oLeftMenu = new MenuListFragment();
		else
			m_oLeftMenu = (MenuListFragment)getFragmentManager().findFragmentById(R.id.fragment_menu_frame_left);

		initFragments(m_oLeftMenu, null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ScreenManager.manage(this);

		// Looked up on every resume because the database may have been cleared while the screen
		// was away. The same path yields the same cached document otherwise.
		m_oDocument = Globals.Instance().getDocumentDatabase().getDocumentByPath(m_sPath);
		Globals.Instance().setActiveDocument(m_oDocument);
		// The season is updated before showDocument, so a render started here uses the current
		// season.
		Globals.Instance().getSeasonEvaluator().update(false);

		showMainFragment(false);
		computeBehindWidth();
		m_oLeftMenu.updateSeasonBox(null, true);
		showDocument();
	}

	@Override
	protected void onPause()
	{
		savePosition();

		super.onPause();
	}

	private void savePosition()
	{
		Globals.Instance().getUserOptions().setDocumentScrollTagPosition(m_oDocument.getPath(), m_oDocument.getClosestTagId());
	}

	/**
	 * Shows the document; one that is not cached is rendered first, behind the loading screen.
	 */
	private void showDocument()
	{
		if (m_oDocument.isCached())
		{
			loadDocument();
			return;
		}

		// Captured so the result can be checked against m_oDocument. If a related link replaced
		// the document while rendering, the finished render is not loaded.
		final CrDocument oDocument = m_oDocument;
		final SplashScreenDialog oLoadingScreen = new SplashScreenDialog(this, oDocument.getTitle());
		oLoadingScreen.show();

		new AsyncTask<Void, Void, Exception>()
		{
			@Override
			protected Exception doInBackground(Void... oParams)
			{
				try
				{
					// Only fills the document's cache in the background; the page is built on the
					// UI thread in loadDocument.
					oDocument.getHtml();
					return null;
				}
				catch (Exception e)
				{
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception oFailure)
			{
				oLoadingScreen.fadeOut();
				if (oFailure != null)
				{
					SdCard.log("DocumentActivity - " + oFailure);
					Toast.makeText(DocumentActivity.this, oFailure.getMessage(), Toast.LENGTH_LONG).show();
					// The screen closes on a render failure, since there is nothing to show.
					finish();
				}
				else if (oDocument == m_oDocument)
					loadDocument();
			}
		}.execute();
	}

	private void loadDocument()
	{
		String sHtml = m_oDocument.getHtml();
		// Reference comparison: the WebView reloads only when a new render produced a new string.
		// Returning to a still-cached document keeps the loaded page and its scroll position.
		// After invalidate or a switch, getHtml returns a new object and the page reloads.
		if (sHtml != m_sShownHtml)
		{
			m_sShownHtml = sHtml;
			m_oWebView.loadDataWithBaseURL("file:///android_asset/", m_oDocument.getPage(), "text/html", "utf-8", null);
		}
		initMenus();
	}

	private StringTable getStringTable()
	{
		return Globals.Instance().getStringTable();
	}

	/**
	 * The side menu: the document's options, and the related links of its menu item when it was
	 * opened from a menu.
	 */
	private void initMenus()
	{
		ArrayList<MenuListItem> oOptions = new ArrayList<MenuListItem>();

		oOptions.add(new MenuListItem("Go to Title", R.drawable.ic_menu_goto, new Runnable()
		{
			@Override public void run()
			{
				showTitles(false);
			}
		}));

		// Offered only for documents in which parsing found a season containing a switchable
		// liturgy.
		if (m_oDocument.hasSwitchableLiturgy())
		{
			oOptions.add(new MenuListItem("Switch Liturgy", R.drawable.ic_menu_forward, new Runnable()
			{
				@Override public void run()
				{
					showTitles(true);
				}
			}));
		}

		if (Globals.Instance().getUserOptions().hasExportPermission())
		{
			oOptions.add(new MenuListItem("Export", R.drawable.ic_menu_save, new Runnable()
			{
				@Override public void run()
				{
					export();
				}
			}));
		}

		// The application's options, as on the menu screens.
		final Activity oThis = this;
		oOptions.add(new MenuListItem("Calendar", R.drawable.ic_menu_today, getStarter(OccasionListActivity.class)));
		oOptions.add(new MenuListItem("Settings", R.drawable.ic_menu_preferences, getStarter(ViewOptionsActivity.class)));
		oOptions.add(new MenuListItem("Purchase Content", R.drawable.ic_menu_features, getStarter(PermissionsActivity.class)));
		oOptions.add(new MenuListItem("About", R.drawable.ic_menu_about, new Runnable()
		{
			@Override public void run()
			{
				CopticReader.Instance().showAboutTheSeason(oThis);
			}
		}));
		oOptions.add(new MenuListItem("Online Help", R.drawable.ic_menu_help, new Runnable()
		{
			@Override public void run()
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.Instance().getOnlineHelpUrl())));
			}
		}));

		ArrayList<MenuListItem> oRelatedLinks = null;
		MenuItem oMenuItem = Globals.Instance().getMenus().getDocumentMenuItem(m_sPath);
		// Related links appear only when the screen was opened with ShowRelatedLinks and the path
		// has a menu item.
		if (m_bShowRelatedLinks && oMenuItem != null)
		{
			String sParentMenuTitle = oMenuItem.getParent().getViewText() + Globals.Instance().getAppendedMenuText();
			oRelatedLinks = DocumentMenuActivity.getRelatedLinksMenuItems(this, oMenuItem, oMenuItem.getId(), sParentMenuTitle, null, new Runnable()
			{
				@Override public void run()
				{
					showMainFragment(false);
				}
			}, true);
		}

		m_oLeftMenu.update(oOptions, oRelatedLinks);
	}

	private Runnable getStarter(final Class<? extends Activity> oScreen)
	{
		return new Runnable()
		{
			@Override public void run()
			{
				startActivity(new Intent(DocumentActivity.this, oScreen));
			}
		};
	}

	/**
	 * A sibling chosen in the side menu opens in this screen, in this document's place.
	 */
	public void onNavigateToNoHistoryDocument(CrDocument oDocument, String sPath, boolean bHideUpNavigation)
	{
		// The outgoing document's position is saved before m_oDocument changes, because
		// savePosition always uses the current document.
		savePosition();
		Globals.Instance().checkNavigatingToRelatedLink();

		m_oDocument = oDocument;
		m_sPath = oDocument.getPath();
		// Stored in the intent so a recreated activity opens the new document rather than the
		// first.
		getIntent().putExtra("Path", m_sPath);
		// The new document always opens at the top, whatever position was saved for it.
		oDocument.setClosestTagId("");
		Globals.Instance().setActiveDocument(oDocument);

		m_oLeftMenu.updateSeasonBox(null, true);
		showDocument();
	}

	/**
	 * The list of the visible titles; the chosen one is scrolled to, or the liturgy is switched
	 * from it on.
	 */
	private void showTitles(final boolean bSwitchLiturgy)
	{
		showMainFragment(false);

		// The titles of the last render; the dialog index maps one-to-one onto this list.
		final ArrayList<Title> oTitles = m_oDocument.getTitles();
		String[] asTitles = new String[oTitles.size()];
		for (int iTitle = 0; iTitle < asTitles.length; ++iTitle)
			asTitles[iTitle] = oTitles.get(iTitle).getListText();

		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
		oBuilder.setTitle(getStringTable().getString(bSwitchLiturgy ? "Switch Liturgy" : "Go to Title"));
		oBuilder.setItems(asTitles, new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface oDialog, int iWhich)
			{
				if (bSwitchLiturgy)
					switchLiturgy(oTitles.get(iWhich));
				else
					goToTitle(oTitles.get(iWhich));
			}
		});
		oBuilder.show();
	}

	private void goToTitle(Title oTitle)
	{
		String sTagId = oTitle.getReferenceIdAsString();
		m_oDocument.setClosestTagId(sTagId);
		// Saved immediately, because a scroll only reports after the page script's delay.
		savePosition();
		// The page script opens any closed sections around the tag before scrolling to it.
		m_oWebView.loadUrl("javascript:scrollToTag('" + sTagId + "')");
	}

	private void switchLiturgy(Title oTitle)
	{
		// The pass that locates the switch runs synchronously on the UI thread, and the document
		// is invalidated afterwards. showDocument therefore re-renders behind the loading screen
		// and opens at the chosen title.
		m_oDocument.switchLiturgy(oTitle.getReference());
		m_oDocument.setClosestTagId(oTitle.getReferenceIdAsString());
		showDocument();
	}

	/**
	 * The document in export mode, handed to an e-mail to the export address.
	 */
	private void export()
	{
		showMainFragment(false);

		// Rendered on the UI thread; the cached page and its titles are left unchanged.
		String sHtml = m_oDocument.getExportHtml();
		Intent oIntent = new Intent(Intent.ACTION_SEND);
		oIntent.setType("text/html");
		oIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { Globals.Instance().getUserOptions().getExportEmail() });
		oIntent.putExtra(Intent.EXTRA_SUBJECT, getStringTable().getString(m_oDocument.getTitle()));
		oIntent.putExtra(Intent.EXTRA_TEXT, sHtml);
		// The same HTML goes in both extras, so mail apps that read only plain text still receive
		// it.
		oIntent.putExtra(Intent.EXTRA_HTML_TEXT, sHtml);
		startActivity(oIntent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu oMenu)
	{
		// The options-menu key opens or closes the side menu.
		toggle();
		return super.onPrepareOptionsMenu(oMenu);
	}
}
