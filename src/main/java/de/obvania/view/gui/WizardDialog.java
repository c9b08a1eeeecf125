/*
 * Lets the user pick a single file and remembers recently approved paths for each dialog label.
 * The label-only constructor reads those paths from a hidden text file in the home directory and
 * starts in the newest one. init then adds a side panel with one button per remembered path, and
 * each button selects its path. Approving a file runs saveDirectoryEntries, which adds the path if
 * it is new, keeps at most three and rewrites the file. The other constructors skip the read and
 * show no buttons.
 */
package de.obvania.view.gui;

import de.lanvevex.mapman.gui.icon.IconProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

public class WizardDialog extends JFileChooser {
	private String[] dir;
	private int endptr;
	/**
	 * Names the history file: the label Import reads and writes .Import_Wizard.txt in the user's
	 * home directory.
	 */
	private String kind;
	
	
	public static int wdialog(String Titel, String Message) {
		return JOptionPane.showOptionDialog(null, Message, Titel,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.ERROR_MESSAGE,IconProvider.Wizard.getIcon(),null,null);				
	}
		
	public static void wMessage(String Titel, String Message) {		
		JOptionPane.showMessageDialog(null, Message, Titel,JOptionPane.ERROR_MESSAGE,IconProvider.Wizard.getIcon());		
	}	

	
	public WizardDialog(String text, String label) {
		super();
		dir = new String[10];
		endptr = 0;
		super.setDialogTitle(label);
		kind = label;
		try{
			// History must be read before init, because init sizes the button panel from endptr. A
			// missing file, as on first use, ends in the catch below with an empty history.
			FileReader fr=new FileReader(System.getProperty("user.home")+System.getProperty("file.separator")+"."+kind+"_Wizard.txt");
			BufferedReader input=new BufferedReader(fr);
			String s = input.readLine();
			// readLine returns null at end of file, and null is never an instance of String, so
			// this ends the loop.
			while(s instanceof String){
				dir[endptr] = s;
				endptr++;
				s = input.readLine();
			}
			fr.close();
		}catch(Exception e){System.out.println(e);}
		// The newest remembered path sets the start folder; for a file path, JFileChooser opens
		// its parent folder.
		if(endptr>0)super.setCurrentDirectory(new File(dir[endptr-1]));
		init(text, label);

	}
	public WizardDialog(String currentDirectoryPath, String text, String label) {
		super(currentDirectoryPath);
		init(text, label);

	}

	public WizardDialog(FileSystemView fsv, String text, String label) {
		super(fsv);
		init(text, label);

	}

	public WizardDialog(File currentDirectory, FileSystemView fsv, String text, String label) {
		super(currentDirectory, fsv);
		init(text, label);

	}

	public WizardDialog(String currentDirectoryPath, FileSystemView fsv, String text, String label) {
		super(currentDirectoryPath, fsv);
		init(text, label);

	}
	private void init(String text, String label) {
		super.setFileSelectionMode(JFileChooser.FILES_ONLY);
		super.setAcceptAllFileFilterUsed(false);
		super.setApproveButtonText("Take this");
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setBorder(new TitledBorder(label));
		JTextPane infoText = new JTextPane();
		infoText.setContentType("text/html");
		text = "<font size=3>"+text;
		// The hint line is added only when there is history to show.
		if(endptr>0)text+="<br>Last time you used the following files";
		infoText.setText(text);
		infoText.setEditable(false);
		
		mainPanel.add(new JLabel(IconProvider.Wizard.getIcon()),BorderLayout.WEST);
		mainPanel.add(infoText,BorderLayout.CENTER);
		
		JPanel panelButton = new JPanel(new GridLayout(endptr,1));
		JButton[] buttons = new JButton[endptr];
		
		for (int j = 0; j < endptr; ++j) {
			buttons[j] = new JButton(dir[j]);
			buttons[j].addActionListener(new ActionAdapter(){
				public void actionPerformed(ActionEvent e) {
					// A button's action command is its text, which is the stored path.
					setFile(e.getActionCommand());
				}
			});
			panelButton.add(buttons[j]);
		}
		mainPanel.add(panelButton,BorderLayout.SOUTH);
		
		
		this.addActionListener(new ActionAdapter(){
			public void actionPerformed(ActionEvent e) {
				// Only an approved selection is recorded; cancelling leaves the history file
				// untouched.
				if(e.getActionCommand()=="ApproveSelection")saveDirectoryEntries();
			}
		});
		super.setAccessory(mainPanel);
	}
	private void setFile(String file){
		File f = new File(file);
		try{
			super.setCurrentDirectory(f);
			super.setSelectedFile(f);
		}catch(Exception e){}
	}
	
	private void saveDirectoryEntries(){
		String buffername = this.getSelectedFile().getPath();
		boolean write = true;
		for(int j=0;j<endptr;j++){
			System.out.println(buffername);
			System.out.println(dir[j]);
			// Paths are compared exactly, so the same path is stored only once.
			if(dir[j].equals(buffername))write=false;
			}
		if(write && dir!=null){
			dir[endptr]=buffername;
			endptr++;
		}
		// Keeps the three newest entries: with a, b and c stored and d added, the list becomes b,
		// c, d.
		if(endptr>3){
			for(int j=0;j<3;j++){
				dir[j] = dir[j+1];
			}
			endptr = 3;
		}
		if(dir!=null){
			try{
				FileOutputStream out=new FileOutputStream(System.getProperty("user.home")+System.getProperty("file.separator")+"."+kind+"_Wizard.txt");
				PrintStream p=new PrintStream(out);
				for(int j=0;j<endptr;j++){
				p.println(dir[j]);
				}
				p.close();
			}catch(Exception e){System.out.println(e);}
		}
	}
}
