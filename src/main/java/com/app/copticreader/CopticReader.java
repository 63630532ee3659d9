/*
 * Application subclass that sets up process-wide services at startup and exposes them through a
 * static instance. onCreate installs the uncaught-exception handler, creates Globals and its core,
 * and loads the two menu typefaces and the billing service. The XML setup is left to initialize,
 * which runs it once under a class-wide lock. The remaining methods pick the typeface and locale
 * from the application language, restore purchases on first run, decode encrypted images, and open
 * encrypted documents in DocumentActivity.
 */
package com.app.copticreader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.copticreader.billing.BillingService;
import com.app.copticreader.tags.Language;

import java.io.InputStream;
import java.util.Locale;

public class CopticReader extends Application
{
	private static CopticReader s_oInstance;

	private			boolean					m_bInitialized;
	private			boolean					m_bAttemptToConnectToBillingService;
	private BillingService  				m_oBillingService;
	private Typeface 						m_oEnglishMenuTypeface;
	private Typeface 						m_oArabicMenuTypeface;

	@Override
	public void onCreate ()
	{
		// Installed first so that failures in the rest of onCreate reach the handler.
		Thread.setDefaultUncaughtExceptionHandler (new ExceptionHandler ());

		super.onCreate ();
		// Instance() returns null until this assignment runs.
		s_oInstance = this;
		m_bInitialized = false;
		m_bAttemptToConnectToBillingService = true;
		Globals.create ();
		Globals.Instance ().initCore ();
        m_oEnglishMenuTypeface = Typeface.createFromAsset(getAssets(), "fonts/Georgia.ttf");
        m_oArabicMenuTypeface = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        m_oBillingService = new BillingService ();
        m_oBillingService.setContext (this);
	    SdCard.log ("CopticReader.onCreate() - DONE");
	}
	public boolean isInitialized ()
	{
		// Reads the flag under the same class lock as initialize, so a caller sees it set only
		// after initXml has finished.
		synchronized (CopticReader.class)
		{
			return (m_bInitialized);
		}
	}
	/**
	 * Runs Globals.initXml at most once; concurrent callers wait on the class lock, and later
	 * callers return at once.
	 */
	public void initialize ()
	{
		synchronized (CopticReader.class)
		{
			SdCard.log ("CopticReader.initialize() - m_bInitialized = " + m_bInitialized);
			if (m_bInitialized)
				return;
		    SdCard.log ("CopticReader.initialize() - START");
	        Globals.Instance ().initXml ();
	        m_bInitialized = true;
		    SdCard.log ("CopticReader.initialize() - DONE");
		}
	}
	public BillingService getBillingService ()
	{
		return (m_oBillingService);
	}
	/**
	 * Returns true only on the first call and false afterwards, so the billing connection is
	 * attempted once.
	 */
	public boolean isAttemptToConnectToBillingService ()
	{
		if (!m_bAttemptToConnectToBillingService)
			return (false);
		m_bAttemptToConnectToBillingService = false;
		return (true);
	}
	/**
	 * Passing true always gives the English typeface; otherwise the choice follows the application
	 * language.
	 */
	public Typeface getMenuTypeface (boolean bEnglish)
	{
		if (bEnglish)
			return (m_oEnglishMenuTypeface);
		return (getMenuTypeface ());
	}
	public Typeface getMenuTypeface ()
	{
		UserOptions oUserOptions = Globals.Instance().getUserOptions();
		Language.Type eLanguage = oUserOptions.getApplicationLanguage();
		return (eLanguage == Language.Type.ENGLISH ? m_oEnglishMenuTypeface : m_oArabicMenuTypeface);
	}
	public Locale getLocale ()
	{
		UserOptions oUserOptions = Globals.Instance().getUserOptions();
		Language.Type eLanguage = oUserOptions.getApplicationLanguage();
		// Any application language other than English maps to the Arabic locale.
		return (eLanguage == Language.Type.ENGLISH ? Locale.ENGLISH : new Locale ("ar"));
	}
	public void resizeForNavigationBar (Activity oActivity)
	{
	    // On versions below Android Q the window is left unchanged.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
	        return;
	    final Window oWindow = oActivity.getWindow ();
	    oWindow.addFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}
	/**
	 * Returns true without restoring when the options are already initialized and no restore is
	 * forced. Otherwise it marks them initialized, denies all permissions, asks billing to restore
	 * transactions, shows a toast, and returns whether the restore call succeeded.
	 */
	public boolean restorePurchasedContent (Activity oActivity, boolean bForceRestore)
	{
		UserOptions oUserOptions = Globals.Instance ().getUserOptions ();
		// Restore purchased content only if it's the first time the user runs the application,
		// unless a restore is forced
		if (oUserOptions.isInitialized ())
		{
			if (!bForceRestore)
				return (true);
		}
		oUserOptions.setInitialized ();
		Globals.Instance ().getPermissions ().denyAllPermissions ();
		boolean bSucceeded = m_oBillingService.restoreTransactions ();
		Toast.makeText (oActivity, Globals.Instance ().getStringTable ().getStringId ("IDS_RESTORING_TRANSACTIONS"), Toast.LENGTH_LONG).show ();
		return (bSucceeded);
	}
	public void setEncryptedBitmap (ImageView oImageView, String sFile)
	{
		EncryptedAsset oAsset = new EncryptedAsset (Globals.Instance ().getEncryptedImagesPath () + "/" + sFile);
		try
		{
			BitmapFactory.Options oOptions = new BitmapFactory.Options();
	       	oOptions.inPurgeable = true;
	       	oOptions.inInputShareable = true;
			InputStream oStream = oAsset.open ();
			oImageView.setImageBitmap (BitmapFactory.decodeStream (oStream, null, oOptions));
			oStream.close ();
		}
		catch (Exception e)
		{
			// Any failure, including a corrupted asset, is rethrown wrapped in a CrException.
			throw (new CrException (e));
		}
	}
	public static CopticReader Instance ()
	{
		return (s_oInstance);
	}
	/**
	 * Resolves the name to its .cr asset path and lets Globals record the open and report whether
	 * the document is cached. It then passes the path and both flags to DocumentActivity as
	 * extras.
	 */
	public void open (Activity oActivity, String sFile, boolean bShowRelatedLinks)
	{
		String sRelativePath = new EncryptedAsset (sFile).getFullPath ();
		boolean bCached = Globals.Instance ().onOpenDocument (sRelativePath);
		Intent oIntent = new Intent (oActivity, DocumentActivity.class);
		oIntent.putExtra ("Path", sRelativePath);
		oIntent.putExtra ("CachedDocument", bCached);
		oIntent.putExtra ("ShowRelatedLinks", bShowRelatedLinks);
		oActivity.startActivity (oIntent);
	}
	public void showAboutTheSeason (Activity oActivity)
	{
		open (oActivity, "About the Season", false);
	}
}
