package de.lanvevex.mapman.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;
import de.lanvevex.mapman.data.mapping.LinkOut;
import de.lanvevex.util.UtilSearch;

/**
 * A mapping: a tree of bins below a root bin, whose items are the identifiers of genes,
 * metabolites and so on, with the species and identifier kinds it is meant for and the link-outs
 * for its identifiers.
 */
public abstract class MappingProvider {

	public static final String REGEXP_PREFIX = "RE://";

	private final String name;

	protected Bin rootBin;

	private String species;

	private String[] identifier = new String[0];

	private LinkOut[] linkOuts = new LinkOut[0];

	private HashMap<String, Bin> binsByCode;

	protected MappingProvider(String name) {
		this.name = name;
	}

	protected MappingProvider(String name, Bin rootBin) {
		this(name);
		this.rootBin = rootBin;
	}

	/** Shares the bins of the other mapping and takes over its species, identifiers and link-outs. */
	protected MappingProvider(String name, MappingProvider mappingProvider) {
		this(name, mappingProvider.getRootBin());
		this.species = mappingProvider.species;
		this.identifier = mappingProvider.identifier;
		this.linkOuts = mappingProvider.linkOuts;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public Bin getRootBin() {
		return rootBin;
	}

	public String getSpecies() {
		return species;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public String[] getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String[] identifier) {
		this.identifier = identifier;
	}

	public LinkOut[] getLinkOuts() {
		return linkOuts;
	}

	public void setLinkOuts(LinkOut[] linkOuts) {
		this.linkOuts = linkOuts;
	}

	/** @return the bin of that code, or null */
	public Bin getBinByCode(String binCode) {
		if (binsByCode == null) {
			binsByCode = new HashMap<String, Bin>();
			binsByCode.put(rootBin.getBinCode(), rootBin);
			for (Bin bin : rootBin.getDescendants())
				binsByCode.put(bin.getBinCode(), bin);
		}
		return binsByCode.get(Bin.normalise(binCode));
	}

	/** The bins changed: codes are looked up anew. */
	protected void binsChanged() {
		binsByCode = null;
	}

	/** @return the bin of that code followed by all bins below it, or none */
	public Bin[] getBinsByCode(String binCode) {
		Bin bin = getBinByCode(binCode);
		if (bin == null)
			return new Bin[0];
		Bin[] descendants = bin.getDescendants();
		Bin[] bins = new Bin[descendants.length + 1];
		bins[0] = bin;
		System.arraycopy(descendants, 0, bins, 1, descendants.length);
		return bins;
	}

	/**
	 * Marks the items whose identifier or description matches the search, and unmarks the others.
	 * A search that starts with "RE://" is a regular expression; else its words must all occur
	 * (with "OR" and "-" as in a web search). Case is ignored.
	 *
	 * @return the number of items marked
	 */
	public int match(String search) {
		UtilSearch utilSearch = search.startsWith(REGEXP_PREFIX)
				? new UtilSearch(search.substring(REGEXP_PREFIX.length()), UtilSearch.TYPE_REGEXP)
				: new UtilSearch(search, UtilSearch.TYPE_GOOGLE);
		int hits = 0;
		for (Iterator<BinItem> items = rootBin.getAllBinItems(); items.hasNext();) {
			BinItem item = items.next();
			item.setMarked(utilSearch.isQueryMatched(item.getIdentifier() + " " + item.getDescription()));
			if (item.isMarked())
				hits++;
		}
		return hits;
	}

	public void resetAllMarks() {
		for (Iterator<BinItem> items = rootBin.getAllBinItems(); items.hasNext();)
			items.next().setMarked(false);
	}

	/**
	 * Puts each bin below the bin whose code its own code continues ("1.2.3" below "1.2"), making
	 * the missing bins on the way, and names bins without a name by their code.
	 */
	public void checkAndCorrectBins() {
		for (Bin bin : rootBin.getDescendants()) {
			Bin parent = getParentFor(bin.getBinCode());
			if (bin.getParent() != parent)
				parent.addBin(bin);
			if (bin.getName() == null || bin.getName().trim().length() == 0)
				bin.setName(bin.getBinCode());
		}
		binsChanged();
	}

	/** @return the bin that one of that code must hang below, made (and hung in place) where missing */
	private Bin getParentFor(String binCode) {
		int dot = binCode.lastIndexOf('.');
		if (dot < 0)
			return rootBin;
		String parentCode = binCode.substring(0, dot);
		Bin parent = findBin(rootBin, parentCode);
		if (parent == null) {
			parent = new Bin(parentCode, parentCode);
			getParentFor(parentCode).addBin(parent);
		}
		return parent;
	}

	private static Bin findBin(Bin bin, String binCode) {
		for (Bin child : bin.getDescendants())
			if (child.getBinCode().equals(binCode))
				return child;
		return null;
	}
	/** @return true if any item has a chromosome location */
	public boolean isHasChromosomeLocations() {
		for (Iterator<BinItem> items = rootBin.getAllBinItems(); items.hasNext();)
			if (items.next().getLocations().length > 0)
				return true;
		return false;
	}

	/** @return the located items of each chromosome, by chromosome number */
	public Vector<PseudoChromosome> getPseudoChromosomes() {
		TreeMap<Integer, PseudoChromosome> chromosomes = new TreeMap<Integer, PseudoChromosome>();
		for (Iterator<BinItem> items = rootBin.getAllBinItems(); items.hasNext();) {
			BinItem item = items.next();
			for (ChromosomeLocation location : item.getLocations()) {
				if (!chromosomes.containsKey(location.getChromosome()))
					chromosomes.put(location.getChromosome(), new PseudoChromosome(location.getChromosome()));
				chromosomes.get(location.getChromosome()).add(item, location);
			}
		}
		Vector<PseudoChromosome> pseudoChromosomes = new Vector<PseudoChromosome>(chromosomes.values());
		for (PseudoChromosome pseudoChromosome : pseudoChromosomes)
			pseudoChromosome.sort();
		Collections.sort(pseudoChromosomes);
		return pseudoChromosomes;
	}

	/** @return the located items as the markers of a map, in base pairs */
	public LocusProvider getLocusProvider() {
		final Vector<LocusElement> markers = new Vector<LocusElement>();
		for (PseudoChromosome pseudoChromosome : getPseudoChromosomes())
			for (PseudoChromosome.Entry entry : pseudoChromosome.getEntries())
				markers.add(new LocusElement(entry.binItem.getIdentifier(), pseudoChromosome.getChromosome(), entry.location
						.getStart()));
		return new LocusProvider() {
			public String getName() {
				return MappingProvider.this.getName();
			}

			public String getUnit() {
				return "bp";
			}

			public LocusElement[] getLocusElements() {
				return markers.toArray(new LocusElement[markers.size()]);
			}
		};
	}
}
