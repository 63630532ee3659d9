/*
 * Checks what the user sees from start-up through the home screen and its menus. Tests start home
 * with startHome, except the first, which uses startLauncher to see the first-start language
 * dialog. Menus open by clicking a grid icon or tapping a list row and then following the fired
 * intent with startNext; going back or leaving through related links is checked by whether a
 * screen is finishing and which intent the resumed home fires. Other tests cover the side menu
 * toggled by the menu key, the landscape grid, the season timer after a turn, online help and the
 * release notes.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The start, the side menu, browsing the menus, online help and what's new.
 */
public class HomeTest extends AppTestCase
{
	@Test
	public void startShowsSplashThenHomeWithSeasonAndAsksLanguage()
	{
		// startLauncher does not mark the language as chosen, so the language dialog appears.
		DocumentMenuActivity oHome = startLauncher();

		// The splash dialog is the first dialog shown at start.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof SplashScreenDialog);
		assertEquals("Coptic Reader", text(oHome, R.id.content_title));
		assertEquals("Season of the Church", text(oHome, R.id.season_title));
		// Worked out by hand: Thoout 1, 1743 is 11 September 2026, so 4 January 2027 is Koiahk 26.
		assertEquals("Koiahk 26, 1743", text(oHome, R.id.season_coptic_date));
		assertEquals("Monday, January 4, 2027", text(oHome, R.id.season_gregorian_date));
		assertEquals("Liturgies", text(oHome, R.id.item0_title));
		// Grid cells past the last menu item are INVISIBLE.
		assertEquals(View.INVISIBLE, oHome.findViewById(R.id.item3_title).getVisibility());

		AlertDialog oLanguages = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is picked before the positive button, and the menu and season texts switch to
		// Arabic.
		shadowOf(oLanguages).clickOnItem(1);
		oLanguages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("القداسات", text(oHome, R.id.item0_title));
		assertEquals("مناسبة الكنيسة", text(oHome, R.id.season_title));
	}

	@Test
	public void todaysCommemorationsShowInAToast()
	{
		setClock("2026-12-21T10:00:00");
		startHome();
		// The commemorations for the fixed date appear in the first toast shown.
		View oToast = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0).getView();
		assertEquals("Archangel Michael", ((TextView)oToast.findViewById(R.id.commemorations)).getText().toString());
	}

	@Test
	public void menuKeyTogglesSideMenuWithOptionsAndRelatedLinks() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		View oSideMenu = oHome.findViewById(R.id.fragment_menu_frame_left);
		// The side menu's frame stays GONE until the menu key opens it.
		assertEquals(View.GONE, oSideMenu.getVisibility());

		pressMenuKey(oHome);
		assertEquals(View.VISIBLE, oSideMenu.getVisibility());
		pressMenuKey(oHome);
		assertEquals(View.GONE, oSideMenu.getVisibility());
		pressMenuKey(oHome);
		assertEquals(View.VISIBLE, oSideMenu.getVisibility());
		// Bringing the screen back to the front closes an open side menu.
		resume(oHome);
		assertEquals(View.GONE, oSideMenu.getVisibility());
		pressMenuKey(oHome);
		assertEquals(View.VISIBLE, oSideMenu.getVisibility());
		assertTrue(sideMenu(oHome).containsAll(java.util.Arrays.asList("Calendar", "Settings", "Purchase Content", "About", "Online Help")));
		// Self Test is only offered when the export permission is on, as DocumentTest sets it.
		assertFalse(sideMenu(oHome).contains("Self Test"));

		oHome.findViewById(R.id.item0_icon).performClick();
		DocumentMenuActivity oLiturgies = (DocumentMenuActivity)startNext(oHome);
		ListView oList = (ListView)oLiturgies.findViewById(R.id.document_menu_list);
		// Row 1 of the Liturgies list opens the Readings submenu.
		tap(oList, 1);
		DocumentMenuActivity oReadings = (DocumentMenuActivity)startNext(oLiturgies);
		assertEquals("[Related Links], Home, Liturgies », The Divine Liturgy, [Options], Calendar, Settings, Purchase Content, About, Online Help",
				String.join(", ", sideMenu(oReadings)));

		// Row 0 of the same list opens a document screen instead of a menu.
		tap(oList, 0);
		DocumentActivity oDocument = (DocumentActivity)startNext(oLiturgies);
		pressMenuKey(oDocument);
		assertTrue(oDocument.isMenuShowing());
		pressMenuKey(oDocument);
		assertFalse(oDocument.isMenuShowing());
	}

	/**
	 * The menu key pressed and let go, as a device hands it to the window.
	 */
	private static void pressMenuKey(Activity oActivity)
	{
		// Both the down and up events are sent, because the toggle needs the full press.
		oActivity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		oActivity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	@Test
	public void iconOpensSubMenuInItsStyleAndBackReturns() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		oHome.findViewById(R.id.item0_icon).performClick();
		DocumentMenuActivity oLiturgies = (DocumentMenuActivity)startNext(oHome);

		assertEquals("Liturgies", text(oLiturgies, R.id.content_title));
		assertEquals(View.VISIBLE, oLiturgies.findViewById(R.id.content_list).getVisibility());
		assertEquals(View.GONE, oLiturgies.findViewById(R.id.season_section).getVisibility());
		ListView oList = (ListView)oLiturgies.findViewById(R.id.document_menu_list);
		// The Liturgies submenu shows its two entries as a list, not as the icon grid.
		assertEquals(2, oList.getAdapter().getCount());

		oHome.findViewById(R.id.item1_icon).performClick();
		DocumentMenuActivity oPraises = (DocumentMenuActivity)startNext(oHome);
		assertEquals(View.VISIBLE, oPraises.findViewById(R.id.content_icons).getVisibility());
		assertEquals("Midnight Praises", text(oPraises, R.id.item0_title));
		// An empty, invisible cell separates the two praises in the grid.
		assertEquals(View.INVISIBLE, oPraises.findViewById(R.id.item1_icon).getVisibility());
		assertEquals("Vesper Praises", text(oPraises, R.id.item2_title));

		oPraises.onBackPressed();
		assertTrue(oPraises.isFinishing());
	}

	@Test
	public void relatedLinksLeadHomeAndToASiblingMenu() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		oHome.findViewById(R.id.item0_icon).performClick();
		DocumentMenuActivity oLiturgies = (DocumentMenuActivity)startNext(oHome);
		assertTrue(((ImageView)oLiturgies.findViewById(R.id.content_logo)).getDrawable() != null);
		ListView oList = (ListView)oLiturgies.findViewById(R.id.document_menu_list);
		tap(oList, 1);
		DocumentMenuActivity oReadings = (DocumentMenuActivity)startNext(oLiturgies);

		// Home finishes each menu screen above it in turn as it is resumed, while home itself
		// stays open.
		tapMenu(oReadings, "Home");
		assertTrue(oReadings.isFinishing());
		resume(oLiturgies);
		assertTrue(oLiturgies.isFinishing());
		resume(oHome);
		assertFalse(oHome.isFinishing());

		oHome.findViewById(R.id.item0_icon).performClick();
		oLiturgies = (DocumentMenuActivity)startNext(oHome);
		// A sibling link finishes the current menu, and the resumed home then starts the sibling
		// with its name in the MENU extra.
		tapMenu(oLiturgies, "Praises »");
		assertTrue(oLiturgies.isFinishing());
		resume(oHome);
		assertEquals("Praises", shadowOf(oHome).getNextStartedActivity().getStringExtra(DocumentMenuActivity.MENU));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsTheFiveByTwoGrid()
	{
		DocumentMenuActivity oHome = startHome();
		assertEquals("About the Season", text(oHome, R.id.item2_title));
		assertEquals(View.INVISIBLE, oHome.findViewById(R.id.item9_title).getVisibility());
		// The landscape grid has ten cells, item0 to item9, so item10 does not exist in that
		// layout.
		assertNull(oHome.findViewById(R.id.item10_title));
		// In landscape the second row of the grid is GONE.
		assertEquals(View.GONE, oHome.findViewById(R.id.content_row1).getVisibility());
	}

	@Test
	public void turnedHomeLeavesNoSeasonTimerRunningOnceClosed() throws Exception
	{
		// Threads that already existed are recorded so that only threads created by this test are
		// checked.
		ArrayList<Thread> oBefore = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
		DocumentMenuActivity oHome = startHome();
		turn(oHome);
		assertEquals("About the Season", text(oHome, R.id.item2_title));
		close(oHome);
		for (Thread oThread : Thread.getAllStackTraces().keySet())
		{
			// Only new threads with the "Timer-" prefix that java.util.Timer gives its threads are
			// checked.
			if (oBefore.contains(oThread) || !oThread.getName().startsWith("Timer-"))
				continue;
			// Each such thread gets up to five seconds to end before the assertion.
			oThread.join(5000);
			assertFalse(oThread.getName(), oThread.isAlive());
		}
	}

	@Test
	public void onlineHelpOpensTheHelpPage()
	{
		DocumentMenuActivity oHome = startHome();
		tapMenu(oHome, "Online Help");
		Intent oIntent = shadowOf(oHome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, oIntent.getAction());
		assertEquals(Globals.Instance().getOnlineHelpUrl(), oIntent.getDataString());
	}

	@Test
	public void newVersionShowsReleaseNotesAndRateUsOpensTheStore()
	{
		// A stored version older than the app's makes the next start show what's new.
		new Preferences().putString("Version", "0.9");
		DocumentMenuActivity oHome = startHome();

		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Coptic Reader\nWhat's New", shadowOf(oDialog).getTitle().toString());
		assertTrue(shadowOf(oDialog).getMessage().toString().startsWith("The calendar lists"));
		// The neutral button leads to the app's store page.
		oDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("market://details?id=com.app.copticreader", shadowOf(oHome).getNextStartedActivity().getDataString());
	}

	@Test
	public void noReleaseNotesAtFirstStart()
	{
		startHome();
		// At the very first start, no AlertDialog is shown at all.
		for (Dialog oDialog : ShadowDialog.getShownDialogs())
			assertFalse(oDialog instanceof AlertDialog);
	}
}
