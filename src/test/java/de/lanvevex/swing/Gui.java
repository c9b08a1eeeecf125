package de.lanvevex.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers that look into windows and answer their dialogs as a user would. */
public class Gui {

	/** @return the components of that class below the container, in depth-first order */
	public static <T> Vector<T> findAll(Component component, Class<T> type) {
		Vector<T> found = new Vector<T>();
		if (type.isInstance(component))
			found.add(type.cast(component));
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				found.addAll(findAll(child, type));
		return found;
	}

	public static <T> T find(Component component, Class<T> type) {
		Vector<T> found = findAll(component, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Paints the component at its preferred size into an image. */
	public static BufferedImage paint(final Component component) throws Exception {
		final BufferedImage[] image = new BufferedImage[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				component.setSize(component.getPreferredSize());
				component.doLayout();
				for (Component child : findAll(component, Component.class))
					child.doLayout();
				image[0] = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
						BufferedImage.TYPE_INT_RGB);
				component.paint(image[0].getGraphics());
			}
		});
		return image[0];
	}

	/**
	 * Answers every dialog that shows up until stopped: an option pane gets the answer (none
	 * where it is null), another dialog has its button of that text pressed.
	 */
	public static class Answerer extends Thread {

		private final Object answer;

		private final String button;

		private volatile boolean stopped = false;

		public int answered = 0;

		public Answerer(Object answer, String button) {
			this.answer = answer;
			this.button = button;
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			while (!stopped) {
				for (final Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing())
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									JOptionPane pane = find(window, JOptionPane.class);
									if (pane != null) {
										if (answer != null) {
											pane.setValue(answer);
											answered++;
										}
										return;
									}
									for (AbstractButton candidate : findAll(window, AbstractButton.class))
										if (candidate.getText() != null && candidate.getText().equalsIgnoreCase(button)) {
											candidate.doClick();
											answered++;
											return;
										}
								}
							});
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					return;
				}
			}
		}

		public void finish() {
			stopped = true;
		}
	}
}
