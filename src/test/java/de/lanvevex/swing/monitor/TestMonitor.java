/*
 * Exercises Monitor by running one MyTask through it twice on a visible frame, joining after each
 * run. MyTask switches from a six-second timeout type to determined after a five-second wait. It
 * then raises progress to 100 in 40 ms steps.
 */
package de.lanvevex.swing.monitor;

import javax.swing.JFrame;

import junit.framework.TestCase;

public class TestMonitor
	extends TestCase {

	class MyTask
		extends Monitorable {

		int progress = 0;

		public MyTask() {
			super( "Testing monitor thread" ,Monitorable.DETERMINED);
		}

		public void reset() {
			progress=0;
		}

		public synchronized void execute()
				throws Exception {
				super.setType( TIMEOUT, 6 );
				super.setInfo( "Wainting for response from server"
						+ ","
						+ "Testing Monitor the monitor what it does with long messages" );
				this.wait(5000);
				super.setType( Monitorable.DETERMINED );
				super.setInfo("Retrieving data from server"+","+"Testing Monitor the monitor what it does with long messages");
			while ( progress < 100 ) {
				this.wait(40);
					progress++;
			}
		}

		public int getProgress() {
			return progress;
		}

		public int getSize() {
			return 100;
		}
	}


	public void testMonitor()
		throws Exception {

		try {
		JFrame jf = new JFrame( "Test" );
		jf.setVisible( true );

		MyTask task = new MyTask();
			Monitor monitor=new Monitor(
					jf,
					"Testing Monitor the monitor what it does with long messages",
					1,300);
			monitor.start(task);

		monitor.join();
		// Without reset, progress stays at 100 and the second run skips the counting loop.
		task.reset();
		monitor.start(task);
monitor.join();
		}
		catch( Exception ex ) {
			ex.printStackTrace();
			throw ex;
		}
	}

}
