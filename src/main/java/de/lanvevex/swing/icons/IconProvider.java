/*
 * Each constant loads its GIF once, when the enum is first used, from the classpath folder
 * matching this package through the system class loader, and getIcon returns the resulting
 * ImageIcon.
 */
package de.lanvevex.swing.icons;

import java.io.BufferedInputStream;
import java.io.File;

import javax.swing.ImageIcon;

public enum IconProvider{

	ClockN("ClockN.gif"),
	ClockNE("ClockNE.gif"),
	ClockE("ClockE.gif"),
	ClockSE("ClockSE.gif"),
	ClockS("ClockS.gif"),
	ClockSW("ClockSW.gif"),
	ClockW("ClockW.gif"),
	ClockNW("ClockNW.gif"),
	EmptyIcon("EmptyIcon.gif"),
	Print("Print24.gif"),
	ContextIcon("ContextualHelp.gif")
	;

	private static final int BUFFER_SIZE = 65536;
	
	private ImageIcon _imageIcon = null;

	IconProvider(String fileName) {
		try {
			// Builds the resource folder from this package name, e.g. "de/lanvevex/swing/icons/".
			String URL = getClass().getPackage().getName().replace('.',
					'/').concat("/");
			BufferedInputStream imgStream = new BufferedInputStream(ClassLoader
					.getSystemResourceAsStream(URL + fileName));
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				// One read call fills at most 65536 bytes, and a completely full buffer is
				// reported as too small.
				int bytesRead = imgStream.read(buffer);
				if (bytesRead == BUFFER_SIZE) {
					throw new Exception("Icon stream buffer size to small exception");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			_imageIcon = new ImageIcon(buffer);
			imgStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null if loading threw, because the constructor only prints its exceptions.
	 */
	public ImageIcon getIcon(){
		return _imageIcon;
	}

}//end:class IconProvider
