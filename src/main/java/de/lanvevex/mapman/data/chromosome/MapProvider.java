/*
 * Builds one LocusProvider for each chromosome, either from a tab-separated marker file or from an
 * existing provider that mixes chromosomes. Both constructors hand their markers to split, which
 * groups them by chromosome number into the sorted locusProviders map. getEnd scans all of those
 * providers for the largest position.
 */
package de.lanvevex.mapman.data.chromosome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;

/**
 * A chromosome map: the markers of each chromosome. A marker file holds one marker a line: its
 * name, chromosome number and position, separated by tabs; lines starting with # are comments.
 */
public class MapProvider {

	private final String name;

	private final TreeMap<Integer, LocusProvider> locusProviders = new TreeMap<Integer, LocusProvider>();

	public MapProvider(File markerFile) throws Exception {
		name = markerFile.getName();
		Vector<LocusElement> markers = new Vector<LocusElement>();
		BufferedReader reader = new BufferedReader(new FileReader(markerFile));
		try {
			int lineNumber = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				// A line of spaces counts as blank, but a comment needs # as its very first
				// character. Skipped lines still advance lineNumber.
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\t");
				try {
					// A line with too few fields, or a number that won't parse, raises a
					// RuntimeException, which is reported with the line number and file name.
					markers.add(new LocusElement(fields[0].trim(), Integer.parseInt(fields[1].trim()), Float
							.parseFloat(fields[2].trim())));
				} catch (RuntimeException ex) {
					throw new Exception("Line " + lineNumber + " of '" + name + "': name, chromosome and position expected");
				}
			}
		} finally {
			reader.close();
		}
		// Markers read from a file always get the unit bp.
		split("bp", markers.toArray(new LocusElement[markers.size()]));
	}

	/** One locus a chromosome, from markers on several chromosomes. */
	public MapProvider(LocusProvider locusProvider) {
		name = locusProvider.getName();
		split(locusProvider.getUnit(), locusProvider.getLocusElements());
	}

	private void split(final String unit, LocusElement[] markers) {
		TreeMap<Integer, Vector<LocusElement>> byChromosome = new TreeMap<Integer, Vector<LocusElement>>();
		for (LocusElement marker : markers) {
			// The TreeMap keeps chromosomes in ascending order of number, and within a chromosome
			// the markers keep their input order.
			if (!byChromosome.containsKey(marker.getChromosome()))
				byChromosome.put(marker.getChromosome(), new Vector<LocusElement>());
			byChromosome.get(marker.getChromosome()).add(marker);
		}
		for (final Integer chromosome : byChromosome.keySet()) {
			final LocusElement[] elements = byChromosome.get(chromosome).toArray(new LocusElement[0]);
			// Each anonymous provider returns its own array directly on every call.
			locusProviders.put(chromosome, new LocusProvider() {
				public String getName() {
					return "Chromosome " + chromosome;
				}

				public String getUnit() {
					return unit;
				}

				public LocusElement[] getLocusElements() {
					return elements;
				}
			});
		}
	}

	/** @return one provider a chromosome, in the order of their numbers */
	public Collection<LocusProvider> getLocusProviders() {
		return locusProviders.values();
	}

	public float getStart() {
		return 0;
	}

	public float getEnd() {
		// Because it starts at zero, the result is 0 when there are no markers or when every
		// position is negative.
		float end = 0;
		for (LocusProvider locusProvider : locusProviders.values())
			for (LocusElement element : locusProvider.getLocusElements())
				end = Math.max(end, element.getPosition());
		return end;
	}

	@Override
	public String toString() {
		return name;
	}
}
