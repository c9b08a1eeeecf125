/*
 * Shows a pathway Node as a bold label with a context menu that deletes the node and its edges.
 * Selection is shown with a 5-pixel blue line border. Each selection change is also passed on to
 * the PathwayScene, the scene that owns the widget.
 */
package de.lanvevex.mapman.gui.pathway.editor;

import de.lanvevex.mapman.data.pathway.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.border.Border;
import org.netbeans.api.visual.border.BorderFactory;
import org.netbeans.api.visual.model.ObjectState;
import org.netbeans.api.visual.widget.LabelWidget;
import org.netbeans.api.visual.widget.Widget;

public class NodeWidget extends LabelWidget {
	static final Color SELECTED_COLOR = Color.BLUE;
	static final Color UNSELECTED_COLOR = Color.BLACK;
	/**
	 * Not used in this class.
	 */
	static final Color BORDER_COLOR = new Color(214, 232, 255);
    private Border border;
    private Border nullBorder;
    private Node node;

    public NodeWidget(final PathwayScene pathwayScene, final Node node) {
        super(pathwayScene, node.toString());
        this.node = node;
        border = BorderFactory.createLineBorder(5, SELECTED_COLOR);
        // The empty border is as wide as the selected one, so the label does not shift when
        // selection toggles.
        nullBorder = BorderFactory.createEmptyBorder(5);
        super.setFont(new Font("Lucida Grande", Font.BOLD, 16));
        super.getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
        	public JPopupMenu getPopupMenu(Widget widget, Point localLocation) {
        		return NodeWidget.this.getPopupMenu(pathwayScene, node);
        	}
        }));
    }

    /**
     * Keeps the label and the model name in step; setting only one would let them diverge.
     */
    public void setNodeName(String name) {
        super.setLabel(name);
        node.name = name;
    }

    private PathwayScene getPathwayScene() {
        return (PathwayScene)getScene(); 
    }

    public void notifyStateChanged(ObjectState oldState, ObjectState newState) {
        super.notifyStateChanged(oldState, newState);
        // As in EdgeWidget, only a change in selection counts; other state changes just go to the
        // superclass.
        if (newState.isSelected()!=oldState.isSelected()) {
        	super.setBorder(newState.isSelected() ? border : nullBorder);
        	getPathwayScene().selectionChanged();
        }
    }
    
	protected JPopupMenu getPopupMenu(final PathwayScene pathwayScene, final Node node) {
		// The node's name is used as the popup title.
		JPopupMenu menu = new JPopupMenu(node.name);
		menu.setLabel(node.name);
        menu.add(createMenuItem("delete", KeyEvent.VK_D, "delete node", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pathwayScene.removeNodeWithEdges(node);
			}			
		}));
		return menu;
	}
	
	private JMenuItem createMenuItem(String item, int keyEvent, String toolTip, ActionListener action) {
		JMenuItem mItem = new JMenuItem(item, keyEvent);
		mItem.setToolTipText(toolTip);
		mItem.setAccelerator(KeyStroke.getKeyStroke(keyEvent, ActionEvent.ALT_MASK));
		mItem.addActionListener(action);
		return mItem;
	}
}
