/*
 * Drives the purchase screen and the device-unlock long click through the AppTestCase helpers,
 * checking what a user would see. texts flattens the purchase list into its visible header, title
 * and detail strings in adapter order. One list comparison therefore checks both the packages and
 * their grouping. The first test reads the list before and after a purchase-state notification.
 * The second checks that a failed server connection leaves the export-gated menu entries hidden.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.copticreader.billing.PurchaseObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Purchase content through the billing stand-in, and the device unlock.
 */
public class PurchaseTest extends AppTestCase
{
	/**
	 * Each row is inflated fresh with a null convertView. A header row yields one string, and an
	 * item row yields its title and its detail text. Ids missing from a row or hidden in it add
	 * nothing.
	 */
	private static ArrayList<String> texts(ListView oList)
	{
		ArrayList<String> oTexts = new ArrayList<String>();
		for (int iPosition = 0; iPosition < oList.getAdapter().getCount(); ++iPosition)
		{
			// The cast assumes every row's root view is a ViewGroup.
			ViewGroup oRow = (ViewGroup)oList.getAdapter().getView(iPosition, null, oList);
			for (int iView : new int[] { R.id.list_header_title, R.id.text1, R.id.text2 })
			{
				View oView = oRow.findViewById(iView);
				if (oView != null && oView.getVisibility() == View.VISIBLE)
					oTexts.add(((TextView)oView).getText().toString());
			}
		}
		return oTexts;
	}

	@Test
	public void purchaseContentListsThePackagesAndRefreshesOnAPurchase() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		assertTrue(ShadowToast.showedToast("Restoring purchased content..."));
		tapMenu(oHome, "Purchase Content");
		PermissionsActivity oScreen = (PermissionsActivity)startNext(oHome);
		// Content is unlocked everywhere in this version, so every package is listed as purchased.
		List<String> oPurchased = Arrays.asList("Purchased Content", "Liturgies", "The liturgies and their readings\n$4.99", "Praises", "The midnight and vesper praises\n$2.99");
		assertEquals(oPurchased, texts(oScreen.getListView()));
		assertEquals(View.GONE, oScreen.findViewById(R.id.buttons).getVisibility());

		// A purchase the store reports rebuilds the list.
		android.widget.ListAdapter oList = oScreen.getListAdapter();
		// Comparing adapter identity proves the notification replaced the adapter rather than
		// updating it. The text comparison after it shows the content stayed the same.
		PurchaseObserver.onPurchaseStateChange("com.app.copticreader.praises", true);
		// Lets work posted to the main looper by the notification run before the adapter is read.
		idle();
		assertNotSame(oList, oScreen.getListAdapter());
		assertEquals(oPurchased, texts(oScreen.getListView()));
	}

	@Test
	public void unlockingTheDeviceGrantsNothing() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		// performLongClick returns true only if a long-click listener consumed the event.
		assertTrue(oHome.findViewById(R.id.header_section).performLongClick());
		idle();
		assertTrue(ShadowToast.showedToast("Connecting to server..."));
		// The failure message is the latest toast, shown after the connecting toast.
		assertEquals("Could not connect to server.", ShadowToast.getTextOfLatestToast());

		// No export permission: neither Self Test on the next menu screen nor Export on a document.
		oHome.findViewById(R.id.item0_icon).performClick();
		DocumentMenuActivity oLiturgies = (DocumentMenuActivity)startNext(oHome);
		assertTrue(sideMenu(oLiturgies).contains("Calendar"));
		assertFalse(sideMenu(oLiturgies).contains("Self Test"));
		// Tapping the first row of the liturgies menu opens a document.
		tap((ListView)oLiturgies.findViewById(R.id.document_menu_list), 0);
		DocumentActivity oDocument = (DocumentActivity)startNext(oLiturgies);
		assertTrue(sideMenu(oDocument).contains("Calendar"));
		assertFalse(sideMenu(oDocument).contains("Export"));
	}
}
