package com.app.copticreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.joda.time.DateTimeUtils;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Starts the app as its launcher does, at a fixed clock, and closes every screen it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	private ArrayList<ActivityController<?>> m_oControllers = new ArrayList<ActivityController<?>>();

	@Before
	public void setUpClock()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		setClock("2027-01-04T10:00:00");
	}

	@After
	public void closeScreens()
	{
		for (ActivityController<?> oController : m_oControllers)
			oController.pause().stop().destroy();
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * The clock the app reads, in the local time zone.
	 */
	protected static void setClock(String sLocalTime)
	{
		DateTimeUtils.setCurrentMillisFixed(ISODateTimeFormat.localDateOptionalTimeParser().parseLocalDateTime(sLocalTime).toDateTime().getMillis());
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> oClass, Intent oIntent)
	{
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
		for (ActivityController<?> oController : m_oControllers)
		{
			if (oController.get() == oActivity)
				oController.pause().resume();
		}
		idle();
	}

	/**
	 * The home screen, from the launcher's intent, with the first start's language chosen.
	 */
	protected DocumentMenuActivity startHome()
	{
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
		Intent oIntent = shadowOf(oActivity).getNextStartedActivity();
		return start(Class.forName(oIntent.getComponent().getClassName()).asSubclass(Activity.class), oIntent);
	}
}
