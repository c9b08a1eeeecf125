package de.lanvevex.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/*
 * An extension to JToolTip that supports an interactive popup. The tooltip is
 * made up of another Swing component. When the F2 key is struck, the tooltip
 * is converted into an undecorated popup window. In this mode, pressing the
 * F2 or ESC key closes the popup and returns to tooltipping.
 */
public class InteractiveToolTip extends JToolTip {
	final static private String INTERACTIVE_POPUP = new String(
			"INTERACTIVE POPUP");

	private Point location = new Point();

	/**
	 * True while the popup dialog is open; painting, sizing, setTip and content swaps all change
	 * behaviour then.
	 */
	private boolean showing = false;

	private boolean disposeOnLostFocus = false;

	private InterActiveToolTipComponent<?> toolTipComponent;

	private final String PRESS_TO_FOCUS = "Press F2 to focus!";

	private final String PRESS_TO_CLOSE = "Press ESC to close!";

	private StatusBar focusStatusBar = new StatusBar(PRESS_TO_FOCUS);

	private StatusBar closeStatusBar = new StatusBar(PRESS_TO_CLOSE);

	private Border border = BorderFactory
			.createEtchedBorder(EtchedBorder.RAISED);

	/**
	 * Create a tooltip with standard tooltip contents
	 */
	public InteractiveToolTip(JComponent src) {
		this(src, new StandardToolTip(), false);
	}

	/**
	 * Creates a tooltip with a custom component and default interactivity =
	 * false.
	 * 
	 * @param src
	 * @param content
	 *            content of the toolTip
	 */
	public InteractiveToolTip(JComponent src,
			final InterActiveToolTipComponent<?> content) {
		this(src, content, false);
	}

	/**
	 * Creates a tooltip with standard tooltip contents, with specified
	 * interactivity.
	 * 
	 * @param src
	 * @param interactive
	 *            interactive mode
	 */
	public InteractiveToolTip(JComponent src, boolean interactive) {
		this(src, new StandardToolTip(), interactive);
	}

	/**
	 * InteractiveToolTip constructor.
	 * 
	 * @param src
	 * @param content
	 * @param interactive
	 *            interactive mode
	 */
	public InteractiveToolTip(JComponent src,
			final InterActiveToolTipComponent<?> content, boolean interactive) {
		// The content learns its owner before anything else, because setTip consults isToolTip.
		this.toolTipComponent = content;
		content.setInteractiveToolTip(this);
		this.setBorder(border);
		this.setComponent(src);

		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		// MinimumToolTip content gets no "Press F2" bar; getPreferredSize and
		// registerCurrentToolTipComponent follow the same rule.
		if (!(content instanceof MinimumToolTip)) {
			add(focusStatusBar, BorderLayout.SOUTH);
		}
		// Non-interactive tips stop here: no F2 binding and no re-registration.
		if (!interactive) {
			return;
		}
		// The F2 action exists only while this tooltip sits in a hierarchy, i.e. while it is
		// shown. The input-map entry stays, but removing the action makes F2 do nothing.
		addAncestorListener(new AncestorListener() {
			final AbstractAction action = new AbstractAction() {
				public void actionPerformed(final ActionEvent e) {
					showToolTipAsPopUp();
				}
			};

			public void ancestorRemoved(final AncestorEvent event) {
				getComponent().getActionMap().remove(INTERACTIVE_POPUP);
			}

			public void ancestorMoved(final AncestorEvent event) {
			}

			public void ancestorAdded(final AncestorEvent event) {
				getComponent().getInputMap(WHEN_FOCUSED)
						.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
								INTERACTIVE_POPUP);
				getComponent().getActionMap().put(INTERACTIVE_POPUP, action);
			}
		});
		// Re-registering installs the manager's listeners on src. Empty rather than null text
		// keeps src registered; the shown content comes from the component because setTipText
		// ignores text.
		ToolTipManager.sharedInstance().unregisterComponent(src);
		ToolTipManager.sharedInstance().registerComponent(src);
		src.setToolTipText("");
	}

	public JComponent getToolTipComponent() {
		return this.toolTipComponent;
	}

	public boolean isToolTip() {
		return !showing;
	}

	public boolean isDisposeOnLostFocus() {
		return disposeOnLostFocus;
	}

	public void setDisposeOnLostFocus(final boolean disposeOnLostFocus) {
		this.disposeOnLostFocus = disposeOnLostFocus;
	}

	@Override
	public void setTipText(String tipText) {
	}

	public void debug(String message) {
		System.out.println(message);
	}

	/**
	 * Fires the "hideTip" action from the source's action map; if none is there, there is nothing
	 * to hide.
	 */
	protected void hideToolTip() {
		Action action = getComponent().getActionMap().get("hideTip");
		if (action == null) {
			return;
		}
		action.actionPerformed(new ActionEvent(getComponent(),
				ActionEvent.ACTION_PERFORMED, "hideTip", EventQueue
						.getMostRecentEventTime(), 0));
	}

	private static void log(String msg) {
		System.out.println("LOG: " + msg);
	}

	/**
	 * Opens the current content in an undecorated dialog placed where the tooltip was. The guard
	 * keeps repeated F2 presses from opening more dialogs. The screen location must be read before
	 * hideToolTip, since getLocationOnScreen throws once the tooltip is no longer showing.
	 */
	private synchronized void showToolTipAsPopUp() {
		if (showing)
			return;
		showing = true;
		JComponent toolTipParent = getComponent();
		location = getLocationOnScreen();

		// Tell tooltip manager to get lost
		hideToolTip();
		// Stops fresh tooltips from appearing over the popup; registerCurrentToolTipComponent
		// undoes both steps when the dialog closes.
		ToolTipManager.sharedInstance().unregisterComponent(toolTipParent);
		ToolTipManager.sharedInstance().setEnabled(false);

		// Create popup wrapper using current toolTipComponent
		final JDialog dialog = new JDialog(JOptionPane
				.getFrameForComponent(getComponent()));

		// Install the tooltip component in the popup window; indicate ESC
		// command here
		JPanel panel = new JPanel();
		panel.setBorder(border);
		dialog.getContentPane().add(panel);
		panel.setLayout(new BorderLayout());
		// A component has only one parent, so this moves the content out of the tooltip; it is
		// added back on close.
		panel.add(toolTipComponent, BorderLayout.CENTER);
		panel.add(closeStatusBar, BorderLayout.SOUTH);
		dialog.setLocation(location.x, location.y);
		// Must precede pack, because undecorated cannot change once pack has made the dialog
		// displayable.
		dialog.setUndecorated(true);
		dialog.pack();
		// With disposeOnLostFocus, clicking elsewhere closes the popup through the windowClosed
		// path below.
		dialog.addWindowFocusListener(new WindowFocusListener() {
			public void windowLostFocus(WindowEvent e) {
				if (disposeOnLostFocus) {
					dialog.dispose();
				}
			}

			public void windowGainedFocus(WindowEvent e) {
			}
		});

		dialog.addWindowListener(new WindowAdapter() {
			// Every close path (F2, ESC, lost focus) ends here. The showing check makes repeated
			// close events no-ops, and the flag clears only after the content is back in the
			// tooltip.
			public synchronized void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				if (!showing)
					return;
				dialog.dispose(); // must be also disposed!
				registerCurrentToolTipComponent();
				showing = false;
			}
		});

		// The dialog has an owner frame and no modality, so this returns immediately and the key
		// listener is attached while it is shown.
		dialog.setVisible(true);

		// Treat close requests
		toolTipComponent.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ev) {
				if ((ev.getKeyCode() == KeyEvent.VK_F2)
						|| (ev.getKeyCode() == KeyEvent.VK_ESCAPE)) {
					dialog.dispose();
				} else
					super.keyPressed(ev);
			}
		});
		this.showing = true;
	}

	/*
	 * Get a new tooltip component, destroying the previous one if any. Register
	 * new component.
	 */
	public synchronized void setToolTipComponent(
			final InterActiveToolTipComponent<?> content) {
		// Content cannot be swapped while the popup holds it.
		if (showing)
			return;

		// Tell tooltip manager to get lost
		hideToolTip();

		// Make the change
		this.toolTipComponent = content;
		toolTipComponent.setInteractiveToolTip(this);
		// and register
		registerCurrentToolTipComponent();
	}

	private void registerCurrentToolTipComponent() {
		// Build component hierarchy for this tooltip
		super.removeAll();
		add(toolTipComponent, BorderLayout.CENTER);
		if (!(toolTipComponent instanceof MinimumToolTip))
			add(focusStatusBar, BorderLayout.SOUTH);
		// Register tooltip component
		ToolTipManager.sharedInstance().setEnabled(true);
		ToolTipManager.sharedInstance().registerComponent(getComponent());
	}

	/**
	 * While the popup is open, normal layout sizing applies. Otherwise the width is the wider of
	 * content and bar, the height their sum, plus insets; e.g. 200x80 and 150x20 with insets of 2
	 * give 204x104.
	 */
	public Dimension getPreferredSize() {
		if (showing)
			return super.getPreferredSize();
		Dimension d1 = toolTipComponent.getPreferredSize();
		Dimension d2 = (toolTipComponent instanceof MinimumToolTip) ? new Dimension(
				0, 0)
				: focusStatusBar.getPreferredSize();
		Insets ins = getInsets();
		return new Dimension((d1.width > d2.width ? d1.width : d2.width)
				+ ins.left + ins.right, d1.height + d2.height + ins.top
				+ ins.bottom);
	}

	public void paintComponent(Graphics g) {
		if (showing)
			super.paintComponent(g);
		else {
			g.setColor(getBackground());
			g.drawRect(0, 0, getWidth(), getHeight());
			// Child 0 is the content added at CENTER, so the tip is filled with the content's
			// background; this requires the content to be present.
			g.setColor(getComponent(0).getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	public static MinimumToolTip createMinimumToolTip() {
		return new MinimumToolTip();
	}

	public static StandardToolTip createStandardToolTip() {
		return new StandardToolTip();
	}
}
