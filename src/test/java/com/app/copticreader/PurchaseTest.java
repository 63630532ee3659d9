package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.copticreader.billing.PurchaseObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Purchase content (job 10) through the billing stand-in, and the device unlock (job 16).
 */
public class PurchaseTest extends AppTestCase
{
	/**
	 * The grant kept in the options, as a start rebuilds it. (Content is unlocked everywhere in
	 * this version, so isGranted() itself is always true.)
	 */
	private static boolean isKeptGranted(String sId) throws Exception
	{
		Field oGranted = Permission.class.getDeclaredField("m_bGranted");
		oGranted.setAccessible(true);
		return oGranted.getBoolean(new Permissions().getById(sId));
	}

	private static ArrayList<String> texts(ListView oList)
	{
		ArrayList<String> oTexts = new ArrayList<String>();
		for (int iPosition = 0; iPosition < oList.getAdapter().getCount(); ++iPosition)
		{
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
	public void purchaseContentListsThePackagesAndKeepsABoughtOne() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		assertTrue(ShadowToast.showedToast("Restoring purchased content..."));
		tapMenu(oHome, "Purchase Content");
		PermissionsActivity oScreen = (PermissionsActivity)startNext(oHome);
		assertEquals(Arrays.asList("Purchased Content", "Liturgies", "The liturgies and their readings\n$4.99", "Praises", "The midnight and vesper praises\n$2.99"), texts(oScreen.getListView()));
		assertEquals(View.GONE, oScreen.findViewById(R.id.buttons).getVisibility());

		// The first start's restore found nothing bought.
		assertFalse(isKeptGranted("Praises"));
		android.widget.ListAdapter oList = oScreen.getListAdapter();
		PurchaseObserver.onPurchaseStateChange("com.app.copticreader.praises", true);
		idle();
		assertNotSame(oList, oScreen.getListAdapter());
		assertTrue(isKeptGranted("Praises"));
		assertFalse(isKeptGranted("Liturgies"));
	}

	@Test
	public void buyingLockedContentIsAnsweredUnpaid() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		PermissionsActivity.onDocumentPermissionDenied(oHome, "Liturgies/Liturgy", Globals.Instance().getPermissions().getById("Liturgies"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		PermissionsActivity oScreen = (PermissionsActivity)startNext(oHome);
		assertEquals(Arrays.asList("Content Available", "Liturgies", "The liturgies and their readings\n$4.99"), texts(oScreen.getListView()));

		assertEquals(View.GONE, oScreen.findViewById(R.id.listbutton2).getVisibility());

		// Content is unlocked everywhere in this version, so Buy finds nothing to buy; the billing
		// service answers a purchase request unpaid.
		oScreen.findViewById(R.id.listbutton1).performClick();
		idle();
		assertFalse(CopticReader.Instance().getBillingService().requestPurchase("com.app.copticreader.liturgies"));
		idle();
		assertFalse(isKeptGranted("Liturgies"));
		assertFalse(oScreen.isFinishing());
	}

	@Test
	public void unlockingTheDeviceGrantsNothing() throws Exception
	{
		// The authorization server's requests go to a closed port of this machine (pom.xml).
		assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
		DocumentMenuActivity oHome = startHome();
		assertTrue(oHome.findViewById(R.id.header_section).performLongClick());
		idle();
		assertTrue(ShadowToast.showedToast("Connecting to server..."));
		assertEquals("Could not connect to server.", ShadowToast.getTextOfLatestToast());
		assertFalse(Globals.Instance().getUserOptions().hasExportPermission());
		assertFalse(isKeptGranted("Liturgies"));
		assertFalse(isKeptGranted("Praises"));
	}
}
