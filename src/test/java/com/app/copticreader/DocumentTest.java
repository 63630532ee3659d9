/*
 * Opens documents from the menus as a user would and checks the HTML that the WebView received.
 * Before each test, home is started, all permissions are granted and the Arabic column is switched
 * on, so tests that need fewer languages or roles change the user options before opening a
 * document. setDate sets the season evaluator's date, which decides the season-dependent parts,
 * and must come before open because the HTML is built when the document opens. The side-menu tests
 * go through the helpers in AppTestCase; chooseTitle links a dialog choice back to the document's
 * title list.
 */
package com.app.copticreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.copticreader.tags.Language;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Documents opened from the menus as a user does, read from their WebView; and the render rules
 * they rest on.
 */
public class DocumentTest extends AppTestCase
{
	private DocumentMenuActivity m_oHome;

	@Before
	public void openHome()
	{
		m_oHome = startHome();
		Globals.Instance().getPermissions().grantAllPermissions();
		// The Arabic column is on for every test; rendersByRules turns it off to check the
		// hidden-language case.
		Globals.Instance().getUserOptions().setLanguageVisible(Language.Type.ARABIC, true);
	}

	private static void setDate(int iYear, int iMonth, int iDay)
	{
		// 10:00 local time keeps the chosen day before the evening day transition.
		Globals.Instance().getSeasonEvaluator().setGregorianDate(new CrDateTime(new org.joda.time.DateTime(iYear, iMonth, iDay, 10, 0).getMillis()));
	}

	// Opens the document from the home screen, as its menu item is tapped.
	private DocumentActivity open(String sPath) throws Exception
	{
		return open(m_oHome, sPath);
	}

	// The style of the cell that starts with the text.
	private static String cellStyle(String sHtml, String sText)
	{
		// Finds the first cell whose text starts with sText and captures its generated class, such
		// as TS8; the assertion fails the test when there is no such cell.
		Matcher oCell = Pattern.compile("<td class='(TS\\d+)'>" + Pattern.quote(sText)).matcher(sHtml);
		assertTrue(oCell.find());
		// Looks up that class's CSS rule in the same HTML and returns the declarations between its
		// braces.
		Matcher oStyle = Pattern.compile("\\." + oCell.group(1) + " \\{([^}]*)\\}").matcher(sHtml);
		assertTrue(oStyle.find());
		return oStyle.group(1);
	}

	private static int count(String sText, String sPart)
	{
		// The -1 limit keeps trailing empty parts; count("abab", "b") splits into "a", "a", "" and
		// gives 2, while the default limit would drop the last part and give 1.
		return sText.split(Pattern.quote(sPart), -1).length - 1;
	}

	// The readings: columns, a section, verses with their book's introduction and conclusion; the
	// liturgy: role headers, refrains, the gospel's introduction, a silent prayer, a comment; the
	// side menu with the document's title and its related links.
	@Test
	public void readsDocuments() throws Exception
	{
		setDate(2026, 10, 1);
		String sHtml = html(open("Liturgies/Readings"));
		// The loading dialog is the latest dialog shown while the document opened, and it names
		// the document.
		assertEquals("Loading Readings of the Liturgy", ((TextView)ShadowDialog.getLatestDialog().findViewById(R.id.loadingTextView)).getText().toString());
		assertTrue(sHtml.contains("<td class='TS1'>Readings of the Liturgy</td><td class='TS1'>Ⲛⲓⲱ̀ϣ"));
		assertTrue(sHtml.contains("direction:rtl;") && sHtml.contains("قراءات القداس"));
		assertTrue(sHtml.contains("g_oSections.push(new Section('"));
		assertTrue(sHtml.contains("<span class='TS8'>Deacon:</span>The first letter of our teacher Paul to the Corinthians."));
		assertTrue(sHtml.contains("<strong>4</strong> It speaks of waiting without complaint."));
		assertTrue(sHtml.contains("The grace of God be with you all. Amen."));
		assertTrue(sHtml.contains("A psalm of David the prophet.") && sHtml.contains("Our morning song rises"));
		assertTrue(sHtml.contains("Stand and hear the Gospel as John tells it."));
		assertTrue(sHtml.contains("<strong>6</strong> He said: come and see.") && sHtml.contains("<strong>1</strong> The next day"));
		assertFalse(sHtml.contains("Luke 2:1-6"));

		DocumentActivity oLiturgy = open("Liturgies/Liturgy");
		sHtml = html(oLiturgy);
		assertTrue(sHtml.contains("Priest:</span>We thank the Lord") && sHtml.contains("Deacon:</span>Stand up") && sHtml.contains("People:</span>Hear us"));
		assertTrue(sHtml.contains("Lord, make me worthy") && sHtml.contains("The priest stands at the door"));
		// The refrain's heading appears exactly twice in the liturgy.
		assertEquals(2, count(sHtml, "<u>Refrain</u>"));
		assertTrue(sHtml.contains("Stand and listen to the Gospel as told by John    .") && sHtml.contains("<strong>1</strong> The teacher walked"));
		assertEquals("The Divine Liturgy", text(oLiturgy, R.id.fragment_document_title));
		assertTrue(sideMenu(oLiturgy).containsAll(Arrays.asList("Home", "Liturgies »", "Readings »", "Go to Title", "Calendar", "Online Help")));
	}

	// A sibling chosen in the side menu opens in the document's place.
	@Test
	public void opensSiblingFromSideMenu() throws Exception
	{
		DocumentActivity oDocument = open("Praises/Midnight Praises");
		assertTrue(html(oDocument).contains("The First Canticle"));
		assertFalse(sideMenu(oDocument).contains("null »"));
		tapMenu(oDocument, "Vesper Praises");
		assertTrue(html(oDocument).contains("The sun goes down and our song goes up."));
		assertEquals("Vesper Praises", text(oDocument, R.id.fragment_document_title));
	}

	// A part of one season shows in it only; a hidden language loses its column; a hidden role is
	// shortened under its header; numbered paragraphs and antiphonal texts.
	@Test
	public void rendersByRules() throws Exception
	{
		setDate(2026, 12, 15);
		// The same document, opened on two dates, shows the seasonal text only on the date inside
		// that season.
		assertTrue(html(open("Liturgies/Liturgy")).contains("In these days of waiting"));
		setDate(2026, 10, 1);
		assertFalse(html(open("Liturgies/Liturgy")).contains("In these days of waiting"));

		UserOptions oOptions = Globals.Instance().getUserOptions();
		oOptions.setLanguageVisible(Language.Type.ARABIC, false);
		oOptions.setRoleVisible("Priest", false);
		String sHtml = html(open("Liturgies/Liturgy"));
		// With Arabic hidden, neither the Arabic title nor any right-to-left style is left in the
		// HTML.
		assertFalse(sHtml.contains("القداس الإلهي") || sHtml.contains("direction:rtl"));
		assertTrue(sHtml.contains("Priest:</span>We thank the ...</td>"));
		// The rest of the hidden role's text is dropped, not just hidden.
		assertFalse(sHtml.contains("for this morning"));
		assertTrue(sHtml.contains("People:</span>Hear us, O Lord, and keep us in your peace."));

		sHtml = html(open("Praises/Midnight Praises"));
		assertTrue(sHtml.contains("(1/4) Wake up") && sHtml.contains("(4/4) At dawn"));
		String sNorth = cellStyle(sHtml, "The north choir: we begin"), sSouth = cellStyle(sHtml, "The south choir: we answer");
		// The south choir's cell carries this color and the north choir's cell does not.
		assertTrue(sSouth.contains("color:#2A4A7A;") && !sNorth.contains("color:#2A4A7A;"));
	}

	// About: the application's name, the device id and today's commemorations.
	@Test
	public void showsAbout() throws Exception
	{
		setDate(2026, 12, 30);
		tapMenu(m_oHome, "About");
		String sHtml = html((DocumentActivity)startNext(m_oHome));
		// Both values come from the app at run time, so the assertions do not depend on the
		// device.
		assertTrue(sHtml.contains("<u>" + Globals.Instance().getVersion().getApplicationName() + "</u>"));
		assertTrue(sHtml.contains("Device ID: " + Globals.Instance().getDeviceId().getUniqueDeviceId()));
		assertTrue(sHtml.contains("Commemorations:<ol style='margin-top:0;'><li>St Mary</li>"));
		assertTrue(sHtml.contains("The Nativity Fast: the weeks of waiting"));
	}

	// Go to a title scrolls there; the position is kept when the document is left and opened again.
	@Test
	public void goesToTitleAndKeepsPosition() throws Exception
	{
		DocumentActivity oDocument = open("Liturgies/Liturgy");
		String sTagId = chooseTitle(oDocument, "Go to Title", "The Blessing");
		// Going to a title loads a script URL that scrolls to the referenced tag id.
		assertEquals("javascript:scrollToTag('" + sTagId + "')", shadowOf((WebView)oDocument.findViewById(R.id.webview)).getLastLoadedUrl());
		close(oDocument);
		// The reopened document hands the kept tag id to onPageLoaded, so the page starts at the
		// chosen title.
		assertTrue(html(open("Liturgies/Liturgy")).contains("onPageLoaded('" + sTagId + "'"));
	}

	// Switch liturgy: from the chosen title on, St Gregory's words; St Basil's before it stay.
	@Test
	public void switchesLiturgy() throws Exception
	{
		DocumentActivity oDocument = open("Liturgies/Liturgy");
		String sHtml = html(oDocument);
		assertTrue(sHtml.contains("Basil's prayer") && sHtml.contains("Basil's blessing") && !sHtml.contains("Gregory's"));
		chooseTitle(oDocument, "Switch Liturgy", "The Blessing");
		sHtml = html(oDocument);
		// Text before the chosen title keeps Basil's wording; text from it onward takes Gregory's.
		assertTrue(sHtml.contains("Basil's prayer") && sHtml.contains("Gregory's blessing"));
		assertFalse(sHtml.contains("Basil's blessing") || sHtml.contains("Gregory's prayer"));
	}

	// Export, with the export permission: the document in an e-mail to the export address.
	@Test
	public void exportsDocument() throws Exception
	{
		Globals.Instance().getUserOptions().setExportPermission(true);
		Globals.Instance().getUserOptions().setExportEmail("export@example.org");
		DocumentActivity oDocument = open("Liturgies/Liturgy");
		tapMenu(oDocument, "Export");
		Intent oMail = shadowOf(oDocument).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, oMail.getAction());
		assertEquals("export@example.org", oMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String sHtml = oMail.getStringExtra(Intent.EXTRA_TEXT);
		// The exported HTML keeps the role header, followed by a line break, and leaves out
		// scripts.
		assertTrue(sHtml.contains("We thank the Lord") && sHtml.contains("Priest:</span><br/>"));
		assertFalse(sHtml.contains("<script>"));
	}

	// The self test renders every document under the menu.
	@Test
	public void selfTestPassesAllDocuments()
	{
		Globals.Instance().getUserOptions().setExportPermission(true);
		// Rebuilds the home menus after the option change, before the side menu is opened.
		m_oHome.initMenus();
		tapMenu(m_oHome, "Self Test");
		assertEquals("All documents passed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// Chooses the title in the list the side-menu entry shows; returns the id it scrolls to.
	private static String chooseTitle(DocumentActivity oDocument, String sMenu, String sTitle)
	{
		tapMenu(oDocument, sMenu);
		// The titles are read before the choice is made.
		return Globals.Instance().getActiveDocument().getTitles().get(choose(sTitle)).getReferenceIdAsString();
	}
}
