/*
 * Exercises the settings screen, the commemoration chooser and the debug log by driving the real
 * activities from the home screen. Each test checks both the stored UserOptions and the rendered
 * document HTML. openSettings starts the home screen and keeps it in m_oHome so documents can
 * later be opened from it, then starts the settings activity. row, checked and value read a
 * settings row by its title through the list adapter. commemorate and closeScreen work as a pair:
 * choices reach the stored options only when the commemoration screen finishes, not when it merely
 * pauses. The debug-log test swaps the default uncaught-exception handler and restores it in
 * finally.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings, commemorations and the debug log, reached from the home screen's side menu.
 */
public class SettingsTest extends AppTestCase
{
	/**
	 * Builds a new row view for the title's position on every call, so it reflects the adapter's
	 * current state rather than a view built earlier.
	 */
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

	/**
	 * Set by openSettings and null before it; the tests open documents from this home activity.
	 */
	private DocumentMenuActivity m_oHome;

	private ViewOptionsActivity openSettings() throws Exception
	{
		m_oHome = startHome();
		tapMenu(m_oHome, "Settings");
		return (ViewOptionsActivity)startNext(m_oHome);
	}

	@Test
	public void settingsRowsChangeTheOptionsOfTheCurrentMode() throws Exception
	{
		// Hathor 29: the liturgy greets the Annunciation, or the joyful 29th with the non-customary prayers.
		setClock("2026-12-08T10:00:00");
		ViewOptionsActivity oSettings = openSettings();
		ListView oList = oSettings.getListView();
		UserOptions oOptions = Globals.Instance().getUserOptions();
		// Renders the liturgy before any option changes, as the baseline for the comparison that
		// follows the taps.
		String sHtml = html(open(m_oHome, "Liturgies/Liturgy"));
		assertTrue(sHtml.contains("Today the angel brings") && !sHtml.contains("On this twenty-ninth day") && !sHtml.contains("Sotem eron"));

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
		// Coptic Reading takes the one Coptic column.
		sHtml = html(open(m_oHome, "Liturgies/Liturgy"));
		assertTrue(sHtml.contains("On this twenty-ninth day") && !sHtml.contains("Today the angel brings"));
		assertTrue(sHtml.contains("Sotem eron") && !sHtml.contains("Ⲥⲱⲧⲉⲙ ⲉ̀ⲣⲟⲛ"));

		tap(oList, "Text Size");
		choose("144%");
		assertEquals(7, oOptions.getTextScaling());
		assertEquals("144%", value(oList, "Text Size"));

		String sTheme = null;
		// Keeps the last theme name that differs from the current one, so choosing it is a real
		// change. With a single theme sTheme stays null.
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
		// The tap on the row opens this time picker, so it is the latest dialog.
		TimePickerDialog oTimePicker = (TimePickerDialog)ShadowDialog.getLatestDialog();
		oTimePicker.updateTime(17, 30);
		oTimePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the positive button run before the options are read.
		idle();
		assertEquals(17, oOptions.getDayTransitionHour());
		assertEquals(30, oOptions.getDayTransitionMinute());
		assertEquals("17:30", value(oList, "Day Transition Time"));

		// Slideshow mode has its own set of options, its fixed theme and landscape by default.
		tap(oList, "Slideshow Mode");
		assertTrue(checked(oList, "Slideshow Mode"));
		assertEquals("Low Light", value(oList, "Theme"));
		// An alpha of 0.3 shows the theme row dimmed while slideshow mode fixes the theme.
		assertEquals(0.3f, row(oList, "Theme").getAlpha(), 0.01f);
		assertTrue(checked(oList, "Priest"));
		assertTrue(checked(oList, "Coptic"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, oSettings.getRequestedOrientation());
		// Turning slideshow mode off brings back the normal mode's changed values, so the two
		// modes keep separate option sets.
		tap(oList, "Slideshow Mode");
		assertFalse(checked(oList, "Priest"));
		assertEquals("144%", value(oList, "Text Size"));
		assertEquals(sTheme, value(oList, "Theme"));
		assertEquals("17:30", value(oList, "Day Transition Time"));
	}

	/**
	 * Opens the commemorations from the settings and presses All or None for the saint.
	 */
	private CommemorationActivity commemorate(ViewOptionsActivity oSettings, String sSaint, int iButton) throws Exception
	{
		tap(oSettings.getListView(), "Commemorations");
		CommemorationActivity oScreen = (CommemorationActivity)startNext(oSettings);
		tap(oScreen.getListView(), sSaint);
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		oDialog.getButton(iButton).performClick();
		// The dialog is dismissed explicitly after the click, and idle then runs whatever the
		// choice posted.
		oDialog.dismiss();
		idle();
		return oScreen;
	}

	private void closeScreen(Activity oScreen)
	{
		// Finishing first makes close end a finishing activity, which is the case that stores the
		// choices.
		oScreen.finish();
		close(oScreen);
	}

	@Test
	public void commemorationChoicesShowInTheDocumentsWhenTheScreenCloses() throws Exception
	{
		// Today, Koiahk 26, is not St George's feast, so the choice decides; by default the
		// vespers do not commemorate him.
		ViewOptionsActivity oSettings = openSettings();
		String sVerse = "A verse for St George";
		assertFalse(html(open(m_oHome, "Praises/Vesper Praises")).contains(sVerse));

		CommemorationActivity oScreen = commemorate(oSettings, "St George", DialogInterface.BUTTON_POSITIVE);
		assertEquals("- Doxology\n- Vespers", value(oScreen.getListView(), "St George"));
		// A pause that is not the screen closing keeps the choices in the screen only.
		resume(oScreen);
		// After only a pause the stored option for this key is still off.
		assertFalse(Globals.Instance().getUserOptions().isDisplayCommemoration("StGeorge:Vespers"));
		closeScreen(oScreen);
		assertTrue(html(open(m_oHome, "Praises/Vesper Praises")).contains(sVerse));

		oScreen = commemorate(oSettings, "St George", DialogInterface.BUTTON_NEGATIVE);
		// None clears the parts listed for the saint, leaving an empty value.
		assertEquals("", value(oScreen.getListView(), "St George"));
		closeScreen(oScreen);
		assertFalse(html(open(m_oHome, "Praises/Vesper Praises")).contains(sVerse));
	}

	@Test
	public void debugLogHoldsLinesAndUncaughtExceptions() throws Exception
	{
		Thread.UncaughtExceptionHandler oDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// A one-element array holds the result, because the lambda can capture only effectively
		// final locals.
		final Throwable[] aoHandedOn = new Throwable[1];
		// Records any throwable handed to the default handler, so the test can see that the
		// exception was also passed on after being logged.
		Thread.setDefaultUncaughtExceptionHandler((oThread, oThrowable) -> aoHandedOn[0] = oThrowable);
		try
		{
			ViewOptionsActivity oSettings = openSettings();
			File oLog = SdCard.getLogFile();
			// The log file must not exist before logging is switched on, so what is read later was
			// written by this test.
			assertFalse(oLog.exists());
			tap(oSettings.getListView(), "Debug Logging");
			// Starting the home screen again with logging on writes its onResume line to the log.
			startHome();
			assertTrue(new String(Files.readAllBytes(oLog.toPath()), "UTF-8").contains("DocumentMenuActivity.onResume()"));

			Thread oThread = new Thread(() -> { throw new IllegalStateException("Broken on purpose"); });
			oThread.start();
			// join returns after the thread has died and its uncaught exception has been handled,
			// so the log and aoHandedOn can be read safely.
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
