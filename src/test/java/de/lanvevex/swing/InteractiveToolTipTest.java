/*
 * A manual, interactive test that opens a frame with a button and a panel. The button's tooltip is
 * an InteractiveToolTip holding a BinToolTip, and the panel accepts drops that carry
 * TransferableBin.dataFlavor. The test ends only when the frame is hidden, because it polls
 * isVisible every 200 ms.
 */
package de.lanvevex.swing;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.gui.BinToolTip;
import de.lanvevex.mapman.gui.project.TransferableBin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.TransferHandler;

import junit.framework.TestCase;

public class InteractiveToolTipTest extends TestCase {
	public static void debug(String msg) {
		System.out.println(msg);
	}

	public void testToolTip() throws Exception {

		JButton button = new SpecialToolTipButton("Hello, world");
		// Build the frame and add the components
		JFrame frame = new JFrame("Multi-Line ToolTip Example");
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(button, BorderLayout.NORTH);
		JPanel panel = new JPanel();
		// canImport accepts a drop when any offered flavor equals TransferableBin.dataFlavor;
		// importData then rejects data that is null or is not a Bin.
		panel.setTransferHandler(new TransferHandler() {

			@Override
			public boolean canImport(JComponent c, DataFlavor[] flavors) {
				for (int i = 0; i < flavors.length; i++)
					if (flavors[i].equals(TransferableBin.dataFlavor))
						return true;
				return false;
			}

			@Override
			public boolean importData(JComponent c, Transferable transferable) {
				try {
					Object transferData = transferable
							.getTransferData(TransferableBin.dataFlavor);
					if (transferData == null)
						return false;
					if (!(transferData instanceof Bin))
						return false;
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			}

		});
		// Gives the panel an ordinary Swing tooltip alongside the button's interactive one.
		panel.setToolTipText("beats me");
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.getContentPane().setBackground(Color.WHITE);
		frame.setSize(640, 320);
		frame.setVisible(true);
		// Blocks the test thread until the window is closed; JFrame's default close operation
		// hides the frame, which ends the loop.
		while (frame.isVisible())
			Thread.sleep(200);
	}

	class SpecialToolTipButton extends JButton {

		private Point point = null;

		private InteractiveToolTip interactiveToolTip;

		public SpecialToolTipButton(String text) {
			super(text);
			BinToolTip toolTip = new BinToolTip();
			// Passing true installs the F2 binding that turns the tooltip into a popup; with
			// dispose-on-lost-focus off, the popup stays open until F2 or ESC is pressed.
			interactiveToolTip = new InteractiveToolTip(this, toolTip, true);
			interactiveToolTip.setDisposeOnLostFocus(false);
			super.addMouseMotionListener(new MouseMotionListener() {

				public void mouseDragged(MouseEvent e) {
				}

				// Each move builds a new Bin tree with the pointer position in its label; the
				// BinItem is a new object every time, so setTip's identity check never skips it,
				// but setTip still ignores it while the popup is showing.
				public void mouseMoved(MouseEvent e) {
					point = e.getPoint();
					try {
						Bin rootBin = new Bin("1", "x pos at1g12345 At2g23456 :"
								+ point.toString());
						rootBin.addBin(new Bin("1.2", "r"));
						rootBin.addBin(new Bin("1.3", "t"));
						rootBin.addBin(new Bin("16.3", "t"));
						toolTip.setTip(new BinItem("", "", (byte) 0, rootBin));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			});
		}

		/**
		 * Returning the one shared instance makes Swing show this InteractiveToolTip instead of a
		 * new JToolTip.
		 */
		@Override
		public JToolTip createToolTip() {
			return interactiveToolTip;
		}

		public Point getLastMousePosition() {
			return point;
		}
	}
}
