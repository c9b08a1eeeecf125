/*
 * Shows one heat map, loaded from a file, in an MDI internal window and gives that window Export,
 * Print, Save As and Save file-menu entries, which the host frame shows while this document is
 * active. Each entry sets a wait cursor and hands the work to the HeatMap. Any exception or
 * out-of-memory error is reported in a message dialog, and the cursor is restored in every case.
 * The filename field ties the save paths together: it starts as the loaded file, Save As replaces
 * it only after a successful write, Save writes back to it, and the window title follows it.
 */
package de.obvania.view.gui.heatmap;

import de.obvania.view.gui.WizardDialog;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

public class HeatMapMDIDocument extends MDIDocument{
	/**
	 * The heat map component that fills the content pane; all export, print and save calls go to
	 * it.
	 */
	HeatMap hm;	
	/**
	 * Target path for Save and the text used as the window title.
	 */
	String filename;
	@Override
	public boolean closing(){
		return true;
	}

	/**
	 * The HeatMap constructor reads the file, so a load failure is thrown out of here before any
	 * menu items exist, and the caller can report it without adding a window.
	 */
	HeatMapMDIDocument(String file) throws Exception{
		filename = file;
		hm = new HeatMap(file);
		super.getContentPane().add(hm);
		JMenuItem _Export;
		_Export = new JMenuItem("Export as Image");
		_Export.setToolTipText("Export your analysis to a picture file format");

		_Export.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					// The cursor is set before the file dialog opens, so the wait cursor also
					// shows while the user chooses a target.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					export();
				}catch(OutOfMemoryError err){
					WizardDialog.wMessage("Out of Memory", "Saving didn't work. There was not enough memory\n" + err.getMessage());
					return;
				}
				catch(Exception ex){
					WizardDialog.wMessage("Export Error", "Exporting didn't work\n" + ex.getMessage() );
					return;
				}finally{
					// The finally block runs even after the returns in the catch blocks, so the
					// cursor is never left in the wait state.
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
		super.addFileMenuItem(_Export);
		JMenuItem _Print;
		_Print = new JMenuItem("Print");
		_Print.setToolTipText("Print the cur");

		_Print.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					hm.prints();
				}catch(OutOfMemoryError err){
					WizardDialog.wMessage("Out of Memory", "Saving didn't work. There was not enough memory\n" + err.getMessage());
					return;
				}
				catch(Exception ex){
					WizardDialog.wMessage("Export Error", "Printing  didn't work\n" + ex.getMessage() );
					return;
				}finally{
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
		super.addFileMenuItem(_Print);
		JMenuItem _SaveAs;
		_SaveAs = new JMenuItem("Save As");
		_SaveAs.setToolTipText("Save your data");

		_SaveAs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					saveAs();
				}catch(OutOfMemoryError err){
					WizardDialog.wMessage("Out of Memory", "Saving didn't work. There was not enough memory\n" + err.getMessage());
					return;
				}
				catch(Exception ex){
					WizardDialog.wMessage("Export Error", "Saving didn't work\n" + ex.getMessage() );
					return;
				}finally{
					setCursor(Cursor.getDefaultCursor());
					// filename changes only after hm.saveAs succeeds, so on cancel or failure this
					// puts back the old title, and after success it shows the new path.
					setTitle(filename);
				}
			}
		});
		super.addFileMenuItem(_SaveAs);
		JMenuItem _Save;
		_Save = new JMenuItem("Save");
		_Save.setToolTipText("Save your data");

		_Save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				try{
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					save();
				}catch(OutOfMemoryError err){
					WizardDialog.wMessage("Out of Memory", "Saving didn't work. There was not enough memory\n" + err.getMessage());
					return;
				}
				catch(Exception ex){
					WizardDialog.wMessage("Export Error", "Saving didn't work\n" + ex.getMessage() );
					return;
				}finally{
					setCursor(Cursor.getDefaultCursor());
				}
			}
		});
		super.addFileMenuItem(_Save);		
		super.setResizable(true);
		super.setIconifiable(true);
		super.setMaximizable(true);
		super.setClosable(true);
		// pack() below resizes the window to the heat map's preferred size, so this 800x600 does
		// not survive it.
		super.setSize(800,600);
		setTitle(file);			
		super.pack();
		setVisible(true);
	}

	public void export() throws Exception{
		WizardDialog fd = new WizardDialog("Export your HeatMap to an image format." +
				"<font size=3><br> Choose lossless png/gif raster format for viewing" +
				"<br> Choose LOSSY jpg to save disk space" +
				"<br> or svg/pdf/ps/emf vector formats " +
				"<br> I propose to use <em> svg </em>" +
				"<br> If you insist on using Powerpoint choose <em>emf</em>" +
				"<p> Tip: Vectorformats save text as text so" +
				"<br> you can modify its content later on" +
				"<br> if you choose pdf not all content might" +
				"<br> fit on one page and thus get lost " +
				"</font>"
				,"Export your HeatMap");
		// The filter accepts only these extensions, and the next line removes the all-files
		// choice, so the user must pick one of them.
		fd.setFileFilter(new UniversalFileFilter(new String[] {".svg", ".emf", ".png", ".jpg",".ps",".pdf",".jpg"},"Image Files .svg .emf .ps .pdf .png .jpg "));
		fd.setAcceptAllFileFilterUsed(false);

		// Parenting the dialog to this internal window centres it over the document.
		int returnVal = fd.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION){
			String feName = fd.getSelectedFile().getPath();
			System.out.println("You chose to save this file: " +
					feName);
			// hm.export receives the full path, extension included, as typed or chosen.
			if (feName != null){
				hm.export(feName);
			}
		}
	}
	public void saveAs() throws Exception{
		WizardDialog fd = new WizardDialog("save format.","SaveAs");
		int returnVal = fd.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION){
			String feName = fd.getSelectedFile().getPath();
			System.out.println("You chose to save this file: " +
					feName);
			if (feName != null){
				hm.saveAs(feName);
				// Updated only after the write succeeds, so a failed Save As keeps Save pointed at
				// the previous file.
				filename = feName;
			}
		}
	}
	public void save() throws Exception{
		System.out.println("You chose to save this file: " +
				filename);
		// filename is set by the constructor, so Save normally overwrites the file the data was
		// loaded from until Save As changes the target.
		if (filename != null){
			hm.saveAs(filename);
		}
	}
}
