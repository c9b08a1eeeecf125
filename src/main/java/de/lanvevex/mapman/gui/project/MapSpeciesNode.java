/*
 * Groups mapping containers under one species name, keeping children sorted through MapPseudoNode.
 */
package de.lanvevex.mapman.gui.project;

public class MapSpeciesNode extends MapPseudoNode
{

	private String species;
	
	public MapSpeciesNode(ProjectTree tree, String species)
	{
		super(tree);
		this.species = species;
	}
	
	/**
	 * A container without identifiers becomes a direct child. Otherwise it is passed to the
	 * MapIdNode of each identifier in turn, and only the node returned for the last identifier is
	 * returned.
	 */
	public MappedMapNode addMappingContainer(MappingContainer mappingContainer)
	{
		String[] ids = mappingContainer.getIdentifier();
		MappedMapNode mappedMapNode = null;
		
		if (ids == null || ids.length == 0)
		{
			mappedMapNode = new MappedMapNode(tree, mappingContainer);
			super.add(mappedMapNode);
			return mappedMapNode;
		}
		else
		{
			for (int index=0; index<ids.length; index++)
			{
				mappedMapNode = getIdNode(ids[index]).addMappingContainer(mappingContainer);
			}
			return mappedMapNode;
		}
	}

	/**
	 * Finds the child MapIdNode whose id matches ignoring case, or creates one in sorted position,
	 * so ids that differ only in case share one node.
	 */
	protected MapIdNode getIdNode(String id)
	{
		for (int index=0; index < getChildCount(); index++)
		{
			if (getChildAt(index) instanceof MapIdNode)
			{
				if (((MapIdNode) getChildAt(index)).getId().equalsIgnoreCase(id))
					return (MapIdNode) getChildAt(index);
			}
		}
		MapIdNode mapIdNode = new MapIdNode(tree, id);
		super.add(mapIdNode);
		return mapIdNode;
	}

	public String getSpecies()
	{
		return species;
	}

	/* (non-Javadoc)
	 * @see de.lanvevex.swing.tree.DefaultNode#toString()
	 */
	@Override
	public String toString()
	{
		return species;
	}

}
