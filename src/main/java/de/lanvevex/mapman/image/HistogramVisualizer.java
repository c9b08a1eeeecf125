package de.lanvevex.mapman.image;

import de.lanvevex.mapman.data.DataPoint;
import de.lanvevex.mapman.data.MappedDataProvider;
import de.lanvevex.mapman.data.SingleMappedDataProvider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/**
 * Draws a WIDTH x HEIGHT box with 11 fold-change bars plus one black bar counting NaN values. When
 * there is no data, it draws a small dot instead.
 */
public class HistogramVisualizer extends ImageAreaVisualizer {
	/**
	 * The last MappedDataProvider which was used to ask for values. This is
	 * needed to check if the cache of pipe-arrays must be changed.
	 */
	protected SingleMappedDataProvider lastMappedDataProvider;

	public static final int HEIGHT = 55;
	public static final int WIDTH  = 55;
	public static final int RANGE  = 4;
	
	/**
	 * Кэш массивов столбцов для каждого изображения. Ключ - код изображения с флагом рекурсии и типом данных.
	 */
	protected HashMap<String, ColouredDataBar []> cache;

	/**
	 * Construct an instance of this class.
	 * @param scaling A float for scaling the real red or green value
	 * @param model Which color model should be used.
	 */
	public HistogramVisualizer(float scaling, ColorModel model) {
		super(scaling, model);
		cache = new HashMap<String, ColouredDataBar []>();
	}


	@Override
	public synchronized void setScaling(float scaling) {
		// Cached bars hold labels and colours computed from scaling, so they are invalid after a
		// change.
		if (this.scaling != scaling) {
			cache.clear();
			this.scaling = scaling;
		}
	}

	
	@Override
	public void setModel(ColorModel model) {
		// Cached bar colours come from the model, so the cache must be dropped.
		if (this.model != model) {
			cache.clear();
			this.model = model;
		}
	}
	
	
	@Override
	public InfoLocation[] getInfoLocations(MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		if (source == null) {
			return null;
		}

		checkCache(source);
		// A column is 55/15 ≈ 3.67 px wide. Bars 0–10 start one column in, at w + i*w.
		float w = WIDTH/15f;
		ColouredDataBar [] colouredDataBars = getColouredDataBars(lastMappedDataProvider, aIA.getIdentifier(), aIA.getRecursive(), aIA.getDataType());
		if (colouredDataBars == null) {
			return null;
		}

		InfoLocation [] infoLocations = new InfoLocation[colouredDataBars.length];
		for (int i=0; i<colouredDataBars.length-1; i++) {
			infoLocations[i] = new InfoLocation("", colouredDataBars[i].getInfo(), (int)(w+aIA.x+i*w), (int)(w+aIA.y), (int)w, (int)(HEIGHT-2*w));
		}
		// The NaN bar sits one empty column further right, at 13w, matching drawVBars.
		infoLocations[colouredDataBars.length-1] = new InfoLocation("", colouredDataBars[colouredDataBars.length-1].getInfo(), (int)(2*w+aIA.x+(colouredDataBars.length-1)*w), (int)(w+aIA.y), (int)w, (int)(HEIGHT-2*w));
		return infoLocations;
	}
	
	
	@Override
	public boolean contains(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		checkCache(source);
		
		ColouredDataBar [] colouredDataBars = null;
		if (source != null) {
			colouredDataBars = getColouredDataBars(lastMappedDataProvider, aIA.getIdentifier(), aIA.getRecursive(), aIA.getDataType());
		}

		if (colouredDataBars == null || colouredDataBars.length < 1) {
			// Without bars, the hit area is the ±RANGE square around the point where the dot is
			// drawn.
			return x >= aIA.x-RANGE && y >= aIA.y-RANGE && x <= aIA.x+RANGE && y <= aIA.y+RANGE;
		} else {
			return x >= aIA.x && y >= aIA.y && x <= aIA.x+WIDTH && y <= aIA.y+HEIGHT;
		}
	}


	@Override
	public String getInfoByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		checkCache(source);
		ColouredDataBar cDB = getColouredDataBarByCoordinates(x, y, lastMappedDataProvider, aIA, plotWidth, plotHeight);
		if (cDB != null) {
			return cDB.getInfo();
		} else if (x >= aIA.x-RANGE && y >= aIA.y-RANGE && x <= aIA.x+RANGE && y <= aIA.y+RANGE) {
			return aIA.identifier;
		} else {		
			return null;
		}
	}

	
	@Override
	public String getHtmlByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		checkCache(source);
		ColouredDataBar cDB = getColouredDataBarByCoordinates(x, y, lastMappedDataProvider, aIA, plotWidth, plotHeight);
		if (cDB != null) {
			return cDB.getInfo();
		} else if (x >= aIA.x-RANGE && y >= aIA.y-RANGE && x <= aIA.x+RANGE && y <= aIA.y+RANGE) {
			return aIA.identifier;
		} else {		
			return null;
		}
	}


	@Override
	public String getIdByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		return null;
	}


	@Override
	public String getLinkOutByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		return null;
	}


	public ColouredDataBar getColouredDataBarByCoordinates(int x, int y, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight) {
		checkCache(source);
		
		ColouredDataBar [] colouredDataBars = null;
		if (source != null) {
			colouredDataBars = getColouredDataBars(lastMappedDataProvider, aIA.getIdentifier(), aIA.getRecursive(), aIA.getDataType());
		}

		if (colouredDataBars == null || colouredDataBars.length < 1) {
			return null;
		} else {
			float w = WIDTH/15f;
			if (x > aIA.x && x < aIA.x+WIDTH && y > aIA.y && y < aIA.y+HEIGHT) {
				// Only the 11 fold-change bars are tested in this loop. The NaN bar at column 13w
				// is tested separately.
				for (int i=0; i<11; i++) {
					if (x > w+aIA.x+i*w && x < 2*w+aIA.x+i*w && y > aIA.y+w && y < aIA.y+HEIGHT-w) {
						return colouredDataBars[i];
					}
				}
				if (x > w+aIA.x+colouredDataBars.length*w && x < 2*w+aIA.x+colouredDataBars.length*w && y > aIA.y+w && y < aIA.y+HEIGHT-w) {
					return colouredDataBars[colouredDataBars.length-1];
				}
			} 
			return null;
		}
	}


	/**
	 * Gets (in cooperation with the MappedDataProvider) an array of all data
	 * pipes.
	 * 
	 * @param source
	 *            The MappedDataProvider used to ask for values.
	 * @param code
	 *            An image name which identifies the image.
	 * @param recursive
	 *            indicates whether subtrees are also included.
	 * @param dataType The type of data to be asked for.
	 * @return An array of colouredDataBars to be drawn for this image.
	 *         null if no values can be gotten for this image.
	 */
	private synchronized ColouredDataBar [] getColouredDataBars(MappedDataProvider source, String code, boolean recursive, int dataType) {
		checkCache(source);

		// The key is the image code plus T/F for the recursive flag, followed by the data type.
		ColouredDataBar [] colouredDataBars = (ColouredDataBar[]) cache.get(code+(recursive?"T":"F")+dataType);		
		if (colouredDataBars != null) {
			return colouredDataBars;
		} else {
			DataPoint [] points = null;
			// Any provider failure is treated like having no data: nothing is cached, and the dot
			// is drawn.
			try {
				points = lastMappedDataProvider.getDataPoints(code, dataType);
			} catch (Exception ex) {
				return null;
			}
			if (points == null || points.length == 0) {
				return null;
			}
			// Index 0 is the open bin below -scaling. Indices 1–9 are equal bins over [-1,
			// 1)·scaling, with 5 centred on 0. Index 10 holds values at or above +scaling. Index
			// 11 counts NaN values.
			colouredDataBars = new ColouredDataBar [12];
			// f = 2/9 splits [-1, 1] into 9 bins. For example, bar 5 spans (-0.111,
			// 0.111)·scaling.
			float f = 2/9f;
			float h = WIDTH/15f;
			colouredDataBars[5] = new ColouredDataBar(points[0].info()+"<BR>Fold Change:("+precision2((f*(RANGE)-1)*scaling)+", "+precision2((f*(RANGE+1)-1)*scaling)+")", model.calcColor(0));
			colouredDataBars[0] = new ColouredDataBar(points[0].info()+"<BR>Fold Change:(-oo, "+(-scaling)+")", model.calcColor(-1));
			colouredDataBars[10] = new ColouredDataBar(points[0].info()+"<BR>Fold Change:("+scaling+", +oo)", model.calcColor(1));
			colouredDataBars[11] = new ColouredDataBar(points[0].info(), new Color(0f, 0f, 0f));
			
			
			for (int i=0; i<RANGE; i++){
				// The tiny offset keeps bar 1 at about -0.99998 instead of exactly -1, so it does
				// not get the dark colour of the open bar 0.
				float iplus = i+0.0001f;
				colouredDataBars[i+1] = new ColouredDataBar(points[0].info()+"<BR>Fold Change:("+precision2((f*i-1)*scaling)+", "+precision2((f*(i+1)-1)*scaling)+")", model.calcColor(2*iplus/(float)(RANGE*2)-1));
				colouredDataBars[9-i] = new ColouredDataBar(points[0].info()+"<BR>Fold Change:("+precision2((f*(RANGE*2-i)-1)*scaling)+", "+precision2((f*(RANGE*2-i+1)-1)*scaling)+")", model.calcColor(1-2*iplus/(float)(RANGE*2)));
			}
			
			for (int i = 0; i < points.length; i++) {
				if (Float.isNaN(points[i].getValue())) {
					colouredDataBars[11].increaseValue();
				} else {
					float FC = points[i].getValue()/scaling;
					if (FC < 1) {
						int j = 0;
						boolean ExitLoop = true;
						while (j<10 && ExitLoop) {
							// Bar j counts FC in [f·(j-1)-1, f·j-1). FC = 0 lands in bar 5, and FC
							// < -1 lands in bar 0. Since FC < 1 here, j = 9 always matches.
							if (FC< (f*j-1)) {
							colouredDataBars[j].increaseValue();
							ExitLoop=false;
						} else {
							j++;
							}
						}
					} else {
						colouredDataBars[10].increaseValue();
					}
				}
			}
			// Every point increments exactly one bar, so with a non-empty points array maxValue is
			// at least 1.
			int maxValue = 0;
			for (int i=0; i<colouredDataBars.length; i++) {
				if (colouredDataBars[i].getValue() > maxValue)
					maxValue=colouredDataBars[i].getValue();
			}
			for (int i=0; i<colouredDataBars.length; i++) {
				colouredDataBars[i].setInfo(colouredDataBars[i].getInfo() + "<BR>" + colouredDataBars[i].getValue() + " out of " + points.length);
				// Bar heights are relative to the fullest bar, which fills HEIGHT - 2h ≈ 47.7 px.
				colouredDataBars[i].setRelativeHeight((HEIGHT-2*h)*colouredDataBars[i].getValue()/maxValue);
			}
			
			cache.put(code+(recursive?"T":"F")+dataType, colouredDataBars);
		}

		return colouredDataBars;
	}
	
	
	/**
	 * Calculates the rounding factor 
	 * 
	 * @param Num
	 * @return Num with only two digits after decimal point 
	 */
	
	private float precision2(float  Num){
	// This truncates towards zero rather than rounding. For example, -0.777 gives -0.77.
	int hundert = (int)(Num*100);
	float t = (float)hundert/100;
	return t;
	}
	

	/**
	 * Draws a to dataBars stackde vertical bars with coloured values. The
	 * height of the values depends on the related points-values and the current
	 * scaling.
	 * 
	 * @param g
	 *            The graphic context on which the 2D curve should be drawn.
	 * @param source
	 *            The MappedDataProvider which could be asked for values.
	 * @param aIA
	 *            The data area providing all informations needed to draw.
	 * @param plotWidth
	 *            The number of plots in x diraction
	 * @param plotHeight
	 *            The number of plots in y diraction
	 * @param bgcolor
	 *            The background color of the graphic context.
	 * @param selected
	 *            A boolean value indication whether this object is currently
	 *            selected to be drawn differently.
	 * @param selectionEnabled
	 *            A boolean value indication whether the selection state was
	 *            activated at all.
	 */
	@Override
	public void draw(Graphics g, MappedDataProvider source, AnnotatedImageArea aIA, int plotWidth, int plotHeight, Color bgcolor, boolean selected, boolean selectionEnabled) {
		ColouredDataBar [] cDataBars = null;
		if (source != null) {
			cDataBars = getColouredDataBars(source, aIA.getIdentifier(), aIA.getRecursive(), aIA.getDataType());
		}
		if (cDataBars == null || cDataBars.length < 0) {
			g.setColor(selected?MARKED_COLOR:bgcolor);
			g.fillOval(aIA.x - RANGE, aIA.y - RANGE, 2*RANGE, 2*RANGE);
		} else {
			// The background is filled in whatever colour the context already holds, before the
			// border colour is set.
			g.fillRect(aIA.x, aIA.y, WIDTH, HEIGHT);
			g.setColor(selected?MARKED_COLOR:Color.BLACK);
			g.drawRect(aIA.x, aIA.y, WIDTH, HEIGHT);
			drawVBars(g, cDataBars, aIA, bgcolor);
		}
	}
	
	
	private void drawVBars(Graphics g, ColouredDataBar[] cDataBars, AnnotatedImageArea aIA, Color bgcolor) {
		Graphics2D g2 = (Graphics2D)g;
		
		float w = WIDTH/15f;
		for (int i=0; i<11; i++) {
			Rectangle2D.Float rect = new Rectangle2D.Float(w+aIA.x+i*w, aIA.y+HEIGHT-cDataBars[i].getRelativeHeight()-w, w, cDataBars[i].getRelativeHeight());
			g2.setColor(cDataBars[i].getColor());
			g2.fill(rect);
		}
		g2.setColor(Color.BLACK);
		Rectangle2D.Float rect = new Rectangle2D.Float(w+aIA.x+cDataBars.length*w, aIA.y+HEIGHT-cDataBars[cDataBars.length-1].getRelativeHeight()-w, w, cDataBars[cDataBars.length-1].getRelativeHeight());
		g2.fill(rect);
		
		// modw = 3.67/3 ≈ 1.22 px and modh = 47.67/47 ≈ 1.01 px are the line thicknesses.
		float modw = w/(int)(w);
		float modh = (HEIGHT-2*w)/(int)((HEIGHT-2*w));
		// Vertical lines at 2w and 11w fence off the open-ended bars 0 and 10. line3 is the
		// baseline.
		Rectangle2D.Float line = new Rectangle2D.Float(w+aIA.x+w-modw, aIA.y+w, modw, HEIGHT-4*w/3);
		g2.fill(line);
		Rectangle2D.Float line2 = new Rectangle2D.Float(w+aIA.x+10*w, aIA.y+w, modw, HEIGHT-4*w/3);
		g2.fill(line2);
		Rectangle2D.Float line3 = new Rectangle2D.Float(w/2+aIA.x, aIA.y+HEIGHT-w, WIDTH-w, modh);
		g2.fill(line3);
		g2.setColor(bgcolor);
		
		// gaps in the two vertical divider lines make them dotted
		for (int i=1; i<HEIGHT/w; i=i+2){
			Rectangle2D.Float dott = new Rectangle2D.Float(w+aIA.x+w-modw, aIA.y+w+i*w, modw, w);
			g2.fill(dott);
			Rectangle2D.Float dott2 = new Rectangle2D.Float(w+aIA.x+10*w, aIA.y+w+i*w, modw, w);
			g2.fill(dott2);
		}
	}


	/**
	 * Checks the cache data objects which are stored for fast access percentage
	 * of the values to be displayed. If the mappedDataProvider used changes,
	 * all cached values must be deleted to reside upon new data.
	 * 
	 * @param mappedDataProvider
	 *            The new MappedDataProvider which will be used to ask for
	 *            values to be drawn.
	 */
	private void checkCache(MappedDataProvider mappedDataProvider) {
		// This compares references, so any new provider object clears the cache. Arguments must be
		// null or a SingleMappedDataProvider, or the cast throws.
		if (lastMappedDataProvider != mappedDataProvider) {
			// auf den neuen Provider Umschalten:
			lastMappedDataProvider = (SingleMappedDataProvider) mappedDataProvider;
			cache.clear();
		}
	}
}
