/*
 * Calls PreProcessCluster.convertFile on a fixed path as a JUnit test; only an exception from
 * writing the output can fail it.
 */
package de.obvania.view.data;

import junit.framework.TestCase;

/**
 * JUnit Test Case for clusters
 * 
 */
public class TestPreProcessCluster extends TestCase {

	public TestPreProcessCluster() {
	}
	public void testPrep() throws Exception{
		// The boolean result is ignored, so an unreadable input, which yields false, still passes.
		PreProcessCluster.convertFile("C://d.txt");
	}

}
