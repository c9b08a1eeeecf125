/*
 * MDI document window that shows an Object[][] in a sortable JTable. The package-private
 * constructor hands the data to the constructor method, which adds File and Options menus, wraps
 * the data in MyTableModel behind a Tablesorter and puts the table in a scroll pane. Every File
 * menu item reports to this object's actionPerformed, and closing always returns true.
 */
package de.obvania.math;

import de.lanvevex.swing.mdi.MDIDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;


public class Cortable extends MDIDocument implements ActionListener{

	
	public void actionPerformed(ActionEvent e) {
		e.getSource();
	}
	
	@Override
	public boolean closing() {
		return true;
	}
	
	
    private void constructor(Object[][] data){
		
		JMenu _File = new JMenu("Viewer File Menu");
		_File.setToolTipText("Viewer File Menu");
		super.addJMenu(_File);
		
		   JMenuItem chooseMappingMenuItem = new JMenuItem("Load", 
                KeyEvent.VK_L);   
        chooseMappingMenuItem.setToolTipText(
            "Load Component");
        chooseMappingMenuItem.setAccelerator(KeyStroke.getKeyStroke(
            KeyEvent.VK_L, 8));
            
        // Prints the heap limit and the current heap size in kilobytes to standard output.
        System.out.println(Runtime.getRuntime().maxMemory()/1024);
        System.out.println(Runtime.getRuntime().totalMemory()/1024);
            
		JMenuItem _Load = new JMenuItem("Load");
		JMenuItem _Save = new JMenuItem("Save");
		JMenuItem _SaveAs = new JMenuItem("Save As");
		JMenuItem _Quit = new JMenuItem("Quit");
		JMenuItem _Export = new JMenuItem("Export");
			
		_File.add(_Load);
		_File.add(_Save);
		_File.add(_SaveAs);
		_File.add(_Export);
		_File.add(_Quit);
		
		JMenu _Options = new JMenu("Options");
		super.addJMenu(_Options);
		
		
		_Export.addActionListener(this);
		_Load.addActionListener(this);
		_Save.addActionListener(this);
		_SaveAs.addActionListener(this);
		_Quit.addActionListener(this);

		
		setResizable(false);
		setSize(900,768);
		
		Tablesorter sorter = new Tablesorter(new MyTableModel(data));
		JTable table = new JTable(sorter);
		sorter.setTableHeader(table.getTableHeader());
		
		// 20 and 30 are Swing's as-needed policies for the vertical and horizontal scrollbars.
		JScrollPane jsp = new JScrollPane(table,20,30);
		jsp.setSize(400,200);
		jsp.setLocation(1,1);
		
		super.getContentPane().add(jsp);
		
		jsp.revalidate();
		super.revalidate();
		
		setVisible(true);
	}

	
	Cortable(Object[][] data){
		constructor(data);	
	}
	

	
}
