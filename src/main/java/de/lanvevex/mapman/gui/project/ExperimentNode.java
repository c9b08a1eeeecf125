/*
 * Represents an experiment folder in the project tree, holding subfolders and data nodes, and can
 * be rebuilt from and written back to a dom4j XML element. The Element constructor builds the
 * subtree recursively, and store writes it back out in the same element layout. The popup menu
 * leads to clustering, Venn diagrams, adding data, and creating, renaming or unlinking folders.
 * addData shows the file dialog on the calling thread and loads files on a worker thread, passing
 * each tree insertion to the event dispatch thread with invokeAndWait. getDataProvider collects
 * the data providers of the direct DataNode children for the cluster view.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.data.CombinedDataProvider;
import de.lanvevex.mapman.data.DataProvider;
import de.lanvevex.swing.JFileExplorer;
import de.lanvevex.swing.OptionPane;
import de.lanvevex.swing.UniversalFileFilter;
import de.lanvevex.swing.tree.DefaultNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.dom4j.Element;

public class ExperimentNode
    extends DefaultNode implements DataProviderNode {
    
    /**
     * Resource path of the HTML page given to the file chooser while data files are picked.
     */
    private static final String DATA_FILE_PACKAGE_MESSAGE = "/de/lanvevex/mapman/gui/messages/SpecifyDataFile.html";
    /**
     * The same element name is used for reading in the constructor and for writing in store, so
     * the two stay compatible.
     */
    public static final String NODE_NAME = "experiment";
    private ProjectTree tree;
    private String name;
    /**
     * The top node is the fixed "Experiments:" root. It writes no element of its own, cannot be
     * moved, and has no rename or unlink menu items.
     */
    private boolean topNode = false;

    public ExperimentNode(ProjectTree tree,String name, boolean topNode) {
        this.tree = tree;
        this.name = name;
        this.topNode =topNode;
    }

    /**
     * Reads all nested experiment elements first and then all data elements, so subfolders come
     * before data nodes whatever their order in the XML. The top node ignores the name attribute.
     */
    public ExperimentNode(ProjectTree navigationTree, Element experimentElement, boolean topNode) throws Exception {
        this.tree = navigationTree;
        name = (topNode)? "Experiments:" : experimentElement.attributeValue("name");
        this.topNode = topNode;
        // dom4j's elementIterator returns a raw Iterator, so this cast is unchecked.
        Iterator<Element> iterator = (Iterator<Element>)experimentElement.elementIterator(ExperimentNode.NODE_NAME);
        while(iterator.hasNext()){
            super.add(new ExperimentNode(navigationTree, iterator.next(), false));
        }
        
        iterator = (Iterator<Element>)experimentElement.elementIterator("data");
        while(iterator.hasNext()){
            try {
                // A data element that fails to load is reported and skipped, so it is absent from
                // the tree and missing from the next store.
                super.add(new DataNode(navigationTree, iterator.next()));
            } catch(Exception ex){
                OptionPane.showMessageDialog(tree,
                        ex.getMessage(),
                        "Error loading data file:\n Data file has been removed from configuration.",
                        OptionPane.ERROR_MESSAGE);
            }
        }
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
    /**
     * A non-top folder adds an experiment element named after itself and writes its children into
     * it; the top node writes its children straight into the given element. For example, a root
     * holding folder "A" with one data node gives one experiment element "A" containing that
     * node's output.
     */
    public void store(Element element) throws Exception{
        if(!topNode){
            element = element.addElement(ExperimentNode.NODE_NAME).addAttribute("name",name);
        }
        int childCount = super.getChildCount();
        for (int i=0; i<childCount; i++){
            if(super.getChildAt(i) instanceof ExperimentNode){
                ((ExperimentNode)super.getChildAt(i)).store(element);
            } else if(super.getChildAt(i) instanceof DataNode){
                ((DataNode)super.getChildAt(i)).store(element);
            } else {// neither experiment nor data node child
                // Children written before this point stay in the element; the exception stops the
                // rest.
                throw new Exception("Unable to store node: "+super.getChildAt(i).toString());
            }
        }
    }
    
    @Override
    public void treeSelectionPopupClicked(MouseEvent evt) {
        JPopupMenu popup = new JPopupMenu("ProjectMenu");
        JMenuItem mCluster = new JMenuItem("Cluster Data", KeyEvent.VK_C);
        mCluster.setToolTipText("Show statistical evaluation of data sets");
        mCluster.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.ALT_MASK ));
        mCluster.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    // Clustering uses only this folder's data. The Venn item below uses all active
                    // data nodes of the tree. Exceptions from both are reported to the user.
                    Vector<DataProviderNode> dataNodes = new Vector<DataProviderNode>();
                    dataNodes.add(ExperimentNode.this);
                    tree.showClusterPanel(dataNodes, null);
                } catch(Exception ex){
                    ex.printStackTrace();
                    OptionPane.showMessageDialog(tree,
                            "Error showing cluster data:\n" + ex.getMessage(),
                            "Error",
                            OptionPane.ERROR_MESSAGE);
                }
            }
        });
        popup.add(mCluster);
        JMenuItem mVenn = new JMenuItem("Venn Diagramms", KeyEvent.VK_V);
        mVenn.setToolTipText("Show Venn diagrams of data sets");
        mVenn.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_V, InputEvent.ALT_MASK ));
        mVenn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try{
                    tree.showVennPanel(tree.getActiveDataNodes(), null);
                } catch(Exception ex){
                    ex.printStackTrace();
                    OptionPane.showMessageDialog(tree,
                            "Error showing Venn diagrams:\n" + ex.getMessage(),
                            "Error",
                            OptionPane.ERROR_MESSAGE);
                }
            }
        });
        popup.add(mVenn);
        popup.addSeparator();
        JMenuItem mData = new JMenuItem("Add Data", KeyEvent.VK_A);
        mData.setToolTipText("Add your data file(s).");
        mData.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_A, InputEvent.ALT_MASK ));
        mData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addData();
            }
        });
        popup.add(mData);
        JMenuItem mExperiment = new JMenuItem("New Folder", KeyEvent.VK_F);
        mExperiment.setToolTipText("Add a new experiment folder.");
        mExperiment.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_F, InputEvent.ALT_MASK ));
        mExperiment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addExperiment();
            }
        });
        popup.add(mExperiment);
        // Rename and unlink are offered only below the root; remove relies on the parent being an
        // ExperimentNode.
        if (!topNode){
            JMenuItem mRenameExperiment = new JMenuItem("Rename Folder", KeyEvent.VK_R);
            mRenameExperiment.setToolTipText("Rename this experiment folder.");
            mRenameExperiment.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_R, InputEvent.ALT_MASK ));
            mRenameExperiment.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    rename();
                }
            });
            popup.add(mRenameExperiment);
            JMenuItem mRemoveExperiment = new JMenuItem("Unlink Folder", KeyEvent.VK_U);
            mRemoveExperiment.setToolTipText("Remove this folder from MapMan (does not remove the experiment data files from the filesystem.");
            mRemoveExperiment.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_U, InputEvent.ALT_MASK ));
            mRemoveExperiment.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    remove();
                }
            });
            popup.add(mRemoveExperiment);
        }
        popup.pack();
        popup.show(tree, evt.getX(), evt.getY());
        
    }
    public void addExperiment(){
        String name = OptionPane.showInputDialog(tree,
                "enter experiment name","new folder");
        if(name ==null || name.length()<=0){ return;}// stop on cancel or missing name
        super.add(new ExperimentNode(tree, name,false));
        tree.reloadNode(this);
    }
    
    public void rename(){
        String newName = OptionPane.showInputDialog(tree,"rename "+this.toString()+"?",getName());
        // Only Cancel, which returns null, stops the rename; unlike addExperiment, an empty name
        // is accepted.
        if (newName == null) {return;}
        setName(newName);
        tree.reloadNode(this);
    }
    
    public void remove(){
        if (OptionPane.showConfirmDialog(tree, "Remove '"+this.toString()+"' Folder?",
                "Remove link to Experiment?", OptionPane.YES_NO_OPTION,
                OptionPane.QUESTION_MESSAGE) == OptionPane.YES_OPTION  ){
            // Reloading from the parent makes the tree drop the removed folder from view.
            ExperimentNode parent = (ExperimentNode)super.getParent();
            parent.remove(this);
            tree.reloadNode(parent);
        }
    }
    @Override
    public boolean isLeaf() { return false;}
    @Override
    public String toString() {return name;}
    
    public void addData(){
        try {
            final JFileExplorer chooser = tree.getFileChooser();
            // Clears filters left from any earlier use of the chooser before the data-file filter
            // is set.
            chooser.resetChoosableFileFilters();
            // set url to message to use with packaged html 
            chooser.setPackagedHtmlDocument(DATA_FILE_PACKAGE_MESSAGE);
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            UniversalFileFilter filter = new UniversalFileFilter(new String[]{".xls",".txt"},"data files, *.xls, *.txt");
            chooser.setFileFilter(filter);
            // With accept-all turned off, only the data-file filter can be chosen.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setApproveButtonText("open file or read directory");
            int returnVal = chooser.showOpenDialog(tree);
            if (returnVal != JFileChooser.APPROVE_OPTION ) {return;}
            // The chooser dialog has already closed, so the file reading runs on this thread and
            // does not hold up the GUI.
            new Thread(){
                @Override
                public void run(){
                    try {
                        // A directory becomes a new subfolder holding its matching files, and a
                        // single file becomes a data node in this folder.
                        if(chooser.getSelectedFile().isDirectory()){
                            readExperimentDir(chooser.getSelectedFile());
                        } else {
                            addDataFile(chooser.getSelectedFile());
                        }
                        // Runs after all inserts, which themselves wait on the event dispatch
                        // thread, so the reload shows every added node.
                        SwingUtilities.invokeAndWait(new Runnable(){
                            public void run(){
                                tree.reloadNode(ExperimentNode.this);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        OptionPane.showMessageDialog(tree,
                                "Error configuring data:\n" + ex.getMessage(),
                                "Error",
                                OptionPane.ERROR_MESSAGE);
                    }
                }
            }.start();
            
        } catch (Exception ex) {
            ex.printStackTrace();
            OptionPane.showMessageDialog(tree,
                    ex.getMessage(),
                    "Error loading Experiment files from Directory",
                    OptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Creates a subfolder named after the directory and inserts it before reading any file, so it
     * appears even when no file matches. Only files directly inside the directory whose names end
     * in ".xls" or ".txt" are read, and case counts, so "DATA.XLS" is skipped. Subdirectories are
     * not entered.
     */
    protected ExperimentNode readExperimentDir(File experimentDir) throws Exception{
        final ExperimentNode experimentNode = new ExperimentNode(tree, experimentDir.getName(),false);
        SwingUtilities.invokeAndWait(new Runnable(){
            public void run(){
                ExperimentNode.this.add(experimentNode);
            }
        });
        File[] array = experimentDir.listFiles();
        for(int i=0; i<array.length; i++){
            if (array[i].getName().endsWith(".xls") || array[i].getName().endsWith(".txt")){
                // A failing file is reported and skipped, and the rest of the directory is still
                // read.
                try{
                    experimentNode.addDataFile(array[i]);
                } catch(Exception ex){
                    OptionPane.showMessageDialog(tree,
                            "Error configuring data:\n" +array[i] +"\n"+ ex.getMessage(),
                            "Error",
                            OptionPane.ERROR_MESSAGE);
                }
            }
        }
        // Returns this folder, not the new subfolder.
        return this;
    }
    /**
     * Only direct DataNode children count. A folder with two data nodes and one subfolder yields
     * only the providers of those two nodes, whatever the subfolder holds.
     */
    public Vector<DataProvider> getDataProvider()throws Exception{
        Vector<DataProvider> dataProvider = new Vector<DataProvider>();
        int experimentChildCount = getChildCount();
        for (int i=0; i<experimentChildCount; i++){
            if (getChildAt(i) instanceof DataNode){
                Vector<DataProvider> nodesDataProvider = ((DataNode)getChildAt(i)).getDataProvider();
                dataProvider.addAll(nodesDataProvider);
            }
        }
        return dataProvider;
        
    }
    /**
     * Reading and configuring happen on the calling thread. Only the insert runs on the event
     * dispatch thread, and invokeAndWait blocks until the node is in the tree.
     */
    protected void addDataFile(File dataFile) throws Exception{
        CombinedDataProvider combinedDataProvider = CombinedDataProvider.getDataProvider(dataFile, null);
        final DataNode dataNode = new DataNode(tree, combinedDataProvider);
        dataNode.configureDataNode();
        SwingUtilities.invokeAndWait(new Runnable(){
            public void run(){
                ExperimentNode.this.add(dataNode);
            }
        });
    }
    
    @Override
    public String getToolTipText(){ return "right click to add new sub folder or datafile";}
    
    /**
     * The root folder stays in place.
     */
    @Override
    public boolean isMoveable(){return !topNode;}
    
    /**
     * Accepts only the two child types that store can write back.
     */
    @Override
    public boolean nodeAllowedHere(DefaultNode node){
        return ((node instanceof DataNode) || (node instanceof ExperimentNode));
    }
}
