/*
 * Builds this tag's HTML at render time from its "id" attribute. "General" gives the application
 * name and device ID. "Commemorations" gives a numbered list of the saints' commemorations under a
 * heading, then a rule. The generated markup is stored as the tag's English text, and the base
 * class then renders it. The tag shows only when both the base check and the current role allow
 * it.
 */
package com.app.copticreader.tags;

import com.app.copticreader.Globals;
import com.app.copticreader.StringTable;

import java.util.HashMap;
import java.util.Iterator;

public class AppInfo extends Tag
{
    public static final String NAME = "AppInfo";
    
    public AppInfo( HashMap<String,String> attributes )
    {
        super(attributes);
    }
    
    public boolean isVisible()
    {
        if( !super.isVisible() ) return false;
        
        return isCurrentRoleVisible();
    }

    @Override
    public void addTagHtml( Tag childAppInfo, StringBuilder sb )
    {
        String sType                = getAttribute("id");
        StringTable stringTable     = Globals.Instance().getStringTable();
        // Any other id leaves the text empty.
        String sInfo                = "";
    
        if( sType.equals( "General" ) )
        {
            sInfo += "<u>" + Globals.Instance().getVersion().getApplicationName() + "</u><br>";
            sInfo += "Device ID: " + Globals.Instance().getDeviceId().getUniqueDeviceId();
            sInfo += "<br><br>";
        }
        else if( sType.equals( "Commemorations" ) )
        {
            Iterator<?> itCommemorations = getSaints().getCommemorations( false ).iterator();
            
            while( itCommemorations.hasNext() )
            {
                sInfo += "<li>" + (String) itCommemorations.next() + "</li>";
            }
            
            // The heading and list wrapper are added only when at least one commemoration exists.
            // The rule is added either way.
            if( sInfo.length() > 0 )
            {
                sInfo = stringTable.getStringId( "IDS_COMMEMORATIONS" ) + 
                        ":<ol style='margin-top:0;'>" +
                        sInfo + 
                        "</ol>";
            }
                
            sInfo += "<hr>";
        }
        
        // The text is rebuilt on every call, before the base class renders it, so the output
        // always reflects the current state.
        setText( Language.Type.ENGLISH, sInfo );
        
        super.addTagHtml( childAppInfo, sb );
    }

    @Override
    protected void addAlignmentStyles( StringBuilder sb, Language.Type type )
    {
        // Always left-aligned, whatever the language.
        sb.append( "text-align:left;" );
    }
    
    @Override
    protected void doAddTextStyle( StringBuilder sb )
    {
        sb.append( getTheme().getTitle( false ) );
    }

    @Override
    protected boolean emitsHtml()
    {
        return true;
    }
}
