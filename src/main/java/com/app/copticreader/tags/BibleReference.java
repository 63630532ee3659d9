package com.app.copticreader.tags;

import com.app.copticreader.BibleBooks;
import com.app.copticreader.CrException;
import com.app.copticreader.Globals;
import com.app.copticreader.SqlDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BibleReference extends Tag
{
    public static final String NAME = "BibleReference";
    
    // Verse text by id of the Text tag holding it, kept in the order the verses
    // appear.  It is handed to the state manager on exit.
    private LinkedHashMap<Long, HashMap<Language.Type,String>> m_oVerseIdMap;
    
    public BibleReference( HashMap<String,String> attributes )
    {
        super( attributes );
    }
    
    //------------------------------------------------------------------------

    private int findSpaceBeforeFirstNumber( String sReference )
    {
        // Find the position just before the first digit, which denotes the 
        // boundary between the book name and the chapter:verse info
        
        int iLen = sReference.length();

        // Start past the beginning of the string, so we don't immediately 
        // get confused by a book name starting with a number
        for( int i=1; i<iLen; i++ )
        {
            // Is this character a number?
            char c = sReference.charAt(i);
            if( c >= '0' && c <= '9')
            {
                // This should be the chapter, so go left to the previous space
                return i - 1;
            }
        }

        // Thrown when no digit follows the first character.
        throw new CrException( "Invalid reference: " + sReference );
    }

    //------------------------------------------------------------------------
    
    private boolean getChapterAndVerse( String reference, int aiChapter[], int aiVerse[] )
    {
        // Parse param string "reference" expecting a colon separated chapter 
        // and verse number
        
        String aParts[] = reference.split( ":" );
        
        // Exactly one colon is required. Split drops a trailing empty part, so "3:" also fails.
        // Non-numeric parts throw NumberFormatException below.
        if( aParts.length != 2 ) return false;
        
        aiChapter[0] = Integer.valueOf( aParts[0] );
        aiVerse[0]   = Integer.valueOf( aParts[1] );
        
        return true;
    }

    //------------------------------------------------------------------------

    private void onInvalidReference( String sReference )
    {
        // Fatal error
        
        throw new CrException( "Invalid reference: " + sReference );
    }
    
    //------------------------------------------------------------------------
    
    private boolean isShowVerseNumbers()
    {
        return getBool( "showVerseNumbers" );
    }

    //------------------------------------------------------------------------

    private void extractBookAndReference( String sAttributeReference, StringBuilder sbBook, StringBuilder sbReference )
    {
        // Parse the data and put it in the string buffers
        int iSpace = findSpaceBeforeFirstNumber( sAttributeReference );

        // For "1 Corinthians 13:4" the first digit after index 0 is at 14, so iSpace is 13, the
        // book is "1 Corinthians" and the reference is "13:4". The character before the chapter is
        // taken to be the space.
        sbBook.append       ( sAttributeReference.substring( 0, iSpace ) );
        // Spaces are removed, so "13: 4 - 8" becomes "13:4-8".
        sbReference.append  ( sAttributeReference.substring( iSpace + 1 ).replace( " ", "" ) );
    }
    
    //------------------------------------------------------------------------
    
    private ArrayList<HashMap<Language.Type,SqlDatabase.Verse>> getBibleVerses(
        SqlDatabase sql, String sAttributeReference, String sBook, String sReference, BoolRef brRangeRef 
    )
    {
        final String   sRangeDelimiter      = "-";
        String []aReferences            = sReference.split( sRangeDelimiter );
        int[]      aiChapter                = new int[1];
        int[]      aiVerse                  = new int[1];
        int        iReferenceStartVerse;
        int        iReferenceEndVerse;
        int        iReferenceStartChapter;
        int        iReferenceEndChapter;

        boolean    bShowVerseNumbers        = isShowVerseNumbers();
        
        // Only a reference with no colon anywhere and no hyphen is a whole chapter, e.g. "John 3"
        // gives chapter 3 with the range flag false.
        if( !sAttributeReference.contains( ":" ) && aReferences.length == 1 )
        {
            // This is just a chapter reference
            
            brRangeRef.value = false;
            
            return sql.getBibleChapter( sBook, Integer.valueOf( sReference ), bShowVerseNumbers );
        }
        
        // Verse ranges can be specified within a chapter, or they can also cross chapter boundaries
            
        if( aReferences.length == 0 ) onInvalidReference( sAttributeReference );
            
        if( !getChapterAndVerse( aReferences[0], aiChapter, aiVerse ) )
        {
            onInvalidReference( sAttributeReference );
        }
            
        iReferenceStartChapter  = aiChapter[0];
        iReferenceStartVerse    = aiVerse[0];
            
        // "3:16" gives verses 16 to 16 of chapter 3, "3:16-18" gives verses 16 to 18, and
        // "3:16-4:2" runs into chapter 4. Parts after a second hyphen are ignored.
        if( aReferences.length == 1 )
        {
            // There is no second half of the range, so set the end of the 
            // range to the same as the beginning
            
            iReferenceEndChapter    = iReferenceStartChapter;
            iReferenceEndVerse      = iReferenceStartVerse;
        }
        else
        {
            sReference = aReferences[1];
                
            if( sReference.contains( ":" ) )
            {
                // The second half of the range specifies a different chapter as well
                
                if( !getChapterAndVerse( sReference, aiChapter, aiVerse ) )
                {
                    onInvalidReference( sAttributeReference );
                }
                    
                iReferenceEndChapter = aiChapter[0];
                iReferenceEndVerse   = aiVerse[0];
            }
            else
            {
                // The second half of the range is only a verse in the same chapter
                
                iReferenceEndChapter = iReferenceStartChapter;
                iReferenceEndVerse   = Integer.valueOf( sReference );
            }
        }
            
        brRangeRef.value = true;

        return sql.getBibleVerse( sBook, iReferenceStartChapter, iReferenceStartVerse, 
                iReferenceEndChapter, iReferenceEndVerse, bShowVerseNumbers );
    }
    
    //------------------------------------------------------------------------
    
    private void handleReference( StringBuilder sb, boolean bEvaluateChildren )
    {
        SqlDatabase sql                 = Globals.Instance().getSqlDatabase();
        String sAttributeReference      = getAttribute("reference");
        boolean bIsPsalms               = sAttributeReference.contains( "Psalms" );
        // A Psalms reference with a colon is a single psalm looked up by the whole attribute, so
        // sbReference stays empty. A Psalms reference without a colon takes the chapter path
        // below.
        boolean bIsPsalm                = bIsPsalms && sAttributeReference.contains( ":" );
        StringBuilder sbBook            = new StringBuilder();
        StringBuilder sbReference       = new StringBuilder();
        
        // Just the book name will be used for intro and conclusion, but the reference is needed later
        // in the more general case where a chapter :: range is referenced.
        
        if( bIsPsalm )
        {
            // A single psalm is looked up by its whole reference, so only the book name is needed
            
            sbBook.append( "Psalms" );
        }
        else
        {
            extractBookAndReference( sAttributeReference, sbBook, sbReference );
        }
        
                
        BibleBooks bb       = Globals.Instance().getBibleBooks();
        String   sBook      = sbBook.toString();
        String   sBookArab  = bb.getTitle( sBook, Language.Type.ARABIC );
        // For the Arabic label, the book name is replaced by its Arabic title and a space follows
        // each colon, so "John 3:16" becomes the Arabic title followed by "3: 16".
        String   sReference = sAttributeReference.replace( sbBook.toString(), sBookArab ).replace( ":", ": " );
        String   sType      = getAttribute( "type" );
        boolean  bIsTitle   = sType != null && sType.equals( "title" );
        boolean  bIsSection = sType != null && sType.equals( "section" );
        boolean  bCollapsed = getBool      ( "collapsed" );
        boolean  bIsComment = sType != null && sType.equals( "comment" );
        // hideIntroConclusion hides both parts.
        boolean  bHideIntro = getBool("hideIntroConclusion") || getBool("hideIntro"      );
        boolean  bHideConcl = getBool("hideIntroConclusion") || getBool("hideConclusion" );
        
        if( bHideIntro && bHideConcl && bb.isGospel( sBook ) )
        {
            // Gospel reading with both intro and conclusion hidden
            getStateManager().updateGospelIntro( sb, sBook );
        }
        
        // When children exist already, stop here, so verses are not fetched again and
        // m_oVerseIdMap keeps the entries from the first build. The gospel intro update above
        // still runs on each pass.
        if( !bEvaluateChildren ) return; 

        ArrayList<HashMap<Language.Type,SqlDatabase.Verse>> alVerses  = null;
        
        BoolRef brRangeRef = this.new BoolRef();
        
        if( bIsPsalm )
        {
            // Get the specific Psalm.
            alVerses = new ArrayList<HashMap<Language.Type,SqlDatabase.Verse>>();
            
            alVerses.add( sql.getPsalm( sAttributeReference ) );
            brRangeRef.value = true;
        }
        else
        {
            alVerses = getBibleVerses( sql, sAttributeReference, sbBook.toString(), 
                    sbReference.toString(), brRangeRef );
        }

        // For type "section" the title, intro, verses and conclusion go into a new Section. A
        // comment and all other types stay on this tag.
        Tag parent = this;
        
        if( bIsSection || bIsTitle )
        {
            if( bIsSection )
            {
                // Create a section and put the title in it
                HashMap<String,String> attributes = new HashMap<String,String>();
                if( !bCollapsed ) attributes.put( "expanded", "true" );

                parent = new Section( attributes );
                addChild( parent );
            }
            
            Title title = new Title( null );
            title.setText( Language.Type.ENGLISH, sAttributeReference );
            title.setText( Language.Type.ARABIC, sReference );
            parent.addChild( title );
        }
        else if( bIsComment )
        {
            Comment comment = new Comment( null );
            comment.setText( Language.Type.ENGLISH, sAttributeReference );
            comment.setText( Language.Type.ARABIC, sReference );
            addChild( comment );
        }
        
        // Introduction and conclusion are only added for verse ranges and single psalms, never for
        // a whole chapter.
        if( !bHideIntro && brRangeRef.value )
        {
            HashMap<Language.Type,String> intro = Globals.Instance().getBibleBooks().getIntroduction( sBook );
            
            if( intro != null )
            {
                // This book has some introduction text that we should include
            
                Text introText = new Text( null );
                
                for( Language.Type type : intro.keySet() )
                {
                    introText.setText( type, intro.get( type ) );
                }
                
                parent.addChild( introText );
            }
        }
        
        boolean bShowVerseNumbers = isShowVerseNumbers();
        
        if( bShowVerseNumbers )
        {
            m_oVerseIdMap = new LinkedHashMap<Long,HashMap<Language.Type,String>>();
        }
        
        for( HashMap<Language.Type,SqlDatabase.Verse> alverse : alVerses )
        {
            Text verse = new Text( null, bShowVerseNumbers );
            HashMap<Language.Type,String> title = new HashMap<Language.Type,String>();
            
            for( Language.Type type : alverse.keySet() )
            {
                SqlDatabase.Verse verseText = alverse.get( type );
                String sVerseText;
                
                // Coptic texts never get the bold verse number prefix.
                if( !bShowVerseNumbers || type == Language.Type.COPTIC || type == Language.Type.COPTIC_READING )
                {
                    sVerseText = verseText.m_sText;
                }
                else
                {
                    sVerseText = "<strong>" + verseText.m_iNumber + "</strong> " + verseText.m_sText;
                }
                
                verse.setText( type, sVerseText );
                // The map keeps the verse text without its number.
                title.put( type, verseText.m_sText );
            }

            if( bShowVerseNumbers )
            {
                // Keyed by the id of the Text tag, with insertion order following the verses.
                m_oVerseIdMap.put( verse.m_lId, title );
            }
            
            parent.addChild( verse );
        }
        
        if( !bHideConcl && brRangeRef.value )
        {
            HashMap<Language.Type,String> conclusion = Globals.Instance().getBibleBooks().getConclusion( sBook );
            
            if( conclusion != null )
            {
                Text conclusionText = new Text( null );
                
                for( Language.Type type : conclusion.keySet() )
                {
                    conclusionText.setText( type, conclusion.get( type ) );
                }
                parent.addChild( conclusionText );
            }
        }
    }

    @Override
    public void onPreParseChildren( StringBuilder sb )
    {
        // The children are only built when there are none yet
        boolean bEvaluateChildren = m_oChildren == null;
        
        // An empty list, not null, marks the children as built, so a reference yielding no verses
        // is still not rebuilt.
        if( bEvaluateChildren ) m_oChildren = new ArrayList<>();

        handleReference( sb, bEvaluateChildren );
    }
    
    @Override
    public void onExit( StringBuilder sb )
    {
        // Hand the verse texts and their ids to the state manager
        
        if( m_oVerseIdMap != null )
        {
            // Runs on every exit, so all verses are reported each time.
            for( Map.Entry<Long, HashMap<Language.Type,String>> entry : m_oVerseIdMap.entrySet() )
            {
                Long lVerseId = entry.getKey();
                HashMap<Language.Type,String> title = entry.getValue();
                
                getStateManager().addVerseTitle( lVerseId.longValue(), title );
            }
        }
        
        super.onExit( sb );
    }
    
    //------------------------------------------------------------------------
    
    public class BoolRef
    {
        public boolean value;
    }
}
