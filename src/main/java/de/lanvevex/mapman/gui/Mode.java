/*
 * Pairs a FixedColorModel with a PreviewIcon of it for display in a list, exposing the model's
 * name.
 */
package de.lanvevex.mapman.gui;

import de.lanvevex.mapman.image.FixedColorModel;

import javax.swing.Icon;

class Mode
{
    FixedColorModel colorModel;
    Icon previewIcon;
    
    Mode(FixedColorModel mode)
    {
        colorModel=mode;
        previewIcon=new PreviewIcon(mode);
    }
    
    public String getName()
    {
        return colorModel.getName();
    }
    
    public FixedColorModel getMode()
    {
        return colorModel; 
    }
    
    public Icon getPreviewIcon()
    {
        return previewIcon;
    }
    
    /**
     * Builds one Mode per FixedColorModel constant, in values() order, so the array length always
     * equals the number of constants.
     */
    public static Mode[] getAllModels()
    {
        Mode[] modes= new Mode[FixedColorModel.values().length];
        int index=0;
        for(FixedColorModel colorModel : FixedColorModel.values()) modes[index++]=new Mode(colorModel);
        return modes;
    }
}
