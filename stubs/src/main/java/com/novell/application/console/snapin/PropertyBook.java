package com.novell.application.console.snapin;

/**
 * Stand-in for the console's property book as its pages see it.
 */
public interface PropertyBook
{
	/** A page reports that it holds changes. */
	void setModified(boolean modified, PageSnapin snapin);
}
