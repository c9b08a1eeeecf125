package de.lanvevex.mapman.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * One data set mapped onto a mapping: each item of a bin whose identifier the data set holds
 * (ignoring case) becomes a SingleMappedDataPoint. A bin's points include those of the bins below
 * it.
 */
public class SingleMappedDataProvider extends MappedDataProvider {

	private final DataProvider dataProvider;

	public SingleMappedDataProvider(MappingProvider mappingProvider, DataProvider dataProvider) {
		this.mappingProvider = mappingProvider;
		this.dataProvider = dataProvider;
	}

	public DataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * @param dataType a DataType code, 0 for all
	 * @return the points of the bin of that code and the bins below it; none for an unknown code
	 */
	public SingleMappedDataPoint[] getDataPoints(String binCode, int dataType) {
		Vector<SingleMappedDataPoint> points = new Vector<SingleMappedDataPoint>();
		Bin bin = mappingProvider.getBinByCode(binCode);
		if (bin != null)
			for (Iterator<BinItem> items = bin.getAllBinItems(); items.hasNext();) {
				BinItem item = items.next();
				SourceDataPoint point = dataProvider.getSourceDataPoint(item.getIdentifier());
				if (point != null && (dataType == 0 || item.getType() == dataType))
					points.add(new SingleMappedDataPoint(item, point));
			}
		return points.toArray(new SingleMappedDataPoint[points.size()]);
	}

	@Override
	public MappedDataPoint[] getMappedDataPoints(String binCode, int dataType) {
		return getDataPoints(binCode, dataType);
	}

	@Override
	public int getNoOfDataPoints() {
		return dataProvider.size();
	}

	@Override
	public int getNoOfMappedDataPoints(Bin bin) {
		return getNoOfUniqueMappedDataPoints(bin, null);
	}

	/**
	 * @param filter counts the points for which it returns true; null counts all
	 * @return the number of data points in the bin and below, each counted once
	 */
	public int getNoOfUniqueMappedDataPoints(Bin bin, Filter filter) {
		HashSet<SourceDataPoint> points = new HashSet<SourceDataPoint>();
		for (Iterator<BinItem> items = bin.getAllBinItems(); items.hasNext();) {
			SourceDataPoint point = dataProvider.getSourceDataPoint(items.next().getIdentifier());
			if (point != null && (filter == null || filter.filter(point)))
				points.add(point);
		}
		return points.size();
	}

	public int getNoOfUniqueMappedDataPoints(Filter filter) {
		return getNoOfUniqueMappedDataPoints(mappingProvider.getRootBin(), filter);
	}

	@Override
	public Vector<String> getUnmatchedDataPointIds() {
		HashSet<String> mapped = new HashSet<String>();
		for (Iterator<BinItem> items = mappingProvider.getRootBin().getAllBinItems(); items.hasNext();)
			mapped.add(items.next().getIdentifier().toLowerCase());
		Vector<String> unmatched = new Vector<String>();
		for (String identifier : dataProvider.getIdentifiers())
			if (!mapped.contains(identifier.toLowerCase()))
				unmatched.add(identifier);
		return unmatched;
	}

	@Override
	public Vector<String> getUnmatchedMappingIds() {
		return unmatchedMappingIds(mappingProvider, dataProvider);
	}

	static Vector<String> unmatchedMappingIds(MappingProvider mappingProvider, DataProvider... dataProviders) {
		Vector<String> unmatched = new Vector<String>();
		HashSet<String> seen = new HashSet<String>();
		for (Iterator<BinItem> items = mappingProvider.getRootBin().getAllBinItems(); items.hasNext();) {
			String identifier = items.next().getIdentifier();
			boolean found = false;
			for (DataProvider dataProvider : dataProviders)
				found |= dataProvider.getSourceDataPoint(identifier) != null;
			if (!found && seen.add(identifier.toLowerCase()))
				unmatched.add(identifier);
		}
		return unmatched;
	}

	/** Marks the items of the mapping whose identifier is among those of the given items. */
	@Override
	public void markItems(BinItemHash markingVector) {
		markItems(mappingProvider, markingVector);
	}

	static void markItems(MappingProvider mappingProvider, BinItemHash markingVector) {
		HashSet<String> identifiers = new HashSet<String>();
		for (BinItem item : markingVector)
			identifiers.add(item.getIdentifier().toLowerCase());
		for (Iterator<BinItem> items = mappingProvider.getRootBin().getAllBinItems(); items.hasNext();) {
			BinItem item = items.next();
			item.setMarked(identifiers.contains(item.getIdentifier().toLowerCase()));
		}
	}
}
