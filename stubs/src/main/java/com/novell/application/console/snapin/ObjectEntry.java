package com.novell.application.console.snapin;

/**
 * Stand-in for the console's handle on a directory entry. The root's name is the tree's name;
 * every other entry's name is its dotted name, leaf first (alice.sales.acme), and its full name
 * is the tree's name, '/', then that.
 */
public class ObjectEntry
{
	private final String name;
	private final ObjectType type;
	private final ObjectEntry parent;

	public ObjectEntry(String name, ObjectType type, ObjectEntry parent)
	{
		this.name = name;
		this.type = type;
		this.parent = parent;
	}

	public ObjectType getObjectType()
	{
		return type;
	}

	public ObjectEntry getParent()
	{
		return parent;
	}

	public ObjectEntry getRoot()
	{
		return (parent == null) ? this : parent.getRoot();
	}

	public String getName()
	{
		return name;
	}

	public String getFullName()
	{
		return (parent == null) ? name : getRoot().getName() + "/" + name;
	}

	public String toString()
	{
		return getFullName();
	}
}
