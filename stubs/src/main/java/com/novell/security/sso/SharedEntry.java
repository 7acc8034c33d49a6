package com.novell.security.sso;

/**
 * Stand-in for the secret store service's entry of a shared secret: a key and a value. An entry
 * keyed "SS_CredSet" refers to the credential set its value names.
 */
public class SharedEntry
{
	private final String key;
	private final String value;

	/**
	 * Refuses an empty key.
	 */
	public SharedEntry(String key, String value)
	{
		if (key == null || key.length() == 0 || value == null)
		{
			throw new IllegalArgumentException("a shared entry needs a key and a value");
		}
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isCredSet()
	{
		return key.equals("SS_CredSet");
	}

	/**
	 * The key, ':' and the escaped value: for a credential-set reference, the set's identifier.
	 */
	public String toString()
	{
		return key + ":" + escapeString(value);
	}

	/**
	 * Puts a backslash before '\', '=' and ';', the characters that separate the entries stored
	 * in a shared secret's value.
	 */
	public static String escapeString(String text)
	{
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\' || c == '=' || c == ';')
			{
				buf.append('\\');
			}
			buf.append(c);
		}
		return buf.toString();
	}

	static String unescapeString(String text)
	{
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\\' && i + 1 < text.length())
			{
				i++;
			}
			buf.append(text.charAt(i));
		}
		return buf.toString();
	}
}
