/*
 * A single test that decides for each edge whether it is drawn.
 */
package de.obvania.cornet;

public interface EdgeFilter {
    public boolean drawEdge(Edge e);
}
