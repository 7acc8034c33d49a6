package com.novell.application.console.snapin;

/**
 * Stand-in for the console's object type: the class of a directory entry and the namespace that
 * holds it.
 */
public class ObjectType
{
	private final Object namespace;
	private final String name;
	private final boolean container;

	public ObjectType(Object namespace, String name, boolean container)
	{
		this.namespace = namespace;
		this.name = name;
		this.container = container;
	}

	public Object getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public boolean isContainer()
	{
		return container;
	}
}
