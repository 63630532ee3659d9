/*
 * Base for Robolectric tests that drive the app as a user would. Before each test, AsyncTasks are
 * made to run inline and the clock is fixed; every screen opened through start is recorded so that
 * closeScreens can pause, stop and destroy it afterwards. The helpers start screens from the
 * launcher intent or from the intent a screen just fired, tap list rows, side-menu items and
 * dialog choices, and read back views or the WebView's HTML. Each action idles the main looper so
 * that posted work has settled before a test asserts. A test that needs another time calls
 * setClock before starting any screen.
 */
package com.app.copticreader;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.copticreader.fragment.MenuListFragment.MenuListItem;
import com.app.copticreader.fragment.SlidingFragmentActivity;

import org.joda.time.DateTimeUtils;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Starts the app as its launcher does, at a fixed clock, and closes every screen it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	/**
	 * Screens still open; close removes its controller so that closeScreens does not destroy it a
	 * second time.
	 */
	private ArrayList<ActivityController<?>> m_oControllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUpClock()
	{
		// AsyncTasks run synchronously on the calling thread, so background loading has finished
		// by the time start returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Default time for every test; a test's own setClock call replaces it.
		setClock("2027-01-04T10:00:00");
	}

	@After
	public void closeScreens()
	{
		for (ActivityController<?> oController : m_oControllers)
			oController.pause().stop().destroy();
		// Puts the real clock back so that the fixed time does not carry over into other tests.
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * The clock the app reads, in the local time zone.
	 */
	protected static void setClock(String sLocalTime)
	{
		// The string is read as a local date with an optional time and converted in the default
		// time zone; a date without a time gives midnight.
		DateTimeUtils.setCurrentMillisFixed(ISODateTimeFormat.localDateOptionalTimeParser().parseLocalDateTime(sLocalTime).toDateTime().getMillis());
	}

	protected static void idle()
	{
		// Runs the tasks queued on the main looper, such as posted runnables and dialog callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> oClass, Intent oIntent)
	{
		// setup takes the screen through create, start and resume, so it is in the foreground when
		// returned.
		ActivityController<T> oController = Robolectric.buildActivity(oClass, oIntent).setup();
		m_oControllers.add(oController);
		idle();
		return oController.get();
	}

	/**
	 * The screen comes back to the front, as when the one above it has finished.
	 */
	protected void resume(Activity oActivity)
	{
		// A pause and resume pair is enough to run the screen's onResume logic again.
		controller(oActivity).pause().resume();
		idle();
	}

	/**
	 * The screen is left for good.
	 */
	protected void close(Activity oActivity)
	{
		ActivityController<?> oController = controller(oActivity);
		m_oControllers.remove(oController);
		oController.pause().stop().destroy();
	}

	/**
	 * The device is turned to landscape; a screen that handles the change itself is kept.
	 */
	protected void turn(Activity oActivity)
	{
		// The landscape qualifier is added to the current configuration and stays set for the rest
		// of the test.
		RuntimeEnvironment.setQualifiers("+land");
		controller(oActivity).configurationChange();
		idle();
	}

	private ActivityController<?> controller(Activity oActivity)
	{
		for (ActivityController<?> oController : m_oControllers)
		{
			if (oController.get() == oActivity)
				return oController;
		}
		// Null for a screen that was not opened through start or has already been closed.
		return null;
	}

	/**
	 * The home screen, from the launcher's intent, with the first start's language chosen.
	 */
	protected DocumentMenuActivity startHome()
	{
		// Without this mark, the first start asks for the language, as startLauncher shows in
		// HomeTest.
		Globals.Instance().getUserOptions().setApplicationLanguageSelected();
		return startLauncher();
	}

	protected DocumentMenuActivity startLauncher()
	{
		CopticReader oApplication = (CopticReader)RuntimeEnvironment.getApplication();
		return start(DocumentMenuActivity.class, oApplication.getPackageManager().getLaunchIntentForPackage(oApplication.getPackageName()));
	}

	/**
	 * Starts the screen that the activity asked for last.
	 */
	protected Activity startNext(Activity oActivity) throws Exception
	{
		// Robolectric's getNextStartedActivity removes the intent from the queue, so each call
		// follows a different started screen.
		Intent oIntent = shadowOf(oActivity).getNextStartedActivity();
		// The class is looked up from the intent's component name, so any activity type can be
		// followed.
		return start(Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class), oIntent);
	}

	/**
	 * Opens the document from the menu screen, as its menu item is tapped.
	 */
	protected DocumentActivity open(DocumentMenuActivity oMenu, String sPath) throws Exception
	{
		oMenu.navigate(Globals.Instance().getMenus().getDocumentMenuItem(sPath));
		return (DocumentActivity)startNext(oMenu);
	}

	/**
	 * The HTML that the document screen shows.
	 */
	protected static String html(Activity oActivity)
	{
		// Returns the data of the last loadDataWithBaseURL call; later loadUrl calls, such as a
		// scroll script, leave it unchanged.
		return shadowOf((WebView)oActivity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	protected static String text(Activity oActivity, int iId)
	{
		return ((TextView)oActivity.findViewById(iId)).getText().toString();
	}

	/**
	 * The position of the list's row with the title.
	 */
	protected static int position(ListView oList, String sTitle)
	{
		for (int iPosition = 0; iPosition < oList.getAdapter().getCount(); ++iPosition)
		{
			// Each row is built anew with a null convertView; rows without a text1 view, such as
			// headers, are skipped.
			TextView oTitle = (TextView)oList.getAdapter().getView(iPosition, null, oList).findViewById(R.id.text1);
			if (oTitle != null && oTitle.getText().toString().equals(sTitle))
				return iPosition;
		}
		// fail throws, so the -1 is never returned; it only satisfies the compiler.
		fail("No row '" + sTitle + "'");
		return -1;
	}

	protected static void tap(ListView oList, String sTitle)
	{
		tap(oList, position(oList, sTitle));
	}

	protected static void tap(ListView oList, int iPosition)
	{
		// The position also serves as the row id passed to the click listener.
		oList.performItemClick(oList.getAdapter().getView(iPosition, null, oList), iPosition, iPosition);
		idle();
	}

	private static ListView sideMenuList(Activity oActivity)
	{
		return ((ListFragment)oActivity.getFragmentManager().findFragmentById(R.id.fragment_menu_frame_left)).getListView();
	}

	/**
	 * The titles of the side menu's rows, a header's title in brackets.
	 */
	protected static ArrayList<String> sideMenu(Activity oActivity)
	{
		Adapter oAdapter = sideMenuList(oActivity).getAdapter();
		ArrayList<String> oTitles = new ArrayList<String>();
		for (int i = 0; i < oAdapter.getCount(); ++i)
		{
			Object oItem = oAdapter.getItem(i);
			// Items that are not MenuListItem, such as the header "Options", are listed by their
			// string form in brackets, as "[Options]".
			oTitles.add(oItem instanceof MenuListItem ? ((MenuListItem)oItem).getTitle() : "[" + oItem + "]");
		}
		return oTitles;
	}

	/**
	 * The menu key opens the side menu; the item is tapped there.
	 */
	protected static void tapMenu(SlidingFragmentActivity oActivity, String sTitle)
	{
		oActivity.onPrepareOptionsMenu(new RoboMenu(oActivity));
		// Fails the test when the side menu is not open, so the tap below never runs against a
		// hidden list.
		assertTrue(oActivity.isMenuShowing());
		tap(sideMenuList(oActivity), sTitle);
	}

	/**
	 * Chooses the item of the latest list dialog; returns its position.
	 */
	protected static int choose(String sChoice)
	{
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items of the dialog's list, in display order; the index found is also the value returned
		// to the caller.
		CharSequence[] asItems = shadowOf(oDialog).getItems();
		for (int iItem = 0; iItem < asItems.length; ++iItem)
		{
			if (asItems[iItem].toString().equals(sChoice))
			{
				shadowOf(oDialog).clickOnItem(iItem);
				idle();
				return iItem;
			}
		}
		fail("No choice '" + sChoice + "'");
		return -1;
	}
}
