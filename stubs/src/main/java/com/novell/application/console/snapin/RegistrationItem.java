package com.novell.application.console.snapin;

import com.novell.application.console.snapin.scope.Scope;

/**
 * Stand-in for the console's registration item: a snap-in class name and the scope it applies to.
 */
public class RegistrationItem
{
	private final Scope scope;
	private final String className;

	public RegistrationItem(Scope scope, String className)
	{
		this.scope = scope;
		this.className = className;
	}

	public Scope getScope()
	{
		return scope;
	}

	public String getClassName()
	{
		return className;
	}
}
