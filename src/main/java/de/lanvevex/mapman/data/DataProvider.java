package de.lanvevex.mapman.data;

import java.util.Iterator;
import java.util.Vector;

/**
 * Data provider. Provide access to one data set. The data can be
 * of numerical or literal type. DataProvider objects are based on a
 * model used to get type information for every column
 * and the reference to the physical data.
 *
 */
public abstract class DataProvider {
    private String name;  // user defined name of this data provider

    /**
     * Names of the derived columns. Null means there are none, and getDerivedCount then returns 0.
     */
    private String[] derived;

    /**
     * Set when the object is created and set again by setTimeStamp on each load. Callers keep a
     * copy and later ask checkTimeStamp whether the data has changed since.
     */
    private long    timeStamp = System.currentTimeMillis();  // time stamp of creation time

    /**
     * Constructor
     * @param name the user defined name
     */
    public DataProvider( String name) {
        this.name = name;
    }

    /**
     * @return the user defined name of this data provider
     */
    public String getName() {
        return name;
    }

    /**
     * @return the time stamp for this dataprovider.
     */
    public long getTimeStamp() {
       return this.timeStamp;
    }

    /**
     * @param timeStamp that should be compared
     * @return true if the passed time stamp is the same as for this data provider, false else
     */
    public boolean checkTimeStamp(long timeStamp) {
       // Exact millisecond equality, so a stamp taken before any later setTimeStamp call no longer
       // matches.
       return timeStamp == this.timeStamp;
    }

    /**
     * @return iterator of type <iterator<SourceDataPoint>>
     */
    public abstract Iterator<SourceDataPoint> getSourceDataPoints();
   
    /**
     * Return number of data points
     * @return the number of data points
     */
    public abstract int size();

    /**
     * @param identifier
     * @return the source data point for the passed identifier
     */
    public abstract SourceDataPoint getSourceDataPoint(String identifier);

    /**
     * @return the identifiers of all data points
     */
    public abstract String[] getIdentifiers();

    /**
     * Apply filters to the data provider.
     * @param filters used to filter the data points
     */
    public abstract void filter(Vector<Filter> filters);

    /*
     * Set the time stamp of this data provider (time of load).
     */
    protected void setTimeStamp() {
        this.timeStamp = System.currentTimeMillis();
    }

    public void setDerived(String[] derived) {
        this.derived = derived;
    }

    public int getDerivedCount() {
        return derived == null ? 0 : derived.length;
    }

    public String getDerivedName(int index) {
        // Valid indexes are 0 to length-1. When no names are set, every index is rejected.
        if(derived == null || index < 0 || index >= derived.length)
            throw new IllegalArgumentException("index  " + index + "outside range");
        
        return derived[index];
    }

    /**
     * Return string representation
     * @return a String describing the data provider
     */
    public abstract String toString();
}
