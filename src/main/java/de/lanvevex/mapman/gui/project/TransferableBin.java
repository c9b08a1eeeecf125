package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.Bin;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Carries one Bin through drag and drop or the clipboard, and offers only the single flavor
 * defined below.
 */
public class TransferableBin implements Transferable  {

	/**
	 * The bin to transfer
	 */
	private Bin bin;

	/**
	 * The flavor mime type
	 */
	public static final String FLAVOR_MIME_TYPE = "BIN";

	/** 
	 * The data flavor of this tranferable.
	 */
	public static final DataFlavor dataFlavor = new DataFlavor(Bin.class, FLAVOR_MIME_TYPE);

	/**
	 * The list of supported data flavors of this tranferable.
	 */
	public final DataFlavor[] supportedFlavors = { dataFlavor };


	/**
	 * Constructor.
	 */	
	public TransferableBin(Bin aBin) {
		this.bin = aBin;
	}
		
	/**
	 * Hands back the same Bin instance given to the constructor; any other flavor is rejected with
	 * UnsupportedFlavorException.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (isDataFlavorSupported(flavor))
        	return bin;
        else
        	throw new UnsupportedFlavorException(flavor);        	
	}

	public DataFlavor[] getTransferDataFlavors() {	
		return supportedFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(dataFlavor);
	}

	/**
	 * @return the bin to transfer
	 */
	public Bin getBin() {
		return bin;
	}

}
