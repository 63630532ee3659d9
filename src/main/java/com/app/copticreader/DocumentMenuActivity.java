/*
 * Shows one level of the app's menu tree, either as a scrolling list or as a grid of icons,
 * optionally with a season box giving the current occasion and dates. The menu shown is named by
 * the MENU extra of the launching intent, or is the root when that extra is absent. Opening a
 * sub-menu starts another instance of this activity, and opening a document hands its path to
 * CopticReader. Related-links entries in the sliding menu record a target in the static armed
 * items, then back out or relaunch, and init() on the instance that resumes acts on that target. A
 * one-second timer keeps the season box current, and two background tasks unlock the device
 * remotely and run a self test.
 */
package com.app.copticreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.copticreader.billing.BillingClient;
import com.app.copticreader.billing.PurchaseObserver;
import com.app.copticreader.fragment.MenuListFragment;
import com.app.copticreader.fragment.MenuListFragment.MenuListItem;
import com.app.copticreader.fragment.SlidingFragmentActivity;
import com.app.copticreader.tags.Language;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMenuActivity extends SlidingFragmentActivity implements BillingClient
{
	/**
	 * Set by onStop and cleared by onCreate and onStart. init() returns early while it is set, so
	 * a splash task that finishes after the activity has stopped does not build the screen. onStop
	 * and init both hold this activity's monitor while touching it.
	 */
	private boolean m_bStopped;
	/**
	 * Menu node on screen, resolved again by computeCurrentMenu() on every init(). Most layout
	 * methods dereference it, so they only work once init has set it.
	 */
	private MenuItem m_oCurrentMenu;
	private Bundle m_oBundle;

	/**
	 * Targets recorded by related-links entries before they back out or relaunch. They are static
	 * so they outlive the instance that set them, and init() of whichever menu instance resumes
	 * next consumes them. The down item is cleared as soon as it is navigated to; the up item is
	 * cleared only when the resumed menu has the same id.
	 */
	private static MenuItem s_oArmedDownMenuItem, s_oArmedUpMenuItem;

	/**
	 * Grid cell index mapped to its menu item, rebuilt by refreshIcons. Null cells get no entry,
	 * and refreshIcons relies on that to decide whether a row's first cell is filled.
	 */
	private LinkedHashMap<Integer, MenuItem> m_oMenus;

	/**
	 * Non-daemon timer that calls checkRefreshSeason every second; null whenever no timer is
	 * installed.
	 */
	private Timer m_oSeasonUpdateTimer;

	/**
	 * Item last navigated to from this screen. refreshList scrolls back to it when the list is
	 * rebuilt on return.
	 */
	private MenuItem m_oClickedDocumentMenuItem;

	/**
	 * Lets the inner tasks reach this activity for toasts, dialogs and runOnUiThread.
	 */
	private WeakReference<Activity> m_oThis = new WeakReference<Activity>(this);

	/**
	 * False until the season box has been filled once since installSeasonUpdateTimer, so the first
	 * timer tick refreshes even when Globals reports no update is due.
	 */
	private boolean m_bSeasonUpdated;

	private MenuListFragment m_oLeftMenu;

	/**
	 * Intent extra key whose value is the id of the menu to show.
	 */
	public final static String MENU = "menu";

	/**
	 * Set after the package's launch activity has been restarted with clear-top from a document
	 * screen.
	 */
	public static boolean s_bNavigatingToImmediateDocumentMenu;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		SdCard.log("DocumentMenuActivity.onCreate()");
		m_bStopped = false;

		super.onCreate(savedInstanceState);

		Intent oIntent = getIntent();
		int nFlags = oIntent.getFlags();
		// Tests only the brought-to-front bit with a mask; other flags on the launch intent do not
		// affect this check.
		if ((nFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			finish(); // an existing task was only brought to front
			return;
		}

		m_oBundle = getIntent().getExtras();
		// Replaces the default handler for every thread on each create, not only for the UI
		// thread.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		// A fresh create builds a new fragment. After a recreate the fragment manager has already
		// restored the old one into the left frame, so it is looked up rather than added a second
		// time.
		if (savedInstanceState == null) // init the sliding menu
			m_oLeftMenu = new MenuListFragment();
		else
			m_oLeftMenu = (MenuListFragment)getFragmentManager().findFragmentById(R.id.fragment_menu_frame_left);

		initFragments(m_oLeftMenu, null);
	}

	/**
	 * Builds the fixed entries, adding Self Test only for users with export permission, together
	 * with the related-links list for the current menu, and hands both to the sliding fragment.
	 * init() calls it after refresh(), and the language dialog calls it again on dismiss so the
	 * titles follow the chosen language.
	 */
	public void initMenus() // init the left sliding menu
	{
		SdCard.log("DocumentMenuActivity.initMenus()");

		ArrayList<MenuListItem> oMainMenu = new ArrayList<MenuListItem>();

		// Captured for the runnables below, where this would refer to the Runnable.
		final Activity oThis = this;

		oMainMenu.add(new MenuListItem("Calendar", R.drawable.ic_menu_today, new Runnable()
		{
			@Override public void run()
			{
				startActivity(new Intent(oThis, OccasionListActivity.class));
			}
		}));

		oMainMenu.add(new MenuListItem("Settings", R.drawable.ic_menu_preferences, new Runnable()
		{
			@Override public void run()
			{
				startActivity(new Intent(oThis, ViewOptionsActivity.class));
			}
		}));

		oMainMenu.add(new MenuListItem("Purchase Content", R.drawable.ic_menu_features, new Runnable()
		{
			@Override public void run()
			{
				startActivity(new Intent(oThis, PermissionsActivity.class));
			}
		}));

		oMainMenu.add(new MenuListItem("About", R.drawable.ic_menu_about, new Runnable()
		{
			@Override public void run()
			{
				CopticReader.Instance().showAboutTheSeason(oThis);
			}
		}));

		oMainMenu.add(new MenuListItem("Online Help", R.drawable.ic_menu_help, new Runnable()
		{
			@Override public void run()
			{
				Intent oIntent = new Intent(Intent.ACTION_VIEW);
				oIntent.setData(Uri.parse(Globals.Instance().getOnlineHelpUrl()));
				startActivity(oIntent);
			}
		}));

		// Export permission is set by OnUnlockTask, so Self Test appears only after a device has
		// been authorized.
		if (Globals.Instance().getUserOptions().hasExportPermission())
		{
			oMainMenu.add(new MenuListItem("Self Test", R.drawable.ic_menu_report_image, new Runnable()
			{
				@Override public void run()
				{
					new SelfTestTask().execute();
				}
			}));
		}

		// Stays null at the root, which has no parent, so no back entry is added there.
		String sParentMenuTitle = null;
		if (m_oCurrentMenu != null)
		{
			MenuItem oParent = m_oCurrentMenu.getParent();
			if (oParent != null)
				sParentMenuTitle = oParent.getViewText() + Globals.Instance().getAppendedMenuText();
		}

		// Before any current menu is known the fragment receives null instead of a related-links
		// list.
		m_oLeftMenu.update(oMainMenu, m_oCurrentMenu != null ? getRelatedLinksMenuItems(this, m_oCurrentMenu, m_oCurrentMenu.getId(), sParentMenuTitle, null, null, true) : null);
	}

	/**
	 * Looks the path up in the document database and either opens it or sends the user to the
	 * permissions screen with the permission the document requires. When bSwipe is false and a
	 * callback is given, oActivity must be a DocumentActivity because it is cast to one: the
	 * document loads in place and the callback runs afterwards. Otherwise the document opens
	 * through CopticReader.
	 */
	public static void openDocumentCheckPermission(final Activity oActivity, final String sPath, boolean bSwipe, final Runnable onNavigate, final boolean bHideUpNavigation)
	{
		final CrDocument oDocument = Globals.Instance().getDocumentDatabase().getDocumentByPath(sPath);
		if (oDocument.isPermissionGranted())
		{
			if (!bSwipe && onNavigate != null)
			{
				// Globals is armed before the in-place load so the document screen sees this hop
				// as a related-link navigation with the requested up-navigation setting.
				Globals.Instance().armNavigatingToRelatedLink(bHideUpNavigation);
				((DocumentActivity)oActivity).onNavigateToNoHistoryDocument(oDocument, sPath, bHideUpNavigation);
				onNavigate.run();
			}
			else
				onNavigateToNoHistoryDocument(oActivity, oDocument, sPath, bHideUpNavigation);
		}
		else
			PermissionsActivity.onDocumentPermissionDenied(oActivity, oDocument.getPath(), oDocument.getRequiredPermission());
	}

	public static void onNavigateToNoHistoryDocument(final Activity oActivity, CrDocument oDocument, String sPath, boolean bHideUpNavigation)
	{
		// Clears the remembered tag id so no earlier tag carries over into this opening.
		oDocument.setClosestTagId("");

		CopticReader.Instance().open(oActivity, sPath, bHideUpNavigation);
	}

	/**
	 * Consumed by init() of the next menu instance to resume, which keeps backing out until its
	 * menu id equals this item's id.
	 */
	private static void armUpMenuItem(MenuItem oMenuItem)
	{
		s_oArmedUpMenuItem = oMenuItem;
	}

	/**
	 * Consumed by init() of the next menu instance to resume, which navigates straight into this
	 * item.
	 */
	public static void armDownMenuItem(MenuItem oMenuItem)
	{
		s_oArmedDownMenuItem = oMenuItem;
	}

	/**
	 * The root is the menu with a null id; buildMenuLevel and getRelatedLinksMenuItems compare ids
	 * against it to stop the ancestor walk and to hide Home.
	 */
	private static MenuItem getRootMenuItem()
	{
		return Globals.Instance().getMenus().getMenuById(null);
	}

	/**
	 * The package's launch intent with clear-top and single-top brings an existing instance of
	 * that activity forward and removes everything above it, instead of stacking another copy on
	 * top. The flag set afterwards records that this relaunch happened.
	 */
	private static void navigateToImmediateDocumentMenu(Activity oActivity)
	{
		PackageManager oPackageManager = CopticReader.Instance().getPackageManager();
		Intent oIntent = oPackageManager.getLaunchIntentForPackage(oActivity.getPackageName());
		oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		oActivity.startActivity(oIntent);
		s_bNavigatingToImmediateDocumentMenu = true;
	}

	/**
	 * From a menu screen the armed up item finishes the climb: each resumed menu whose id differs
	 * calls onBackPressed again, so one tap can rise several levels.
	 */
	private static void navigateUp(Activity oActivity)
	{
		if (oActivity instanceof DocumentMenuActivity)
			oActivity.onBackPressed(); // with in-activity navigation, onBack takes us up one level
		else
			navigateToImmediateDocumentMenu(oActivity); // from document, this takes us directly to the immediate containing DocumentMenu.
	}

	/**
	 * Returns an up entry titled after oChild's parent, or null to stop the ancestor walk when
	 * oChild is null, is the root menu, or has the root as its parent, since Home already covers
	 * the root. Example: for root > A > B, calling with B gives an entry for A; calling with A
	 * returns null because A's parent is the root.
	 */
	private static MenuListItem buildMenuLevel(final Activity oActivity, MenuItem oChild)
	{
		if (oChild == null)
			return null;

		// The root must stop here, because the next step asks for its parent. Documents skip this
		// test and always go on to the parent check.
		if (!oChild.isDocument() && oChild.getId().equals(getRootMenuItem().getId()))
			return null;

		MenuItem oParent = oChild.getParent();

		if (oParent.getId().equals(getRootMenuItem().getId()))
			return null;

		final MenuItem oParentMenu = oParent;
		MenuListItem oChildMenu = new MenuListItem(oParent.getViewText() + Globals.Instance().getAppendedMenuText(), R.drawable.ic_menu_up, new Runnable()
		{
			@Override public void run()
			{
				armUpMenuItem(oParentMenu);
				navigateUp(oActivity);
			}
		});

		return oChildMenu;
	}

	/**
	 * Builds the sliding related-links list in this order: optional blank header, Home (omitted at
	 * the root menu), ancestor up entries from the one nearest the root down to the nearest, a
	 * back entry when a parent title is given, then every sibling of oMenuItem. With
	 * bIncludeNavigation false only the header, Home and back entries are returned. Sibling clicks
	 * open documents directly, or arm a sub-menu and back out so the parent's init() descends into
	 * it.
	 */
	public static ArrayList<MenuListItem> getRelatedLinksMenuItems(final Activity oActivity, MenuItem oMenuItem, final String sCurrentMenuId, String sParentMenuTitle, final MenuListItem oBlankHeader, final Runnable onNavigate, boolean bIncludeNavigation)
	{
		ArrayList<MenuListItem> oMenuList = new ArrayList<MenuListItem>();
		if (oBlankHeader != null)
			oMenuList.add(oBlankHeader);

		// A null item or any document also gets Home; only a menu that is the root itself omits
		// it.
		if ((oMenuItem == null) || (oMenuItem.isDocument()) || (!oMenuItem.getId().equals(getRootMenuItem().getId()))) // don't show home if we're currently at home
		{
			oMenuList.add(new MenuListItem(Globals.Instance().getStringTable().getStringId("IDS_HOME"), R.drawable.ic_menu_home, new Runnable()
			{
				@Override public void run()
				{
					// Arming the root makes every resumed menu back out in turn until the root is
					// reached.
					armUpMenuItem(getRootMenuItem());
					navigateUp(oActivity);
				}
			}));
		}

		if (bIncludeNavigation)
		{
			// The walk starts at the parent because the current item appears among the siblings
			// further down.
			MenuItem oParent = null;
			if (oMenuItem != null)
				oParent = oMenuItem.getParent();

			ArrayList<MenuListItem> oMenuLevels = new ArrayList<MenuListItem>(); // store the ancestors of the current item
			// Example: for a document under root > A > B, oParent starts at B; B yields an up
			// entry for A, then A returns null, so the list holds just A, and the back entry
			// supplies B.
			do
			{
				MenuListItem oValidChild = buildMenuLevel(oActivity, oParent);
				if (oValidChild != null)
				{
					oMenuLevels.add(oValidChild);
					oParent = oParent.getParent();
				}
				else
					oParent = null; // stop
			}
			while (oParent != null);

			// Levels are collected nearest-first, so iterating backwards puts the ancestor closest
			// to the root at the top.
			ListIterator<MenuListItem> it = oMenuLevels.listIterator(oMenuLevels.size()); // go in reverse order
			while (it.hasPrevious())
				oMenuList.add(it.previous());
		}

		if (sParentMenuTitle != null)
		{
			oMenuList.add(new MenuListItem(sParentMenuTitle, R.drawable.ic_menu_back, new Runnable()
			{
				@Override public void run()
				{
					oActivity.onBackPressed();
				}
			}));
		}

		if (!bIncludeNavigation)
			return oMenuList;

		if (oMenuItem == null)
			return oMenuList;

		MenuItem oParent = oMenuItem.getParent();
		if (oParent == null)
			return oMenuList;

		for (final MenuItem oSibling : oParent.getItems())
		{
			if (oSibling.isNull())
				continue; // an empty cell of an icon grid is no link
			MenuListItem oChild;
			String sTitle;
			// The current item is kept as a null element so it still occupies its position among
			// its siblings.
			if (oSibling.matches(sCurrentMenuId))
				oChild = null; // null entry stands for the current item
			else
			{
				// Menus get the appended menu text so they can be told apart from documents in the
				// list.
				sTitle = oSibling.getViewText() + (oSibling.isDocument() ? "" : Globals.Instance().getAppendedMenuText()); // use special character for menus
				oChild = new MenuListItem(sTitle, 0, new Runnable()
				{
					@Override public void run()
					{
						if (oSibling.isDocument())
							openDocumentCheckPermission(oActivity, oSibling.getPath(), false, onNavigate, true);
						else
						{
							// The parent menu's init() finds this armed item after the back press
							// and navigates into it.
							armDownMenuItem(oSibling);
							oActivity.onBackPressed();
						}
					}
				});
			}
			oMenuList.add(oChild);
		}

		return oMenuList;
	}

	/**
	 * The view must currently hold plain String text, since getText() is cast to String; a view
	 * that already holds the SpannableString set here would fail that cast on a second call.
	 */
	public static void underlineText(TextView oTextView)
	{
		String sTextViewText = (String)oTextView.getText();
		SpannableString oSpannableString = new SpannableString(sTextViewText);
		oSpannableString.setSpan(new UnderlineSpan(), 0, sTextViewText.length(), 0);
		oTextView.setText(oSpannableString);
	}

	/**
	 * setContentView replaces every view, so after each call the fonts, scaling, logo, listeners
	 * and titles are all reapplied here. refresh() runs this before filling in the items. The
	 * layout is chosen by the current orientation, and the menu style decides between the list and
	 * the icon grid.
	 */
	private void createMenuStyle()
	{
		setContentView(ScreenManager.isLandscape(this) ? R.layout.document_menu_landscape : R.layout.document_menu_portrait);

		m_oListView = (ListView)findViewById(R.id.document_menu_list); // set list view

		scaleLinearLayoutHeight(R.id.header_section); // scale header section

		updateTextView(R.id.header_app_title, true);
		updateTextView(R.id.header_diocese_title1, true);
		updateTextView(R.id.header_diocese_title2, true);
		updateTextView(R.id.content_title, false);

		CopticReader.Instance().setEncryptedBitmap((ImageView)findViewById(R.id.header_diocese_logo), "diocese_logo");

		if (m_oCurrentMenu.getMenuStyle() == MenuItem.MenuStyle.list)
			createListStyle();
		else
			createIconStyle();

		if (isShowSeasonBox()) // show/hide/configure season box
		{
			scaleLinearLayoutHeight(R.id.season_section);

			TextView oTextView = (TextView)findViewById(R.id.season_title);
			// The title differs depending on whether the evaluator is live or showing a selected
			// season.
			oTextView.setText(Globals.Instance().getStringTable().getStringId(getSeasonEvaluator().isLive() ? "IDS_SEASON_OF_THE_CHURCH" : "IDS_SELECTED_SEASON"));
			underlineText(oTextView);

			final Activity oThis = this;
			// Tapping anywhere on the season bar opens the calendar, the same screen as the
			// Calendar entry in the sliding menu.
			findViewById(R.id.season_bar).setOnClickListener(new View.OnClickListener() // the whole season bar opens the calendar
			{
				@Override public void onClick(View oView)
				{
					startActivity(new Intent(oThis, OccasionListActivity.class));
				}
			});
		}
		else
		{
			View oSeasonSection = findViewById(R.id.season_section);
			oSeasonSection.setVisibility(View.GONE);
		}

		TextView oContentTitle = (TextView)findViewById(R.id.content_title);
		oContentTitle.setText(m_oCurrentMenu.getViewText());

		// A long press on the header starts OnUnlockTask.
		installHeaderSectionLongClickListener();
	}

	private void installHeaderSectionLongClickListener()
	{
		View oHeaderSection = findViewById(R.id.header_section);

		oHeaderSection.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				new OnUnlockTask().execute();
				return true;
			}
		});
	}

	/**
	 * Exactly one of the list and icon containers is visible at a time.
	 */
	private void setContentType(boolean bShowList)
	{
		View oList = findViewById(R.id.content_list);
		oList.setVisibility(bShowList ? View.VISIBLE : View.GONE);

		View oIcons = findViewById(R.id.content_icons);
		oIcons.setVisibility(bShowList ? View.GONE : View.VISIBLE);
	}

	/**
	 * Multiplies the height of the view's own layout params in place, so the next layout pass uses
	 * the new height. It relies on a freshly inflated layout: calling it twice without inflating
	 * again would scale twice. Example: a height of 60 with a factor of 1.5 becomes 90; if the
	 * factor is fractional, the compound assignment truncates the int result, so 61 becomes 91.
	 */
	private void scaleLinearLayoutHeight(int nRid)
	{
		LinearLayout oLayout = (LinearLayout)findViewById(nRid);
		ViewGroup.LayoutParams oParams = oLayout.getLayoutParams();
		oParams.height *= Globals.Instance().getTextScaler().getScaleFactor();
	}

	private void createListStyle()
	{
		setContentType(true);
		setMenuIcon();
	}

	/**
	 * The evaluator fills three StringBuilder out-parameters that are then copied into the season
	 * views; nothing happens unless this menu shows the season box.
	 */
	private void updateSeason()
	{
		if (!isShowSeasonBox())
			return;

		StringBuilder oOccasion = new StringBuilder(), oCopticDate = new StringBuilder(), oGregorianDate = new StringBuilder();
		getSeasonEvaluator().getDateAsString(oOccasion, oCopticDate, oGregorianDate);

		TextView oOccasionTextView = (TextView)findViewById(R.id.season_occasion);
		oOccasionTextView.setText(oOccasion);

		TextView oCopticDateTextView = (TextView)findViewById(R.id.season_coptic_date);
		oCopticDateTextView.setText(oCopticDate);

		TextView oGregorianDateTextView = (TextView)findViewById(R.id.season_gregorian_date);
		oGregorianDateTextView.setText(oGregorianDate);
	}

	private void createIconStyle()
	{
		setContentType(false);

		updateTextView(R.id.season_title, false);
		updateTextView(R.id.season_occasion, false);
		updateTextView(R.id.season_coptic_date, false);
		updateTextView(R.id.season_gregorian_date, false);

		// The grid's top image comes from the same encrypted-bitmap path as the header logo.
		CopticReader.Instance().setEncryptedBitmap((ImageView)findViewById(R.id.icon_top_menu), "icon_top_menu");

		updateSeason();

		if (!isShowSeasonBox())
		{
			View oSeasonSection = findViewById(R.id.season_section);
			oSeasonSection.setVisibility(View.GONE);
		}
	}

	/**
	 * Ids are resolved by name, as item<n>_icon and item<n>_title, so both layouts must define
	 * them for every cell from 0 up to rows × columns − 1.
	 */
	private void setItemVisible(int nIndex, int nVisibility)
	{
		View oImageView = findViewById(getResources().getIdentifier("item" + nIndex + "_icon", "id", getApplicationContext().getPackageName()));
		oImageView.setVisibility(nVisibility);

		View oTextView = findViewById(getResources().getIdentifier("item" + nIndex + "_title", "id", getApplicationContext().getPackageName()));
		oTextView.setVisibility(nVisibility);
	}

	private View getRow(int nIndex) // nIndex is 0, 1, 2, 3
	{
		return findViewById(getResources().getIdentifier("content_row" + nIndex, "id", getApplicationContext().getPackageName()));
	}

	private TextView getItemTitle(int nIndex)
	{
		return (TextView)findViewById(getResources().getIdentifier("item" + nIndex + "_title", "id", getApplicationContext().getPackageName()));
	}

	/**
	 * Items without permission are dimmed but stay clickable; navigate() then shows the
	 * permissions screen.
	 */
	private void checkDimAlpha(MenuItem oMenuItem, ImageView oImageView)
	{
		int nAlpha = oMenuItem.isPermissionGranted() ? 255	: 70;
		oImageView.setAlpha(nAlpha);
	}

	private ImageView getItemImageView(int nIndex)
	{
		int nResourceId = getResources().getIdentifier("item" + nIndex + "_icon", "id", getApplicationContext().getPackageName());
		return (ImageView)findViewById(nResourceId);
	}

	private void setItemIcon(int nIndex)
	{
		// Only called for non-null cells, which refreshIcons has just put into m_oMenus under this
		// index.
		MenuItem oMenuItem = m_oMenus.get(nIndex);

		ImageView oImageView = getItemImageView(nIndex);
		CopticReader.Instance().setEncryptedBitmap(oImageView, oMenuItem.getIconPath());
		installClickHandler(oImageView, oMenuItem);
		checkDimAlpha(oMenuItem, oImageView);
	}

	/**
	 * Walks from the item up through its ancestors and returns the first encrypted asset named
	 * prefix_icon, with the icon lowercased, that exists in the encrypted images folder. Items
	 * without their own image therefore inherit the nearest ancestor's. Example: prefix menu_icon
	 * and icon Feasts look for the full path of menu_icon_feasts. Returns null for a null item or
	 * when no ancestor matches. The asset folder is listed on every call, and an IOException is
	 * rethrown as CrException.
	 */
	public static String getIconPath(MenuItem oTestMenuItem, String sIconPrefix)
	{
		if (oTestMenuItem == null)
			return null;

		List<String> assets;
		try
		{
			assets = Arrays.asList(CopticReader.Instance().getAssets().list(Globals.Instance().getEncryptedImagesPath()));
		}
		catch (IOException e)
		{
			throw new CrException(e);
		}

		MenuItem oParent = oTestMenuItem;
		while (true)
		{
			// Every node on the path is expected to have a non-null icon name.
			String sPath = new EncryptedAsset(sIconPrefix + "_" + oParent.getIcon().toLowerCase()).getFullPath();
			if (assets.contains(sPath))
				return sPath;
			oParent = oParent.getParent();
			if (oParent == null)
				return null;
		}
	}

	private ImageView getMenuIconImageView()
	{
		return (ImageView)findViewById(R.id.content_logo);
	}

	private void setMenuIcon()
	{
		String sPath = getIconPath(m_oCurrentMenu, "menu_icon");
		// When no image is found the logo view keeps whatever the layout gave it.
		if (sPath != null)
		{
			ImageView oImageView = getMenuIconImageView();
			CopticReader.Instance().setEncryptedBitmap(oImageView, sPath);
			checkDimAlpha(m_oCurrentMenu, oImageView);
		}
	}

	private void setItemTitle(int nIndex)
	{
		MenuItem oMenuItem = m_oMenus.get(nIndex);
		TextView oTextView = getItemTitle(nIndex);
		updateTextView(oTextView, false);
		oTextView.setText(oMenuItem.getViewText());
	}

	/**
	 * A new adapter is built over the current menu's items on every refresh.
	 */
	private void refreshList()
	{
		m_oListView.setAdapter(new DocumentMenuAdapter(this, m_oListView, m_oCurrentMenu.getItems()));

		if (m_oClickedDocumentMenuItem != null)
			m_oListView.setSelection(m_oCurrentMenu.getItemPosition(m_oClickedDocumentMenuItem)); // try to leave the item clicked in the last sub-menu nice and visible...
	}

	/**
	 * A cell's index is the item's position in getItems() including null entries, so a null item
	 * leaves a gap in the same cell. Unused cells up to rows × columns are hidden, and a row is
	 * collapsed when its first cell has no item. Example in portrait with 7 items: cells 7 to 11
	 * are hidden, rows starting at 0, 3 and 6 show, and the row starting at 9 is collapsed. A row
	 * whose first cell is null collapses even if later cells in that row hold items.
	 */
	private void refreshIcons()
	{
		m_oMenus = new LinkedHashMap<Integer, MenuItem>();

		int nIndex = 0;
		for (MenuItem oMenuItem : m_oCurrentMenu.getItems())
		{
			if (oMenuItem.isNull())
				setItemVisible(nIndex, View.INVISIBLE);
			else
			{
				m_oMenus.put(nIndex, oMenuItem);

				setItemTitle(nIndex);
				setItemIcon(nIndex);

				setItemVisible(nIndex, View.VISIBLE);
			}
			++nIndex;
		}

		int nColumns = ScreenManager.isLandscape(this) ? LANDSCAPE_MAX_MENUS_PER_ROW : PORTRAIT_MAX_MENUS_PER_ROW;
		int nRows = ScreenManager.isLandscape(this) ? LANDSCAPE_MAX_ROWS : PORTRAIT_MAX_ROWS;

		int nTotal = nColumns * nRows; // landscape - 10 (i.e. 2 * 5); portrait - 12 (i.e. 3 * 4)

		for (; nIndex < nTotal; ++nIndex) // now make the remaining positions invisible
			setItemVisible(nIndex, View.INVISIBLE);

		for (int nRow = 0; nRow < nRows; ++nRow)
		{
			int nRowIndex = nRow * nColumns;
			boolean bVisible = m_oMenus.containsKey(nRowIndex);
			View oRow = getRow(nRow);
			oRow.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Called from init(), after a purchase, after the language dialog and after a successful
	 * unlock; each call inflates the whole screen again.
	 */
	private void refresh()
	{
		createMenuStyle();

		if (m_oCurrentMenu.getMenuStyle() == MenuItem.MenuStyle.list)
			refreshList();
		else
			refreshIcons();
	}

	private void updateTextView(int nRid, boolean bTitle)
	{
   	TextView oTextView = (TextView)findViewById(nRid);
   	updateTextView(oTextView, bTitle);
	}

	private void updateTextView(TextView oTextView, boolean bTitle)
	{
		// findViewById returns null for ids the current layout lacks, and those are skipped.
		if (oTextView == null)
			return;

   	oTextView.setTypeface(CopticReader.Instance().getMenuTypeface(bTitle));
  	Globals.Instance().getTextScaler().scale(oTextView);
	}

	/**
	 * These must match the number of cells and row ids defined in each orientation's layout.
	 */
	private final static int PORTRAIT_MAX_MENUS_PER_ROW = 3;
	private final static int PORTRAIT_MAX_ROWS = 4;

	private final static int LANDSCAPE_MAX_MENUS_PER_ROW = 5;
	private final static int LANDSCAPE_MAX_ROWS = 2;

	private ListView m_oListView;

	private void installClickHandler(View oView, final MenuItem oMenuItem)
	{
		oView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View oClickedView)
			{
				// Stopping the timer first keeps season ticks from running while the screen is
				// being left.
				unInstallSeasonUpdateTimer();

				ImageView oImageView = (ImageView)oClickedView;

				// The tint stays on the tapped icon until refresh() inflates the layout again on
				// return.
				oImageView.setColorFilter(0x772F4360, PorterDuff.Mode.SRC_ATOP);

				navigate(oMenuItem);
			}
		});
	}

	/**
	 * Holds the class lock shared with the season timer methods. A document without permission
	 * goes to the permissions screen and is not remembered. A permitted document clears all open
	 * documents and opens fresh; a sub-menu starts a new instance of this activity carrying its
	 * id. In both of those cases the item is remembered for refreshList.
	 */
	public void navigate(MenuItem newMenuItem)
	{
		synchronized(DocumentMenuActivity.class)
		{
			if (newMenuItem.isDocument())
			{
				if (!newMenuItem.isPermissionGranted())
				{
					PermissionsActivity.onDocumentPermissionDenied(this, newMenuItem.getPath(), newMenuItem.getRequiredPermission());
					return;
				}

				Globals.Instance().clearAllDocuments();
				CopticReader.Instance().open(this, newMenuItem.getPath(), true);
			}
			else
			{
				Intent oMenuIntent = new Intent(this, DocumentMenuActivity.class);
				oMenuIntent.putExtra(MENU, newMenuItem.getId());
				startActivity(oMenuIntent);
			}
			
			m_oClickedDocumentMenuItem = newMenuItem;
		}
	}

	@Override
	protected void onStart()
	{
		SdCard.log("DocumentMenuActivity.onStart()");

		super.onStart();
		m_bStopped = false;
		// Purchase callbacks are received only while the activity is started; onStop unregisters
		// it again.
		PurchaseObserver.register(this);
	}

	@Override
	protected void onStop()
	{
		// Shares the monitor with init(), so an init() arriving from the splash task sees the
		// stop.
		synchronized(this)
		{
			m_bStopped = true;
			SdCard.log("DocumentMenuActivity.onStop()");
			PurchaseObserver.unregister(this);
		}

		super.onStop();

	}

	@Override
	protected void onDestroy()
	{
		SdCard.log("DocumentMenuActivity.onDestroy()");

		super.onDestroy();
	}

	/**
	 * Joins today's commemorations with newlines, for example two names become one line each, and
	 * shows them as a long toast near the bottom; with none, no toast appears.
	 */
	private void showCommemorationsToast()
	{
		String sCommemorations = "";
		int nPosition = 0;
		for (String sCommemoration : Globals.Instance().getSaints().getCommemorations(true))
		{
			// Post-increment puts a separator before every entry except the first.
			if (nPosition++ > 0)
				sCommemorations += "\n";

			sCommemorations += sCommemoration;
		}

		if (sCommemorations.length() > 0)
		{
			LayoutInflater oLayoutInflater = getLayoutInflater();
			View oLayout = oLayoutInflater.inflate(R.layout.commemoration_toast, null);

			TextView oTextView = (TextView)oLayout.findViewById(R.id.commemorations_title);
			oTextView.setTypeface(CopticReader.Instance().getMenuTypeface());
			oTextView.setText(Globals.Instance().getStringTable().getStringId("IDS_COMMEMORATIONS"));

			underlineText(oTextView);

			oTextView = (TextView)oLayout.findViewById(R.id.commemorations);
			oTextView.setTypeface(CopticReader.Instance().getMenuTypeface());
			oTextView.setText(sCommemorations);

			Toast toast = new Toast(getApplicationContext());
			toast.setView(oLayout);
			toast.setGravity(Gravity.BOTTOM, 0, 20);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private SeasonEvaluator getSeasonEvaluator()
	{
		return Globals.Instance().getSeasonEvaluator();
	}

	/**
	 * Runs on the timer thread each second and, when there is no stored season time yet, once on
	 * the calling thread from installSeasonUpdateTimer. The evaluator is updated on the calling
	 * thread; only the view changes, the toast, the flag and storing the evaluator's Gregorian
	 * time in Globals are posted to the UI thread.
	 */
	private void checkRefreshSeason()
	{
		synchronized(DocumentMenuActivity.class)
		{
			if (Globals.Instance().shouldUpdateSeason() || !m_bSeasonUpdated)
			{
				getSeasonEvaluator().update(false);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateSeason();
						showCommemorationsToast();
						m_bSeasonUpdated = true;
						Globals.Instance().setSeasonGregorianTime(getSeasonEvaluator().getGregorianTime());
					}
				});
			}
		}
	}

	/**
	 * Safe to call repeatedly: once cancelled, the field is nulled and later calls return
	 * immediately.
	 */
	private void unInstallSeasonUpdateTimer()
	{
		synchronized(DocumentMenuActivity.class)
		{
			if (m_oSeasonUpdateTimer == null)
				return;

			m_oSeasonUpdateTimer.cancel();
			m_oSeasonUpdateTimer = null;
		}
	}

	/**
	 * Only the icons_with_season style has a season box; every season method checks this first.
	 */
	private boolean isShowSeasonBox()
	{
		return m_oCurrentMenu.getMenuStyle() == MenuItem.MenuStyle.icons_with_season;
	}

	/**
	 * Cancels any earlier timer so repeated init() calls never stack timers. When Globals has no
	 * stored season time, the first refresh runs right away on the calling thread; the timer then
	 * fires immediately and every second after that until onPause or an item click cancels it.
	 */
	private void installSeasonUpdateTimer()
	{
		unInstallSeasonUpdateTimer();

		if (!isShowSeasonBox())
			return;

		m_bSeasonUpdated = false;

		if (Globals.Instance().getSeasonGregorianTime() == null)
			checkRefreshSeason();
		
		m_oSeasonUpdateTimer = new Timer(false);
		m_oSeasonUpdateTimer.schedule(new TimerTask() { @Override public void run() { checkRefreshSeason(); } }, 0, 1000);
	}

	private void computeCurrentMenu()
	{
		Menus oMenus = Globals.Instance().getMenus();
		// Without the MENU extra the root menu is shown.
		m_oCurrentMenu = (m_oBundle == null || !m_oBundle.containsKey(MENU)) ? getRootMenuItem() : oMenus.getMenuById((String)m_oBundle.get(MENU));

		SdCard.log("DocumentMenuActivity.computeCurrentMenu() - " + m_oCurrentMenu.getName());
	}
	
	/**
	 * On screens without their own season box, the season is updated here and shown by the sliding
	 * fragment instead.
	 */
	protected void updateFragmentSeasonBox()
	{
		if (!isShowSeasonBox())
		{
			getSeasonEvaluator().update(false);
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_oLeftMenu.updateSeasonBox(null, false);
				}
			});
		}
	}

	/**
	 * Order matters here. The stop check and the current menu come first, then the armed items: an
	 * armed down item is opened at once without building this screen, and an armed up item keeps
	 * backing out until the ids match. Only then is the screen built; refresh precedes the timer
	 * because the timer writes into the season views that refresh creates.
	 */
	private void init()
	{
		synchronized(this)
		{
			SdCard.log("DocumentMenuActivity.init() - start - m_bStopped = " + m_bStopped);
			if (m_bStopped)
				return;

			computeCurrentMenu();

			if (s_oArmedDownMenuItem != null)
			{
				navigate(s_oArmedDownMenuItem); // a sub-menu was picked from the related links menu, take the user down to it

				s_oArmedDownMenuItem = null;
				return;
			}
			else if (s_oArmedUpMenuItem != null)
			{
				// Each instance that does not match backs out again, so the chain continues until
				// the armed menu resumes.
				if (!m_oCurrentMenu.getId().equals(s_oArmedUpMenuItem.getId()))
				{
					onBackPressed();
					return;
				}

				s_oArmedUpMenuItem = null;
			}

			CopticReader.Instance().resizeForNavigationBar(this);
			connectToBillingService(); // restore purchases, i.e. unlock purchased content
			showMainFragment(false);
			refresh();
			initMenus();
			computeBehindWidth();
			updateFragmentSeasonBox();
			checkApplicationLanguage();
			checkNewVersion();
			getSeasonEvaluator().update(true);
			installSeasonUpdateTimer();

			SdCard.log("DocumentMenuActivity.init() - stop");
		}
	}

	/**
	 * When the app is already initialized, init() runs at once. Otherwise a splash task runs
	 * initialize() and then init(), which checks m_bStopped in case the activity stopped
	 * meanwhile.
	 */
	@Override
	protected void onResume()
	{
		SdCard.log("DocumentMenuActivity.onResume()");
		ScreenManager.manage(this);

		super.onResume();

		if (CopticReader.Instance().isInitialized() == true)
			init();
		else
		{
			SplashScreenTask oSplashScreenTask = new SplashScreenTask(this, new Runnable()
			{
				@Override public void run()
				{
					CopticReader.Instance().initialize();
				}
			},
			new Runnable()
			{
				@Override public void run()
				{
					init();
				}
			});

			oSplashScreenTask.execute();
		}
	}

	@Override
	protected void onPause()
	{
		SdCard.log("DocumentMenuActivity.onPause()");
		// The timer runs only while the activity is in the foreground; init() on the next resume
		// installs it again.
		unInstallSeasonUpdateTimer();

		super.onPause();
	}

	/**
	 * Shown only when Globals reports a new version and the release notes are not empty. Rate Us
	 * opens the app's store page with ACTION_VIEW.
	 */
	private void checkNewVersion()
	{
		if (!Globals.Instance().checkNewVersion())
			return;

		ReleaseNotes oReleaseNotes = new ReleaseNotes();
		String sReleaseNotes = oReleaseNotes.getReleaseNotes();
		if (sReleaseNotes.length() == 0)
			return;

		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);

		StringTable oStringTable = Globals.Instance().getStringTable();

		oBuilder.setTitle(Globals.Instance().getVersion().getApplicationName() + "\n" + oStringTable.getStringId("IDS_WHATS_NEW"));
		oBuilder.setMessage(sReleaseNotes);

		oBuilder.setPositiveButton(oStringTable.getStringId("IDS_OK"), new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which) {}
		});

		final String sTitle = oStringTable.getStringId("IDS_RATE_US");
		oBuilder.setNeutralButton(sTitle + "!", new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which)
			{
				Intent oIntent = new Intent(Intent.ACTION_VIEW);
				oIntent.setData(Uri.parse(Globals.Instance().getAndroidAppUrl()));
				startActivity(oIntent);
			}
		});

		oBuilder.show();
	}

	/**
	 * Asked only until a language has been selected. Tapping a choice stores it immediately.
	 * Dismissing the dialog, whether by OK or by back, marks the question answered and rebuilds
	 * the screen and sliding menu in the new language, even if no choice was tapped and English
	 * stays preselected.
	 */
	private void checkApplicationLanguage()
	{
		if (Globals.Instance().getUserOptions().isApplicationLanguageSelected())
			return;

		AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);

	  StringTable oStringTable = Globals.Instance().getStringTable();
		// Index 0 is English and index 1 is Arabic, matching the which values handled below.
		final String[] asLanguages = { Language.Type.ENGLISH.toString(), Language.Type.ARABIC_IN_ARABIC };

		// The title comes from the English table because no language has been chosen yet.
		oBuilder.setTitle(oStringTable.getEnglishStringId("IDS_SELECT_PREFERRED_LANGUAGE"));
		oBuilder.setSingleChoiceItems(asLanguages, 0, new DialogInterface.OnClickListener()
		{
			@Override
      public void onClick(DialogInterface dialog, int which)
      {
				Language.Type eLanguage = Language.Type.ENGLISH;
				if (which == 1) // Arabic is selected
					eLanguage = Language.Type.ARABIC;

				Globals.Instance().getUserOptions().setApplicationLanguage(eLanguage);
      }
		});
		
		oBuilder.setPositiveButton(oStringTable.getStringId("IDS_OK"), new DialogInterface.OnClickListener()
		{
			@Override public void onClick(DialogInterface dialog, int which) {}
		});

		AlertDialog oAlertDialog = oBuilder.create();
		oAlertDialog.setCanceledOnTouchOutside(false);
		oAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				Globals.Instance().getUserOptions().setApplicationLanguageSelected();
				refresh();
				initMenus();
			}
		});
		oAlertDialog.show();
	}

	/**
	 * Either asks the billing service to check support again or reuses the support state
	 * PurchaseObserver already holds.
	 */
	private void connectToBillingService()
	{
		if (CopticReader.Instance().isAttemptToConnectToBillingService())
			CopticReader.Instance().getBillingService().checkBillingSupported();
		else
			onBillingSupported(PurchaseObserver.isBillingSupported());
	}

	@Override
	public void onBillingSupported(boolean isSupported)
	{
		// Purchases are restored only when billing is supported; restoring them unlocks purchased
		// content.
		if (isSupported)
			CopticReader.Instance().restorePurchasedContent(this, false);
	}

	@Override
	public void onPurchaseComplete()
	{
		refresh();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu oMenu)
	{
		// Each time the system prepares the options menu, the sliding menu is toggled instead.
		toggle();
		return super.onPrepareOptionsMenu(oMenu);
	}

	/**
	 * init() runs again so the layout for the new orientation is inflated; before initialization,
	 * the splash path handles it.
	 */
	@Override
	public void onConfigurationChanged(Configuration oNewConfig)
	{
		SdCard.log("DocumentMenuActivity.onConfigurationChanged()");
		if (CopticReader.Instance().isInitialized())
			init();

		super.onConfigurationChanged(oNewConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Purchase results are forwarded to PurchaseObserver before super handles them.
		PurchaseObserver.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Queries a remote spreadsheet feed for a row matching this device's unique id. When the first
	 * entry is found, its canexport and email fields are stored and all permissions are granted.
	 * IO failures, and a canexport value that is not an integer, report a connection error; feed
	 * JSON without a usable entry reports not authorized.
	 */
	public class OnUnlockTask extends AsyncTask<Void, Void, Void>
	{
		private boolean m_bConnectionError = false;
		private boolean m_bAuthorized = false;

		@Override
		public void onPreExecute()
		{
			Toast.makeText(m_oThis.get(), Globals.Instance().getStringTable().getStringId("IDS_CONNECTING_TO_SERVER"), Toast.LENGTH_LONG).show();
		}

		/**
		 * Splits text such as "canexport: 1, note: x" on commas and then on colons, with trimmed
		 * keys and values; a pair without exactly one colon, for example "note: a:b", is dropped.
		 */
		private HashMap<String, String> parseContent(String sContent)
		{
			HashMap<String, String> oData = new HashMap<String, String>();
			String[] asPairs = sContent.split(",");
			for (String sPair : asPairs)
			{
				String[] asKeyValuePair = sPair.split(":");
				if (asKeyValuePair.length == 2)
					oData.put(asKeyValuePair[0].trim(), asKeyValuePair[1].trim());
			}
			return oData;
		}

		@Override
		public Void doInBackground(Void... oParams)
		{
			try
			{
				final String sUrl = "https://spreadsheets.google.com/feeds/list/SPREADSHEET_ID/od6/public/basic?alt=json&sq=id=" + Globals.Instance().getDeviceId().getUniqueDeviceId();

				URL oUrl = new URL(sUrl);
				HttpURLConnection oUrlConnection = (HttpURLConnection)oUrl.openConnection();

				InputStream oInputStream = new BufferedInputStream(oUrlConnection.getInputStream());
				BufferedReader oReader = new BufferedReader(new InputStreamReader(oInputStream, "utf-8"), 8);

				StringBuilder oStringBuilder = new StringBuilder();
				String sLine = null;
				// readLine strips line terminators, so a newline is appended back after each line.
				while ((sLine = oReader.readLine()) != null)
					oStringBuilder.append(sLine + "\n");

				oInputStream.close();
				oUrlConnection.disconnect();

				String sJSON = oStringBuilder.toString();

				JSONObject oJSONObject;
				JSONArray oJSONArray;

				try
				{
			    oJSONObject = new JSONObject(sJSON);
		    	JSONObject oFeed = oJSONObject.getJSONObject("feed");
			    oJSONArray = oFeed.getJSONArray("entry");
			    // getJSONArray throws when the key is missing, and getJSONObject(0) throws on an
			    // empty array; both land in the JSONException catch and leave m_bAuthorized false.
			    if (oJSONArray != null)
			    {
				    JSONObject oElement = oJSONArray.getJSONObject(0);
				    JSONObject oContentObj = oElement.getJSONObject("content");
				    String sValue = oContentObj.getString("$t");

				    HashMap<String, String> oData = parseContent(sValue);
				    String sCanExport = oData.get("canexport");
				    boolean bCanExport = false;
				    if (sCanExport != null)
				    	bCanExport = Integer.parseInt(sCanExport) != 0;
				    String sEmail = oData.get("email");

				    Globals.Instance().getUserOptions().setExportPermission(bCanExport);
				    Globals.Instance().getUserOptions().setExportEmail(sEmail);
				    Permissions oPermissions = Globals.Instance().getPermissions();
				    oPermissions.grantAllPermissions();
				    m_bAuthorized = true;
			    }
				}
				catch (JSONException e) {}
			}
			catch (Exception e) 
			{ 
				m_bConnectionError = true;
			}

			return null;
		}

		@Override
		public void onPostExecute(Void oResult)
		{
			if (m_bConnectionError)
				Toast.makeText(m_oThis.get(), Globals.Instance().getStringTable().getStringId("IDS_COULD_NOT_CONNECT"), Toast.LENGTH_LONG).show();
			else
			{
				Toast.makeText(m_oThis.get(), Globals.Instance().getStringTable().getStringId(m_bAuthorized ? "IDS_DEVICE_AUTHORIZED" : "IDS_NOT_AUTHORIZED"), Toast.LENGTH_LONG).show();
				// Refreshing brightens the icons that were dimmed before all permissions were
				// granted.
				if (m_bAuthorized)
					refresh();
			}
		}
	}


	/**
	 * prepareTest returns how many documents of the current menu will be tested, and that count
	 * becomes the progress maximum. The background loop then steps through them until the database
	 * reports the test finished or the user cancels. Results appear in a dialog unless the test
	 * was cancelled.
	 */
	public class SelfTestTask extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog m_oProgressDialog;
		private boolean m_bCancelled = false;

		@Override
		public void onPreExecute()
		{
			int nTotal = Globals.Instance().getDocumentDatabase().prepareTest(m_oCurrentMenu);
			m_oProgressDialog = new ProgressDialog(m_oThis.get());
			m_oProgressDialog.setTitle(Globals.Instance().getStringTable().getStringId("IDS_SELF_TEST"));
			m_oProgressDialog.setMessage(" ");
			m_oProgressDialog.setProgress(0);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_oProgressDialog.setMax(nTotal);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Globals.Instance().getStringTable().getStringId("IDS_CANCEL"),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Read by the background loop, so cancelling takes effect once the
							// current nextTest() returns.
							m_bCancelled = true;
						}
					});
			m_oProgressDialog.show();
		}

		@Override
		public Void doInBackground(Void... oParams)
		{
			DocumentDatabase oDatabase = Globals.Instance().getDocumentDatabase();
			int nProgress = 0;
			while (!oDatabase.isTestFinished() && !m_bCancelled)
			{
				// Progress counts documents begun, so it reaches the prepared total when the last
				// one starts.
				m_oProgressDialog.setProgress(++nProgress);
				// The title is read before nextTest(), so the message names the document being
				// tested.
				final String sDocumentTitle = CrDocument.getTitleFromPath(oDatabase.nextTestDocumentPath());
				m_oThis.get().runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						m_oProgressDialog.setMessage(sDocumentTitle);
					}
				});
				oDatabase.nextTest();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void oResult)
		{
			// The dialog is dismissed whether the test finished or was cancelled; cancelling skips
			// the results.
			m_oProgressDialog.dismiss();

			if (m_bCancelled)
				return;

			AlertDialog.Builder oBuilder = new AlertDialog.Builder(m_oThis.get());

			StringTable oStringTable = Globals.Instance().getStringTable();

			oBuilder.setTitle(oStringTable.getStringId("IDS_TEST_RESULTS"));

			oBuilder.setMessage(Globals.Instance().getDocumentDatabase().getTestResults());

			oBuilder.setPositiveButton(oStringTable.getStringId("IDS_OK"), new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which) {}
			});

			oBuilder.show();
		}
	}
}
