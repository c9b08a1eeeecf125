/*
 * Contract for a job that can run, be aborted and report completion.
 */
package de.obvania.math;

public interface Computation {
	
	public void compute() throws Exception;
	
	public void abort();
	
	public boolean finished();

}
