package de.obvania.cornet;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses how the strength of an edge pulls its nodes together in the layout: not at all
 * (FORGET: every edge alike), by its similarity, or by the absolute similarity. The strengths are
 * correlations (COR_MEASURE) or distances (DIST_MEASURE, similarity = 1 - distance).
 */
@SuppressWarnings("serial")
public class SimilarityModePanel extends JPanel implements SimilarityModel {

	private static final String[] MODES = { "forget", "similarity", "absolute similarity" };

	private final JComboBox<String> modeSelector = new JComboBox<String>(MODES);

	private final int measure;

	public SimilarityModePanel(int measure) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.measure = measure;
		add(new JLabel("Layout by"));
		add(modeSelector);
	}

	public void addActionListener(ActionListener listener) {
		modeSelector.addActionListener(listener);
	}

	/** @return how strongly the edge pulls, from 0 to 1 */
	public double getSimilarityValue(Edge edge) {
		double similarity = measure == COR_MEASURE ? edge.strength : 1 - edge.strength;
		switch (modeSelector.getSelectedIndex()) {
		case SIMILARITY:
			return Math.max(0, Math.min(1, similarity));
		case ABS_SIMILARITY:
			return Math.min(1, Math.abs(similarity));
		default:
			return 0.5;
		}
	}
}
