/*
 * Measures elapsed time and heap use between checkpoints and prints them to standard output. reset
 * sets two baselines: one stays fixed until the next reset, and the other moves on with each
 * reading. timing() and memory() therefore report both a total and a step difference. Memory
 * readings force finalization and garbage collection first, and that collection time is removed
 * from the timing baselines.
 */
package de.lanvevex.util;

public class PerformanceCheck {

	private long timing = System.currentTimeMillis();
	private long lastTiming = 0;

	private long memory  = 0;
	private long lastMemory  = 0;

	public void reset() {
		try {
			System.runFinalization();Thread.yield();
			System.gc();
			Thread.yield();
			System.runFinalization();Thread.yield();
			System.gc();
			Thread.yield();

			memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			lastMemory = memory;
		} catch (Exception ex) {
			System.out.println("Warning: Exception during garbage collection for memory profiling: "+ex.getMessage());
		}
		timing = System.currentTimeMillis();
		lastTiming = System.currentTimeMillis();
	}

	public void timing(String ending) {
		System.out.println(timing()+": "+ending);
	}

	public String timing() {
		// Reports the time since reset and, in parentheses, the time since the previous reading,
		// as seconds:millis, so 61234 ms gives 61:234.
		long now = System.currentTimeMillis() - timing;
		long rel = System.currentTimeMillis() - lastTiming;

		lastTiming = System.currentTimeMillis();
		return " time "+pad2(now/1000)+":"+pad3(now%1000)+"("+
										pad2(rel/1000)+":"+pad3(rel%1000)+")";
	}

	public void memory(String ending) {
		System.out.println(memory()+" "+ending);
	}

	public String memory() {
		long now = System.currentTimeMillis();
		try {
			System.runFinalization();Thread.yield();
			System.gc();
			Thread.yield(); System.runFinalization();Thread.yield();
			System.gc();
			Thread.yield();
		} catch (Exception ex) {
			System.out.println("Warning: Exception during garbage collection for memory profiling: "+ex.getMessage());
		}
		long mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() ;
		long abs = mem - memory;
		long rel = mem - lastMemory;

		lastMemory = mem;

		// shift the timing bases forward so the garbage collection time is not counted
		now -= System.currentTimeMillis();
		// now is start minus end, a negative number, so subtracting it moves both baselines later
		// by the collection's duration.
		timing -= now;
		lastTiming -= now;

		return "memory: " + formatMemory(abs)+
			"(" + formatMemory(rel) + ")";
	}

	public void profile(String ending) {
		System.out.println(ending+": "+profile());
	}

	public String profile() {
		return timing() + " "+memory();
	}

	public void log(String msg) {
		System.out.println(msg);
	}

	/**
	 * Groups by thousands with dots: 1234567 gives 1.234.567 and 5007 gives 5.007. Values below
	 * 1000, negatives included, print unchanged.
	 */
	private static final String formatMemory(long mem) {
		long mm=0;
		if (mem > 999999) {
			mm = mem / 1000000;
			mem -= mm * 1000000;
		}

		long km=0;
		if (mem > 999) {
			km = mem / 1000;
			mem -= km * 1000;
		}

		if (mm > 0) {
			return mm + "." + pad3(km) + "." + pad3(mem);
		} else {
			if (km > 0) {
				return km + "." + pad3(mem);
			} else {
				return Long.toString(mem);
			}
		}
	}

	private static final String pad2(long mm) {
		if (mm < 10) {
			return "0"+mm;
		}
		return ""+mm;
	}

	/**
	 * Pads to three digits, so 7 becomes 007 and 45 becomes 045.
	 */
	private static final String pad3(long mm) {
		String pad = pad2(mm);
		if (pad.length() < 3) {
			return "0"+pad;
		}
		return pad;
	}
}
