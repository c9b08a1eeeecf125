package de.lanvevex.swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * A JOptionPane whose dialogs may also be asked for from a worker thread: they are then shown on
 * the event dispatch thread and the caller waits for the answer.
 */
@SuppressWarnings("serial")
public class OptionPane extends JOptionPane {

	public OptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options,
			Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	/**
	 * Runs the dialog on the event dispatch thread and returns its answer. Any exception the
	 * dialog throws, and any interruption while waiting, reaches the caller wrapped in a
	 * RuntimeException.
	 */
	private static <T> T onEventThread(final Callable<T> dialog) {
		try {
			// The direct call is needed because invokeAndWait refuses to run on the dispatch
			// thread itself.
			if (EventQueue.isDispatchThread())
				return dialog.call();
			// A one-slot array carries the answer out of the anonymous Runnable, which can only
			// capture final locals.
			final Object[] result = new Object[1];
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = dialog.call();
					} catch (Exception ex) {
						// run cannot throw checked exceptions, so the dialog's exception is
						// wrapped; invokeAndWait then reports it as an InvocationTargetException.
						throw new RuntimeException(ex);
					}
				}
			});
			@SuppressWarnings("unchecked")
			T answer = (T) result[0];
			return answer;
		} catch (InvocationTargetException ex) {
			// Unwraps the InvocationTargetException so that its cause, and not the wrapper,
			// becomes the cause passed on.
			throw new RuntimeException(ex.getCause());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void showMessageDialog(final Component parent, final Object message, final String title,
			final int messageType) {
		// A message dialog has no answer, so its Callable returns null and the result is dropped.
		onEventThread(new Callable<Object>() {
			public Object call() {
				JOptionPane.showMessageDialog(parent, message, title, messageType);
				return null;
			}
		});
	}

	public static int showConfirmDialog(final Component parent, final Object message, final String title,
			final int optionType, final int messageType) {
		return onEventThread(new Callable<Integer>() {
			public Integer call() {
				return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
			}
		});
	}

	/**
	 * A confirm dialog without a message type defaults to a question.
	 */
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return showConfirmDialog(parent, message, title, optionType, QUESTION_MESSAGE);
	}

	public static String showInputDialog(final Component parent, final Object message,
			final Object initialSelectionValue) {
		return onEventThread(new Callable<String>() {
			public String call() {
				return JOptionPane.showInputDialog(parent, message, initialSelectionValue);
			}
		});
	}

	public static int showOptionDialog(final Component parent, final Object message, final String title,
			final int optionType, final int messageType, final Icon icon, final Object[] options,
			final Object initialValue) {
		return onEventThread(new Callable<Integer>() {
			public Integer call() {
				return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon,
						options, initialValue);
			}
		});
	}

	/** An option dialog without icon. */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Object[] options, Object initialValue) {
		// A null icon lets JOptionPane use the default icon for the message type.
		return showOptionDialog(parent, message, title, optionType, messageType, null, options, initialValue);
	}
}
