/*
 * Reads a correlation network from an edge file, then moves its nodes step by step toward a
 * readable layout and draws them. The constructor creates the nodes in order of first appearance,
 * each with its index in the nodes array as id, so edges refer to nodes by index. A thread started
 * by startLayouter calls relax and repaint, at most 25 times a second, until stopLayouter clears
 * it. relax and exportGraph both lock the panel, so no drawing sees half a step. The installed
 * edge filter, similarity model and label filter decide which edges pull, how long each spring is
 * and which names are drawn.
 */
package de.obvania.cornet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A correlation network, laid out by springs: each edge pulls its nodes to a length that shrinks
 * with their similarity, and all nodes push each other apart. The file holds one edge a line:
 * the two node names, the strength (a correlation from -1 to 1) and optionally its p-value,
 * separated by tabs; lines starting with # are comments. Edges that the edge filter rejects are
 * shadowed: drawn grey, or hidden, and they do not pull.
 */
@SuppressWarnings("serial")
public class GraphPanel extends JPanel implements Runnable {

	/**
	 * The base spring length in pixels; relax scales it by 1.2 minus the similarity, and repulsion
	 * reaches twice this far.
	 */
	private static final int SPRING_LENGTH = 150;

	private final Node[] nodes;

	private final Edge[] edges;

	private EdgeFilter edgeFilter;

	private SimilarityModel similarityModel;

	private LabelSelectorPanel labelFilter;

	private boolean hidingShadowed = false;

	/**
	 * The thread allowed to run the layout; run stops as soon as it is no longer this field's
	 * value.
	 */
	private Thread layouter;

	public GraphPanel(File file) throws Exception {
		LinkedHashMap<String, Node> byName = new LinkedHashMap<String, Node>();
		Vector<Edge> read = new Vector<Edge>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			int lineNumber = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lineNumber++;
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				// A line with fewer than three fields fails at fields[2]. That exception, like a
				// number that cannot be parsed, becomes the line's error message.
				String[] fields = line.split("\t");
				Edge edge = new Edge();
				try {
					edge.strength = Double.parseDouble(fields[2].trim());
					if (fields.length > 3)
						edge.pvalue = Double.parseDouble(fields[3].trim());
				} catch (RuntimeException ex) {
					throw new Exception("Line " + lineNumber + " of '" + file.getName()
							+ "': node, node, strength and p-value, separated by tabs, expected");
				}
				// Nodes are created only here, so every node has at least one edge.
				edge.from = node(byName, fields[0].trim()).id;
				edge.to = node(byName, fields[1].trim()).id;
				read.add(edge);
			}
		} finally {
			reader.close();
		}
		if (read.isEmpty())
			throw new Exception("'" + file.getName() + "' holds no edges");
		// LinkedHashMap keeps insertion order, so each node lands at the array index equal to its
		// id.
		nodes = byName.values().toArray(new Node[byName.size()]);
		edges = read.toArray(new Edge[read.size()]);
		// Seeding with the node count gives the same starting layout each time a file with that
		// many nodes is loaded.
		Random random = new Random(nodes.length);
		for (Node node : nodes) {
			node.x = 50 + random.nextInt(500);
			node.y = 50 + random.nextInt(500);
		}
		// Degree counts edge ends, so an edge from a node to itself adds 2.
		for (Edge edge : edges) {
			nodes[edge.from].degree++;
			nodes[edge.to].degree++;
		}
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(600, 600));
	}

	/**
	 * Returns the node of that name, creating it with the next free id, which is the current map
	 * size, when it is new.
	 */
	private static Node node(LinkedHashMap<String, Node> byName, String name) {
		if (!byName.containsKey(name))
			byName.put(name, new Node(byName.size(), name));
		return byName.get(name);
	}

	public Node[] getNodes() {
		return nodes;
	}

	/** @return the ids of the nodes that share an edge with the node */
	public int[] getAdjacent(int id) {
		// One entry is added per edge, so two edges between the same pair list the neighbour
		// twice, and an edge to itself lists the node once.
		Vector<Integer> adjacent = new Vector<Integer>();
		for (Edge edge : edges)
			if (edge.from == id)
				adjacent.add(edge.to);
			else if (edge.to == id)
				adjacent.add(edge.from);
		int[] ids = new int[adjacent.size()];
		for (int index = 0; index < ids.length; index++)
			ids[index] = adjacent.get(index);
		return ids;
	}

	public void installEdgeFilter(EdgeFilter edgeFilter) {
		this.edgeFilter = edgeFilter;
	}

	public void installSimilarityModel(SimilarityModePanel similarityModel) {
		this.similarityModel = similarityModel;
	}

	public void installLabelFilter(LabelSelectorPanel labelFilter) {
		this.labelFilter = labelFilter;
		labelFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				repaint();
			}
		});
	}

	/** Shadows the edges that the edge filter rejects. */
	public void applyEdgeFilter() {
		// With no filter installed, every edge is unshadowed.
		for (Edge edge : edges)
			edge.shadowed = edgeFilter != null && !edgeFilter.drawEdge(edge);
	}

	public boolean getHidingShadowed() {
		return hidingShadowed;
	}

	public void setHidingShadowed(boolean hidingShadowed) {
		this.hidingShadowed = hidingShadowed;
		repaint();
	}

	/**
	 * Starts a thread only when none is registered, so repeated calls do not run two layouts.
	 */
	public synchronized void startLayouter() {
		if (layouter == null) {
			layouter = new Thread(this, "network layout");
			layouter.start();
		}
	}

	/**
	 * Clearing the field ends the loop in run at its next check instead of interrupting the
	 * thread.
	 */
	public synchronized void stopLayouter() {
		layouter = null;
	}

	/**
	 * Compares with the current thread, so an old layout thread stops even after a new one has
	 * been started.
	 */
	private synchronized boolean isLayouting() {
		return layouter == Thread.currentThread();
	}

	public void run() {
		while (isLayouting()) {
			relax();
			repaint();
			try {
				// The pause of 40 ms limits the layout to about 25 steps a second.
				Thread.sleep(40);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}

	/** One step of the layout. */
	synchronized void relax() {
		// Spring pass: each unshadowed edge pushes its ends together or apart toward its target
		// length, adding equal and opposite amounts to their velocities.
		for (Edge edge : edges) {
			if (edge.shadowed)
				continue;
			Node from = nodes[edge.from], to = nodes[edge.to];
			double vx = to.x - from.x, vy = to.y - from.y;
			// The length is at least 1, so two nodes on top of each other do not divide by zero.
			double length = Math.max(1, Math.sqrt(vx * vx + vy * vy));
			double similarity = similarityModel == null ? 0.5 : similarityModel.getSimilarityValue(edge);
			// The target length falls as similarity rises: 0 gives 180 pixels, 0.5 (the value used
			// without a model) gives 105, and 1 gives 30.
			double target = SPRING_LENGTH * (1.2 - similarity);
			// Positive when the edge is shorter than its target. For example, at length 60 with
			// target 105 the force is 0.25, so each end moves 0.25 of the gap apart.
			double force = (target - length) / (length * 3);
			from.dx -= force * vx;
			from.dy -= force * vy;
			to.dx += force * vx;
			to.dy += force * vy;
		}
		// Repulsion pass over every ordered pair. The push falls as 100 divided by the distance,
		// and each node of a pair is pushed on its own turn.
		for (Node node : nodes)
			for (Node other : nodes) {
				if (node == other)
					continue;
				double vx = node.x - other.x, vy = node.y - other.y;
				double square = vx * vx + vy * vy;
				// Nodes closer than 1 pixel get a random direction, so they can separate even when
				// they sit exactly on each other.
				if (square < 1) {
					vx = Math.random();
					vy = Math.random();
					square = 1;
				}
				// Only pairs nearer than twice the spring length repel, that is under 300 pixels.
				if (square < SPRING_LENGTH * SPRING_LENGTH * 4) {
					node.dx += vx * 100 / square;
					node.dy += vy * 100 / square;
				}
			}
		// Before the panel has been laid out, its width is 0, so nodes are kept within the
		// preferred size instead.
		Dimension size = getWidth() > 0 ? getSize() : getPreferredSize();
		for (Node node : nodes) {
			// A node moves at most 5 pixels per axis in a step and stays 10 pixels inside the
			// panel's edges.
			node.x = Math.max(10, Math.min(size.width - 10, node.x + Math.max(-5, Math.min(5, node.dx))));
			node.y = Math.max(10, Math.min(size.height - 10, node.y + Math.max(-5, Math.min(5, node.dy))));
			// Halving the velocities damps the motion, so a layout without new forces comes to
			// rest.
			node.dx /= 2;
			node.dy /= 2;
		}
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		exportGraph(graphics);
	}

	/** Draws the network: edges red for positive and blue for negative strength, shadowed ones grey. */
	public synchronized void exportGraph(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Marks each node that is an end of a drawn edge; only those nodes are drawn.
		boolean[] shown = new boolean[nodes.length];
		for (Edge edge : edges) {
			if (edge.shadowed && hidingShadowed)
				continue;
			shown[edge.from] = shown[edge.to] = true;
			// Shadowed edges are grey whatever their sign; other edges are red from 0 upward and
			// blue below 0.
			g.setColor(edge.shadowed ? Color.LIGHT_GRAY : edge.strength >= 0 ? Color.RED : Color.BLUE);
			g.drawLine((int) nodes[edge.from].x, (int) nodes[edge.from].y, (int) nodes[edge.to].x, (int) nodes[edge.to].y);
		}
		for (Node node : nodes) {
			// hidden with the shadowed edges: a node that has no other
			if (!shown[node.id])
				continue;
			g.setColor(new Color(255, 220, 120));
			g.fillOval((int) node.x - 5, (int) node.y - 5, 10, 10);
			g.setColor(Color.BLACK);
			g.drawOval((int) node.x - 5, (int) node.y - 5, 10, 10);
			// Without a label filter, every shown node gets its name.
			if (labelFilter == null || labelFilter.showLabel(node))
				g.drawString(node.name, (int) node.x + 7, (int) node.y - 7);
		}
	}
}
