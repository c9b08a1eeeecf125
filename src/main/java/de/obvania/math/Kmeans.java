package de.obvania.math;

/**
 * Kmeans clustering
 *
 */
public class Kmeans implements Computation {
    /**
     * Runs k-means maxSuperIterations times from random starts. When there is more than one run,
     * it keeps the assignment with the highest silhouette.
     */
    private static final boolean DEBUG = false;
    private double maxSil = Double.NEGATIVE_INFINITY;
    private final int clusterNum;
    private final int maxIterations;
    private final int maxSuperIterations;
    private double[][] inputData;
    /**
     * Largest fraction of NaN values a row may have and still be clustered. With 0.0, any NaN
     * excludes the row.
     */
    private double tolerance;
    private final Distance distance;
    private int iterationsCount = 0;
    private int superIterationsCount = 0;
    private double[][] clusterCenters;
    private int[] clusterBuffer;
    private int[] cluster;
    private int[] finalCluster;
    private double[][] finalClusterCenters;
    private String state = "";
    private volatile boolean abort = false;
    private boolean finished = false;

    /**
     * @param clusterNumber
     *            how many clusters to find
     * @param iterationsnum
     *            iterations maximum
     * @param superIterationsnum
     *            superloops. Calculate kmeans superIterationsnum times and
     *            select best cluster using shilouette
     * @param inputDatai
     *            the data in dim 1=cases, dim2=dimens
     * @param dist
     *            choice of Distance calculation functions @see Distances
     */
    public Kmeans(final int clusterNumber, final int iterationsnum, final int superIterationsnum,
            final double[][] inputDatai, final double tol, final Distance dist) {
        this.clusterNum = clusterNumber;
        this.maxIterations = iterationsnum;
        this.maxSuperIterations = superIterationsnum;
        this.inputData = inputDatai;
        tolerance = tol;
        distance = dist;
    }

    /**
     * @param clusterNum
     *            how many clusters to find
     * @param iterationsnum
     *            iterations maximum
     * @param superIterationsnum
     *            superloops. Calculate kmeans superIterationsnum times and
     *            select best cluster using shilouette
     * @param inputDatai
     *            the data in dim 1=cases, dim2=dimens
     */
    public Kmeans(final int clusterNum, final int iterationsnum, final int superIterationsnum,
            final double[][] inputDatai, final double tol) {
        this.clusterNum = clusterNum;
        this.maxIterations = iterationsnum;
        this.maxSuperIterations = superIterationsnum;
        this.inputData = inputDatai;
        tolerance = tol;
        distance = Distances.getDistance(2);
    }

    /**
     * @param clusterNum
     *            how many clusters to find
     * @param iterationsnum
     *            iterations maximum
     * @param superIterationsnum
     *            superloops. Calculate kmeans superIterationsnum times and
     *            select best cluster using shilouette
     * @param inputDatai
     *            the data in dim 1=cases, dim2=dimens
     */
    public Kmeans(final int clusterNum, final int iterationsnum, final int superIterationsnum,
            final double[][] inputDatai) {
        this.clusterNum = clusterNum;
        this.maxIterations = iterationsnum;
        this.maxSuperIterations = superIterationsnum;
        this.inputData = inputDatai;
        tolerance = 0.0;
        distance = Distances.getDistance(2);
    }

    public void log(String msg) {
    }

    public void compute() throws Exception {
        state = "KMeans: started";
        clusterCenters = new double[clusterNum][];
        // Each center is drawn from a distinct data row, so there must be at least clusterNum
        // rows.
        if (clusterNum > inputData.length) {
            throw (new Exception("More cluster centers than data points"));
        }
        superIterationsCount = 0;
        while (superIterationsCount < maxSuperIterations) {
            for (int j = 0; j < clusterNum; j++) {
                int tries = 0;
                do {
                    tries++;
                    // The index ranges over 0..length-1. The row is cloned so moving the center
                    // later leaves inputData unchanged.
                    clusterCenters[j] = (double[]) inputData[(int) Math.round(Math.random()
                            * (inputData.length - 1))].clone();
                    // Rows containing NaN or matching an earlier center are redrawn. When the
                    // draw after inputData.length tries is still such a row, compute gives up.
                    if (tries >= inputData.length && (hasNaN(clusterCenters[j]) || !unique(j))) {
                        throw (new Exception(
                                "Can't init all cluster centers; Possibly not enough full data sets"));
                    }
                } while (hasNaN(clusterCenters[j]) || !unique(j));
            }
            clusterBuffer = new int[inputData.length];
            cluster = new int[inputData.length];
            iterationsCount = 0;
            do {
                state = "KMeans: run " + superIterationsCount + " iteration:" + iterationsCount;
                // Keeps the previous assignment so convergence can be detected. The loop stops
                // when no row changes cluster or maxIterations is reached.
                System.arraycopy(cluster, 0, clusterBuffer, 0, cluster.length);
                reassignClusters();
                reassignClusterCenters();
                iterationsCount++;
                checkAbort();
            } while (!ident(cluster, clusterBuffer) && (iterationsCount < maxIterations));

            if (maxSuperIterations > 1) {
                state = "KMeans: calculating silhouette\n" + "run " + superIterationsCount
                        + " iteration:" + iterationsCount;
                double sil = Distances.getSilhouette(inputData, cluster, clusterNum);
                log("\nsil: " + sil);
                // A NaN silhouette is treated as the lowest score. Because of >=, a later run with
                // an equal score replaces the kept one.
                if (Double.isNaN(sil)) {
                    sil = Double.NEGATIVE_INFINITY;
                }
                if (sil >= maxSil) {
                    maxSil = sil;
                    finalCluster = (int[]) cluster.clone();
                    finalClusterCenters = (double[][]) clusterCenters.clone();
                }
            } else {
                // With a single run there is nothing to compare, so the result is kept without
                // computing a silhouette.
                finalCluster = (int[]) cluster.clone();
                finalClusterCenters = (double[][]) clusterCenters.clone();
            }
            superIterationsCount++;
        }
        finished = true;
    }

    /**
     * Checked once per iteration. On abort, cluster is set to null and the exception ends compute.
     */
    private void checkAbort() throws Exception {
        if (abort) {
            cluster = null;
            throw (new Exception("Kmeans clustering aborted!"));
        }
    }

    /**
     * set abortion handle.
     */
    public void abort() {
        abort = true;
    }

    /**
     * utility function that takes a number-array and returns true if it has a
     * NaN in it!*
     *
     */
    public boolean hasNaN(double[] input) {
        for (int i = 0; i < input.length; i++) {
            if (Double.isNaN(input[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns as soon as the running NaN count exceeds tolerance. With 20 values and tolerance
     * 0.1, 2 NaN keep the row and 3 exclude it.
     */
    public boolean tooManyNaN(double[] input) {
        final double all = (double) input.length;
        double missing = 0.0;
        for (int i = 0; i < input.length; i++) {
            if (Double.isNaN(input[i])) {
                missing++;
            }
            if (missing / all > tolerance) {
                return true;
            }
        }
        return false;
    }

    /**
     * checks wether the current clustercenter clusterno is unique*
     *
     */
    private boolean unique(int clusterno) {
        for (int j = 0; j < clusterno; j++) {
            if (Distances.getIdentity(clusterCenters[j], clusterCenters[clusterno])) {
                return false;
            }
        }
        return true;
    }

    /**
     * reassign all data points to their nearest cluster center*
     *
     */
    private void reassignClusters() {
        for (int i = 0; i < inputData.length; i++) {
            if (tooManyNaN(inputData[i])) {
                // clusterNum+1 matches no center index, so this row contributes to no center mean.
                cluster[i] = clusterNum + 1;
            } else {

                double dist = Double.MAX_VALUE;
                for (int j = 0; j < clusterNum; j++) {
                    final double merkd = distance.compute(clusterCenters[j], inputData[i]);
                    // Strict < sends ties to the lowest center index. If no distance is below
                    // MAX_VALUE, the row keeps its previous cluster.
                    if (merkd < dist) {
                        cluster[i] = j;
                        dist = merkd;
                    }
                }
            }
        }
    }

    private void resetClusterCenters() {
        for (int i = 0; i < clusterNum; i++) {
            for (int j = 0; j < clusterCenters[i].length; j++) {
                clusterCenters[i][j] = 0.0;
            }
        }
    }

    /**
     * reassign all cluster centers*
     *
     */
    private void reassignClusterCenters() {
        // Centers are zeroed first because the loop below accumulates sums into them.
        resetClusterCenters();
        for (int i = 0; i < clusterNum; i++) {
            int hilf;
            int k;
            final int[] cnt = new int[clusterCenters[i].length];
            for (k = 0; k < clusterCenters[i].length; k++) {
                cnt[k] = 0;
            }
            for (k = 0; k < inputData.length; k++) {
                if (cluster[k] == i) {
                    for (hilf = 0; hilf < clusterCenters[i].length; hilf++) {
                        if (!Double.isNaN(inputData[k][hilf])) {
                            clusterCenters[i][hilf] += inputData[k][hilf];
                            cnt[hilf]++;
                        }
                    }
                }
            }
            for (hilf = 0; hilf < clusterCenters[i].length; hilf++) {
                log("Moving cluster" + i + "from" + clusterCenters[i][hilf]);
                // This is the mean over the member values that are not NaN, per dimension. A
                // dimension with no such value divides 0 by 0 and becomes NaN.
                clusterCenters[i][hilf] /= (double) cnt[hilf];
                log("Moving cluster" + i + "to" + clusterCenters[i][hilf]);
                log("");
            }
        }
    }

    /**
     * function ident(x, y) for identity of two integer vektors
     *
     *
     */
    private boolean ident(int[] x, int[] y) {
        // x and y must be at least as long as x.
        for (int i = 0; i < x.length; i++) {
            if (x[i] != y[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * return cluster vector*
     *
     */
    public int[] getCluster() {
        return finalCluster;
    }

    /**
     * return cluster centers*
     *
     */
    public double[][] getClusterCenters() {
        return finalClusterCenters;
    }

    public String getState() {
        return state;
    }

    /**
     * has the computation finished?
     *
     */
    public boolean finished() {
        return finished;
    }
}
