/*
 * Draws a Venn diagram of two, three or four ellipses on a panel and tells a listener which region
 * a mouse press hit. paintComponent calls paintVenn, which scales a 100-unit layout to the panel's
 * shorter side. It picks a layout by value count: 3, 7 or 15, the region counts for two, three and
 * four sets; any other count draws only the legend. drawElli records each set's rotated ellipse in
 * transformedShapes, and the press listener from init tests points against those through inside,
 * so hit testing follows the latest paint.
 */
package de.lanvevex.swing.venn;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.JPanel;

public class VennDiagram
	extends JPanel {

	/**
	 * Region values; their count selects the layout, and each region's entry is looked up by
	 * FIELD.
	 */
	private VennValues values;
  private VennDiagramListener vennListener;

	/**
	 * Single-letter constants key a set's ellipse and colour as well as its region outside the
	 * other sets; longer ones name the overlap of exactly those sets.
	 */
	public enum FIELD {
		A, AB, AC, AD, ABC, ABD, ACD, ABCD,
		B, BC, BD, BCD,
		C, CD, D
	}
	/**
	 * Ellipses in component coordinates, keyed by single-letter FIELD and rebuilt on every paint;
	 * empty until the first paint, so presses before it hit nothing.
	 */
	private HashMap< FIELD, Shape > transformedShapes = new HashMap< FIELD, Shape > ();


	private static final Color LEGEND_COLOR = Color.GRAY;

	public VennDiagram() {
		setVennValues( new VennValues() );
    init();
	}

	public VennDiagram( VennValue[] values ) {
		setVennValues( values );
    init();
	}

	public VennDiagram( VennValues values ) {
		setVennValues( values );
    init();
	}

  private void init() {
		super.addMouseListener(new MouseAdapter() {
      @Override
			public void mousePressed( MouseEvent e ) {
				// Presses without a listener, or outside every ellipse, are dropped.
				if( vennListener == null ) {
          return;
        }
        FIELD f=inside( e.getPoint() );
        if( f!=null ) vennListener.FieldActivated( f );
      }
    } );
  }

	/**
	 * Neither setter repaints; call repaint afterwards for the change to show.
	 */
	public void setVennValues( VennValue[] values ) {
		this.values = new VennValues();
		for ( VennValue val : values ) {
			this.values.add( val );
		}
	}

	public void setVennValues( VennValues values ) {
		this.values = values;
	}

	public void setVennDiagramListener( VennDiagramListener vennListener ) {
    this.vennListener=vennListener;
  }

	public void paintVenn( Graphics2D g2d ) {

		g2d.setColor( Color.WHITE );
		g2d.fillRect( 0, 0, super.getSize().width, super.getSize().height );
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON );

		Dimension dim = this.getSize();
		// Pixels per layout unit, taken from the shorter side so the 100-unit square fits; a 400
		// by 300 panel gives 300 / 100.0 = 3.0.
		double scale = ( dim.height < dim.width ? dim.height : dim.width ) / 100.0;
		log( "dim: " + dim.height + " " + dim.width + " => " + scale );

		// Cleared first so a smaller layout leaves no stale ellipses for hit tests.
		transformedShapes.clear();
		switch ( values.size() ) {
		case 3:
			paintVenn3( g2d, scale );
			break;
		case 7:
			paintVenn7( g2d, scale );
			break;
		case 15:
			paintVenn15( g2d, scale );
			break;
		default:
		}

		drawVennLegend( g2d, scale, new Point( 10, 80 ) );

	}

	/**
	 * Rotates the graphics by theta about the scaled corner (x,y), draws the ellipse, then
	 * restores the saved transform so later drawing is unrotated. The values x, y, w and h are
	 * layout units multiplied by scale, and (x,y) is the corner the ellipse turns about, not where
	 * it appears.
	 */
	synchronized private void drawElli(
	                                   Graphics2D g2d,
	                                   double scale,
	                                   Color color,
	                                   double theta,
	                                   double x,
	                                   double y,
	                                   double w,
	                                   double h,
                                     FIELD fieldId) {

		log( "scale: " + scale + " x:" + x + " y:" + y + " w:" + w + " h:" + h );

		g2d.setStroke( new BasicStroke( 2 ) );
		g2d.setColor( color );

		AffineTransform oldTrans = (  AffineTransform ) g2d.getTransform().clone();
		g2d.rotate( theta, x * scale, y * scale );
		Shape normShape = new Ellipse2D.Double( x * scale, y * scale, w * scale, h * scale );
		g2d.draw( normShape );
		// The drawn ellipse is rotated only through the graphics state, so the same rotation is
		// applied to the shape itself to get the outline that inside tests against.
		Shape transShape = AffineTransform.
        getRotateInstance( theta, x * scale, y*scale ).
        createTransformedShape( normShape );
		g2d.setTransform( oldTrans );

    transformedShapes.put( fieldId, transShape );
	}

  /**
   * Tests each ellipse, then checks combinations from all four down to single sets, so the most
   * specific region wins. A point in A and C only fails every triple and AB, then returns AC.
   * Missing ellipses count as outside, so the three-set layout never yields a region with D; null
   * means outside all.
   */
  public FIELD inside( Point p ) {
    boolean inA = inside( FIELD.A, p );
    boolean inB = inside( FIELD.B, p );
    boolean inC = inside( FIELD.C, p );
    boolean inD = inside( FIELD.D, p );
    if( inA & inB & inC & inD ) return FIELD.ABCD;
    if( inA & inB & inC ) return FIELD.ABC;
    if( inA & inB & inD ) return FIELD.ABD;
    if( inA & inC & inD ) return FIELD.ACD;
    if( inB & inC & inD ) return FIELD.BCD;
    if( inA & inB ) return FIELD.AB;
    if( inA & inC ) return FIELD.AC;
    if( inA & inD ) return FIELD.AD;
    if( inB & inC ) return FIELD.BC;
    if( inB & inD ) return FIELD.BD;
    if( inC & inD ) return FIELD.CD;
    if( inA ) return FIELD.A;
    if( inB ) return FIELD.B;
    if( inC ) return FIELD.C;
    if( inD ) return FIELD.D;
    return null;
  }

  private boolean inside( FIELD field, Point p ) {
    Shape s = transformedShapes.get( field );
    if( s == null ) return false;

    return s.contains( p );
  }

	/**
	 * Writes the value centred on layout point (x,y) in its own colour, then draws one underline
	 * per colour given, each lower than the last, marking the sets the region belongs to.
	 */
	private void drawVennValue(
	                           Graphics2D g2d,
	                           double scale,
                             VennValue value,
                             double x,
                             double y,
                             Color... innerColors ) {
		g2d.setColor( value.color );
		// Font size steps with scale: under 1 gives 6 pt, under 2 gives 8, under 4 gives 12, else
		// 16.
		if ( scale < 1 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 6f ) );
		}
		else if ( scale < 2 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 8f ) );
		}
		else if ( scale < 4 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 12f ) );
		}
		else {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 16f ) );
		}

		Rectangle2D r2d;
		r2d = g2d.getFontMetrics().getStringBounds( Double.toString( value.value ), g2d );

		// Centres the text: x minus half its width, with the baseline half its height below y. At
		// scale 3, x 50 and a 30 px wide string, dx = 150 - 15 = 135.
		int dx = (int) ( ( ( x * scale ) - ( r2d.getWidth() / 2 ) ) );
		int dy = (int) ( ( ( y * scale ) + ( r2d.getHeight() / 2 ) ) );
		g2d.drawString( Double.toString( value.value ),
				dx,
				dy );

		int cnt = 0;
		if ( scale > 2.0 ) {
			g2d.setStroke( new BasicStroke( 2 ) );
		}

		// underline the value once for each of the sets it belongs to
		for ( Color c : innerColors ) {
			// Lines are 4 px apart above scale 2, else 3, starting one step under the text box;
			// three colours at scale 3 give offsets 4, 8 and 12.
			cnt += scale > 2.0 ? 4 : 3;
			g2d.setColor( c );
			g2d.drawLine( (int) ( ( x * scale ) - ( r2d.getWidth() / 2 ) ),
					(int) ( ( y * scale ) + ( r2d.getHeight() / 2 ) + cnt ),
					(int) ( ( x * scale ) + ( r2d.getWidth() / 2 ) ),
					(int) ( ( y * scale ) + ( r2d.getHeight() / 2 ) + cnt ) );
		}

	}

	/**
	 * Circles of diameter 50 starting at x 10 and 40 overlap between 40 and 60; the values at 28
	 * and 72 fall outside the overlap, and the AB value at 50 falls inside it.
	 */
	private void paintVenn3( Graphics2D g2d, double scale ) {
		log( "venn3" );

		double eh = 50;

		// ---------------- A -------------------
		VennValue val;
		val = values.getValue( FIELD.A );
		drawElli( g2d, scale, val.color, 0, 10, 8, eh, eh,
        FIELD.A );
		drawVennValue( g2d, scale, val, 28, 30 );

		// ---------------- B -------------------
		val = values.getValue( FIELD.B );
		drawElli( g2d, scale, val.color, 0, 40, 8, eh, eh,
        FIELD.B );
		drawVennValue( g2d, scale, val, 72, 30 );

		// ---------------- AB center -------------------
		val = values.getValue( FIELD.AB );
		drawVennValue( g2d, scale, val, 50, 30,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color );

	}

	/**
	 * A and B are side by side at the top, starting at x 10 and 40, with C beneath them spanning x
	 * 25 to 75; each value sits at a fixed point in its region.
	 */
	private void paintVenn7( Graphics2D g2d, double scale ) {
		log( "venn7" );

		double ew = 50;
		double eh = 50;

		// ---------------- A -------------------
		VennValue val;
		val = values.getValue( FIELD.A );
		drawElli( g2d, scale, val.color, 0, 10, 3, ew, eh,
        FIELD.A );
		drawVennValue( g2d, scale, val, 30, 28 );

		// ---------------- B -------------------
		val = values.getValue( FIELD.B );
		drawElli( g2d, scale, val.color, 0, 40, 3, ew, eh,
        FIELD.B );
		drawVennValue( g2d, scale, val, 70, 28 );

		// ---------------- C -------------------
		val = values.getValue( FIELD.C );
		drawElli( g2d, scale, val.color, 0, 25, 28, ew, eh,
        FIELD.C );
		drawVennValue( g2d, scale, val, 50, 63 );

		// ------------ AB Wert ----------------

		val = values.getValue( FIELD.AB );
		drawVennValue( g2d, scale, val, 50, 20,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color );

		// ------------ ABC Wert ----------------
		val = values.getValue( FIELD.ABC );
		drawVennValue( g2d, scale, val, 50, 35,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color );

		// ------------ BC Wert ----------------
		val = values.getValue( FIELD.BC );
		drawVennValue( g2d, scale, val, 65, 43,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color );

		// ------------ ACWert ----------------
		val = values.getValue( FIELD.AC );
		drawVennValue( g2d, scale, val, 35, 43,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.C ).color );

	}

	/**
	 * Four 45 by 80 ellipses, A and B turned by minus 45 degrees and C and D by plus 45; region
	 * values are placed at fixed layout points.
	 */
	private void paintVenn15( Graphics2D g2d, double scale ) {
		log( "venn15" );

    VennValue val;
    // ---------------- A -------------------
		double ew = 45;
		double eh = 80;

		val = values.getValue( FIELD.A );
		drawElli( g2d, scale, val.color, -Math.PI / 4, -10.3, 31.8, ew, eh,
        FIELD.A );
		drawVennValue( g2d, scale, val, 12, 33 );

		// ---------------- B -------------------
		val = values.getValue( FIELD.B );
		drawElli( g2d, scale, val.color, -Math.PI / 4, 6, 22.6, ew, eh,
        FIELD.B );
		drawVennValue( g2d, scale, val, 32, 7 );

		// ---------------- C -------------------
		val = values.getValue( FIELD.C );
		drawElli( g2d, scale, val.color, +Math.PI / 4, 62, -9.5, ew, eh,
        FIELD.C );
		drawVennValue( g2d, scale, val, 66, 7 );

		// ---------------- D -------------------
		val = values.getValue( FIELD.D );
		drawElli( g2d, scale, val.color, +Math.PI / 4, 78.5, 0, ew, eh,
        FIELD.D );
		drawVennValue( g2d, scale, val, 88, 33 );

		// ------------ AB Wert ----------------
		val = values.getValue( FIELD.AB );
		drawVennValue( g2d, scale, val, 24, 16,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color );

		// ------------ CD Wert ----------------
		val = values.getValue( FIELD.CD );
		drawVennValue( g2d, scale, val, 74, 16,
				values.getValue( FIELD.C ).color,
				values.getValue( FIELD.D ).color );

		// ------------ BC Wert ----------------
		val = values.getValue( FIELD.BC );
		drawVennValue( g2d, scale, val, 49, 12,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color );

		// ------------ ABC Wert ----------------
		val = values.getValue( FIELD.ABC );
		drawVennValue( g2d, scale, val, 34, 29,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color );

		// ------------ BCD Wert ----------------
		val = values.getValue( FIELD.BCD );
		drawVennValue( g2d, scale, val, 64, 29,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color,
				values.getValue( FIELD.D ).color );

		// ------------ ACWert ----------------
		val = values.getValue( FIELD.AC );
		drawVennValue( g2d, scale, val, 25, 52,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.C ).color );

		// ------------ BDWert ----------------
		val = values.getValue( FIELD.BD );
		drawVennValue( g2d, scale, val, 73, 52,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.D ).color );

		// ------------ ABCD Wert ----------------
		val = values.getValue( FIELD.ABCD );
		drawVennValue( g2d, scale, val, 49, 48,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.B ).color,
				values.getValue( FIELD.C ).color,
				values.getValue( FIELD.D ).color );

		// ------------ AD Wert ----------------
		val = values.getValue( FIELD.AD );
		drawVennValue( g2d, scale, val, 49, 68,
				values.getValue( FIELD.A ).color,
				values.getValue( FIELD.D ).color );

	}

	/**
	 * Scales the anchor and picks a font size by scale. Then, for each value with a description,
	 * it steps down 0.7 of the font height and draws a 7 px dot in the value's colour with the
	 * description in grey beside it.
	 */
	private void drawVennLegend( Graphics2D g2d, double scale, Point p ) {
		p = new Point( (int) ( p.x * scale ), (int) ( p.y * scale ) );

		if ( scale < 1 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 5f ) );
		}
		else if ( scale < 1.2 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 6f ) );
		}
		else if ( scale < 3 ) {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 10f ) );
		}
		else {
			g2d.setFont( g2d.getFont().deriveFont( Font.BOLD ).deriveFont( 16f ) );
		}

		int line = p.y;
		for ( VennValue v : values ) {
			if( v.description == null ) continue;
			log( "draw legend" );
			line += g2d.getFontMetrics().getHeight() * 0.7f;
			g2d.setFont( g2d.getFont().deriveFont( Font.ITALIC ) );
			g2d.setColor( v.color );
			// The dot is raised 0.4 of a line so it sits level with the text rather than below its
			// baseline.
			g2d.fillOval( p.x, line - (int) ( g2d.getFontMetrics().getHeight() * 0.4f ), 7, 7 );
			g2d.setColor( LEGEND_COLOR );
			g2d.drawString( v.description, p.x + 10, line );

		}

	}

	@Override
	public void paintComponent( Graphics g ) {
		// No super call: paintVenn fills the whole panel white itself.
		paintVenn( (Graphics2D) g );

	}

	private void log( String msg ) {
	}

	static public void debug( String msg ) {
	}

	class VennLocation
		extends Rectangle {

		FIELD field;

		public VennLocation( int x, int y, int width, int height, FIELD field ) {
			super( x, y, width, height );
			this.field = field;
		}
	}


}
