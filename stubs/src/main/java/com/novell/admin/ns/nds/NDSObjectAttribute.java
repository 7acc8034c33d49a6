package com.novell.admin.ns.nds;

import com.novell.admin.ns.ObjectAttribute;

/**
 * Stand-in for the directory's attribute of an NDS object.
 */
public class NDSObjectAttribute extends ObjectAttribute
{
	public NDSObjectAttribute(NDSAttributeDefinition definition)
	{
		super(definition);
	}
}
