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
			// Blocks on console input so the frame stays open until input arrives.
			System.in.read();
		}catch (Exception f){}		
	}
}
