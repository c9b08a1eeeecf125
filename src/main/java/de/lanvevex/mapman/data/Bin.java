package de.lanvevex.mapman.data;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A bin of a mapping: a code such as "1.2.3" that names its place in the tree, a name, its sub
 * bins and its items.
 */
public class Bin implements Comparable<Bin> {

	private final String binCode;

	private String name;

	private Bin parent;

	private final Vector<Bin> children = new Vector<Bin>();

	private final Vector<BinItem> binItems = new Vector<BinItem>();

	public Bin(String binCode) {
		this(binCode, "");
	}

	/**
	 * The code is normalised: blanks and a trailing dot go, and numbers lose their leading zeros
	 * (" 01.2." gives "1.2").
	 */
	public Bin(String binCode, String name) {
		this.binCode = normalise(binCode);
		this.name = name;
	}

	static String normalise(String binCode) {
		String[] parts = binCode.trim().split("\\.");
		StringBuilder code = new StringBuilder();
		for (String part : parts) {
			part = part.trim();
			if (part.length() == 0)
				continue;
			if (code.length() > 0)
				code.append('.');
			code.append(part.matches("\\d+") ? String.valueOf(Long.parseLong(part)) : part);
		}
		return code.toString();
	}

	public String getBinCode() {
		return binCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bin getParent() {
		return parent;
	}

	/** Hangs a bin directly below this one; checkAndCorrectBins of the mapping moves it where its code belongs. */
	public void addBin(Bin bin) {
		if (bin.parent != null)
			bin.parent.children.remove(bin);
		bin.parent = this;
		children.add(bin);
		Collections.sort(children);
	}

	public void removeBin(Bin bin) {
		if (children.remove(bin))
			bin.parent = null;
	}

	public void addBinItem(BinItem binItem) {
		binItems.add(binItem);
	}

	public Bin[] getChildren() {
		return children.toArray(new Bin[children.size()]);
	}

	/** @return all bins below this one, each before its own sub bins */
	public Bin[] getDescendants() {
		Vector<Bin> descendants = new Vector<Bin>();
		addDescendants(descendants);
		return descendants.toArray(new Bin[descendants.size()]);
	}

	private void addDescendants(Vector<Bin> descendants) {
		for (Bin child : children) {
			descendants.add(child);
			child.addDescendants(descendants);
		}
	}

	/** @return true if the bin is this one or lies below it */
	public boolean containsBin(Bin bin) {
		for (Bin ancestor = bin; ancestor != null; ancestor = ancestor.parent)
			if (ancestor == this)
				return true;
		return false;
	}

	/**
	 * @param type a DataType code, 0 for all
	 * @return the items of this bin itself of that type
	 */
	public BinItem[] getBinItems(int type) {
		Vector<BinItem> items = new Vector<BinItem>();
		for (BinItem binItem : binItems)
			if (type == 0 || binItem.getType() == type)
				items.add(binItem);
		return items.toArray(new BinItem[items.size()]);
	}

	/** @return the items of this bin and of all bins below it */
	public Iterator<BinItem> getAllBinItems() {
		Vector<BinItem> items = new Vector<BinItem>(binItems);
		for (Bin bin : getDescendants())
			items.addAll(bin.binItems);
		return items.iterator();
	}

	/** Removes the bins below this one that hold no item, neither themselves nor below them. */
	public void clean() {
		for (Bin child : getChildren()) {
			child.clean();
			if (child.children.isEmpty() && child.binItems.isEmpty())
				removeBin(child);
		}
	}

	/** Compares the codes part by part, numbers by their value: 1.2 comes before 1.10. */
	public int compareTo(Bin other) {
		String[] mine = binCode.split("\\."), others = other.binCode.split("\\.");
		for (int index = 0; index < Math.min(mine.length, others.length); index++) {
			int result;
			if (mine[index].matches("\\d+") && others[index].matches("\\d+"))
				result = Long.valueOf(mine[index]).compareTo(Long.valueOf(others[index]));
			else
				result = mine[index].compareTo(others[index]);
			if (result != 0)
				return result;
		}
		return mine.length - others.length;
	}

	@Override
	public String toString() {
		return binCode + " " + name;
	}
}
