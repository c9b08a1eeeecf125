package de.lanvevex.mapman.data;

/**
 * Interface used to implement filters.
 * @see SourceDataPoint
 *
 */
public interface Filter {
    /**
     * Filter
     * @param sourceDataPoint contains the information and data
     * @return true if data point has to be removed, false else
     */
    public boolean filter(SourceDataPoint sourceDataPoint);
}
