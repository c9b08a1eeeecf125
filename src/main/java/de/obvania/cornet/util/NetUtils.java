/*
 * Computes a core value per node of a GraphPanel by peeling. Nodes are visited in the order
 * ArrayUtils.rank leaves in idrank for the current degrees, and each node takes its remaining
 * degree as its core. Every neighbour with a higher degree loses one degree, which triggers a
 * re-rank.
 */
package de.obvania.cornet.util;

import de.obvania.cornet.GraphPanel;
import de.obvania.cornet.Node;

public class NetUtils {

	public static int[] computeCorTable(GraphPanel graph){
		Node[] nodes = graph.getNodes();
		int[] core = new int[nodes.length];
		// init values
		int[] idrank = new int[nodes.length];
		int[] degrees = new int[nodes.length];
		for (int i=0;i<nodes.length;i++)
			idrank[i] = nodes[i].id;
		for (int i=0;i<nodes.length;i++)
			degrees[i] = nodes[i].degree;
		ArrayUtils.rank(idrank,degrees);
		for(int rank=0;rank<idrank.length;rank++){
			// Ids index degrees and core directly, so node i must carry id i.
			int nodeid = idrank[rank];
			core[nodeid] = degrees[nodeid];
			int[] adj = graph.getAdjacent(nodeid);
			for (int n=0;n<adj.length;n++){
				if (degrees[adj[n]]>degrees[nodeid]){
					degrees[adj[n]]--;
					ArrayUtils.rank(idrank,degrees);
				}
					
			}
		}
		return core;
	}	
	
	
}
