package de.lanvevex.mapman.data.pathway;

/**
 * Class represents edges (same as connections for netbeans) of pathways.
 * It is currently empty.
 */
public class Edge {

}
