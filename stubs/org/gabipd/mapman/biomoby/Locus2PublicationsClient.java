package org.gabipd.mapman.biomoby;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.biomoby.shared.MobyException;

/**
 * Stand-in for the client of the remote service that finds the publications of a gene locus,
 * which can't be had. It answers from a table on this machine, named by the system property
 * mapman.publications.table: one line a publication, the locus (such as AT1G01010) and the PubMed
 * id separated by a tab.
 */
public class Locus2PublicationsClient {

	public static final String TABLE_PROPERTY = "mapman.publications.table";

	private final int timeout;

	/** @param timeout seconds a look-up may take */
	public Locus2PublicationsClient(int timeout) {
		this.timeout = timeout;
	}

	/** The table needs no set-up. */
	public int percentInitializationDone() {
		return 100;
	}

	public long timeLeftForInitialization() {
		return 0;
	}

	/** @return the PubMed ids of the locus, in table order */
	public List<String> invoke(String locus) throws MobyException {
		String table = System.getProperty(TABLE_PROPERTY);
		if (table == null)
			throw new MobyException("No publication table: set " + TABLE_PROPERTY);
		List<String> pubMedIds = new Vector<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(table)));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] fields = line.split("\t");
					if (fields.length > 1 && fields[0].trim().equalsIgnoreCase(locus.trim()))
						pubMedIds.add(fields[1].trim());
				}
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			throw new MobyException("The publication table cannot be read within " + timeout + " s: " + ex.getMessage());
		}
		return pubMedIds;
	}
}
