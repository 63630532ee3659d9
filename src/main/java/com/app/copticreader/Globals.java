/*
 * Holds one instance, made by create, through which every other class reaches the shared readers
 * and settings. Order matters: create, then initCore, then initXml, because the XML readers reach
 * back through Instance for the options, the device id and the system path while they are built.
 * Each getter returns null until its init step has run. Besides the shared objects, it keeps three
 * pieces of navigation state: the active document, the time the shown season was worked out for,
 * and a one-shot related-link flag.
 */
package com.app.copticreader;

/**
 * The application's singleton: it owns and hands out every shared object. initCore makes what is
 * needed before the data is read; initXml reads the data.
 */
public class Globals
{
	/**
	 * Null until create is called; Instance returns it as it is, so a caller before create gets
	 * null.
	 */
	private static Globals s_oInstance;

	/**
	 * The data folders are given as relative names that the readers put in front of file names, as
	 * in system + "/Languages.cr".
	 */
	private static final String k_sSystemPath = "system";
	private static final String k_sEncryptedImagesPath = "images";
	private static final String k_sEncryptedDatabasesPath = "databases";
	private static final String k_sDocumentsPath = "documents";
	private static final String k_sAppendedMenuText = " »";
	private static final String k_sOnlineHelpUrl = "https://example.org/copticreader/help";

	private UserOptions			m_oUserOptions;
	private TextScaler			m_oTextScaler;
	private DeviceId			m_oDeviceId;
	private Version				m_oVersion;
	private DocumentDatabase	m_oDocumentDatabase;
	private StringTable			m_oStringTable;
	private Languages			m_oLanguages;
	private Roles				m_oRoles;
	private Seasons				m_oSeasons;
	private Saints				m_oSaints;
	private Menus				m_oMenus;
	private Permissions			m_oPermissions;
	private ContentUnlocker		m_oContentUnlocker;
	private BibleBooks			m_oBibleBooks;
	private SqlDatabase			m_oSqlDatabase;
	private ThemeManager		m_oThemeManager;
	private SeasonEvaluator		m_oSeasonEvaluator;

	/**
	 * Set by onOpenDocument or setActiveDocument; it stays null until a document is opened, which
	 * isDocumentAttribute allows for.
	 */
	private CrDocument			m_oActiveDocument;
	/**
	 * The Gregorian time the shown season was worked out for; null means no season has been shown
	 * yet.
	 */
	private CrDateTime			m_oSeasonGregorianTime;
	/**
	 * One-shot flag: armNavigatingToRelatedLink sets it and the next checkNavigatingToRelatedLink
	 * clears it.
	 */
	private boolean				m_bNavigatingToRelatedLink;

	public static void create()
	{
		// Replaces any earlier instance, whose shared objects start null again until initCore and
		// initXml run.
		s_oInstance = new Globals();
	}

	public static Globals Instance()
	{
		return s_oInstance;
	}

	public void initCore()
	{
		// These are made before the XML data because Permissions reads the stored signatures from
		// UserOptions and the ids from DeviceId while it is built.
		m_oUserOptions = new UserOptions();
		m_oTextScaler = new TextScaler();
		m_oDeviceId = new DeviceId();
		m_oVersion = new Version();
		m_oDocumentDatabase = new DocumentDatabase();
	}

	/**
	 * Reads all the data. The season evaluator comes last: it reads the options, seasons and
	 * saints.
	 */
	public void initXml()
	{
		m_oStringTable = new StringTable();
		m_oLanguages = new Languages();
		m_oRoles = new Roles();
		m_oSeasons = new Seasons();
		m_oSaints = new Saints();
		m_oPermissions = new Permissions();
		m_oMenus = new Menus();
		m_oContentUnlocker = new ContentUnlocker();
		m_oBibleBooks = new BibleBooks();
		m_oSqlDatabase = new SqlDatabase(false);
		m_oThemeManager = new ThemeManager();
		m_oSeasonEvaluator = new SeasonEvaluator();
	}

	public UserOptions getUserOptions() { return m_oUserOptions; }
	public TextScaler getTextScaler() { return m_oTextScaler; }
	public DeviceId getDeviceId() { return m_oDeviceId; }
	public Version getVersion() { return m_oVersion; }
	public DocumentDatabase getDocumentDatabase() { return m_oDocumentDatabase; }
	public StringTable getStringTable() { return m_oStringTable; }
	public Languages getLanguages() { return m_oLanguages; }
	public Roles getRoles() { return m_oRoles; }
	public Seasons getSeasons() { return m_oSeasons; }
	public Saints getSaints() { return m_oSaints; }
	public Menus getMenus() { return m_oMenus; }
	public Permissions getPermissions() { return m_oPermissions; }
	public ContentUnlocker getContentUnlocker() { return m_oContentUnlocker; }
	public BibleBooks getBibleBooks() { return m_oBibleBooks; }
	public SqlDatabase getSqlDatabase() { return m_oSqlDatabase; }
	public ThemeManager getThemeManager() { return m_oThemeManager; }
	public SeasonEvaluator getSeasonEvaluator() { return m_oSeasonEvaluator; }

	public String getSystemAbsPath() { return k_sSystemPath; }
	public String getEncryptedImagesPath() { return k_sEncryptedImagesPath; }
	public String getEncryptedDatabasesPath() { return k_sEncryptedDatabasesPath; }
	public String getDocumentsPath() { return k_sDocumentsPath; }
	public String getAppendedMenuText() { return k_sAppendedMenuText; }
	public String getOnlineHelpUrl() { return k_sOnlineHelpUrl; }

	public String getAndroidAppUrl()
	{
		// The store link is built from the running package name, so it follows whatever id the app
		// is installed under.
		return "market://details?id=" + CopticReader.Instance().getPackageName();
	}

	/**
	 * True once after each version change (the release notes are due); never at the first start.
	 */
	public boolean checkNewVersion()
	{
		return m_oUserOptions.isNewVersion();
	}

	/**
	 * Makes the document at the path the active one. Returns whether its HTML is still cached.
	 */
	public boolean onOpenDocument(String sRelativePath)
	{
		// getDocumentByPath's result is used at once, so the path must be known to the document
		// database.
		m_oActiveDocument = m_oDocumentDatabase.getDocumentByPath(sRelativePath);
		return m_oActiveDocument.isCached();
	}

	public CrDocument getActiveDocument() { return m_oActiveDocument; }

	public void setActiveDocument(CrDocument oDocument) { m_oActiveDocument = oDocument; }

	/**
	 * Whether the active document names the season as one of its own attributes.
	 */
	public boolean isDocumentAttribute(String sSeason)
	{
		// Gives false when no document is active, rather than failing.
		return m_oActiveDocument != null && m_oActiveDocument.isDocumentAttribute(sSeason);
	}

	public void clearAllDocuments()
	{
		m_oDocumentDatabase.clearAllDocuments();
	}

	/**
	 * The next document is opened from the related links of a document, in that document's place.
	 */
	public void armNavigatingToRelatedLink(boolean bHideUpNavigation)
	{
		m_bNavigatingToRelatedLink = true;
	}

	/**
	 * True once after armNavigatingToRelatedLink.
	 */
	public boolean checkNavigatingToRelatedLink()
	{
		// Reading clears the flag, so of two calls after one arm, only the first gets true.
		boolean bNavigating = m_bNavigatingToRelatedLink;
		m_bNavigatingToRelatedLink = false;
		return bNavigating;
	}

	public CrDateTime getSeasonGregorianTime() { return m_oSeasonGregorianTime; }

	public void setSeasonGregorianTime(CrDateTime oTime) { m_oSeasonGregorianTime = oTime; }

	/**
	 * The season shown must be updated when none was shown yet, or when, live, the Coptic day
	 * has moved on since.
	 */
	public boolean shouldUpdateSeason()
	{
		// The first call, before any season was stored, always asks for an update.
		if (m_oSeasonGregorianTime == null)
			return true;
		// A chosen date stays until it is changed, so only live mode can go stale.
		if (!m_oSeasonEvaluator.isLive())
			return false;
		// Compares the Coptic dates of now and of the stored time, not the times themselves: two
		// times an hour apart within the same Coptic date give false, while moving on to the next
		// Coptic date gives true.
		return !m_oSeasonEvaluator.gregorianToCopticDate(new CrDateTime()).isEqual(m_oSeasonEvaluator.gregorianToCopticDate(m_oSeasonGregorianTime));
	}
}
