package com.novell.admin.ns.nds;

import java.util.Map;

/**
 * Stand-in for the directory's schema: the attributes it defines.
 */
public class NDSSchemaDefinition
{
	private final Map<String, NDSAttributeDefinition> attributes;

	public NDSSchemaDefinition(Map<String, NDSAttributeDefinition> attributes)
	{
		this.attributes = attributes;
	}

	public boolean isAttributeDefined(String name)
	{
		return attributes.containsKey(name);
	}
}
