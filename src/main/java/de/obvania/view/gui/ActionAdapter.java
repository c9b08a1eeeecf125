/*
 * Base for action listeners that must supply their own actionPerformed, adding nothing else.
 */
package de.obvania.view.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class ActionAdapter implements ActionListener {
    public abstract void actionPerformed(ActionEvent e);
}
