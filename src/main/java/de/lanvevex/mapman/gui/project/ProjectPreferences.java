/*
 * Modal dialog holding the proxy settings panel and save, cancel, reset and reinstall buttons. The
 * panel is filled from the tree's proxy settings object. Save writes the panel back into that same
 * object and closes, reset hands the object to the panel's resetProxy and keeps the dialog open,
 * and cancel just closes. Reinstall closes the dialog and starts the tree's reinstall on a new
 * thread.
 */
package de.lanvevex.mapman.gui.project;

import de.lanvevex.mapman.gui.project.preferences.ProxyPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * preference dialog.
 */

public class ProjectPreferences extends JDialog {

    private ProjectTree projectTree;
    private ProxyPanel  proxyPanel;
    
    public ProjectPreferences(ProjectTree projectTree) {
        // The frame holding the tree becomes the owner, and true makes the dialog modal, so it
        // blocks input to that frame until disposed.
        super(JOptionPane.getFrameForComponent(projectTree), "MapMan Preferences", true);
        this.projectTree = projectTree;
        this.proxyPanel = new ProxyPanel(projectTree.getProxySettings());
        layoutComponents();
        Frame parentalFrame = JOptionPane.getFrameForComponent(projectTree);
        // Places the dialog 80 pixels right of and 40 pixels below the owner frame's top-left
        // corner.
        super.setLocation(parentalFrame.getLocation().x + 80, parentalFrame.getLocation().y + 40);
    }
    
    private void layoutComponents() {
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        getContentPane().add(proxyPanel);
        JPanel panel = new JPanel();
        JButton okbutton = new JButton("save");
        okbutton.setMnemonic(KeyEvent.VK_S);
        panel.add(okbutton);
        okbutton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    save();
                    dispose();
                }
            }
        );
        JButton cancelbutton = new JButton("cancel");
        cancelbutton.setMnemonic(KeyEvent.VK_C);
        panel.add(cancelbutton);
        cancelbutton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            }
        );
        JButton resetbutton = new JButton("reset");
        resetbutton.setMnemonic(KeyEvent.VK_R);
        panel.add(resetbutton);
        resetbutton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reset();
                }
            }
        );
        JButton reinstallbutton = new JButton("reinstall");
        reinstallbutton.setMnemonic(KeyEvent.VK_X);
        panel.add(reinstallbutton);
        reinstallbutton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        dispose();
                        // Runs reinstall on its own thread so the handler returns right after
                        // closing the dialog; exceptions thrown inside run are not caught by the
                        // surrounding try.
                        new Thread() {
                        	public void run() {
                                projectTree.reinstall();
                        	}    
                        }.start();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        );
        getContentPane().add(panel);
        pack();
        // Fixed after pack, so the dialog keeps its preferred size.
        setResizable(false);
    }
    
    private void save() {
        proxyPanel.saveProxy(projectTree.getProxySettings());
    }
    
    private void reset() {
        proxyPanel.resetProxy(projectTree.getProxySettings());
    }
}
