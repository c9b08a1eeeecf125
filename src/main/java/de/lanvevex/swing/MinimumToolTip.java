package de.lanvevex.swing;

/**
 * Tool tip content without the "Press F2" bar.
 */
@SuppressWarnings("serial")
public class MinimumToolTip extends StandardToolTip {
}
