/*
 * Turns a clock icon through eight directions, driven by a Swing timer, between start and stop.
 * While stopped, it shows an empty icon.
 */
package de.lanvevex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

import de.lanvevex.swing.icons.IconProvider;

/**
 * A label whose clock icon turns while a task of unknown length runs.
 */
@SuppressWarnings("serial")
public class ProgressClock extends JLabel implements ActionListener {

	/**
	 * The eight frames are in clockwise order, so stepping through them turns the hand once
	 * around.
	 */
	private static final IconProvider[] FRAMES = { IconProvider.ClockN, IconProvider.ClockNE,
			IconProvider.ClockE, IconProvider.ClockSE, IconProvider.ClockS, IconProvider.ClockSW,
			IconProvider.ClockW, IconProvider.ClockNW };

	/**
	 * At 125 ms a tick and eight frames, the hand goes once around each second. The Swing timer
	 * fires on the event dispatch thread, so setIcon is called there.
	 */
	private final Timer timer = new Timer(125, this);

	private int frame = 0;

	public ProgressClock() {
		setIcon(IconProvider.EmptyIcon.getIcon());
	}

	/**
	 * frame is not reset, so a restarted clock goes on from the direction it last showed.
	 */
	public void start() {
		timer.start();
	}

	public void stop() {
		timer.stop();
		setIcon(IconProvider.EmptyIcon.getIcon());
	}

	public void actionPerformed(ActionEvent e) {
		// Wraps around: frame 7 steps back to 0, pointing north again.
		frame = (frame + 1) % FRAMES.length;
		setIcon(FRAMES[frame].getIcon());
	}
}
