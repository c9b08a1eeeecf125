package de.lanvevex.mapman.data;

import java.util.Vector;

/**
 * Mapped data provider. Base class for providers that map data points
 * into the bins of a mapping provider.
 *
 */
public abstract class MappedDataProvider {
    /**
     * Must be set by the subclass before marking, counting or searching. These methods use it
     * unchecked.
     */
    protected MappingProvider mappingProvider;

    public MappingProvider getMappingProvider() {
        return mappingProvider;
    }

    /**
     * @return number mapped data points into a bin (no duplicates)
     */
    public abstract int getNoOfDataPoints();

    public abstract Vector<String> getUnmatchedDataPointIds();

    public abstract Vector<String> getUnmatchedMappingIds();

    /**
     * Mark all items in mapping RessourceProvider
     * @param markingVector describes which item id are marked
     */
    public abstract void markItems(BinItemHash markingVector);

    /**
     * Reset all marks in mapping RessourceProvider
     */
    public void resetAllMarks() {
        mappingProvider.resetAllMarks();
    }

    /**
     * @return number mapped data points into a bin (no duplicates)
     */
    public int getNoOfMappedDataPoints() {
        // Counts from the root bin.
        return getNoOfMappedDataPoints(mappingProvider.getRootBin());
    }

    /**
     * @return mapped data points of a bin
     * @param binCode
     * @param maxDataPoints
     * @throws Exception
     */
    public abstract MappedDataPoint[] getMappedDataPoints(String binCode, int maxDataPoints) throws Exception;

    /**
     * @return number mapped data points into a bin (no duplicates)
     * @param binCode

     * @throws Exception
     */
    public int getNoOfMappedDataPointsForBinCode(String binCode) throws Exception {
        return getNoOfMappedDataPoints(mappingProvider.getBinByCode(binCode));
    }

    /**
     * @param bin
     * @return number of mapped data points into a bin (no duplicates)
     */
    public abstract int getNoOfMappedDataPoints(Bin bin);

    /**
     * Mark all data points contained by the given bin.
     * @param binCode
     */
    public void markBin(String binCode) {
      // Clears all marks first, so only this bin's points end up marked. Errors are printed and
      // swallowed, and marks already set stay.
      resetAllMarks();

      try {
          for(MappedDataPoint mappedDataPoint : getMappedDataPoints(binCode, 0)) {
             mappedDataPoint.setMarked(true);
          }
      }
      catch(Exception ex) {
          ex.printStackTrace();
      }
    }

    /**
     * Search for a specific string in the bin items and mark them.
     * @param binCodes
     * @param searchString
     * @return number of found matches in data point identifiers
     */
    public int searchString(String[] binCodes, String searchString) throws Exception {
        // Example: two bins with 3 and 1 marked points give 4.
        int hits = 0;

        // Marking happens in the mapping provider first. Only points of the given bins are
        // counted, and bins returning null are skipped.
        mappingProvider.match(searchString);
        for(String binCode : binCodes) {
            MappedDataPoint[] mappedDataPoint = getMappedDataPoints(binCode, 0);
            if(mappedDataPoint == null) continue;

            for(MappedDataPoint dataPoint : mappedDataPoint) {
                if(dataPoint.isMarked()) hits++;
            }
        }
        return hits;
    }
}
