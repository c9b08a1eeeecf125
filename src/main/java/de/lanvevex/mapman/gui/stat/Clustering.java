/*
 * Runs k-means over the source data values of a list of MappedDataPointSet as a Monitorable task
 * and groups the sets by their assigned cluster. execute copies each set's values into one row of
 * a matrix, runs Kmeans on it, and then builds one array of sets per cluster. While it runs,
 * interrupt aborts Kmeans and getInfo reports its state. getClusters returns null until execute
 * has completed, because execute clears the result at its start; getClusters also drops the Kmeans
 * reference.
 */
package de.lanvevex.mapman.gui.stat;

import de.obvania.math.Distance;
import de.obvania.math.Kmeans;
import de.lanvevex.mapman.data.MappedDataPointSet;
import de.lanvevex.swing.monitor.Monitorable;

import java.util.Vector;

/**
 * Preform k-means clustering.
 * 
 */
public class Clustering extends Monitorable {

  private Kmeans kmeans;

  /** used distance */
  private Distance distance;

  /** source data */
  private Vector<MappedDataPointSet> mappedDataPointSets;

  /** cluster */
  private MappedDataPointSet[][] clusteredDataPointSets;

  /** number of cluster */
  private int clusterCount;

  /**
   * Constructor
   * @param mappedDataPointSets
   * @param clusterCount
   * @param distance 
   */
  public Clustering(Vector<MappedDataPointSet> mappedDataPointSets, int clusterCount, Distance distance) {
    super("Running KMeans Clustering", 0);
    this.mappedDataPointSets = mappedDataPointSets;
    this.clusterCount = clusterCount;
    this.distance = distance;
  }

  @Override
  protected void execute() throws Exception {
    // Cleared first, so a failed run leaves getClusters returning null rather than an earlier
    // result.
    clusteredDataPointSets = null;

    double[][] values;
    // copy values
    try {
       // Sized from the first set's point count; an empty list makes elementAt(0) throw
       // ArrayIndexOutOfBoundsException, which is reported as a mapping error, and running out of
       // memory is turned into an explanatory exception.
       values = new double[mappedDataPointSets.size()][mappedDataPointSets.elementAt(0).getSourceDataPoints().length];
    } catch (OutOfMemoryError outOfMemoryError) {
      values = null;
      System.gc();
      try {
        System.out.println("no more ram");
        Thread.sleep(100);
      } catch (Exception er) {
      }
      throw new Exception("Clustering failed because of a memory allocation problem, please try to restart MapMan with less mappings and data files open and try again!\nIf the problem persists, please consult the memory section of the manual");
    } catch (ArrayIndexOutOfBoundsException ex) {
        throw new Exception("Clustering failed, could not map data points, maybe you selected the wrong mapping file?");
    }
    for (int index = 0; index < mappedDataPointSets.size(); index++) {
      // Each row is reallocated to its own set's length, replacing the row sized from the first
      // set.
      values[index] = new double[mappedDataPointSets.elementAt(index).getSourceDataPoints().length];
      for (int valueIndex = 0; valueIndex < mappedDataPointSets.elementAt(index).getSourceDataPoints().length; valueIndex++) {
        values[index][valueIndex] = mappedDataPointSets.elementAt(index).getSourceDataPoints()[valueIndex].getValue();
      }
    }
    // Kmeans is stored in the field before compute, so interrupt and getInfo can reach it while it
    // runs.
    kmeans = new Kmeans(clusterCount, 10, 1, values, 0.0, distance);
    kmeans.compute();
    // Holds one cluster index per matrix row, in the same order as mappedDataPointSets.
    int[] clusterIndexes = kmeans.getCluster();

    // extract MappedDataPointSets
    clusteredDataPointSets = new MappedDataPointSet[clusterCount][];
    // Counts and then fills each cluster, keeping input order: indexes {1, 0, 1} with two clusters
    // give cluster 0 = [set 1] and cluster 1 = [set 0, set 2]. An empty cluster stays as a
    // zero-length array, so the result has clusterCount entries.
    for (int clusterIndex = 0; clusterIndex < clusterCount; clusterIndex++) {
      int elementCount = 0;
      for (int index = 0; index < clusterIndexes.length; index++) {
        if (clusterIndexes[index] == clusterIndex) {
          elementCount++;
        }
      }
      if (elementCount == 0) {
        System.out.println("empty cluster " + clusterIndex);
      }
      clusteredDataPointSets[clusterIndex] = new MappedDataPointSet[elementCount];
      int elementIndex = 0;
      for (int index = 0; index < clusterIndexes.length; index++) {
        if (clusterIndexes[index] == clusterIndex) {
          clusteredDataPointSets[clusterIndex][elementIndex++] = mappedDataPointSets.elementAt(index);
        }
      }
    }
  }

  @Override
  protected void interrupt() {
    // k-means may not have been started yet
    if (kmeans != null) {
      kmeans.abort();
    }
  }

  @Override
  public String getInfo() {
    // Reports "start" until Kmeans is created, and again after getClusters has cleared it.
    return kmeans == null ? "start" : kmeans.getState();
  }

  /**
   * Get clustering result only if thread is finished
   * @return
   */
  public MappedDataPointSet[][] getClusters() {
    // After this, interrupt no longer aborts anything and getInfo reports "start" again.
    kmeans = null;
    return clusteredDataPointSets;
  }

}
