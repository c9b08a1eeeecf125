/*
 * Carries the selected bin items from one BinItemArraySelectionHandler to another by drag and drop
 * or the clipboard. On export, createTransferable asks the source component for its selection and
 * wraps that BinItemHash in a Transferable that offers only the local-object flavour. canImport
 * accepts any transfer that offers that flavour, and importData casts the target component and
 * hands it the same object through putSelectedBinItems. Both ends cast the component to
 * BinItemArraySelectionHandler.
 */
package de.lanvevex.mapman.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import de.lanvevex.mapman.data.BinItemHash;

/**
 * Drags bin items out of a BinItemArraySelectionHandler and drops them onto another, which marks
 * them.
 */
@SuppressWarnings("serial")
public class BinItemArrayTransferHandler extends TransferHandler {

	/** The one flavour of bin items; receivers compare it by identity. */
	public static DataFlavor dataFlavour;
	static {
		try {
			// The JVM-local object MIME type passes the object itself within this JVM, so the
			// receiver gets the very BinItemHash the source returned.
			dataFlavour = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + BinItemHash.class.getName());
		} catch (ClassNotFoundException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	@Override
	public int getSourceActions(JComponent component) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent component) {
		// A null selection returns null, which tells Swing there is nothing to transfer.
		final BinItemHash binItems = ((BinItemArraySelectionHandler) component).getSelectedBinItems();
		if (binItems == null)
			return null;
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { dataFlavour };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return dataFlavour.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return binItems;
			}
		};
	}

	@Override
	public boolean canImport(JComponent component, DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors)
			if (dataFlavour.equals(flavor))
				return true;
		return false;
	}

	@Override
	public boolean importData(JComponent component, Transferable transferable) {
		try {
			((BinItemArraySelectionHandler) component).putSelectedBinItems((BinItemHash) transferable
					.getTransferData(dataFlavour));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
