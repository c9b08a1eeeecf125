package de.obvania.cornet;

import junit.framework.TestCase;

public class TestCornetFrame extends TestCase{
	public void testRead(){
		System.out.println("test");
		CorNetFrame frame = new CorNetFrame();
		frame.setVisible(true);
		frame.pack();
		frame.validate();
		try{
			// Keeps the frame open for a second, so it can be looked at.
			Thread.sleep(1000);
		}catch (Exception f){}		
	}
}
