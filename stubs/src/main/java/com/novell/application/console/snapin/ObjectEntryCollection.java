package com.novell.application.console.snapin;

/**
 * Stand-in for the console's collection of selected directory entries.
 */
public class ObjectEntryCollection
{
	private final ObjectEntry[] entries;

	public ObjectEntryCollection(ObjectEntry[] entries)
	{
		this.entries = entries;
	}

	public ObjectEntry getFirstElement()
	{
		return (entries.length == 0) ? null : entries[0];
	}

	public boolean hasMultipleElements()
	{
		return entries.length > 1;
	}
}
