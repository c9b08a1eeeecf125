/*
 * Walks the user through three steps: choosing an experiment data file, choosing a mapping file,
 * and choosing test settings. It then runs one bin-wise statistic per data set on a worker thread
 * and returns a DataPacket of result names, converted values and a generated methods text. The
 * fields carry state between the wizard steps and the worker: the providers and model loaded in
 * steps one and two, the parameters array filled by the settings dialog, and the methods text
 * built before the worker starts. dataMan starts the worker and joins it before returning. The
 * worker must write result before it ends, because the caller reads it only after the join.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.ExcelMappingProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;
import de.lanvevex.mapman.data.TextMappingProvider;
import de.lanvevex.mapman.data.XMLMappingProvider;
import de.lanvevex.mapman.data.model.CombinedDataModel;
import de.lanvevex.mapman.data.stat.Average;
import de.lanvevex.mapman.data.stat.ChiSquareTest;
import de.lanvevex.mapman.data.stat.FishersExactTest;
import de.lanvevex.mapman.data.stat.HyperGTest;
import de.lanvevex.mapman.data.stat.WilcoxonRankSum;
import de.lanvevex.mapman.data.stat.WilcoxonRankSumResult;
import de.lanvevex.mapman.gui.CombinedDataChooser;
import de.lanvevex.mapman.lock.FileLock;
import de.lanvevex.stat.MultipleTestCorrection;
import de.lanvevex.swing.UniversalFileFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

public class AnalysisTrail extends JPanel  {

	/**
	 * Loaded from the experiment file in step one. The worker reads it per data set and clears it
	 * once all tests have run.
	 */
	CombinedDataProvider combinedDataProvider;
	/**
	 * Lists the data sets (columns) to test. Its dataSetCount sizes the result arrays and the
	 * progress range.
	 */
	CombinedDataModel combinedDataModel;
	/**
	 * Built from the mapping file in step two and shared by every per-data-set provider the worker
	 * creates.
	 */
	MappingProvider mappingProvider;
	/**
	 * Rebuilt by the worker for each non-spacer data set, so it only ever holds the data set most
	 * recently processed.
	 */
	SingleMappedDataProvider mappedDataProvider;
	
	/**
	 * Four slots filled by StatsPanelConfDialog: [0] selects the test, [1] the p-value correction,
	 * [2] the threshold passed to the threshold tests, and [3] the value handed to DataPacket.
	 */
	double[] parameters;


	/**
	 * Built on the calling thread from parameters[0] and parameters[1] before the worker starts,
	 * then stored in the packet as a methods description.
	 */
	String materialsAndMethods;


	/**
	 * Cleared at the start of each run and written by the worker thread once a packet has been built.
	 */
	DataPacket result;
	
	/**
	 * Created by dataMan and updated by the worker through setProgress. It is closed from the
	 * event thread both at the end of the worker and after the join.
	 */
	ProgressMonitor progressMonitor;

	
	/**
	 * Leaves result null so nothing is available before a dataMan call has finished.
	 */
	public AnalysisTrail() {
		repaint();
		result=null;
	}
	
	
	
	

	/**
	 * Runs the whole wizard and blocks until the calculation thread has finished. Returns null if
	 * the user cancels a file dialog or declines a retry. If the worker thread ends early or
	 * fails, this returns null.
	 */
	public DataPacket dataMan() {
		
	 // Reset on each call so text and results from a previous run are not carried over.
	 materialsAndMethods ="";
	 // Holds the choice of each dialog in turn and is compared against JFileChooser.APPROVE_OPTION
	 // to decide whether to go on.
	 result=null;
	int userInput;
	boolean step=false;
	while(!step) {

		// Step one loops until a data file loads, so a failed load shows the chooser again instead
		// of moving on to the mapping step.
		WizardDialog fileChooser  = new WizardDialog("First choose your Experiment file.\n<br>Usually this is a tab seperated txt or xls file. <br>It might look like this\n<table border=\"0\" cellspacing=\"0\" font size=3><tr><td>Identi</td>Sugarstarved<td>Poisoned</td></tr><tr><td>pgm</td><td>3.4</td><td>-1.2</td></tr><tr><td>agene</td><td>2.4</td><td>-1.21</td></tr></table>","Step 1 Experiment File");
 		fileChooser.setDialogTitle("add data file");  
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(new UniversalFileFilter(new String[]{".xls",".txt"}, "data files, *.xls, *.txt"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setApproveButtonText("open file");
	
		// A null parent centres the dialog on screen. Any answer except approve (cancel, close or
		// error) ends the wizard with null.
		userInput = fileChooser.showOpenDialog(null);
		if (userInput != JFileChooser.APPROVE_OPTION) {
			return null;
		}

		
		try {


			// Any failure while opening the file, reading the model or showing the configuration
			// dialog lands in the catch below, which offers a retry.
			combinedDataProvider = CombinedDataProvider.getDataProvider(
			(File) fileChooser.getSelectedFile(), null); 

			combinedDataModel = combinedDataProvider
					.getCombinedDataModel();
			

			
			step = CombinedDataChooser.showConfigurationDialog(combinedDataProvider);
			// The model is read again after the configuration dialog, so any choices made there
			// are taken up by the worker.
			combinedDataModel = combinedDataProvider
					.getCombinedDataModel();
			step=true;
		} catch (Exception e) {
			e.printStackTrace();
			// If the user accepts, step is false and the loop shows a fresh experiment chooser.
			// Any other answer returns null.
			userInput = WizardDialog.wdialog("There is a a problem with your Experiment",
					"Somehow that did not work, I got an error\n" + e.getMessage() + e.getStackTrace()
							+ "\nShould we try again ?");
			if (userInput != JFileChooser.APPROVE_OPTION)
				return null;

			step=false;
		}
	}
	// Reset so the mapping loop runs at least once.
	step=false;
	while(!step) {
		WizardDialog mappingChooser = new WizardDialog("Now choose an appropiate Mapping file.<br>Usually these files are called .xls .xml .m01 .m02<br> There should be some in your MapMan folder","Step 2 Mapping File");
		mappingChooser.setDialogTitle("Select a mapping file"); 
		mappingChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		mappingChooser.setFileFilter(new UniversalFileFilter(new String[]{".txt",".xls",".m01","m02",".xml"}, "data files, *.txt, *.xml, *.xls, *.m01 and *.m02"));
		mappingChooser.setAcceptAllFileFilterUsed(false);
		mappingChooser.setApproveButtonText("open file");
	
		userInput = mappingChooser.showOpenDialog(null); 
		if (userInput != JFileChooser.APPROVE_OPTION)
			return null;
		// step is set to true up front and only cleared on failure. An unknown extension therefore
		// falls to the final else and shows the chooser again without an error dialog.
		File mappingFile = mappingChooser.getSelectedFile();
		step=true;
		ProgressMonitorInputStream pmis = null;

		try {
			System.out.println("reading"); 
			 
			// Free heap is printed in KiB; for example, 524288000 free bytes print as 512000.
			System.out.println("Before Mapping" + Runtime.getRuntime().freeMemory()/1024);
			// The file stream is first passed through FileLock.unlockStream and then wrapped so
			// that reading it drives a Swing progress dialog.
			pmis = new ProgressMonitorInputStream(
			null,"loading mapping data", FileLock.unlockStream(new FileInputStream(
			mappingFile)));



			// The monitor decides almost at once whether to show itself, and shows itself only
			// once reading has run for two seconds.
			pmis.getProgressMonitor()
					.setMillisToDecideToPopup(1);
			pmis.getProgressMonitor().setMillisToPopup(
					2 * 1000);
			// The reader is picked by extension: .xls and .m01 go to the Excel reader, .xml and
			// .m02 to the XML reader, .txt to the text reader. Each test lowercases the name
			// first.
			if ((mappingFile.getName().toLowerCase()
					.endsWith(".xls"))||(mappingFile.getName().toLowerCase().endsWith(".m01")))
				mappingProvider = new ExcelMappingProvider(
						"MAP", pmis);
			else if ((mappingFile.getName().toLowerCase()
					.endsWith(".xml"))||(mappingFile.getName().toLowerCase()
							.endsWith(".m02")))
				mappingProvider = new XMLMappingProvider(
						"MAP", pmis);
			else if (mappingFile.getName().toLowerCase()
					.endsWith(".txt"))
				mappingProvider = new TextMappingProvider(
						"MAP", pmis);
			else step=false;
		} catch (Exception e) {
			// Checked exceptions and runtime exceptions from opening or parsing the mapping file
			// both end here, with the same accept-to-retry rule as step one.
			userInput = WizardDialog.wdialog("Problem with your MappingFile",
					"Somehow that did not work, I got an error\n" + e.getMessage() + "\nShould we try again ?");
			if (userInput != JFileChooser.APPROVE_OPTION)
				return null;
			step=false;
		} catch (Error e) {
			// Errors such as OutOfMemoryError are caught separately. The standard heap-exhaustion
			// message is swapped for advice before the retry prompt.
			String error=e.getMessage();
			if ("Java heap space".equals(error)) error="  Not enough memory; \n   Try using text instead of excel files\n  or increase memory";
			System.out.println("Java heap space");
			userInput = WizardDialog.wdialog("A Serious Problem with your MappingFile",
					"Somehow that did seriously did not work, I got an error\n" + error + "\nShould we try again ?");
			if (userInput != JFileChooser.APPROVE_OPTION)
				return null;
			step=false;
		} finally {
			// The stream is closed on every path, including each retry, so every attempt releases
			// its file before the next chooser opens.
			if (pmis != null)
				try { pmis.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
		}
	
	}
	
	System.out
			.println("after Mapping" + Runtime.getRuntime().freeMemory()/1024);

	 // A new array is made for each run, so settings from an earlier call are never reused.
	 parameters=new double[4];
	StatsPanelConfDialog statsConfig= new StatsPanelConfDialog(parameters);

// The values are read straight after setVisible returns, so the code relies on the dialog having
// filled the array by then.
statsConfig.setVisible(true);

System.out.println(parameters[0]+" "+parameters[1]+" F"+parameters[2]);

// These exact comparisons work because the dialog stores whole numbers in a double array. Any
// value not listed, for instance 2, falls to the chi-square sentence in the final else.
if (parameters[0]==0) {
	materialsAndMethods+=	"Datapoints in each Bin which exceeded the value of "+parameters[2]+" were tested for over or underrepresenation using Fisher's exact test..";
}
else if (parameters[0]==1) {
	materialsAndMethods+=	"The data was then subjected to a Bin-wise Wilcoxon test";
	}

else if (parameters[0]==3) {
	materialsAndMethods+="Datapoints in each Bin which exceeded the value of "+parameters[2]+" were tested for over or underrepresenation using two Hypergeometric tests";
	}
else if (parameters[0]==4) {
	materialsAndMethods+="Datapoints in each Bin were averaged";
	}

else {
	materialsAndMethods+=	"Datapoints in each Bin which exceeded the value of "+parameters[2]+" were tested for over or underrepresenation using a Chi square test with Yates coninuity correction..";
}



// The cast truncates the stored double. Values 1 to 3 add a correction sentence; 0 and any other
// value add nothing.
switch((int)parameters[1]) {

	// Compute false discovery rate based on Benjamini and Hochberg
	case 1:
		materialsAndMethods+="Furthermore resulting p-values were adjusted according to Benjamini and Hochberg";
		break;
	
	// Compute false discovery rate based on Benjamini and Yekutieli
	case 2:
		materialsAndMethods+="Furthermore resulting p-values were adjusted according to Benjamini and Yekutieli";
		break;
		
	// Compute Bonferroni corrected p-values
	case 3:
		materialsAndMethods+="Furthermore resulting p-values were adjusted according to Bonferroni";
		break;

	default:
}






		// The range is 0 to dataSetCount. The worker sets progress to the loop index before each
		// data set.
		progressMonitor = new ProgressMonitor(this,
				"Calculating...", "",
				0, combinedDataModel.dataSetCount());
				// The free-heap figure printed here is also in KiB.
				System.out.println(Runtime.getRuntime().freeMemory()/1024);
	
	// The worker uses the outer fields directly. The branch taken must match the one the methods
	// text describes, since both are chosen from parameters[0].
	Thread t =new Thread() {
		public void run() {
			// two-sided tests store the "up" results in the first half and the "down" results in the second half
			final WilcoxonRankSumResult[][] results;
			String[] resultNames;
			int i;

			// Fisher's exact test: two result arrays per data set. For example, with 3 data sets,
			// data set 1 stores "name"+"up" at index 1 and "name"+"down" at index 4, in arrays of
			// length 6.
			if (parameters[0]==0) {
				results= new WilcoxonRankSumResult[combinedDataModel
				.dataSetCount()*2][];
				resultNames= new String[combinedDataModel.dataSetCount()*2];

				for (i = 0; i < combinedDataModel.dataSetCount();i++) {
						// The monitor is updated from the worker thread itself, not through the
						// event queue.
						progressMonitor.setProgress(i);

						try {
							System.out.println(combinedDataModel
									.dataSetCount()+"CC:"+combinedDataModel
									.dataSetCount());

							resultNames[i] = combinedDataModel.getDataSet(i)
									.getName()+"up";
									resultNames[i +combinedDataModel
									.dataSetCount()]
									= combinedDataModel.getDataSet(i).getName()+"down";
							System.out.println(i + " " + resultNames[i]);
							// A data set named "_spacer", in any case, gets null in both halves.
							// Its names are still filled, so each name keeps its position in the
							// result arrays.
							if (combinedDataModel.getDataSet(i).getName().toLowerCase().equals(
									"_spacer")) {
								results[i] = null;
								results[i+combinedDataModel
								.dataSetCount()] = null;
							} else {
								// Combines the shared mapping with this one data set's values, so
								// every test in this iteration sees only column i.
								mappedDataProvider = new SingleMappedDataProvider(mappingProvider,
										combinedDataProvider
												.getDataProvider(combinedDataModel
														.getDataSet(i)));
							
								System.out.println(parameters[2]);
								
								System.out.println("Doing FisherTest");
								// The down test reuses the threshold with its sign flipped; for
								// example, a threshold of 1.5 runs the up test at 1.5 and the down
								// test at -1.5.
								results[i]=new FishersExactTest(mappedDataProvider,parameters[2]).testAll(parameters[2]);
								results[i+combinedDataModel
								.dataSetCount()]=new FishersExactTest(mappedDataProvider,parameters[2]*-1.0d).testAll(parameters[2]*-1.0d);

								// Each direction is corrected on its own, within one data set, so
								// p-values are never adjusted across data sets or across up and
								// down.
								switch((int)parameters[1]) {

									case 0:
										break;
									// Compute false discovery rate based on Benjamini and Hochberg
									case 1:
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i]);
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i+combinedDataModel
								.dataSetCount()]);
										break;
									
									// Compute false discovery rate based on Benjamini and Yekutieli
									case 2:
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i]);
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i+combinedDataModel
								.dataSetCount()]);
										break;
										
									// Compute Bonferroni corrected p-values
									case 3:
										MultipleTestCorrection.correctByBonferroni(results[i]);
										MultipleTestCorrection.correctByBonferroni(results[i+combinedDataModel
								.dataSetCount()]);
										break;

									default:
								}
							}
					
						} catch (NumberFormatException nfe) {
							 // Declining returns from run before result is set, so dataMan returns
							 // null. Accepting leaves this data set's entries as they were and
							 // goes on to the next index.
							 int userInput = WizardDialog
									.wdialog(
											"Error on calcualting Fisher test Stats",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ nfe.getMessage() + "\n-----------------------------------"+
													"\nProbably your filter wasn't useful\n"+
													"E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
													"or your data was pre-filtered for high M values..."+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								
								// No packet is built on this path. The progress monitor is still
								// closed by the caller after the join.
								return;
							}
						} catch (Exception e) {
							System.out.println(e.getMessage());
							 // Any other exception from mapping or testing this column gets the
							 // same continue-or-stop choice as a bad number.
							 int userInput = WizardDialog
									.wdialog(
											"Error on Mapping the data",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ e.getMessage() + "\n-----------------------------------"+
													"\nThere is not much we can do here\n"+
													"Are you sure the mapping is ok?"+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i * 2] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								return;
							}
						}
					
				
				}

			} 
						else if (parameters[0]==3) {
	// The hypergeometric branch follows the same layout as the Fisher branch: up results in the
	// first half and down results in the second, each half indexed by data set.
	results= new WilcoxonRankSumResult[combinedDataModel
				.dataSetCount()*2][];
				resultNames= new String[combinedDataModel.dataSetCount()*2];

				for (i = 0; i < combinedDataModel.dataSetCount();i++) {
						progressMonitor.setProgress(i);

						try {
							System.out.println(combinedDataModel
									.dataSetCount()+"CC:"+combinedDataModel
									.dataSetCount());

							resultNames[i] = combinedDataModel.getDataSet(i)
									.getName()+"up";
									resultNames[i +combinedDataModel
									.dataSetCount()]
									= combinedDataModel.getDataSet(i).getName()+"down";
							System.out.println(i + " " + resultNames[i]);
							if (combinedDataModel.getDataSet(i).getName().toLowerCase().equals(
									"_spacer")) {
								results[i] = null;
								results[i+combinedDataModel
								.dataSetCount()] = null;
							} else {
								mappedDataProvider = new SingleMappedDataProvider(mappingProvider,
										combinedDataProvider
												.getDataProvider(combinedDataModel
														.getDataSet(i)));
							
								System.out.println(parameters[2]);
								
								System.out.println("Doing HyperTest");
								// As in the Fisher branch, the negated threshold is used for the
								// down direction.
								results[i]=new HyperGTest(mappedDataProvider,parameters[2]).testAll(parameters[2]);
								results[i+combinedDataModel
								.dataSetCount()]=new HyperGTest(mappedDataProvider,parameters[2]*-1.0d).testAll(parameters[2]*-1.0d);

								// The correction is applied to each direction of this data set
								// separately.
								switch((int)parameters[1]) {

									case 0:
										break;
									// Compute false discovery rate based on Benjamini and Hochberg
									case 1:
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i]);
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i+combinedDataModel
								.dataSetCount()]);
										break;
									
									// Compute false discovery rate based on Benjamini and Yekutieli
									case 2:
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i]);
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i+combinedDataModel
								.dataSetCount()]);
										break;
										
									// Compute Bonferroni corrected p-values
									case 3:
										MultipleTestCorrection.correctByBonferroni(results[i]);
										MultipleTestCorrection.correctByBonferroni(results[i+combinedDataModel
								.dataSetCount()]);
										break;

									default:
								}
							}
					
						} catch (NumberFormatException nfe) {
							 // A declined prompt stops the worker with result still null. An
							 // accepted one keeps going with the next data set.
							 int userInput = WizardDialog
									.wdialog(
											"Error on calcualting Fisher test Stats",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ nfe.getMessage() + "\n-----------------------------------"+
													"\nProbably your filter wasn't useful\n"+
													"E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
													"or your data was pre-filtered for high M values..."+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								
								return;
							}
						} catch (Exception e) {
							System.out.println(e.getMessage());
							 // Same continue-or-stop rule for mapping and other runtime failures
							 // in this branch.
							 int userInput = WizardDialog
									.wdialog(
											"Error on Mapping the data",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ e.getMessage() + "\n-----------------------------------"+
													"\nThere is not much we can do here\n"+
													"Are you sure the mapping is ok?"+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i * 2] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								return;
							}
						}
					
				
				}
				
			}
			
			else if (parameters[0]==4) {
	// Averaging: one entry per data set, with names left unchanged. No p-value correction is
	// applied whatever parameters[1] holds.
	results= new WilcoxonRankSumResult[combinedDataModel
				.dataSetCount()][];
				resultNames= new String[combinedDataModel.dataSetCount()];

				for (i = 0; i < combinedDataModel.dataSetCount();i++) {
						progressMonitor.setProgress(i);

						try {
							

							resultNames[i] = combinedDataModel.getDataSet(i)
									.getName();
						
							System.out.println(i + " " + resultNames[i]);
							// Here the spacer check reads the stored name, which equals the data
							// set name because no suffix is added in this branch.
							if (resultNames[i].toLowerCase().equals(
									"_spacer")) {
								results[i] = null;
						
							} else {
								mappedDataProvider = new SingleMappedDataProvider(mappingProvider,
										combinedDataProvider
												.getDataProvider(combinedDataModel
														.getDataSet(i)));
							
								System.out.println(parameters[2]);
								
							
								// testAll takes no threshold here, so parameters[2] only affects
								// what is printed.
								results[i]=new Average(mappedDataProvider).testAll();
								

							}
					
						}  catch (Exception e) {
							 // This branch catches only the general Exception. Declining leaves
							 // result null for dataMan to return.
							 int userInput = WizardDialog
									.wdialog(
											"Error on Mapping the data",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ e.getMessage() + "\n-----------------------------------"+
													"\nThere is not much we can do here\n"+
													"Are you sure the mapping is ok?"+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i ] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								return;
							}
						}
					
				
				}
				
			}
			
			else if (parameters[0]==1) {
				// Wilcoxon rank-sum: one result array per data set with no up/down split, so names
				// carry no suffix.
				results= new WilcoxonRankSumResult[combinedDataModel.dataSetCount()][];
				resultNames= new String[combinedDataModel.dataSetCount()];
				
				
				
				for (i = 0; i < combinedDataModel.dataSetCount();i++) {
						progressMonitor.setProgress(i);

						try {
							
							
								resultNames[i] = combinedDataModel.getDataSet(i)
										.getName();
							
							System.out.println(i + " " + resultNames[i]);
							if (resultNames[i].toLowerCase().equals(
									"_spacer"))
								results[i] = null;

							else {
								mappedDataProvider = new SingleMappedDataProvider(mappingProvider,
										combinedDataProvider
												.getDataProvider(combinedDataModel
														.getDataSet(i)));
							
								System.out.println(parameters[2]);
								
							
									// The Wilcoxon test does not use parameters[2]; the threshold
									// is only printed.
									results[i] = new WilcoxonRankSum(
											mappedDataProvider)
											.testAll();
									
									// A single correction covers the one array of this data set.
									switch((int)parameters[1]) {

										case 0:
											break;
									// Compute false discovery rate based on Benjamini and Hochberg
									case 1:
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i]);
										break;
									
									// Compute false discovery rate based on Benjamini and Yekutieli
									case 2:
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i]);
										break;
										
									// Compute Bonferroni corrected p-values
									case 3:
										MultipleTestCorrection.correctByBonferroni(results[i]);
										break;

									default:
								}
									
									
									
									
										
								}
							
										
						} catch (Exception e) {
							// Continue-or-stop prompt as in the other branches. A declined prompt
							// ends the run with a null result.
							int userInput = WizardDialog
									.wdialog(
											"Error on Mapping the data",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ e.getMessage() + "\n-----------------------------------"+
													"\nThere is not much we can do here\n"+
													"Are you sure the mapping is ok?"+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								return;
							}
						}
					
				
				}
				
			
			}	
			else {
				// Any parameters[0] value not handled above, including 2, runs the chi-square test
				// with the same two-half layout as Fisher.
				results= new WilcoxonRankSumResult[combinedDataModel.dataSetCount()*2][];
				resultNames= new String[combinedDataModel.dataSetCount()*2];
				
				for (i = 0; i < combinedDataModel.dataSetCount();i++) {
						progressMonitor.setProgress(i);

						try {
							
							
							
							resultNames[i] = combinedDataModel.getDataSet(i)
									.getName()+"up";
									resultNames[i +combinedDataModel
									.dataSetCount()]
									= combinedDataModel.getDataSet(i).getName()+"down";
							System.out.println(i + " " + resultNames[i]);
							if (combinedDataModel.getDataSet(i).getName().toLowerCase().equals(
									"_spacer")) {
								results[i] = null;
								results[i+combinedDataModel
								.dataSetCount()] = null;
							} else {
								mappedDataProvider = new SingleMappedDataProvider(mappingProvider,
										combinedDataProvider
												.getDataProvider(combinedDataModel
														.getDataSet(i)));
							
								System.out.println(parameters[2]);
								
								System.out.println("Doing Chi Square Test");
								// The up test runs at the threshold and the down test at its
								// negation, as in the other threshold tests.
								results[i]=new ChiSquareTest(mappedDataProvider,parameters[2]).testAll(parameters[2]);
								results[i+combinedDataModel
								.dataSetCount()]=new ChiSquareTest(mappedDataProvider,parameters[2]*-1.0d).testAll(parameters[2]*-1.0d);

								
								// Each half is corrected by itself, for this data set only.
								switch((int)parameters[1]) {

									case 0:
										break;
									// Compute false discovery rate based on Benjamini and Hochberg
									case 1:
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i]);
										MultipleTestCorrection.correctByBenjaminiHochberg(results[i+combinedDataModel
								.dataSetCount()]);
										break;
									
									// Compute false discovery rate based on Benjamini and Yekutieli
									case 2:
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i]);
										MultipleTestCorrection.correctByBenjaminiYekutieli(results[i+combinedDataModel
								.dataSetCount()]);
										break;
										
									// Compute Bonferroni corrected p-values
									case 3:
										MultipleTestCorrection.correctByBonferroni(results[i]);
										MultipleTestCorrection.correctByBonferroni(results[i+combinedDataModel
								.dataSetCount()]);
										break;

									default:
								}
							}
					
						} catch (NumberFormatException nfe) {
							 // Failures converting numbers in the chi-square statistics get the
							 // same continue-or-stop choice.
							 int userInput = WizardDialog
									.wdialog(
											"Error on calcualting Chi quare test Stats",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ nfe.getMessage() + "\n-----------------------------------"+
													"\nProbably your filter wasn't useful\n"+
													"E.g. when working with over-representation you choose 0 thus selecting evrything\n"+
													"or your data was pre-filtered for high M values..."+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								
								return;
							}
						} catch (Exception e) {
							 // Other failures in this branch use the mapping-error prompt.
							 // Declining ends the worker without a packet.
							 int userInput = WizardDialog
									.wdialog(
											"Error on Mapping the data",
											"Somehow that did not work, I got an error for column "+ i + "\n-----------------------------------\n"
													+ e.getMessage() + "\n-----------------------------------"+
													"\nThere is not much we can do here\n"+
													"Are you sure the mapping is ok?"+
													"We can try to visualize the data anyway, but you might have to keep your fingers crossed\n"+
													"\n\n Continue anyway?");
							if (results[i * 2] == null)
								System.out.println("null ptr");
							if (userInput != JFileChooser.APPROVE_OPTION)
								{
								return;
							}
						}
					
				
				}
			
			}
			
			try {
			
			// Dropping these references after the tests ends this panel's hold on the loaded
			// experiment and mapping. The next dataMan call loads them again.
			combinedDataProvider=null;
			combinedDataModel=null;
			mappingProvider=null;
			
			mappedDataProvider=null;
			System.out.println(materialsAndMethods);
			System.out.println(parameters[3]+"*****************");
			// A zero in slot 3 is replaced with 0.05 before it reaches the packet. For example, an
			// untouched slot gives 0.05, while 0.01 passes through unchanged.
			if (parameters[3]==0) parameters[3]=0.05;
			// Averages go through the five-argument DataPacket constructor with 0.0 and false
			// instead of parameters[3]. Every other test passes parameters[3].
			if (parameters[0]==4){
				
				// Every branch stores its results as WilcoxonRankSumResult arrays, so
				// realWilcoxs.convertValues can convert each branch's output the same way before
				// packing.
				result = new DataPacket(resultNames, (realWilcoxs.convertValues(results)), materialsAndMethods,0.0,false);
				
			}else {
				result = new DataPacket(resultNames, (realWilcoxs.convertValues(results)), materialsAndMethods,parameters[3]);
			}
			
			System.out.println("Still alive" + result);
			}catch (Error e) {
				// Only Errors are caught around packing. An exception thrown here ends the worker
				// with result still null.
				WizardDialog
						.wMessage(
								"Error on visualizing your data",
								"Somehow that did not work "+ i + "\n-----------------------------------\n"
										+ e.getMessage() + "\n-----------------------------------"+
										"\nThere is not much we can do here\n");
			
			}
			
			System.out.println("closing pm");
			// The monitor is a Swing component, so it is closed from the event dispatch thread
			// instead of the worker.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
            
                                progressMonitor.close();
				
                }
});



		}};t.start();
	// join blocks until the worker ends. Under the Java memory model it also makes the worker's
	// write to result visible to this thread.
	try {t.join();}
	catch(Exception e) {
		System.out.println("jav thread error"+e.getLocalizedMessage());
	}
	// Copied into a final local so the anonymous Runnable can use it. This second close also
	// covers runs where the worker returned early after a declined prompt.
	final ProgressMonitor monitor = progressMonitor;
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			monitor.close();
		}
	});
	
	// Null if the worker stopped after a declined prompt or failed while packing. Otherwise it
	// holds the packet the worker just built.
	return result;
	}
	
}
