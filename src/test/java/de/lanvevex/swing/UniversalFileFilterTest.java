package de.lanvevex.swing;

import java.io.File;

import junit.framework.TestCase;

public class UniversalFileFilterTest extends TestCase {

	public void testExtensionsWithOrWithoutDotInAnyCase() throws Exception {
		UniversalFileFilter filter = new UniversalFileFilter(new String[] { ".xls", "txt", "M02" }, "data");
		assertTrue(filter.accept(new File("a.xls")));
		assertTrue(filter.accept(new File("a.XLS")));
		assertTrue(filter.accept(new File("a.Txt")));
		assertTrue(filter.accept(new File("a.m02")));
		assertFalse(filter.accept(new File("a.xml")));
		assertFalse(filter.accept(new File("atxt")));
		assertEquals("data", filter.getDescription());
	}

	public void testDirectoriesAreAccepted() throws Exception {
		File dir = File.createTempFile("folder", ".dat");
		dir.delete();
		dir.mkdir();
		dir.deleteOnExit();
		assertTrue(new UniversalFileFilter(new String[] { "xls" }, "data").accept(dir));
	}
}
