/*
 * Opens a JavaHelp window from the help set at the classpath root. The HelpBroker is static, so it
 * is loaded once and shared by every instance; isShowing and showHelp both use it.
 */
package de.lanvevex.mapman.gui;

import java.awt.Dimension;

import javax.help.HelpBroker;
import javax.help.HelpSet;

public class ImageAnnotatorHelp 
{
    private static final String pathToHS="/MapManHelp.hs";
    private static HelpBroker helpBroker=null;
    
    public ImageAnnotatorHelp()
    {
        init();
    }
    
    /**
     * Builds the broker only while it is null at 900 by 500. If loading fails, the error is
     * printed, the broker stays null and the next construction tries again.
     */
    private synchronized void init()
    {
      if(helpBroker==null)
      {  
        try
        {    
            HelpSet hs = new HelpSet( null, getClass().getResource(pathToHS));
            helpBroker = hs.createHelpBroker();
            helpBroker.setSize(new Dimension(900, 500));
            
        }
        catch (Exception ee)
        {
            ee.printStackTrace();
        }
      }
    }
    
    public boolean isShowing()
    {
        return helpBroker.isDisplayed();
    }
    
    public void showHelp()
    {
        helpBroker.setDisplayed(true);
    }
    
}
