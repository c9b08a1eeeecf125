/*
 * Drives the pathway editor on the Swing event thread. Three nodes and two edges are placed in the
 * scene, the first edge is restyled through toolbar buttons, and nodes and edges are deleted. The
 * result is stored to a temporary file and reopened. The reopened scene must hold just the
 * surviving two nodes and one edge, with its orthogonal router, filled target anchor and node
 * position intact.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import java.awt.Point;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import de.lanvevex.mapman.data.pathway.Edge;
import de.lanvevex.mapman.data.pathway.Node;
import de.lanvevex.swing.Gui;

/** The pathway editor: nodes connected, the edge styled through the toolbar, stored and opened again. */
public class EditablePathwayTest extends TestCase {

	/** The scene checks that it is built and changed on the event thread. */
	public void testEditedPathwayIsStoredAndReopened() throws Throwable {
		// Runnable.run cannot throw checked exceptions, so anything edit throws, assertion errors
		// included, is kept here and rethrown on the test thread once invokeAndWait returns.
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					edit();
				} catch (Throwable ex) {
					failure[0] = ex;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	private void edit() throws Exception {
		EditablePathway editor = new EditablePathway();
		JFrame frame = new JFrame();
		frame.getContentPane().add(editor);
		frame.setSize(640, 480);
		frame.setVisible(true);
		PathwayScene scene = editor.pathwayScene;
		Node sugar = new Node("sugar"), starch = new Node("starch"), waste = new Node("waste");
		// The preferred locations are stored with the scene; starch's (200, 130) is compared after
		// reopening.
		scene.addNode(sugar).setPreferredLocation(new Point(20, 30));
		scene.addNode(starch).setPreferredLocation(new Point(200, 130));
		scene.addNode(waste).setPreferredLocation(new Point(300, 30));
		Edge synthesis = new Edge(), spill = new Edge();
		scene.addEdge(synthesis);
		scene.setEdgeSource(synthesis, sugar);
		scene.setEdgeTarget(synthesis, starch);
		scene.addEdge(spill);
		scene.setEdgeSource(spill, sugar);
		scene.setEdgeTarget(spill, waste);
		scene.validate();

		Vector<JButton> buttons = Gui.findAll(Gui.find(editor, PathwayToolbar.class), JButton.class);
		// Buttons are picked by position in the toolbar. The checks after reopening confirm that
		// index 0 sets the orthogonal router and index 4 the filled anchor.
		JButton orthogonal = buttons.get(0), fatAnchor = buttons.get(4);
		assertFalse(orthogonal.isEnabled());
		// selecting an edge enables the edge styles
		scene.userSelectionSuggested(Collections.singleton(synthesis), false);
		assertTrue(orthogonal.isEnabled());
		orthogonal.doClick();
		// Both styles apply to the selected edge, synthesis.
		fatAnchor.doClick();
		// Selecting only the waste node disables the edge buttons and makes waste the target of
		// the deletion below; its spill edge goes too, though it is not selected.
		scene.userSelectionSuggested(Collections.singleton(waste), false);
		assertFalse(orthogonal.isEnabled());
		// a node is deleted with its edges, selected or not
		scene.deleteSelected();
		Node rest = new Node("rest");
		Edge leak = new Edge();
		scene.addNode(rest);
		scene.addEdge(leak);
		scene.setEdgeSource(leak, sugar);
		scene.setEdgeTarget(leak, rest);
		// The node and its edge are selected together, so the edge is both selected and attached
		// to a deleted node. Afterwards only sugar, starch and synthesis remain.
		scene.userSelectionSuggested(new HashSet<Object>(Arrays.asList(rest, leak)), false);
		scene.deleteSelected();
		scene.validate();

		File file = File.createTempFile("pathway", ".xml");
		editor.store(file);
		frame.dispose();
		PathwayScene reopened = new EditablePathway(file).pathwayScene;
		assertEquals(2, reopened.getNodes().size());
		assertEquals(1, reopened.getEdges().size());
		// The only edge left is synthesis, so the styles clicked earlier must have been stored and
		// read back with it.
		EdgeWidget edge = (EdgeWidget) reopened.findWidget(reopened.getEdges().iterator().next());
		assertEquals(EdgeWidget.ROUTER.ORTHOGONAL_ROUTER, edge.getRouterType());
		assertEquals(PathwayAnchorShape.SHAPE.FILLED, ((PathwayAnchorShape) edge.getTargetAnchorShape()).getShape());
		Node target = (Node) reopened.findObject(edge.getTargetAnchor().getRelatedWidget());
		assertEquals("starch", target.name);
		assertEquals(new Point(200, 130), reopened.findWidget(target).getPreferredLocation());
	}
}
