package com.novell.admin.ns;

import com.novell.admin.ns.nds.NDSAttributeDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for the directory's attribute: a definition and its values. A DN or a string is a
 * String, an integer an Integer, a boolean a Boolean, an octet string a HexValue.
 */
public class ObjectAttribute
{
	private final NDSAttributeDefinition definition;
	private final List<Object> values = new ArrayList<Object>();

	public ObjectAttribute(NDSAttributeDefinition definition)
	{
		this.definition = definition;
	}

	public String getName()
	{
		return definition.getName();
	}

	public Enumeration getValueComponents()
	{
		return Collections.enumeration(new ArrayList<Object>(values));
	}

	public void addComponent(Object value)
	{
		values.add(value);
	}

	public void removeAllComponents()
	{
		values.clear();
	}
}
