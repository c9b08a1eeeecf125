/*
 * Interactively loads a table from a fixed path, shows it in a window through StatsTableWithGraph,
 * and closes it after console input; it asserts nothing.
 */
package de.obvania.view.data.table;

import de.obvania.view.gui.table.StatsTableWithGraph;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * JUnit TestSuite for StatsTable
 = statistical data representation
 and low-level coloring routines
 */
public class TestStatsTable extends TestCase {
    public void testRead() {
        System.out.println("test");
        StatsTableWithCalc j = new StatsTableWithCalc();
        j.loadM("C:/test.txt");

        JFrame frame = new JFrame("Test Legend");
        StatsTableWithGraph scroll = new StatsTableWithGraph(j);
        frame.getContentPane().add(scroll);
        frame.setVisible(true);
        frame.pack();
        frame.validate();

        try {
            // Blocks until a byte arrives on standard input.
            System.in.read();
        } catch (Exception e) {
        }
        frame.dispose();
    }
}
