package com.novell.application.console.snapin.scope;

/**
 * Stand-in for the console's scope of one kind of snap-in (the scope type) for objects of one
 * class in one namespace.
 */
public class NamespaceTypeScope implements Scope
{
	private final String type;
	private final String namespace;
	private final String objectType;

	public NamespaceTypeScope(String type, String namespace, String objectType)
	{
		this.type = type;
		this.namespace = namespace;
		this.objectType = objectType;
	}

	public String getType()
	{
		return type;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getObjectType()
	{
		return objectType;
	}
}
