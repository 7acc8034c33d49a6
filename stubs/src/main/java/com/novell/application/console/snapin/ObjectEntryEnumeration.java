package com.novell.application.console.snapin;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the console's enumeration of directory entries.
 */
public class ObjectEntryEnumeration
{
	private final Iterator<ObjectEntry> entries;

	public ObjectEntryEnumeration(List<ObjectEntry> entries)
	{
		this.entries = entries.iterator();
	}

	public boolean hasMoreElements()
	{
		return entries.hasNext();
	}

	public ObjectEntry next()
	{
		return entries.next();
	}
}
