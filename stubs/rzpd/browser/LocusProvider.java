package rzpd.browser;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** The markers of a map, with the unit of their positions. */
public interface LocusProvider {

	public String getName();

	public String getUnit();

	public LocusElement[] getLocusElements();
}
