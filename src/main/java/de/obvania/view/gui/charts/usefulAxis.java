/*
 * Adds nothing to JFreeChart's NumberAxis and behaves exactly like it.
 */
package de.obvania.view.gui.charts;

import org.jfree.chart.axis.NumberAxis;

public class usefulAxis extends NumberAxis {

}
