/*
 * Turns an SVG file into Batik's graphics tree without writing any output. The constructor runs
 * the inherited transcode with a null output, after which width, height and root hold the document
 * size and drawing; the getters expose the size, and paints draws the tree onto any Graphics2D.
 */
package de.obvania.image;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.File;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderInput;

public class Graphics2DEncoder extends SVGAbstractTranscoder {

	Graphics2DEncoder(){
		
	}

	public Graphics2DEncoder(File f) throws Exception{
		TranscoderInput input = new TranscoderInput(f.toURL().toString());
		
		transcode(input, null);
	}
  
    public Dimension getDimension()
    {
            return new Dimension((int)width, (int)height);
    }

    public int getw()
    {
            return (int)width;
    }

    public int geth()
    {
            return (int)height;
    }

    public void paints(Graphics2D g)
    {
    	root.paint(g);
    }
}
