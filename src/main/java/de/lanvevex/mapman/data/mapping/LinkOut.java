package de.lanvevex.mapman.data.mapping;

/**
 * A link from an identifier to a web page: the identifier is appended to the URL.
 */
public class LinkOut {

	private final String name;

	private final String description;

	private final String url;

	public LinkOut(String name, String description, String url) {
		this.name = name;
		this.description = description;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return name + " (" + description + "): " + url;
	}
}
