package de.lanvevex.mapman.gui.project;

/**
 * Groups the maps of mappings with the same identifier kind below a species.
 */
public class MapIdNode extends MapPseudoNode {

	private final String id;

	public MapIdNode(ProjectTree tree, String id) {
		super(tree);
		this.id = id;
	}

	/** Every call adds a new MappedMapNode child. */
	public MappedMapNode addMappingContainer(MappingContainer mappingContainer) {
		MappedMapNode mappedMapNode = new MappedMapNode(tree, mappingContainer);
		super.add(mappedMapNode);
		return mappedMapNode;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
