/*
 * Shows a VennDiagram built from fixed value sets in a Swing window and prints each field the user
 * activates. Nothing is asserted, so the result is checked by eye while the window is open.
 */
package de.lanvevex.swing.venn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

import junit.framework.TestCase;

/**
 * Testclass, for testing of VennDiagram
 */
public class VennDiagramTest extends TestCase {

    /**
     * Every non-empty field of two sets, 2^2 - 1 = 3 values; only the single-set fields carry a
     * description.
     */
    public final static VennValue values3[] = new VennValue[] {
                new VennValue(VennDiagram.FIELD.A, 1,  Color.RED,    "A value"),
                new VennValue(VennDiagram.FIELD.B, 2,  Color.GREEN,  "B value"),
                new VennValue(VennDiagram.FIELD.AB, 5, Color.GRAY)
        };

    /**
     * The seven fields of three sets; each value's digits list the sets in its field, so AB is 12
     * and ABC is 123.
     */
    public final static VennValue values7[] = new VennValue[] {
                new VennValue(VennDiagram.FIELD.A, 1,  Color.RED,    "A value"),
                new VennValue(VennDiagram.FIELD.B, 2,  Color.GREEN,  "B value"),
                new VennValue(VennDiagram.FIELD.C, 3,  Color.BLUE,   "C value"),
                new VennValue(VennDiagram.FIELD.AB, 12, Color.GRAY),
                new VennValue(VennDiagram.FIELD.AC, 13, Color.GRAY),
                new VennValue(VennDiagram.FIELD.BC, 23, Color.GRAY),
                new VennValue(VennDiagram.FIELD.ABC, 123, Color.GRAY)
            };

    /**
     * All 15 = 2^4 - 1 fields of four sets, numbered 1 to 15 in the order listed here.
     */
    public final static VennValue values15[] = new VennValue[] {
                new VennValue(VennDiagram.FIELD.A, 1,  Color.RED,    "A value"),
                new VennValue(VennDiagram.FIELD.B, 2,  Color.GREEN,  "B value"),
                new VennValue(VennDiagram.FIELD.C, 3,  Color.BLUE,   "C value"),
                new VennValue(VennDiagram.FIELD.D, 4,  Color.MAGENTA, "D value"),
                new VennValue(VennDiagram.FIELD.AB, 5, Color.GRAY),
                new VennValue(VennDiagram.FIELD.AC, 6, Color.GRAY),
                new VennValue(VennDiagram.FIELD.AD, 7, Color.GRAY),
                new VennValue(VennDiagram.FIELD.ABC, 8, Color.GRAY),
                new VennValue(VennDiagram.FIELD.ABD, 9, Color.GRAY),
                new VennValue(VennDiagram.FIELD.ACD, 10, Color.GRAY),
                new VennValue(VennDiagram.FIELD.BC, 11, Color.GRAY),
                new VennValue(VennDiagram.FIELD.BD, 12, Color.GRAY),
                new VennValue(VennDiagram.FIELD.BCD, 13, Color.GRAY),
                new VennValue(VennDiagram.FIELD.CD, 14, Color.GRAY),
                new VennValue(VennDiagram.FIELD.ABCD, 15, Color.GRAY)
            };


    public final void testVennDiagramm() throws Exception {
        testVenn(values15);
        // testVenn returns as soon as the frame is shown, so this sleep holds the test for 50
        // seconds to leave time to look and click.
        Thread.sleep(50000);
    }

    private void testVenn(VennValue values[]) throws Exception {
        JFrame frame = new JFrame("VennDiagram Example");
        final VennDiagram vennDiagram = new VennDiagram(values);

        // Each activated field is echoed to standard out, which is the only trace of the listener
        // firing.
        vennDiagram.setVennDiagramListener(new VennDiagramListener() {
            public void FieldActivated(VennDiagram.FIELD p_field) {
                System.out.println("FIELD activated: " + p_field);
            }
        });

        // pack() sizes the frame from the preferred sizes of its contents, so this gives a drawing
        // area of 600 by 600 pixels.
        vennDiagram.setPreferredSize(new Dimension(600, 600));
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(vennDiagram, BorderLayout.CENTER);
        frame.getContentPane().setBackground(Color.WHITE);
        frame.pack();
        frame.setVisible(true);
    }


}
