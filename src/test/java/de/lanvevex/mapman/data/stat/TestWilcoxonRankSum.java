/*
 * Cross-checks the Wilcoxon p-value of a bin against R. verifyByR starts R as a remote process and
 * streams every non-NaN data point into one of two R vectors. Points whose bin the tested bin
 * contains go into N, and all other points go into M. It then runs wilcox.test and parses the
 * p-value from R's output.
 */
package de.lanvevex.mapman.data.stat;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.SingleMappedDataPoint;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.system.ExternalProcess;
import de.lanvevex.system.ProcessInputStream;
import de.lanvevex.system.RemoteProcess;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class TestWilcoxonRankSum extends TestCase {

	public double verifyByR(Bin bin, SingleMappedDataProvider mappedDataProvider) throws Exception {
		// R runs quietly, and --vanilla makes it ignore saved workspaces and profiles, so only the
		// commands written below are run.
		String[] cmd = { "/project/gabi/soft/R-1.9.1/bin/R", "--slave", "--vanilla" };
		String[] env = { "PATH=/bin" };
		File workingDir = new File("/home/user/workspace");
		ExternalProcess p=null;
		LineNumberReader is = null;
		try {
			p = new RemoteProcess(cmd, env, workingDir, "user", "host.example");
			p.start();
			is = new LineNumberReader(new InputStreamReader(p.getProcessOutput()));
			
				ProcessInputStream os = p.getProcessInput();
				PrintWriter writer = new PrintWriter(os);
				writer.write("invisible(options(echo = FALSE))\n");
				writer.write("N<-c()\n");
				writer.write("M<-c()\n");
				Bin[] binsOnLevel = mappedDataProvider.getMappingProvider().getRootBin().getChildren();
				int nCount = 0;
				for (int i = 0; i < binsOnLevel.length; i++) {
					SingleMappedDataPoint[] dataPoints = mappedDataProvider.getDataPoints(binsOnLevel[i].getBinCode(), 0);
					for (int j = 0; j < dataPoints.length; j++) {
						// wait until the process input buffer has room
						while (os.free()<1024){ Thread.sleep(1l);};
						// NaN values are left out, as the ranking does, so both sides test the
						// same data.
						if (!Float.isNaN(dataPoints[j].getValue())) {
							if (bin.containsBin(dataPoints[j].getBin())) {
								writer.write("N <-c(N," + dataPoints[j].getValue() + ")\n");
								nCount++;
							} else {
								writer.write("M <-c(M," + dataPoints[j].getValue() + ")\n");
							}
						}
					}
				}
				// With an empty N group there is nothing to test; R is told to quit, and 1 is
				// returned as the p-value.
				if (nCount==0){
					writer.write("\nq()\n");
					writer.close();
					p.abort();
					return 1d;
				}
				while (os.free()<1024){ Thread.sleep(1l);};
				// Uses the normal approximation with continuity correction, which matches a
				// tie-aware, approximate calculation rather than an exact one.
				writer.write("wilcox.test(N,M,correct=TRUE,exact=FALSE)\n");
				writer.write("q()\n");
				writer.close();
			String line;
			while ((line = is.readLine()) != null) {
				int indexOfW = line.indexOf("W =");
				if (indexOfW>=0){
					// Accepts lines such as "W = 12.5, p-value = 0.034" or "p-value < 2.2e-16";
					// group 3 holds the p-value, and group 2 is "<" when R reports only an upper
					// bound.
					Pattern p1 = Pattern.compile("W = " + "(\\d+\\.?\\d*e?\\-?\\d*), p-value ([=<]+) (\\d+\\.?\\d*e?\\-?\\d*)");
					Matcher m1 = p1.matcher(line);
					if (m1.matches()) {
						if (m1.group(2)!=null && m1.group(2).equals("<")) System.out.println(line);
						try {
							p.abort();
						}catch (Exception e){System.out.println("Error aborting");}
						System.out.println("Elements:"+nCount);
						return Double.parseDouble(m1.group(3));
					}
				}
			}
			throw new Exception("R failed");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including R output with no W line, gives 0 as the p-value after the
			// stack trace is printed.
			return 0d;
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception e) {}
			}
			if (p != null) {
				// The process is aborted again here so that it ends on every path; errors from
				// aborting are ignored.
				try { p.abort(); } catch (Exception e) {}
			}
		}
	}

}
