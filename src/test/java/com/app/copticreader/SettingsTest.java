package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * Settings (job 8), commemorations (job 9) and the debug log (job 17), reached from the home
 * screen's side menu.
 */
public class SettingsTest extends AppTestCase
{
	static View row(ListView oList, String sTitle)
	{
		return oList.getAdapter().getView(position(oList, sTitle), null, oList);
	}

	private static boolean checked(ListView oList, String sTitle)
	{
		return ((CheckBox)row(oList, sTitle).findViewById(R.id.checkbox)).isChecked();
	}

	private static String value(ListView oList, String sTitle)
	{
		return ((TextView)row(oList, sTitle).findViewById(R.id.text2)).getText().toString();
	}

	private ViewOptionsActivity openSettings() throws Exception
	{
		DocumentMenuActivity oHome = startHome();
		tapMenu(oHome, "Settings");
		return (ViewOptionsActivity)startNext(oHome);
	}

	@Test
	public void settingsRowsChangeTheOptionsOfTheCurrentMode() throws Exception
	{
		ViewOptionsActivity oSettings = openSettings();
		ListView oList = oSettings.getListView();
		UserOptions oOptions = Globals.Instance().getUserOptions();

		assertTrue(checked(oList, "Comments"));
		tap(oList, "Comments");
		assertFalse(oOptions.isDisplayComments());
		assertFalse(checked(oList, "Comments"));
		tap(oList, "Silent Prayers");
		tap(oList, "Non-Customary Prayers");
		tap(oList, "Priest");
		tap(oList, "Coptic");
		tap(oList, "Debug Logging");
		assertFalse(oOptions.isDisplaySilentPrayers());
		assertTrue(oOptions.isDisplayNonCustomaryPrayers());
		assertFalse(oOptions.isRoleVisible("Priest"));
		assertTrue(oOptions.isRoleVisible("Deacon"));
		assertFalse(oOptions.isLanguageVisible(com.app.copticreader.tags.Language.Type.COPTIC));
		assertTrue(oOptions.isDebugLoggingEnabled());

		tap(oList, "Text Size");
		choose("144%");
		assertEquals(7, oOptions.getTextScaling());
		assertEquals("144%", value(oList, "Text Size"));

		String sTheme = null;
		for (String sName : Globals.Instance().getThemeManager().getThemeNames())
		{
			if (!sName.equals(oOptions.getTheme()))
				sTheme = sName;
		}
		tap(oList, "Theme");
		choose(sTheme);
		assertEquals(sTheme, oOptions.getTheme());
		assertEquals(sTheme, value(oList, "Theme"));

		tap(oList, "Screen Orientation");
		choose("Landscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, oSettings.getRequestedOrientation());

		tap(oList, "Day Transition Time");
		TimePickerDialog oTimePicker = (TimePickerDialog)ShadowDialog.getLatestDialog();
		oTimePicker.updateTime(17, 30);
		oTimePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(17, oOptions.getDayTransitionHour());
		assertEquals(30, oOptions.getDayTransitionMinute());
		assertEquals("17:30", value(oList, "Day Transition Time"));

		// Slideshow mode has its own set of options, its fixed theme and landscape by default.
		tap(oList, "Slideshow Mode");
		assertTrue(checked(oList, "Slideshow Mode"));
		assertEquals("Low Light", value(oList, "Theme"));
		assertEquals(0.3f, row(oList, "Theme").getAlpha(), 0.01f);
		assertTrue(checked(oList, "Priest"));
		assertTrue(checked(oList, "Coptic"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, oSettings.getRequestedOrientation());
		tap(oList, "Slideshow Mode");
		assertFalse(checked(oList, "Priest"));
		assertEquals("144%", value(oList, "Text Size"));
		assertEquals(sTheme, value(oList, "Theme"));
		assertEquals("17:30", value(oList, "Day Transition Time"));
	}

	private static WebView findWebView(View oView)
	{
		if (oView instanceof WebView)
			return (WebView)oView;
		for (int iChild = 0; oView instanceof ViewGroup && iChild < ((ViewGroup)oView).getChildCount(); ++iChild)
		{
			WebView oWebView = findWebView(((ViewGroup)oView).getChildAt(iChild));
			if (oWebView != null)
				return oWebView;
		}
		return null;
	}

	/**
	 * Whether the liturgy, opened now, shows Arabic text.
	 */
	private boolean isArabicRendered(Activity oFrom) throws Exception
	{
		CopticReader.Instance().open(oFrom, "Liturgies/Liturgy", false);
		Activity oDocument = startNext(oFrom);
		String sHtml = shadowOf(findWebView(oDocument.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
		return Pattern.compile("[\u0600-\u06FF]").matcher(sHtml).find();
	}

	@Test
	public void aHiddenLanguageLeavesTheNextRenderedDocument() throws Exception
	{
		ViewOptionsActivity oSettings = openSettings();
		assertTrue(checked(oSettings.getListView(), "Arabic"));
		assertTrue(isArabicRendered(oSettings));
		tap(oSettings.getListView(), "Arabic");
		assertFalse(isArabicRendered(oSettings));
	}

	@Test
	public void commemorationChoicesAreSavedWhenTheScreenCloses() throws Exception
	{
		ViewOptionsActivity oSettings = openSettings();
		tap(oSettings.getListView(), "Commemorations");
		ActivityController<CommemorationActivity> oController = Robolectric.buildActivity(CommemorationActivity.class, shadowOf(oSettings).getNextStartedActivity()).setup();
		ListView oList = oController.get().getListView();

		// Today is not the saint's feast, so the choice decides whether its season is current.
		Saints.Saint oSaint = Globals.Instance().getSaints().getAll().get(0);
		assertFalse(Globals.Instance().getSaints().getCommemorations(true).contains(oSaint.getName()));
		UserOptions oOptions = Globals.Instance().getUserOptions();
		SeasonEvaluator oSeasons = Globals.Instance().getSeasonEvaluator();
		String sSeason = Saints.createSaintSeason(oSaint.getId(), oSaint.getModifiers().get(0));
		assertTrue(oSeasons.isCurrentSeason(sSeason));
		assertFalse(value(oList, oSaint.getName()).isEmpty());

		tap(oList, oSaint.getName());
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		oDialog.dismiss();
		idle();
		assertEquals("", value(oList, oSaint.getName()));

		// A pause that is not the screen closing keeps the choices in the screen only.
		oController.pause().resume();
		assertTrue(oOptions.isDisplayCommemoration(sSeason));
		assertTrue(oSeasons.isCurrentSeason(sSeason));

		oController.get().finish();
		oController.pause().stop().destroy();
		for (String sModifier : oSaint.getModifiers())
			assertFalse(oOptions.isDisplayCommemoration(Saints.createSaintSeason(oSaint.getId(), sModifier)));
		assertFalse(oSeasons.isCurrentSeason(sSeason));
	}

	@Test
	public void debugLogHoldsLinesAndUncaughtExceptions() throws Exception
	{
		Thread.UncaughtExceptionHandler oDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] aoHandedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((oThread, oThrowable) -> aoHandedOn[0] = oThrowable);
		try
		{
			ViewOptionsActivity oSettings = openSettings();
			File oLog = SdCard.getLogFile();
			assertFalse(oLog.exists());
			tap(oSettings.getListView(), "Debug Logging");
			startHome();
			assertTrue(new String(Files.readAllBytes(oLog.toPath()), "UTF-8").contains("DocumentMenuActivity.onResume()"));

			Thread oThread = new Thread(() -> { throw new IllegalStateException("Broken on purpose"); });
			oThread.start();
			oThread.join();
			assertTrue(new String(Files.readAllBytes(oLog.toPath()), "UTF-8").contains("IllegalStateException: Broken on purpose"));
			assertEquals("Broken on purpose", aoHandedOn[0].getMessage());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(oDefaultHandler);
		}
	}
}
