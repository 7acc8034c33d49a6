package com.novell.admin.ns;

import java.util.Set;

/**
 * Stand-in for the directory's class definition: a class name, whether it is a container, and
 * the attributes its objects may hold.
 */
public class ClassDefinition
{
	private final String name;
	private final boolean container;
	private final Set<String> attributes;

	public ClassDefinition(String name, boolean container, Set<String> attributes)
	{
		this.name = name;
		this.container = container;
		this.attributes = attributes;
	}

	public String getName()
	{
		return name;
	}

	public boolean isContainer()
	{
		return container;
	}

	public boolean isClassUsingAttribute(String attribute)
	{
		return attributes.contains(attribute);
	}
}
