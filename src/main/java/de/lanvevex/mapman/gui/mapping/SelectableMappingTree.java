/*
 * A bin tree whose nodes can be selected in several separate places at once. Each user selection
 * is turned into a `BinItemHash`: a selected bin contributes all of its items and a selected item
 * node contributes itself. The hash is passed to the target, and details go to an optional text
 * area. `markBinItems` works the other way round: it collapses the tree and expands the paths to
 * the given items. The `blockSelectionEvents` flag keeps the listener and `markBinItems` from
 * triggering each other.
 */
package de.lanvevex.mapman.gui.mapping;

import de.lanvevex.mapman.data.Bin;
import de.lanvevex.mapman.data.BinItem;
import de.lanvevex.mapman.data.BinItemHash;
import de.lanvevex.mapman.data.model.DataType;
import de.lanvevex.mapman.gui.mappingbrowser.BinItemNode;
import de.lanvevex.mapman.gui.mappingbrowser.BinNode;
import de.lanvevex.mapman.gui.mappingbrowser.MappingTree;

import java.util.Iterator;

import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Der SelectableMappingTree ist ein MappingTree, bei dem die nodes selektiert werden 
 * k√∂nnen.
 */
public class SelectableMappingTree extends MappingTree {

    /**
     * Set while the listener or `markBinItems` runs and cleared in `finally`. Any selection change
     * made in between is ignored instead of being forwarded again.
     */
    private boolean blockSelectionEvents = false;
    private JTextArea textArea;

    public SelectableMappingTree(Bin bin, final SelectableMappingTreeTarget selectableMappingTreeTarget, final JTextArea inTextArea) {
        super(bin);
        this.textArea = inTextArea;

        // Discontiguous mode lets the user select several unrelated bins and items at the same
        // time.
        super.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        super.setExpandsSelectedPaths(true);
        super.setScrollsOnExpand(false);
        super.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public synchronized void valueChanged(TreeSelectionEvent e) {

                // Returns at once while `markBinItems` runs, so its clearing of the selection is
                // not reported to the target.
                if (blockSelectionEvents) {
                    return;
                }

                try {
                    blockSelectionEvents = true;

                    TreePath[] selection = getSelectionModel().getSelectionPaths();
                    BinItemHash binItems = new BinItemHash(SelectableMappingTree.this);
                    // The paths are null when nothing is selected. The loop is then skipped and an
                    // empty hash is still passed to the target.
                    for (int i = 0; selection != null && i < selection.length; i++) {
                        Object element = selection[i].getLastPathComponent();

                        //alle bins aller gewaehlten knoten sammeln
                        if (element instanceof BinNode) {
                            BinNode binNode = (BinNode) element;
                            Bin bin = binNode.getBin();
                            if (inTextArea != null) {
                                // When several nodes are selected, each one overwrites the text
                                // area, so it ends up showing the last one processed.
                                inTextArea.setText(bin.getBinCode() + ":\n" + bin.getName());
                            }
                            //all binitems of bin
                            bin.getAllBinItems();
                            Iterator<BinItem> iter = bin.getAllBinItems();

                            while (iter.hasNext()) {
                                binItems.add(iter.next());
                            }
                        } else // nur einzelne bloetter
                        if (element instanceof BinItemNode) {
                            BinItemNode binItemNode = (BinItemNode) element;
                            binItems.add(binItemNode.getBinItem());
                            setInfo(binItemNode);
                        }
                    }
                    //alle selektierten weitergeleiten an das target
                    selectableMappingTreeTarget.putSelectedBinItems(binItems);

                } finally {
                    blockSelectionEvents = false;
                }
            }
        });

    }

    /**
     * Writes the owning bin's code and name, then the item's identifier, type name and
     * description, one per line. It does nothing without a text area.
     */
    private void setInfo(BinItemNode binItemNode) {
        if (textArea != null) {
            StringBuilder builder = new StringBuilder();

            builder.append("CODE ");
            builder.append(binItemNode.getBinItem().getBin().getBinCode());
            builder.append("\n");
            builder.append("NAME:");
            builder.append(binItemNode.getBinItem().getBin().getName());
            builder.append("\n");
            builder.append("ID: ");
            builder.append(binItemNode.getBinItem().getIdentifier());
            builder.append("\n");
            builder.append(DataType.nameForType(binItemNode.getBinItem().getType()));
            builder.append("\n");
            builder.append(binItemNode.getBinItem().getDescription());

            textArea.setText(builder.toString());
        }
    }

    /**
     * Selektiert alle Elemente des Baums, deren BinItems in der BinItemHash vor
     * kommen. (Kein ISA-Verhalten, d.h., es werden nur die Elemente selektiert, die 
     * gleich sind.)
     * 
     * @param binItems Liste von BinItems
     */
    public synchronized void markBinItems(BinItemHash binItems) {

        // An empty hash or a missing model leaves the current selection and expansion untouched.
        if (binItems.size() == 0 || getModel() == null) {
            return;
        }

        if (blockSelectionEvents) {
            return;
        }

        try {
            blockSelectionEvents = true;

            //alte selection loeschen
            super.getSelectionModel().clearSelection();
            //at first the rootnode gets reset
            BinNode rootNode = (BinNode) super.getModel().getRoot();
            rootNode.resetSelected();
            //collapse alle expanded nodes
            collapseTreePath(rootNode);

            //alle roots expanden, die binitems enthalten
            TreePath[] treePathes = new TreePath[binItems.size()];
            // The array has one slot per item. Slots that `markTreePath` does not fill stay null.
            markTreePath(rootNode, binItems, treePathes, 0);

            for (int i = 0; i < treePathes.length; i++) {
                if (!super.isExpanded(treePathes[i])) {
                    super.setExpandedState(treePathes[i], true);
                }
            }

            // A null first slot means nothing was marked. Otherwise the view scrolls to the first
            // marked path and shows its details, which assumes that path ends in a `BinItemNode`.
            if (treePathes[0] != null) {
                super.scrollPathToVisible(treePathes[0]);
                setInfo(((BinItemNode) treePathes[0].getLastPathComponent()));
            }
        } finally {
            blockSelectionEvents = false;
        }
    }
}
