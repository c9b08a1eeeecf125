package de.lanvevex.mapman.data;

import java.util.LinkedHashSet;

/**
 * A set of bin items, handed from one view to another, that remembers the view it came from.
 */
@SuppressWarnings("serial")
public class BinItemHash extends LinkedHashSet<BinItem> {

	private final Object origin;

	public BinItemHash(Object origin) {
		this.origin = origin;
	}

	public Object getOrigin() {
		return origin;
	}
}
