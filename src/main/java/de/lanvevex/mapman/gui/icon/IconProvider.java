package de.lanvevex.mapman.gui.icon;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * Class <code>IconProvider</code> acts as a factory for all application
 * <code>ImageIcon</code>.
 */

public enum IconProvider {

	/**
	 * MapMan
	 */
	App("App24.gif"),
	
	/**
	 * Small MapMan that can be seen on each preview page...
	 */
	PageMan("PageMan24.gif"),
	
	Selected("Selected24.gif"),
	
	/**
	 * cancel a started job
	 */
	Stop("Stop24.gif"),
	
	/**
	 * start a job
	 */
	Start("Start24.gif"),
	
	/**
	 * print a table or chart
	 */
	Print("Print24.gif"),
	
	/**
	 * properties of a data set
	 */
	Properties("Properties24.gif"),
	
	/**
	 * some preferences to this application
	 */
	Preferences("Preferences24.gif"),
	
	/**
	 * about MapMan
	 */
	Information("Information24.gif"),
	
	/**
	 * create a new analysis
	 */
	Analyze("Analyze24.gif"),
	
	/**
	 * add a new analysis
	 */
	AnalyzeAdd("AnalyzeAdd24.gif"),
	
	/**
	 * cluster
	 */
	Tree("Tree24.gif"),
	
	/**
	 * save
	 */
	Save("Save24.gif"),
	
	/**
	 * save as
	 */
	SaveAs("SaveAs24.gif"),
	
	/**
	 * open project
	 */
	FolderOpen("Open24.gif"),
	
	/**
	 * project node
	 */
	FolderClosed("Closed24.gif"),
	
	/**
	 * data file node
	 */
	DataFile("DataFile24.gif"),
	
	/**
	 * selected data file node
	 */
	DataFileSelected("DataFileSelected24.gif"),
	
	/**
	 * multi-column data file node
	 */
	MultiDataFile("MultiDataFile24.gif"),
	
	/**
	 *  selected multi-column data file node
	 */
	MultiDataFileSelected("MultiDataFileSelected24.gif"),
	
	/**
	 * chromosome file node
	 */
	ChromosomeFile("Chromosome24.gif"),
	
	/**
	 * mapping file node
	 */
	MappingFile("MappingFile24.gif"),
	
	/**
	 * selected mapping file node
	 */
	MappingFileSelected("MappingFileSelected24.gif"),
	
	/**
	 * pathway file node
	 */
	Pathway("Pathway24.gif"),
	
	/**
	 * selected pathway file node
	 */
	PathwaySelected("PathwaySelected24.gif"),
	
	/**
	 * edit data set, e.g., a mapping table, rename the file name, etc)
	 */
	Edit("Edit24.gif"),
	
	/**
	 * delete data set
	 */
	Delete("Delete24.gif"),
	
	/**
	 * delete the contents of data set
	 */
	DeleteOpen("DeleteOpen24.gif"),
	
	/**
	 * refresh the project tree
	 */
	Refresh("Refresh24.gif"),
	
	/**
	 * find e.g., a gene in a pathway chart
	 */
	Find("Find24.gif"),
	
	/**
	 * for error messages
	 */
	Caution("Caution24.png"),
	
	/**
	 * create a filter
	 */
	Filter("Filter24.png"),
	
	/**
	 * reset a filter
	 */
	DisabledFilter("DisabledFilter24.png"),
	
	/**
	 * wizard icons
	 */
	Wizard("wizard.png"),
	
	/**
	 * chart settings, 3D
	 */
	Shadow("Shadow24.gif"),
	
	/**
	 * save as image
	 */
	SaveAsImage("SaveAsImage24.gif"),
	
	/**
	 * chart settings, straight line shape
	 */
	Straight("Straight24.gif"),
	
	/**
	 * chart settings, dynamic layout
	 */
	Free("Free24.gif"),
	
	/**
	 * chart settings, orthogonal line shape
	 */
	Orthogonal("Orthogonal24.gif");
	
	/**
	 * resource path of the icons within the class path
	 */
	private static final String URL = "de/lanvevex/mapman/gui/icon/";

	/**
	 * maximum icon file size in bytes
	 */
	private static final int BUFFER_SIZE = 65536;

	/**
	 * the icons in memory
	 */
	private ImageIcon imageIcon = null;

	/**
	 * Constructor for all icons
	 *
	 * @param fileName Name of icon
	 */
	private IconProvider(String fileName) {

		// Each constant loads its image once, when the enum class is first initialized. Errors are
		// printed rather than thrown, so one failing icon does not stop the other constants from
		// loading.
		try {
			// open stream
			BufferedInputStream imgStream = new BufferedInputStream(Thread.currentThread().
					getContextClassLoader().getResourceAsStream(URL + fileName));

			// new buffer
			byte[] buffer = new byte[BUFFER_SIZE];

			// read stream into buffer
			try {
				// A single read fills at most BUFFER_SIZE (65536) bytes of the buffer.
				int bytesRead = imgStream.read(buffer);

				// check for too small buffer
				if (bytesRead == BUFFER_SIZE) {
					// A read that fills the whole buffer is taken to mean the file is 65536 bytes
					// or larger. The exception is thrown only to reach the print in the catch
					// below.
					throw new Exception("Icon stream buffer size to small exception");
				}

			} catch (Exception ex) {
				// The icon is still built from the buffer after this is printed.
				ex.printStackTrace();
			} finally {
				try {
					imgStream.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}

			// create image from file
			imageIcon = new ImageIcon(buffer);

		} catch (Exception ex) {
			// Reached before imageIcon is assigned, so imageIcon stays null for this constant.
			ex.printStackTrace();
		}
	}

	/**
	 * returns the image in a controlled manner
	 * @return imageIcon image
	 */
	public ImageIcon getIcon() {
		// Null if loading failed in the constructor. All callers share this one instance.
		return imageIcon;
	}
}
