package com.novell.admin.ns;

import com.novell.application.console.snapin.ObjectEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the directory's copy of one object: its entry, its class definitions and its
 * attributes by name. Changes stay in the copy until the console commits it.
 */
public class NSObject
{
	private final ObjectEntry entry;
	private final ClassDefinition[] classDefinitions;
	private final Map<String, ObjectAttribute> attributes = new LinkedHashMap<String, ObjectAttribute>();

	public NSObject(ObjectEntry entry, ClassDefinition[] classDefinitions)
	{
		this.entry = entry;
		this.classDefinitions = classDefinitions;
	}

	/**
	 * Returns null when the object holds no such attribute.
	 */
	public ObjectAttribute getAttribute(String name)
	{
		return attributes.get(name);
	}

	/**
	 * Replaces an attribute of the same name.
	 */
	public void addAttribute(ObjectAttribute attribute)
	{
		attributes.put(attribute.getName(), attribute);
	}

	public List<ObjectAttribute> getAttributes()
	{
		return new ArrayList<ObjectAttribute>(attributes.values());
	}

	public ObjectEntry getObjectEntry()
	{
		return entry;
	}

	public ClassDefinition[] getClassDefinitions()
	{
		return classDefinitions;
	}
}
