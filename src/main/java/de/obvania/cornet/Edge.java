package de.obvania.cornet;

/**
 * struct type class for saving all information about an edge.
 */
public class Edge {
    //id of the from and to nodes
    int from, to;
    //correlation coefficient of the edge
    double strength;
    //p value of the correlation coef
    double pvalue=0;
    /**
     * Starts false, so a new edge counts as unshadowed.
     */
    boolean shadowed=false;
    
}
