package de.lanvevex.mapman.data.chromosome;

import java.util.Iterator;
import java.util.Vector;

import rzpd.browser.UnableToScaleException;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.SourceDataPoint;

/**
 * The data of one data set along one chromosome, in windows: either windows of a number of items
 * that overlap by some items (one element each, numbered from 0), or buckets of a number of pixels
 * at a scale of base pairs per pixel (positioned at their pixel).
 */
public class MappedPseudoChromosomeProvider implements Iterable<MappedPseudoChromosomeElement> {

	/** Taller than this, a map can't be drawn. */
	public static final int MAX_PIXELS = 1000000;

	private final PseudoChromosome pseudoChromosome;

	private final DataProvider dataProvider;

	private Vector<MappedPseudoChromosomeElement> elements = new Vector<MappedPseudoChromosomeElement>();

	/**
	 * @param dataProvider null for no data (NaN values)
	 * @param windowSize items in a window, at least 1
	 * @param windowOverlap items that neighbouring windows share
	 */
	public MappedPseudoChromosomeProvider(PseudoChromosome pseudoChromosome, DataProvider dataProvider,
			int windowSize, int windowOverlap) {
		this.pseudoChromosome = pseudoChromosome;
		this.dataProvider = dataProvider;
		windowSize = Math.max(1, windowSize);
		int step = Math.max(1, windowSize - Math.max(0, windowOverlap));
		Vector<PseudoChromosome.Entry> entries = pseudoChromosome.getEntries();
		for (int first = 0; first < entries.size(); first += step) {
			int last = Math.min(entries.size(), first + windowSize);
			elements.add(window(elements.size(), entries.subList(first, last)));
			if (last == entries.size())
				break;
		}
	}

	/** @param bucket pixels a bucket spans */
	public MappedPseudoChromosomeProvider(PseudoChromosome pseudoChromosome, DataProvider dataProvider, float scale,
			int bucket) throws UnableToScaleException {
		this.pseudoChromosome = pseudoChromosome;
		this.dataProvider = dataProvider;
		windowMap(scale, bucket);
	}

	/**
	 * Puts the items into buckets of that many pixels at that scale (base pairs per pixel).
	 *
	 * @throws UnableToScaleException where the chromosome would be taller than MAX_PIXELS; it
	 *             gives the smallest scale that fits
	 */
	public void windowMap(float scale, int bucket) throws UnableToScaleException {
		if (getEnd() / scale > MAX_PIXELS)
			throw new UnableToScaleException("Chromosome " + getChromosomeNo() + " is too long for scale " + scale,
					(float) Math.ceil(getEnd() / (float) MAX_PIXELS));
		bucket = Math.max(1, bucket);
		Vector<MappedPseudoChromosomeElement> windows = new Vector<MappedPseudoChromosomeElement>();
		Vector<PseudoChromosome.Entry> entries = pseudoChromosome.getEntries();
		int first = 0;
		while (first < entries.size()) {
			int pixel = (int) (entries.get(first).location.getStart() / scale) / bucket * bucket;
			int last = first;
			while (last < entries.size() && (int) (entries.get(last).location.getStart() / scale) < pixel + bucket)
				last++;
			windows.add(window(pixel, entries.subList(first, last)));
			first = last;
		}
		elements = windows;
	}

	private MappedPseudoChromosomeWindow window(int position, java.util.List<PseudoChromosome.Entry> entries) {
		float sum = 0;
		int count = 0;
		StringBuilder info = new StringBuilder(getName()).append(": ")
				.append(entries.get(0).location.getStart()).append(" - ")
				.append(entries.get(entries.size() - 1).location.getEnd()).append('\n');
		for (PseudoChromosome.Entry entry : entries) {
			SourceDataPoint point = dataProvider == null ? null : dataProvider.getSourceDataPoint(entry.binItem
					.getIdentifier());
			float value = point == null ? Float.NaN : point.getValue();
			if (!Float.isNaN(value)) {
				sum += value;
				count++;
			}
			info.append(entry.binItem.getIdentifier()).append(" (").append(entry.location.getStart()).append("): ")
					.append(Float.isNaN(value) ? "no data" : String.valueOf(value)).append('\n');
		}
		return new MappedPseudoChromosomeWindow(position, count == 0 ? Float.NaN : sum / count, count, info.toString());
	}

	public Iterator<MappedPseudoChromosomeElement> iterator() {
		return elements.iterator();
	}

	public int size() {
		return elements.size();
	}

	public MappedPseudoChromosomeElement elementAt(int index) {
		return elements.get(index);
	}

	public String getName() {
		return pseudoChromosome.toString();
	}

	public int getChromosomeNo() {
		return pseudoChromosome.getChromosome();
	}

	public float getStart() {
		return pseudoChromosome.getStart();
	}

	public float getEnd() {
		return pseudoChromosome.getEnd();
	}
}
