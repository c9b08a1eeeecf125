/*
 * Draws a vertical labelled axis for the range start to end into a rectangle. The constructor
 * derives the range size, its decimal exponent and a label format; draw picks a round tick step
 * from them and walks tick values from start toward end, placing each at a row proportional to its
 * distance from start, so start is at the top. Ticks and right-aligned labels sit left of an axis
 * line SCALE_SPACE pixels in.
 */
package de.lanvevex.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DecimalFormat;

public class Scale {

	private static final double LOG10 = Math.log(10.0);

	private Color scaleColor = Color.DARK_GRAY;

	private Color textColor = Color.BLACK;

	private int fontSize = 8;

	private static int TICK_LENGTH = 3;

	private static int SCALE_SPACE = 30;

	private DecimalFormat numberFormat;

	private double start;

	private double end;

	private double distance;

	private double value;

	private int power;

	private double advance;

	private String unit;

	public Scale(double start, double end, String unit) {
		this.start = start;
		this.end = end;
		this.unit = unit;
		log("calculating: ");
		distance = Math.abs(end - start);
		log("start - end (distance):" + start + " - " + end + " ("
				+ distance + ")");
		// Decimal exponent of the range size: 220 to 260 gives distance 40, log10 of 1.6, so power
		// 1.
		power = (int) Math.floor(Math.log(distance) / LOG10);
		value = (int) Math.floor(distance / Math.pow(10, power));
		log("value:" + value + "E" + power);
		// Rounded log10 of the range's midpoint size against its width; for -20000 to 20010 the
		// ratio 10/40010 gives about -3.6, so -4.
		int extraPrecision = (end + start) != 0 ? (int) Math.ceil(Math
				.round(Math.log(Math.abs((end + start) / distance)) / LOG10))
				: 0;
		StringBuffer formatStringBuffer = new StringBuffer("#");
		// Moderate magnitudes get plain decimals; otherwise scientific notation with one more
		// fraction digit per unit of extraPrecision.
		if (power > -4 && power < 5 && extraPrecision < 5) {
			numberFormat = new DecimalFormat("####.#####");
		} else {
			formatStringBuffer.append("#.#");
			for (int index = 0; index < extraPrecision; index++) {
				formatStringBuffer.append("#");
			}
			formatStringBuffer.append("E0");
			numberFormat = new DecimalFormat(formatStringBuffer.toString());
		}
	}

	private void log(String msg) {
	}

	public void draw(Graphics2D g, Rectangle rect) {
		// Twice the leading mantissa: distance 40 with power 1 gives 8, selecting a base step of
		// 10.
		int testValue = (int) Math.floor((distance * 2) / Math.pow(10, power));
		if (testValue < 2) {
			advance = 2;
		} else if (testValue < 3) {
			advance = 4;
		} else if (testValue < 4.5) {
			advance = 5;
		} else {
			advance = 10;
		}
		// Scales the base step by ten to the power minus one: power 1 runs neither loop, while
		// -260 to 260 has power 2 and steps by 100.
		if (power < 1) {
			for (int index = power; index < 1; index++) {
				advance = advance / 10;
			}
		} else {
			for (int index = power; index > 1; index--) {
				advance = advance * 10;
			}
		}
		// A descending range steps negatively, and the loop test flips to tickValue > end.
		if (start > end) {
			advance = -1 * advance;
		}
		log("advance: " + advance);
		g.setFont(g.getFont().deriveFont(Font.PLAIN, fontSize));
		FontMetrics fontMetrics = g.getFontMetrics();
		int fontHeight = fontMetrics.getAscent();
		// draw scale
		log("Start drawing");
		// draw unit
		g.setColor(textColor);
		g.drawString(unit, rect.x + SCALE_SPACE - fontMetrics.stringWidth(unit)
				- 1, rect.y + fontHeight);
		// draw axis
		g.setColor(Color.BLACK);
		g.drawLine(rect.x + SCALE_SPACE, rect.y, rect.x + SCALE_SPACE, rect.y
				+ rect.height);
		// calculate scaling
		double scale = (double) distance / (double) rect.height;
		int tickPixel = 0;
		log("starting at " + start + ":" + (Math.ceil(start / advance)*advance));
		// Starts at the first step multiple at or past start, excluding end: 220 to 260 yields
		// 220, 230, 240, 250.
		for (double tickValue = (Math.ceil(start / advance)*advance); (advance>0)?
			   	(tickValue < end):(tickValue > end); 
			   	tickValue += advance) {
			// Row offset from the top; 40 units over 50 pixels puts 230 at row 12.
			tickPixel = (int) Math.abs((tickValue - start) / scale);
			// if in range
			if (tickPixel < rect.height) {
				// draw tick
				g.setColor(scaleColor);
				g.drawLine(rect.x + SCALE_SPACE, rect.y + tickPixel, rect.x
						+ SCALE_SPACE - TICK_LENGTH, rect.y + tickPixel);
				// draw number
				String scaleText = numberFormat.format(tickValue);
				g.setColor(textColor);
				g.drawString(scaleText, rect.x + SCALE_SPACE
						- fontMetrics.stringWidth(scaleText) - TICK_LENGTH - 1,
						rect.y + tickPixel + (int) fontHeight / 2);
				log(tickValue + " => " + tickPixel);
			}else{
				log(tickValue + " => " + tickPixel+" *");
			}
		}
	}
}
