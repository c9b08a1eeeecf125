/*
 * Shows a chromosome map in an MDI window: a MapPanel holds a legend slice, a scale slice, a slice
 * per locus and, after each locus, one coloured data slice per data provider whose
 * pseudo-chromosome has that locus's chromosome number. The constructor loads loci, builds data
 * slices through showData, installs the controls and then fits the view. The zoom buttons and the
 * window-size spinner go through updateView and scale, which derive the bucket size shared by
 * every data slice before setting the panel scale. showSlices rebuilds the slice list whenever
 * data, mapping or map visibility changes.
 */
package de.lanvevex.mapman.gui.map;

import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.mapman.data.MappingProvider;
import de.lanvevex.mapman.data.chromosome.MapProvider;
import de.lanvevex.mapman.data.chromosome.MappedPseudoChromosomeProvider;
import de.lanvevex.mapman.data.chromosome.PseudoChromosome;
import de.lanvevex.mapman.gui.Colourable;
import de.lanvevex.mapman.gui.ColouringOption;
import de.lanvevex.mapman.gui.Scalable;
import de.lanvevex.mapman.gui.ScalingOption;
import de.lanvevex.mapman.gui.icon.IconProvider;
import de.lanvevex.mapman.image.AnnotatedImageLegend;
import de.lanvevex.mapman.image.ChromosomeMapSlice;
import de.lanvevex.mapman.image.ColorModel;
import de.lanvevex.mapman.image.FixedColorModel;
import de.lanvevex.mapman.image.PseudoChromosomeMapSlice;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.SpinnerButton;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;
import de.lanvevex.swing.monitor.Monitor;
import de.lanvevex.swing.monitor.Monitorable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rzpd.browser.InfoLocation;
import rzpd.browser.Locus;
import rzpd.browser.LocusElement;
import rzpd.browser.LocusProvider;
import rzpd.browser.MapPanel;
import rzpd.browser.MapSlice;
import rzpd.browser.MapSliceElement;
import rzpd.browser.SVG;
import rzpd.browser.ScaleSlice;
import rzpd.browser.UnableToScaleException;

public class MapDocument extends MDIDocument implements Colourable
{

	private MapProvider mapProvider;

	private MappingProvider mappingProvider;

	/**
	 * One map per entry of dataProvider, in the same order, keyed by chromosome number; replaced
	 * wholesale by showData.
	 */
	private Vector<HashMap<Integer, PseudoChromosomeMapSlice>> dataSlices;

	private Vector<DataProvider> dataProvider = new Vector<DataProvider>();

	/**
	 * Applied in the constructor after load, so loci are created at the panel's initial scale; the
	 * view is then normally refitted to the minimum scale by updateView.
	 */
	private static final float START_SCALE = 3000.0f;

	private Vector<Locus> locusses;

	/**
	 * Rebuilt by each showSlices call with a single map from locus to data slice; when several
	 * providers match one locus, the slice of the last provider remains.
	 */
	private Vector<HashMap<Locus, PseudoChromosomeMapSlice>> dataHash;

	private ScaleSlice scaleSlice;

	private MapPanel mapPanel;

	private AnnotatedImageLegend legend = null;

	private MapInfo mapInfo;

	private JButton saveBtn;

	private JButton printBtn;

	private JButton zoomInBtn;

	private JButton zoomOutBtn;

	private JCheckBox showMapCheckBox;

	private JFileChooser fileChooser;

	/**
	 * Colour scaling range shared by the legend and every data slice; slices created later in
	 * showData start with it.
	 */
	private float colorScaling = 1f;

	private ColorModel colorModel = FixedColorModel.BlueRed;

	private static int START_WINDOW_SIZE = 80000;

	/**
	 * Window size in base pairs from 1 to 1,000,000,000 in steps of 1000, starting at
	 * START_WINDOW_SIZE.
	 */
	private final SpinnerNumberModel windowSizeModel = new SpinnerNumberModel(MapDocument.START_WINDOW_SIZE, 1, 1000000000, 1000);

	/**
	 * Last window size that updateView accepted from the spinner; written back into the spinner
	 * when a new value is rejected.
	 */
	private int currentWindowSize = MapDocument.START_WINDOW_SIZE;

	/**
	 * Bucket size handed to every data slice, recomputed by scale and never below 1; showData
	 * passes it to newly created slices.
	 */
	private int pixelWindowSize = 1;

	public MapDocument(MapProvider mapProvider, MappingProvider mappingProvider) throws Exception
	{
		super();

		this.mapProvider = mapProvider;
		this.mappingProvider = mappingProvider;
		this.mapPanel = new MapPanel();
		this.legend = new AnnotatedImageLegend("Legend", 10, 10, colorModel, colorScaling);

		// load reads the panel scale, so the panel must exist first.
		load();

		// Runs before installControls, while showMapCheckBox is still null, so the slices are
		// first shown with loci.
		showData();
		mapPanel.setScale(START_SCALE);
		super.setSize(800, 600);
		mapPanel.setPreferredSize(new Dimension(520, 340));

		installControls();

		// mapInfo is created in installControls, so the split pane can only be built after it.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, mapPanel, mapInfo);
		super.add(splitPane);

		// setIcon
		super.setFrameIcon(IconProvider.ChromosomeFile.getIcon());

		super.setVisible(true);

		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		splitPane.setOneTouchExpandable(true);

		try
		{
			// Fits the view to the smallest scale the panel allows; an exception escaping here is
			// ignored and the view stays at START_SCALE.
			updateView(mapPanel.getMinimumScale(), windowSizeModel.getNumber().intValue());
		}
		catch (Exception ex)
		{

		}

	}

	/**
	 * Builds the Map menu and toolbar controls, wires them to zoom, window size, colour and info
	 * display, and creates mapInfo.
	 */
	private void installControls()
	{
		JMenu mapMenu = new JMenu("Map");
		mapMenu.setMnemonic(KeyEvent.VK_P);
		mapMenu.setToolTipText("map menu");

		this.addJMenu(mapMenu);

		JMenuItem saveImageMenuItem = new JMenuItem("Save as Image", KeyEvent.VK_I);
		saveImageMenuItem.setToolTipText("save image as jpg,png ..");
		saveImageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.ALT_MASK));

		saveImageMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				save();
			}
		});
		mapMenu.add(saveImageMenuItem);

		JMenuItem printMenuItem = new JMenuItem("Print", KeyEvent.VK_P);
		printMenuItem.setToolTipText("print map");
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
		printMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				print();
			}
		});
		mapMenu.add(printMenuItem);

		saveBtn = new JButton(IconProvider.Save.getIcon());
		saveBtn.setToolTipText("export map to image file");
		saveBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				save();
			}
		});
		saveBtn.setEnabled(true);
		this.addJButton(saveBtn);

		printBtn = new JButton(IconProvider.Print.getIcon());
		printBtn.setToolTipText("print image file");
		printBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				print();
			}
		});
		this.addJButton(printBtn);

		// zoomOut() lowers the scale, which enlarges the view, so it backs the zoom-in button
		zoomInBtn = new JButton(rzpd.browser.icons.IconProvider.ZoomIn.getIcon());
		zoomInBtn.setToolTipText("zoom in");
		zoomInBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				zoomOut();
			}
		});
		this.addJButton(zoomInBtn);

		zoomOutBtn = new JButton(rzpd.browser.icons.IconProvider.ZoomOut.getIcon());
		zoomOutBtn.setToolTipText("zoom out");
		zoomOutBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				zoomIn();
			}
		});
		this.addJButton(zoomOutBtn);

		// Adapter through which the scaling control sets colorScaling: the value goes to the
		// legend and to every data slice, then the panel repaints; auto scaling is not offered and
		// setAutoScales does nothing.
		ScalingOption scalingOption = new ScalingOption(new Scalable()
		{
			public void setScaling(float scaling)
			{
				colorScaling = scaling;
				legend.setRange(scaling);
				try
				{
					for (HashMap<Integer, PseudoChromosomeMapSlice> mapSlices : dataSlices)
					{
						for (PseudoChromosomeMapSlice mapSlice : mapSlices.values())
						{
							mapSlice.setScaling(scaling);
						}
					}
					mapPanel.repaint();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}

			public float getScaling()
			{
				return colorScaling;
			}

			public boolean allowsAutoSCaling()
			{
				return false;
			}

			public boolean isAutoScales()
			{
				return false;
			}

			public void setAutoScales(boolean autoScales)
			{

			}
		}, false);
		scalingOption.setEnabled(true);
		this.addJButton(scalingOption);

		ColouringOption colouringOption = new ColouringOption(this);
		colouringOption.setMode(colorModel);
		this.addJButton(colouringOption);

		SpinnerButton windowSizeButton = new SpinnerButton(windowSizeModel, " window size (bp) ", " window size in base pairs ");
		windowSizeButton.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				// updateView returns false only when scale refuses the size, e.g. a window of 1000
				// at scale 3000 gives factor 0, and then the spinner is put back to the last
				// accepted size.
				if (!updateView(mapPanel.getScale(), windowSizeModel.getNumber().intValue()))
					windowSizeModel.setValue(new Integer(currentWindowSize));
				else currentWindowSize = windowSizeModel.getNumber().intValue();
			}
		});
		this.addJButton(windowSizeButton);

		showMapCheckBox = new JCheckBox("show map", true);
		showMapCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setMapVisible(showMapCheckBox.isSelected());
			}
		});
		this.addJButton(showMapCheckBox);

		this.mapInfo = new MapInfo();

		mapInfo.setPreferredSize(new Dimension(40, 40));
		// A click on a slice element or a locus element shows its info text below the map; clicks
		// on other sources leave the text unchanged.
		mapPanel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object source = e.getSource();
				if (source instanceof MapSliceElement)
				{
					MapSliceElement mapSliceElement = (MapSliceElement) source;
					mapInfo.setText(mapSliceElement.info());
				}
				else if (source instanceof LocusElement)
				{
					LocusElement locusElement = (LocusElement) source;
					mapInfo.setText(locusElement.getInfo());
				}
			}
		});

	}

	/**
	 * Raises the scale by 1.6 and then by 1.1 until it reaches at least 2, e.g. 1 becomes 1.6,
	 * 1.76, 1.936 and finally 2.1296. It re-enables zoomInBtn, which zoomOut disables at the lower
	 * limit.
	 */
	private void zoomIn()
	{
		zoomInBtn.setEnabled(true);
		zoomInBtn.setToolTipText("zoom in");
		float scale = mapPanel.getScale();
		scale = scale * 1.6f;
		while (scale < 2)
		{
			scale = scale * 1.1f;
		}
		int windowSize = windowSizeModel.getNumber().intValue();
		updateView(scale, windowSize);
	}

	/**
	 * Divides the scale by 1.5; if that drops below 1, e.g. 1.4 to 0.93, the view is left
	 * unchanged and zoomInBtn, whose handler calls this method, is disabled. zoomOutBtn is
	 * re-enabled here because updateView may have disabled it.
	 */
	private void zoomOut()
	{
		zoomOutBtn.setEnabled(true);
		zoomOutBtn.setToolTipText("zoom out");
		float scale = mapPanel.getScale();
		scale = scale / 1.5f;
		if (scale < 1)
		{
			scale = 1;
			zoomInBtn.setEnabled(false);
			zoomInBtn.setToolTipText("can't zoom in any further");
			return;
		}
		int windowSize = windowSizeModel.getNumber().intValue();
		updateView(scale, windowSize);
	}

	/**
	 * Snaps the scale to the window size divided by a whole factor and uses that factor as bucket
	 * size. For a window of 80000 at scale 3000, factor is floor(26.67) = 26, the scale becomes
	 * 80000 / 26 = 3076 by integer division and the bucket size is (int)(80000 / 3076f) = 26.
	 * Returns false after a dialog when the scale exceeds the window; exceptions from slices or
	 * panel pass to the caller.
	 */
	private boolean scale(float scale, int preferredWindowSize) throws Exception
	{
		int factor = new Double(Math.floor(preferredWindowSize / scale)).intValue();
		if (factor < 1)
		{
			OptionPane.showMessageDialog(this, "Can't display, either \n\"zoom in\"\n or \n\"enlarge window size\"", "Error", OptionPane.ERROR_MESSAGE);
			return false;
		}
		// When moving to a smaller scale, a factor of 1 is raised to 2, e.g. a window of 80000 at
		// requested scale 50000 becomes scale 40000 with bucket size 2.
		if (scale < mapPanel.getScale() && factor == 1)
		{
			factor = 2;
		}
		scale = preferredWindowSize / factor;

		pixelWindowSize = new Float(preferredWindowSize / scale).intValue();
		if (pixelWindowSize < 1) pixelWindowSize = 1;
		for (HashMap<Integer, PseudoChromosomeMapSlice> mapSlices : dataSlices)
		{
			for (PseudoChromosomeMapSlice mapSlice : mapSlices.values())
			{
				mapSlice.setBucketSize(pixelWindowSize);
			}
		}

		mapPanel.setScale(scale);
		return true;
	}

	/**
	 * Applies scale and window size, returning false only when scale refuses them; every exception
	 * is handled here and still yields true, and the panel is repainted in all cases.
	 */
	private boolean updateView(float scale, int preferredWindowSize)
	{
		float oldScale = mapPanel.getScale();
		try
		{
			if (!scale(scale, preferredWindowSize)) return false;
		}
		catch (UnableToScaleException ex)
		{
			// When the slices cannot be drawn at this scale, the loci are first replaced by plain
			// chromosome slices and the scale retried; if the map is already hidden, the scale the
			// exception proposes is used, or the old scale when that is NaN.
			ex.printStackTrace();
			try
			{
				if (showMapCheckBox.isSelected())
				{
					showMapCheckBox.setSelected(false);
					setMapVisible(showMapCheckBox.isSelected());
					scale(scale, preferredWindowSize);
					zoomOutBtn.setEnabled(true);
					return true;
				}
				else
				{
					log("trying to fix scale exception with preferred scale");
					mapPanel.setScale(Float.isNaN(ex.getPreferredScaling()) ? oldScale : ex.getPreferredScaling());
					return true;
				}
			}
			catch (Exception newEx)
			{
				try
				{
					// Reached when that recovery also fails: the old scale is restored and zooming
					// out is disabled.
					zoomOutBtn.setEnabled(false);
					zoomOutBtn.setToolTipText("Can't zoom out any further!");
					mapPanel.setScale(oldScale);
					return true;
				}
				catch (Exception lastEx)
				{
					newEx.printStackTrace();
					return true;
				}
			}
		}
		catch (Exception ex)
		{
			// Any other failure likewise restores the old scale and disables zooming out.
			ex.printStackTrace();
			try
			{
				mapPanel.setScale(oldScale);
				zoomOutBtn.setEnabled(false);
				zoomOutBtn.setToolTipText("Can't zoom out any further!");
				return true;
			}
			catch (Exception newEx)
			{
				newEx.printStackTrace();
				return true;
			}
		}
		finally
		{
			mapPanel.repaint();
		}
		return true;
	}

	/**
	 * Rebuilds the slices with loci or plain chromosome slices; on failure it fits the view to the
	 * minimum scale and tries once more, and a second failure is logged with the first exception's
	 * message.
	 */
	public void setMapVisible(boolean visible)
	{
		try
		{
			showSlices(visible);
		}
		catch (Exception ex)
		{
			try
			{
				updateView(mapPanel.getMinimumScale(), windowSizeModel.getNumber().intValue());
				showSlices(visible);

			}
			catch (Exception newex)
			{
				System.out.println("set map visible failed!" + ex.getMessage());
				ex.printStackTrace();
			}
		}
		mapPanel.repaint();
	}

	public ColorModel getMode()
	{
		return colorModel;
	}

	/**
	 * Hands the colour model to the legend and to every data slice, so dataSlices must already be
	 * built.
	 */
	public void setMode(FixedColorModel mode)
	{
		colorModel = mode;
		legend.setModel(mode);
		for (HashMap<Integer, PseudoChromosomeMapSlice> mapSlices : dataSlices)
		{
			for (PseudoChromosomeMapSlice mapSlice : mapSlices.values())
			{
				mapSlice.setColorModel(colorModel);
			}
		}
		mapPanel.repaint();
	}

	/**
	 * With a map provider, one Locus is made per locus provider at the current panel scale;
	 * without one only the title is set, from the mapping provider, and locusses stays empty.
	 */
	private void load() throws Exception
	{
		this.locusses = new Vector<Locus>();
		if (mapProvider == null)
		{
			super.setTitle(mappingProvider.getName());
		}
		else
		{
			locusses = new Vector<Locus>();
			for (LocusProvider locusProvider : mapProvider.getLocusProviders())
			{
				locusses.add(new Locus(mapPanel.getScale(), locusProvider, 2));
			}
			super.setTitle(mapProvider.toString());
		}

	}

	public void save()
	{
		// The chooser is created once and reused, so its directory carries over between exports;
		// only the svg filter is offered.
		if (this.fileChooser == null)
		{
			fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Export this maps image to svg:");
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			String[] extensions = { "svg" };
			fileChooser.resetChoosableFileFilters();
			fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());

			fileChooser.setFileFilter(new UniversalFileFilter(extensions, "vector graphics file *.svg"));

			String[] svgExtensions = { "svg" };
			fileChooser.setFileFilter(new UniversalFileFilter(svgExtensions, "vector graphics file *.svg"));

		}
		// Loops so that declining to overwrite shows the dialog again; every result except
		// CANCEL_OPTION goes on to export, and any export attempt ends the method.
		while (true)
		{
			int fileChooserReturn = fileChooser.showSaveDialog(this);
			switch (fileChooserReturn)
			{
			case JFileChooser.CANCEL_OPTION:
				return;
			default:
				try
				{

					final File file = fileChooser.getSelectedFile();
					if (file.exists())
					{
						int answer = OptionPane.showConfirmDialog(this, "Export data file would overwrite existing file", "Export data file would overwrite existing file", OptionPane.CANCEL_OPTION);
						if (answer == OptionPane.CANCEL_OPTION || answer == OptionPane.CLOSED_OPTION) continue;
						file.createNewFile();
					}
					// The SVG is written inside a Monitor; a failure while writing is reported
					// through invokeAndWait, while exceptions before the monitor starts are
					// reported directly below.
					final Monitor monitor = new Monitor(this, "Saving Map to support vector graphics file", 1);
					monitor.start(new Monitorable("", 0)
					{

						@Override
						protected void execute() throws Exception
						{
							try
							{
								SVG.getSVG(mapPanel.getMap(), new FileWriter(file));
							}
							catch (Exception ex)
							{
								SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										OptionPane.showInternalMessageDialog(MapDocument.this, "An error occured  while saving the map to vector graphics", "Error", OptionPane.ERROR_MESSAGE);
									}
								});
							}

						}

						// No progress or result is reported for this single step.
						@Override
						protected int getProgress()
						{
							return 0;
						}

						@Override
						protected void end()
						{

						}

						@Override
						public Object getResult()
						{
							return null;
						}

					});

				}
				catch (Exception ex)
				{
					OptionPane.showInternalMessageDialog(this, "An error occured  while saving the map to vector graphics", "Error", OptionPane.ERROR_MESSAGE);
				}
				return;
			}
		}
	}

	private void print()
	{
		// Page setup comes first and the pageable is built from the chosen format; cancelling
		// either dialog ends without printing, and print errors appear in a dialog.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setJobName("MapMan map: " + mapPanel.getName());

		PageFormat pageFormat = printJob.pageDialog(printJob.defaultPage());
		if (pageFormat == null) return;
		printJob.setPageable(mapPanel.getPageable(pageFormat));

		if (!printJob.printDialog()) return;
		try
		{
			printJob.print();
		}
		catch (Exception ex)
		{
			OptionPane.showMessageDialog(this, "Error printing image:" + ex.getMessage(), "Error", OptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rebuilds dataSlices: one map per data provider, filled only when a mapping provider is set,
	 * with one slice per pseudo-chromosome keyed by chromosome number, using the current scale,
	 * bucket size, colour scaling and colour model. Exceptions are printed, not passed on.
	 */
	public void showData() throws Exception
	{

		try
		{
			super.setTitle(mapProvider.toString());
			this.dataSlices = new Vector<HashMap<Integer, PseudoChromosomeMapSlice>>();
			for (DataProvider singleDataProvider : dataProvider)
			{
				HashMap<Integer, PseudoChromosomeMapSlice> mapSlice = new HashMap<Integer, PseudoChromosomeMapSlice>();
				dataSlices.add(mapSlice);
				if ((this.mappingProvider != null) && (dataProvider != null))
				{
					// The title names only the first data provider.
					super.setTitle(mapProvider.toString() + " Mapping: " + mappingProvider.getName() + " Data: " + dataProvider.elementAt(0).getName());
					for (PseudoChromosome pseudoChromosome : mappingProvider.getPseudoChromosomes())
					{
						PseudoChromosomeMapSlice dataSlice = new PseudoChromosomeMapSlice(new MappedPseudoChromosomeProvider(pseudoChromosome, singleDataProvider, mapPanel.getScale(), pixelWindowSize), mapPanel.getScale(), colorScaling, pixelWindowSize);
						dataSlice.setColorModel(colorModel);
						mapSlice.put(new Integer(pseudoChromosome.getChromosome()), dataSlice);
					}
				}
			}
			// showMapCheckBox is null during construction, so loci are shown then.
			showSlices(showMapCheckBox == null ? true : showMapCheckBox.isSelected());

			this.repaint();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the panel's slice list: legend, scale, then for each locus either the locus or a
	 * plain chromosome slice, followed by the data slices matching its chromosome.
	 */
	public void showSlices(boolean showLocusses) throws Exception
	{
		// The range starts at the map's own extent and widens to cover every pseudo-chromosome,
		// e.g. a map from 0 to 1000 with a pseudo-chromosome from -50 to 1200 gives -50 to 1200.
		float start = mapProvider.getStart();
		float end = mapProvider.getEnd();
		for (PseudoChromosome pseudoChromosome : mappingProvider == null ? new Vector<PseudoChromosome>() : mappingProvider.getPseudoChromosomes())
		{
			if (start > pseudoChromosome.getStart()) start = pseudoChromosome.getStart();
			if (end < pseudoChromosome.getEnd()) end = pseudoChromosome.getEnd();
		}
		Vector<MapSlice> slicesVector = new Vector<MapSlice>();
		dataHash = new Vector<HashMap<Locus, PseudoChromosomeMapSlice>>();
		HashMap<Locus, PseudoChromosomeMapSlice> singleDataHash = new HashMap<Locus, PseudoChromosomeMapSlice>();
		dataHash.add(singleDataHash);
		for (Locus locus : locusses)
		{
			if (showLocusses)
				slicesVector.add(locus);
			else slicesVector.add(new ChromosomeMapSlice(locus.getName(), locus.getScale(), locus.getStart(), locus.getEnd()));

			for (HashMap<Integer, PseudoChromosomeMapSlice> singleDataSlices : dataSlices)
			{
				PseudoChromosomeMapSlice dataSlice = singleDataSlices.get(new Integer(locus.getChromosome()));
				if (dataSlice != null)
				{
					slicesVector.add(dataSlice);
					singleDataHash.put(locus, dataSlice);
				}
			}
		}
		// The width sums only locus and data slices, since legend and scale slice are inserted
		// afterwards.
		int width = 0;
		for (MapSlice slice : slicesVector)
			width += slice.getWidth();

		// The unit comes from the first locus provider, so the map needs at least one, or
		// iterator().next() throws NoSuchElementException.
		scaleSlice = new ScaleSlice(mapPanel.getScale(), start, end, width, mapProvider.getLocusProviders().iterator().next().getUnit());
		scaleSlice.setGridColor(Color.LIGHT_GRAY);
		scaleSlice.setScaleColor(Color.DARK_GRAY);

		// Fixed 50 by 100 slice that paints the shared legend 10 below the header offset; it
		// offers no info locations or clickable elements.
		MapSlice legendSlice = new MapSlice(mapPanel.getScale())
		{
			public void draw(Graphics g, int offset, int headerOffset) throws UnableToScaleException
			{
				legend.setY(headerOffset + 10);
				legend.paint(g);

			}

			public float getEnd()
			{
				return 0;
			}

			public int getHeight()
			{
				return 100;
			}

			public InfoLocation[] getInfoLocations()
			{
				return null;
			}

			protected int getMinimumHeaderOffset()
			{
				return 0;
			}

			public MapSliceElement getMapSliceElementByCoordinates(int x, int y)
			{
				return null;
			}

			public String getName()
			{
				return "Legend";
			}

			public float getStart()
			{
				return 0;
			}

			@Override
			public int getWidth()
			{

				return 50;
			}

			public void rescale() throws UnableToScaleException
			{
			}

			public void resetMarks()
			{
			}
		};
		// Inserting at index 0 twice puts the legend first and the scale slice second.
		slicesVector.add(0, scaleSlice);
		slicesVector.add(0, legendSlice);
		this.mapPanel.setMapSlices(slicesVector);

	}

	public void setMappingProvider(MappingProvider mappingProvider) throws Exception
	{
		// Compared by identity, so passing the same instance again does not rebuild even if its
		// contents changed.
		if (this.mappingProvider == mappingProvider) return;
		this.mappingProvider = mappingProvider;
		showData();
	}

	public void setDataProvider(Vector<DataProvider> dataProvider) throws Exception
	{
		// Same identity check as in setMappingProvider.
		if (this.dataProvider == dataProvider) return;
		this.dataProvider = dataProvider;
		showData();

	}

	/**
	 * Never vetoes closing the window.
	 */
	@Override
	public boolean closing()
	{

		return true;
	}

	/**
	 * Writes to standard output.
	 */
	public void log(String msg)
	{
		System.out.println(msg);
	}
}
