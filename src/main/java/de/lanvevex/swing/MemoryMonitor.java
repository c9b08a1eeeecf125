package de.lanvevex.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows the heap in use against the heap that may be used, refreshed every second.
 */
@SuppressWarnings("serial")
public class MemoryMonitor extends JProgressBar implements ActionListener {

	private static final long MB = 1024 * 1024;

	public MemoryMonitor() {
		setStringPainted(true);
		actionPerformed(null);
		new Timer(1000, this).start();
	}

	public void actionPerformed(ActionEvent e) {
		Runtime runtime = Runtime.getRuntime();
		long max = runtime.maxMemory() / MB;
		long used = (runtime.totalMemory() - runtime.freeMemory()) / MB;
		setMaximum((int) max);
		setValue((int) used);
		setString("memory: " + used + " of " + max + " MB");
	}
}
