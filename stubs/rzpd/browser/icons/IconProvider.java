package rzpd.browser.icons;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** The zoom icons: blank placeholders. */
public enum IconProvider {
	ZoomIn, ZoomOut;

	private final ImageIcon icon = new ImageIcon(new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));

	public ImageIcon getIcon() {
		return icon;
	}
}
