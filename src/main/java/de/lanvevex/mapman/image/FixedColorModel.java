package de.lanvevex.mapman.image;

import java.awt.Color;

/**
 * Enumerationen für verschiedene Farbmodelle.
 */
public enum FixedColorModel implements ColorModel {
	BlueRed(0, "+Blue Red- *MM"), 
	RedBlue(1, "+Red Blue-"), 
	BlueGreen(2, "+Blue Green-"), 
	GreenBlue(3, "+Green Blue-"),
	RedGreen(4, "+Red Green-"),
	GreenRed(5, "+Green Red-"),
	BlueYellow(6, "+Blue Yellow-"),
	YellowBlue(7, "+Yellow Blue-"),
	RedBlackGreen(8, "+Red black Green-"),
	GreenBlackRed(9, "+Green black Red-"),
	BlueBlackRed(10, "+Blue black Red-"),
	RedBlackBlue(11, "+Red black Blue-"), 
	
	// Spezielle Karten 
	pastellBlueRed(64, "+pastellBlue Red-");
	
	
	/**
	 * Border up to which squared values are scaled linearly to brightness
	 * and above which the main component gets darker.
	 */
	private final static float COLORBORDER = 0.65f;


	final int colorNo;
	final String name;
	
	
	/**
	 * Enumeration for color models used.
	 * @param colorNo The internal number of the enum constant
	 * @param name A symbolic name for the color model
	 */
	FixedColorModel(int colorNo, String name) {
		this.colorNo = colorNo;
		this.name    = name;
	}


	public int no() {
		return colorNo;
	}
	
	
	@Override
	public String getName() {
		return name;
	}
	
	
	/**
	 * @param no The number of the enum constant which should be returned.
	 * @return The enum constant with the given number, or null if no
	 *         constant with the given number exists.
	 */
	public static FixedColorModel getByNo(int no) {
		for (FixedColorModel cm : values()) {
			if (cm.no() == no) {
				return cm;
			}
		}
		return null;
	}
	
	
	/**
	 * Получить цвет по числовому значению.
	 * @param value Given numeric value of a points expression
	 * @return A color depending on the value and on this concrete
	 *         instance of ColorModel.
	 */
	@Override
	public Color calcColor(float value) {
		float r = 0;
		float g = 0;
		float b = 0;
		FixedColorModel base = this;

		// Numbers below RedBlackGreen fade from white at 0 towards dark blue (positive) or dark
		// red (negative), laid out for BlueRed and permuted by the switch below. At 0 all channels
		// are 1 (white); at ±1 the main channel is dark(1) = 0.65.
		if (base.no() < FixedColorModel.RedBlackGreen.no()) {
			if (value>=1.0f) {
				r = 0.0f;
				g = 0.0f;
				b = dark(1.0f);
			} else if (value<=-1.0f) {
				r = dark(1.0f);
				g = 0.0f;
				b = 0.0f;
			} else if (value >=0.0f) {
				// Squaring keeps small values pale. For example, 0.5 becomes 0.25, giving r = g =
				// 1 - 0.25/0.65 ≈ 0.615 and b = 1.
				value=value*value;
				r = 1.0f-value(value);
				g = 1.0f-value(value);
				b = dark(value);
			} else if (value<0.0f) {
				value=value*value;
			    r = dark(value);
				g = 1.0f-value(value);
				b = 1.0f-value(value);
			}

			// Цвета подходят для пастельной модели синий/красный.
		} else if (base.no() >= pastellBlueRed.no()) {
			if (value>=1.0f) {
				value=1.0f;
			}
			if (value<-1.0f) {
				value=-1.0f;
			}
			if (value >=0.0f) {
				r = 1.0f-value;
				b = 1.0f;
				g = 1.0f-value;
			}
			if (value<0.0f) {
				r = 1.0f;
				b = 1.0f+value;
				g = 1.0f+value;
			}
			base = FixedColorModel.getByNo(base.no()-pastellBlueRed.no());
		} else {
			if (value > 1.0f){
				value = 1.0f;
			}
			else if (value<-1.0f) {
				value=-1.0f;
			}
			if (value<=0.0f) {
				value=-value;
				r = 0.0f;
				g = 0.0f;
				b = value;
			}
			else {
				r = 0.0f;
				g = value;
				b = 0.0f;
			}
		}

		// r, g and b are computed in the BlueRed layout; each case only reorders them into the
		// Color constructor.
		switch (base) {
		case BlueRed:
			return new Color(r, g, b);
		case RedBlue:
			return new Color(b, g, r);
		case BlueGreen:
			return new Color(g, r, b);
		case GreenBlue:
			return new Color(g, b, r);
		case RedGreen:
			return new Color(b, r, g);
		case GreenRed:
			return new Color(r, b, g);
		case BlueYellow:
			return new Color(r, r, b);
		case YellowBlue:
			return new Color(b, b, r);
		case RedBlackGreen:
			return new Color(g, b, r);
		case GreenBlackRed:
			return new Color(b, g, r);
		case BlueBlackRed:
			return new Color(b, r, g);
		case RedBlackBlue:
			return new Color(g, r, b);
		default:
			return Color.BLACK;
		}
	}
		
	
	/**
	 * @param value A given value
	 * @return The value scaled to COLORBORDER, at most 1
	 */
	private final static float value(float value) {
		// Linear up to the border and saturated above it. For example, 0.325 gives 0.5, and 0.8
		// gives 1.
		return value <= COLORBORDER ? value/COLORBORDER : 1.0f;
	}


	/**
	 * @param value A given value
	 * @return 1 up to COLORBORDER, darker above
	 */
	private final static float dark(float value) {
		// Continuous at the border, since 1.65 - 0.65 = 1. It falls to 0.65 at an input of 1.
		return value <= COLORBORDER ? 1.0f : 1.65f - value;
	}
	
	
	@Override
	public String toString() {
		return name;
	}
		
}
