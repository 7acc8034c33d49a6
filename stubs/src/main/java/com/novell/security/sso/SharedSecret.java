package com.novell.security.sso;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the secret store service's shared secret: "SS_App:name" (an application) or
 * "SS_CredSet:name" (a credential set), the name escaped by SharedEntry.escapeString. The value
 * holds the entries as UTF-8 text, "key=value" pairs joined by ';', each key and value escaped.
 */
public class SharedSecret extends Secret
{
	private List<SharedEntry> entries = new ArrayList<SharedEntry>();

	/**
	 * With read true the entries are read at once, otherwise by getEntries.
	 */
	public SharedSecret(Secret secret, boolean read)
	{
		super(secret);
		if (read)
		{
			getEntries();
		}
	}

	public static boolean isSharedSecret(Secret secret)
	{
		String id = secret.toString();
		return id.startsWith("SS_App:") || id.startsWith("SS_CredSet:");
	}

	/**
	 * "SS_App" or "SS_CredSet", the literals themselves.
	 */
	public String getSecretType()
	{
		return toString().startsWith("SS_App:") ? "SS_App" : "SS_CredSet";
	}

	/**
	 * The unescaped name.
	 */
	public String getName()
	{
		return SharedEntry.unescapeString(toString().substring(toString().indexOf(':') + 1));
	}

	/**
	 * Reads the entries from the value; clearEntries, addEntry and setValue() change them.
	 */
	public Collection<SharedEntry> getEntries()
	{
		String text = new String(getValue(), StandardCharsets.UTF_8);
		entries = new ArrayList<SharedEntry>();
		int start = 0;
		int eq = -1;
		for (int i = 0; i <= text.length(); i++)
		{
			char c = (i < text.length()) ? text.charAt(i) : ';';
			if (c == '\\' && i + 1 < text.length())
			{
				i++;
			}
			else if (c == '=' && eq < 0)
			{
				eq = i;
			}
			else if (c == ';')
			{
				// a piece without a key is left out
				if (eq > start)
				{
					entries.add(new SharedEntry(SharedEntry.unescapeString(text.substring(start, eq)),
						SharedEntry.unescapeString(text.substring(eq + 1, i))));
				}
				start = i + 1;
				eq = -1;
			}
		}
		return entries;
	}

	public void clearEntries()
	{
		entries = new ArrayList<SharedEntry>();
	}

	public void addEntry(SharedEntry entry)
	{
		entries.add(entry);
	}

	/**
	 * Writes the entries as the value.
	 */
	public void setValue()
	{
		StringBuilder buf = new StringBuilder();
		for (SharedEntry entry : entries)
		{
			if (buf.length() > 0)
			{
				buf.append(';');
			}
			buf.append(SharedEntry.escapeString(entry.getKey())).append('=').append(SharedEntry.escapeString(entry.getValue()));
		}
		setValue(buf.toString().getBytes(StandardCharsets.UTF_8));
	}
}
