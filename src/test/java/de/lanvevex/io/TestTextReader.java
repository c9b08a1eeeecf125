/*
 * Reads a sample tab-separated file through TextReader, counting lines until nextLine returns
 * null; any exception is printed and then rethrown.
 */
package de.lanvevex.io;

import java.io.File;

import junit.framework.TestCase;

public class TestTextReader extends TestCase {

	private static final String sampleFile = "test/Mutantpgm_WT_endOfNight.txt";

	public void testParse() throws Exception {
		try {
			TextReader textReader = new TextReader(new File(sampleFile));
			long count=0;
			while (textReader.nextLine() != null) {
				count++;
			}
			System.out.println("read matrix: "+count+" lines!");
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			throw ex;
		}
	}

}
