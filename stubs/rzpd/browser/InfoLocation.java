package rzpd.browser;

import java.awt.Rectangle;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** A place on a slice with information about it. */
@SuppressWarnings("serial")
public class InfoLocation extends Rectangle {
}
