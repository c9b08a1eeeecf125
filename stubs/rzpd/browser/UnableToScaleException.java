package rzpd.browser;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** A map can't be drawn at a scale; it may know one that works. */
@SuppressWarnings("serial")
public class UnableToScaleException extends Exception {

	private final float preferredScaling;

	/** @param preferredScaling a scale that works, NaN if none is known */
	public UnableToScaleException(String message, float preferredScaling) {
		super(message);
		this.preferredScaling = preferredScaling;
	}

	public float getPreferredScaling() {
		return preferredScaling;
	}
}
