package de.lanvevex.mapman.lock;

/** a class for a Type with a name */
class Type
{
	String name;
	int type;

	public Type(String name, int type)
	{
		this.name = name;
		this.type = type;
	}
}
