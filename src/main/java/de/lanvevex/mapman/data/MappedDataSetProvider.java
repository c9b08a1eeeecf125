package de.lanvevex.mapman.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Several data sets mapped onto one mapping: each item of a bin that any of the data sets holds
 * becomes a MappedDataPointSet with one value of each data set (NaN where a set lacks it).
 */
public class MappedDataSetProvider extends MappedDataProvider {

	private final Vector<DataProvider> dataProviders;

	public MappedDataSetProvider(MappingProvider mappingProvider, Vector<DataProvider> dataProviders) {
		this.mappingProvider = mappingProvider;
		this.dataProviders = dataProviders;
	}

	public Vector<DataProvider> getDataProvider() {
		return dataProviders;
	}

	/** @return the set of the item, or null where no data set holds it */
	private MappedDataPointSet getSet(BinItem item) {
		SourceDataPoint[] points = new SourceDataPoint[dataProviders.size()];
		boolean found = false;
		for (int index = 0; index < points.length; index++) {
			points[index] = dataProviders.get(index).getSourceDataPoint(item.getIdentifier());
			found |= points[index] != null;
			if (points[index] == null)
				points[index] = new SourceDataPoint(Float.NaN, item.getType());
		}
		return found ? new MappedDataPointSet(points, item) : null;
	}

	private MappedDataPointSet[] getSets(Bin bin, int dataType) {
		Vector<MappedDataPointSet> sets = new Vector<MappedDataPointSet>();
		if (bin != null)
			for (Iterator<BinItem> items = bin.getAllBinItems(); items.hasNext();) {
				BinItem item = items.next();
				MappedDataPointSet set = dataType == 0 || item.getType() == dataType ? getSet(item) : null;
				if (set != null)
					sets.add(set);
			}
		return sets.toArray(new MappedDataPointSet[sets.size()]);
	}

	/** @return the sets of the bin of that code and the bins below it */
	public MappedDataPointSet[] getDataPoints(String binCode, int dataType) {
		return getSets(mappingProvider.getBinByCode(binCode), dataType);
	}

	@Override
	public MappedDataPoint[] getMappedDataPoints(String binCode, int dataType) {
		return getDataPoints(binCode, dataType);
	}

	/** @return the sets of all items of the mapping that have data */
	public Vector<MappedDataPointSet> getMappedDataPointSets() {
		return new Vector<MappedDataPointSet>(java.util.Arrays.asList(getSets(mappingProvider.getRootBin(), 0)));
	}

	/** @return the number of identifiers in any data set */
	@Override
	public int getNoOfDataPoints() {
		HashSet<String> identifiers = new HashSet<String>();
		for (DataProvider dataProvider : dataProviders)
			for (String identifier : dataProvider.getIdentifiers())
				identifiers.add(identifier.toLowerCase());
		return identifiers.size();
	}

	@Override
	public int getNoOfMappedDataPoints(Bin bin) {
		HashSet<String> identifiers = new HashSet<String>();
		for (MappedDataPointSet set : getSets(bin, 0))
			identifiers.add(set.identifier().toLowerCase());
		return identifiers.size();
	}

	@Override
	public Vector<String> getUnmatchedDataPointIds() {
		HashSet<String> mapped = new HashSet<String>();
		for (Iterator<BinItem> items = mappingProvider.getRootBin().getAllBinItems(); items.hasNext();)
			mapped.add(items.next().getIdentifier().toLowerCase());
		Vector<String> unmatched = new Vector<String>();
		HashSet<String> seen = new HashSet<String>();
		for (DataProvider dataProvider : dataProviders)
			for (String identifier : dataProvider.getIdentifiers())
				if (!mapped.contains(identifier.toLowerCase()) && seen.add(identifier.toLowerCase()))
					unmatched.add(identifier);
		return unmatched;
	}

	@Override
	public Vector<String> getUnmatchedMappingIds() {
		return SingleMappedDataProvider.unmatchedMappingIds(mappingProvider,
				dataProviders.toArray(new DataProvider[dataProviders.size()]));
	}

	@Override
	public void markItems(BinItemHash markingVector) {
		SingleMappedDataProvider.markItems(mappingProvider, markingVector);
	}
}
