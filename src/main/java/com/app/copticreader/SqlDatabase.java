/*
 * Copies a bundled encrypted SQLite database into the app's database directory, and answers
 * read-only queries for Bible verse ranges, whole chapters and psalms. A copy is made when one is
 * forced or when the file cannot be opened. Each public getter calls a private attempt method,
 * which calls open(), runs its query, turns every row into a language-to-Verse map through
 * getRecord, and calls close() in a finally block. If an attempt throws
 * SQLiteDatabaseCorruptException, the getter copies the file again with create(true) and retries,
 * up to MAX_ATTEMPTS tries. The shared handle m_oDatabase is valid only between open() and
 * close().
 */
package com.app.copticreader;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.copticreader.tags.Language;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SqlDatabase extends SQLiteOpenHelper 
{
	/**
	 * Caps both the copy retries in create and the corruption retries in the getters; with 3, the
	 * third failure is the one that throws.
	 */
	private static final int MAX_ATTEMPTS = 3;
    private static String DB_RAW_NAME = "copticreader";
    private static String DB_NAME = DB_RAW_NAME + ".db";
    private static String DB_ENC_NAME = DB_RAW_NAME + ".cr";

    /**
     * Handle set by open() and used by every query; it is separate from the helper's own database,
     * so close() releases both.
     */
    private SQLiteDatabase    m_oDatabase;
    
    /**
     * One language's text for a row, plus the integer from the row's first column: the Verse
     * column for Bible queries, the _id column for psalms.
     */
    public static class Verse
    {
    	public String m_sText;
    	public int    m_iNumber;
    	
    	public Verse(String sText, int iNumber)
    	{
    		m_sText = sText;
    		m_iNumber = iNumber;
    	}
    }
    
    /**
     * Construction may already copy the database, so it can throw CrException when every copy
     * attempt fails.
     */
    public SqlDatabase(boolean bForceCopy)
    {
        super(CopticReader.Instance(), DB_NAME, null, 1);
        create(bForceCopy);
    }
    
    private void create(boolean bForceCopy)
    {
        // A forced copy overwrites an existing file; otherwise a copy happens only when the file
        // cannot be opened as a database.
        if (bForceCopy || !databaseExists())
        {
            int iRetry = 0;
            
            boolean bDone = false;
    
            while (!bDone)
            {
                // Opening through the helper creates the database file and its directory if they
                // are missing, so the FileOutputStream in copyDatabase has a target path; the
                // handle is closed at once because the copy replaces the file.
                getReadableDatabase().close(); 
                
                try
                {
                    copyDatabase();
                    bDone = true;
                }
                
                catch (Exception e)
                {
                    // Any exception from the copy counts as a failure, and the loop reopens the
                    // helper before each new try; after three failures it gives up with
                    // CrException.
                    ++iRetry;
                            
                    if (iRetry >= MAX_ATTEMPTS)
                    {
                        throw new CrException("Error copying database");
                    }
                }
            }
        }
    }
 
    private String getDbPath() 
    { 
        // The same path serves as the copy target, the existence probe and the file opened by
        // open().
        return CopticReader.Instance().getDatabasePath(DB_NAME).getPath();
    }
    
    private boolean databaseExists() 
    { 
        SQLiteDatabase db = null;
        
        try 
        { 
            // A missing or unreadable file makes this throw SQLiteException; the exception is
            // swallowed, so db stays null and the method reports false.
            db = SQLiteDatabase.openDatabase(getDbPath(),
                                             null,
                                             SQLiteDatabase.OPEN_READONLY);
        }
        
        catch (SQLiteException e) { }
 
        if (db != null) 
        { 
            db.close();
        }
        
        return db != null;
    }
 
    private void copyDatabase() throws Exception 
    { 
    	SdCard.log("SqlDatabase.copyDatabase()");
    	
    	// The source is the ".cr" file under the encrypted databases path, and its stream is
    	// written to disk byte for byte.
    	EncryptedAsset oAsset = new EncryptedAsset(Globals.Instance().getEncryptedDatabasesPath() + "/" + DB_ENC_NAME);
    	
    	InputStream     oIn   = oAsset.open();
        OutputStream    oOut  = new FileOutputStream(getDbPath());
 
        // Copies in 32 KB chunks; the loop ends when read returns 0 or -1.
        byte[] oBuffer = new byte[32768];
        int    iLength;

        try
        {
            while ((iLength = oIn.read(oBuffer)) > 0) 
            { 
                oOut.write(oBuffer, 0, iLength);
            }
            
            oOut.flush();
        }
        finally
        {
            // Both streams are closed in finally, so a failed read or write never leaves the
            // output file handle open before create retries.
            oOut.close();
            oIn.close();
        }
    }
 
    /**
     * Every attempt method calls this first and close() in its finally block, so a handle lives
     * for one query only.
     */
    public void open() throws SQLException 
    { 
        //Open the database
        m_oDatabase = SQLiteDatabase.openDatabase(getDbPath(), null, SQLiteDatabase.OPEN_READONLY);
    }
 
    @Override
    public synchronized void close() 
    { 
        // Guards the case where close() runs before open() has ever succeeded.
        if (m_oDatabase != null) 
        { 
            m_oDatabase.close(); 
        }
        
        super.close();
    }
 
    /**
     * Both hooks are empty because the schema and data come from the copied file and the version
     * is fixed at 1.
     */
    @Override
    public void onCreate(SQLiteDatabase db) 
    { 
    	
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    { 
    	
    }
    
    /**
     * Requires open() to have been called. Exactly one matching row is accepted: zero or several
     * rows throw CrException after the cursor is closed, and otherwise the row's _id is returned.
     */
    public int getBibleVerseId(String sBook,
                               int    iChapter,
                               int    iVerse)
    {
    	Cursor oCursor = m_oDatabase.query("Bible",
		                                  new String[] {"_id", "Coptic", "English", "Arabic"},
		                                  "Book = ? AND Chapter = ? AND Verse = ?",
		                                  new String[] {sBook, String.valueOf(iChapter), String.valueOf(iVerse)},
		                                  null, null, null);
    	
    	if (oCursor.getCount() != 1)
		{
    		oCursor.close();
    		throw new CrException("Could not find reference " + sBook + " " + iChapter + ":" + iVerse);
		}
    	
    	oCursor.moveToFirst();
		
		int iId = oCursor.getInt(0);
    	
    	oCursor.close();
    	
    	return iId;
    }
    
    /**
     * Reads the cursor's current row, whose columns must be in the order number, Coptic, English,
     * Arabic. A null or empty column adds no entry, so the map can be empty. Coptic text is stored
     * under COPTIC_READING, and every entry shares the row's number.
     */
    private HashMap<Language.Type, Verse> getRecord(Cursor  oCursor,
    		                                        boolean bFallBackToRequiredLanguage)
    {
    	HashMap<Language.Type, Verse> oRecord = new HashMap<Language.Type, Verse>();

    	int    iNumber  = oCursor.getInt(0);
		String sText;
		
		sText = oCursor.getString(1);
		
		if ((sText != null) && (sText.length() != 0))
		{
			oRecord.put(Language.Type.COPTIC_READING, new Verse(sText, iNumber));
		}
		
		sText = oCursor.getString(2);
		
		if ((sText != null) && (sText.length() != 0))
		{
			oRecord.put(Language.Type.ENGLISH, new Verse(sText, iNumber));
		}
		
		sText = oCursor.getString(3);
		
		if ((sText != null) && (sText.length() != 0))
		{
			//	Remove Arabic tashkeel
			sText = TashkeelRemoval.processText(sText);
			oRecord.put(Language.Type.ARABIC, new Verse(sText, iNumber));
		}
		
		return oRecord;
    }
    
    /**
     * Resolves both endpoints to _id values and returns every row whose _id lies between them,
     * inclusive, in _id order. A range that spans chapters, such as 3:35 to 4:2, therefore returns
     * all rows stored between those two ids. If the first id is above the last, no rows match and
     * CrException is thrown.
     */
    private ArrayList<HashMap<Language.Type, Verse>> attemptGetBibleVerse(String  sBook,
    		                                                              int     iFirstChapter,
										                                  int     iFirstVerse,
										                                  int     iLastChapter,
										                                  int     iLastVerse,
										                                  boolean bFallBackToRequiredLanguage)
	{
    	try
    	{
    		open();
    		
    		int iFirstId = getBibleVerseId(sBook, iFirstChapter, iFirstVerse);
    		int iLastId  = getBibleVerseId(sBook, iLastChapter, iLastVerse);
    		
    		Cursor oCursor = m_oDatabase.query("Bible",
    				                          new String[] {"Verse", "Coptic", "English", "Arabic"},
    				                          "_id >= ? AND _id <= ?",
    				                          new String[] {String.valueOf(iFirstId), String.valueOf(iLastId)},
    				                          null, null, "_id ASC");

			if (oCursor.getCount() == 0)
			{
				oCursor.close();
				throw new CrException("Could not find reference " + sBook + " " + iFirstChapter + ":" + iFirstVerse + " - " + iLastChapter + ":" + iLastVerse);
			}
    		
    		ArrayList<HashMap<Language.Type, Verse>> oVerses = new ArrayList<HashMap<Language.Type, Verse>>();
    		
    		oCursor.moveToFirst();
    		
    		do
    		{
    			oVerses.add(getRecord(oCursor, bFallBackToRequiredLanguage));
    		}
    		while (oCursor.moveToNext());

    		oCursor.close();
    		
    		return oVerses;
    	}
    	
		catch (CrException oException)
		{
			throw oException;
		}
		
    	finally
    	{
    		// Runs on success and on every exception, including the corruption exception that
    		// getBibleVerse retries, so each retry starts with no open handle.
    		this.close();
    	}
	}

    /**
     * Only SQLiteDatabaseCorruptException is retried, each time after a fresh copy; CrException
     * propagates at once. With MAX_ATTEMPTS of 3, at most two copies are made before the third
     * corruption is rethrown.
     */
    public ArrayList<HashMap<Language.Type, Verse>> getBibleVerse(String  sBook,
    		                                                      int     iFirstChapter,
														          int     iFirstVerse,
														          int     iLastChapter,
														          int     iLastVerse,
														          boolean bFallBackToRequiredLanguage)
    {
    	int iRetry = 0;
    	
    	boolean bDone = false;

    	while (!bDone)
    	{
			try
			{
				return attemptGetBibleVerse(sBook, iFirstChapter, iFirstVerse, iLastChapter, iLastVerse, bFallBackToRequiredLanguage);
			}
			
			catch (SQLiteDatabaseCorruptException e)
			{
				++iRetry;
				
				if (iRetry >= MAX_ATTEMPTS)
				{
					throw e;
				}
				
		        create(true);
			}
    	}
    	
    	return null;
    }
    
    /**
     * Returns every row of the book and chapter in _id order, and throws CrException when there
     * are none.
     */
    private ArrayList<HashMap<Language.Type, Verse>> attemptGetBibleChapter(String  sBook,
    		                                                                int     iChapter,
										                                    boolean bFallBackToRequiredLanguage)
	{
    	try
    	{
    		open();
    		
    		Cursor oCursor = m_oDatabase.query("Bible",
    				                          new String[] {"Verse", "Coptic", "English", "Arabic"},
    				                          "Book = ? AND Chapter = ?",
    				                          new String[] {sBook, String.valueOf(iChapter)},
    				                          null, null, "_id ASC");

			if (oCursor.getCount() == 0)
			{
				oCursor.close();
				throw new CrException("Could not find reference " + sBook + " " + iChapter);
			}
    		
    		ArrayList<HashMap<Language.Type, Verse>> oVerses = new ArrayList<HashMap<Language.Type, Verse>>();
    		
    		oCursor.moveToFirst();
    		
    		do
    		{
    			oVerses.add(getRecord(oCursor, bFallBackToRequiredLanguage));
    		}
    		while (oCursor.moveToNext());

    		oCursor.close();
    		
    		return oVerses;
    	}
    	
		catch (CrException oException)
		{
			throw oException;
		}
		
    	finally
    	{
    		this.close();
    	}
	}

    /**
     * Same retry policy as getBibleVerse: each corruption triggers a fresh copy, and the third one
     * is rethrown.
     */
    public ArrayList<HashMap<Language.Type, Verse>> getBibleChapter(String  sBook,
    		                                                        int     iChapter,
														            boolean bFallBackToRequiredLanguage)
    {
    	int iRetry = 0;
    	
    	boolean bDone = false;

    	while (!bDone)
    	{
			try
			{
				return attemptGetBibleChapter(sBook, iChapter, bFallBackToRequiredLanguage);
			}
			
			catch (SQLiteDatabaseCorruptException e)
			{
				++iRetry;
				
				if (iRetry >= MAX_ATTEMPTS)
				{
					throw e;
				}
				
		        create(true);
			}
    	}
    	
    	return null;
    }
    
    /**
     * Looks the reference up in the Psalms table, where exactly one row must match. The Verse
     * numbers in the returned map hold that row's _id.
     */
    private HashMap<Language.Type, Verse> attemptGetPsalm(String sReference)
   	{
    	try
    	{
    		open();
    		
    		Cursor oCursor = m_oDatabase.query("Psalms",
    				                          new String[] {"_id", "Coptic", "English", "Arabic"},
    				                          "Reference = ?",
    				                          new String[] {sReference},
    				                          null, null, null);

			if (oCursor.getCount() != 1)
			{
				oCursor.close();
				throw new CrException("Could not find psalm reference " + sReference);
			}
    		
			HashMap<Language.Type, Verse> oRecord;
    		
    		oCursor.moveToFirst();
    		
    		oRecord = getRecord(oCursor, false);

    		oCursor.close();
    		
    		return oRecord;
    	}
    	
		catch (CrException oException)
		{
			throw oException;
		}
		
    	finally
    	{
    		this.close();
    	}
   	}
    
    /**
     * Same retry policy as getBibleVerse, applied to the single psalm lookup.
     */
    public HashMap<Language.Type, Verse> getPsalm(String sReference)
    {
    	int iRetry = 0;
    	
    	boolean bDone = false;

    	while (!bDone)
    	{
			try
			{
				return attemptGetPsalm(sReference);
			}
			
			catch (SQLiteDatabaseCorruptException e)
			{
				++iRetry;
				
				if (iRetry >= MAX_ATTEMPTS)
				{
					throw e;
				}
				
		        create(true);
			}
    	}
    	
    	return null;
    }
}
