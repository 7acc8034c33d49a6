package com.novell.admin.ns.nds;

import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.HexValue;

/**
 * Stand-in for the directory's attribute syntaxes. Each one turns text from the sample directory,
 * or a value from a caller, into the value it holds.
 */
public class NDSSyntax
{
	public static final NDSSyntax SYN_DIST_NAME = new NDSSyntax("dn");
	public static final NDSSyntax SYN_OCTET_STRING = new NDSSyntax("octet");
	public static final NDSSyntax SYN_INTEGER = new NDSSyntax("integer");
	public static final NDSSyntax SYN_BOOLEAN = new NDSSyntax("boolean");
	public static final NDSSyntax SYN_STRING = new NDSSyntax("string");

	private static final NDSSyntax[] ALL = {SYN_DIST_NAME, SYN_OCTET_STRING, SYN_INTEGER, SYN_BOOLEAN, SYN_STRING};

	private final String name;

	private NDSSyntax(String name)
	{
		this.name = name;
	}

	public static NDSSyntax forName(String name)
	{
		for (NDSSyntax syntax : ALL)
		{
			if (syntax.name.equals(name))
			{
				return syntax;
			}
		}
		throw new IllegalArgumentException("unknown syntax " + name);
	}

	/**
	 * A distinguished name is its dotted name; an octet string takes bytes.
	 */
	public Object createValueComponent(Object value) throws ComponentCreationException
	{
		if ((this == SYN_OCTET_STRING) && (value instanceof byte[]))
		{
			return new HexValue((byte[])value);
		}
		if ((this == SYN_DIST_NAME) && (value instanceof String) && (((String)value).length() > 0))
		{
			return value;
		}
		throw new ComponentCreationException("not a " + name + " value: " + value);
	}

	/**
	 * Reads a value as the sample directory writes it.
	 */
	public Object parse(String text)
	{
		if (this == SYN_OCTET_STRING)
		{
			String hex = text.replaceAll("\\s", "");
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new HexValue(bytes);
		}
		if (this == SYN_INTEGER)
		{
			return Integer.valueOf(text);
		}
		if (this == SYN_BOOLEAN)
		{
			return Boolean.valueOf(text);
		}
		return text;
	}
}
