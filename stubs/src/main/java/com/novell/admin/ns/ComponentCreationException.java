package com.novell.admin.ns;

/**
 * Stand-in for the directory's exception: a value could not be made in the attribute's syntax.
 */
public class ComponentCreationException extends Exception
{
	public ComponentCreationException(String message)
	{
		super(message);
	}
}
