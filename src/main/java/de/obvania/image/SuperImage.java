/*
 * BufferedImage that paints a Graphics2DEncoder drawing into itself at construction and keeps that
 * Graphics for getGraphics. getScaledInstance ignores hints and repaints the vector drawing into a
 * new image scaled by width/x and height/y; for example, 600 by 400 to 3000 by 3000 uses factors
 * 5.0 and 7.5.
 */
package de.obvania.image;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class SuperImage extends BufferedImage{
		
	Graphics2DEncoder gsvg;
	
	int x;
	int y;
	
	Graphics g;
	
	public SuperImage(int xs, int ys, Graphics2DEncoder svg) throws Exception{
		super(xs, ys, TYPE_3BYTE_BGR);
		
		System.out.println(xs);
		x = xs;
		y = ys;
		
		System.out.println(xs);
		
		gsvg = svg;
		
		g = super.getGraphics();
		
		Graphics2D g2d = (Graphics2D)g;
		
		gsvg.paints(g2d);
	}
	
	@Override
	public Graphics getGraphics(){
		return g;
	}

	@Override
	public Image getScaledInstance(int width,int height, int hints){
		
		BufferedImage i = new BufferedImage(width, height, TYPE_3BYTE_BGR);
		Graphics2D j = i.createGraphics();
		j.scale((double)width/x, (double)height/y);
		gsvg.paints(j);
		i.flush();
		return i;
	}
}
