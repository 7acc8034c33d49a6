package com.novell.admin.ns.nds;

/**
 * Stand-in for the directory's attribute definition: a name, a syntax and whether it holds one
 * value or many.
 */
public class NDSAttributeDefinition
{
	private final String name;
	private final NDSSyntax syntax;
	private final boolean singleValued;

	public NDSAttributeDefinition(String name, NDSSyntax syntax, boolean singleValued)
	{
		this.name = name;
		this.syntax = syntax;
		this.singleValued = singleValued;
	}

	public String getName()
	{
		return name;
	}

	public NDSSyntax getSyntax()
	{
		return syntax;
	}

	public boolean isSingleValued()
	{
		return singleValued;
	}
}
