package com.novell.application.console.snapin.context;

import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PropertyBook;

/**
 * Stand-in for the console's context of a property book page: the objects the book is for, the
 * book's copy of the object, which all its pages share, and the book itself.
 */
public class PageSnapinContext implements SnapinContext
{
	private final ObjectEntryCollection objects;
	private final NSObject nsObject;
	private final PropertyBook book;

	public PageSnapinContext(ObjectEntryCollection objects, NSObject nsObject, PropertyBook book)
	{
		this.objects = objects;
		this.nsObject = nsObject;
		this.book = book;
	}

	public ObjectEntryCollection getObjectCollection()
	{
		return objects;
	}

	public NSObject getNSObject()
	{
		return nsObject;
	}

	public PropertyBook getPropertyBook()
	{
		return book;
	}
}
