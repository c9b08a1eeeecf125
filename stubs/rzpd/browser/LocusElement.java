package rzpd.browser;

/*
 * Stand-in for the chromosome-map library rzpd.browser, which can't be had: the members that
 * this program calls, written from their callers.
 */
/** A marker on a chromosome. */
public class LocusElement {

	private final String name;

	private final int chromosome;

	private final float position;

	public LocusElement(String name, int chromosome, float position) {
		this.name = name;
		this.chromosome = chromosome;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public int getChromosome() {
		return chromosome;
	}

	public float getPosition() {
		return position;
	}

	public String getInfo() {
		return name + ": chromosome " + chromosome + ", " + position;
	}
}
