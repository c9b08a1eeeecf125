package rzpd.browser;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** A part of a slice that can be clicked. */
public interface MapSliceElement {

	public String info();
}
