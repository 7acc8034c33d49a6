package com.novell.admin.ns;

/**
 * Stand-in for the directory's octet-string value.
 */
public class HexValue
{
	private final byte[] value;

	public HexValue(byte[] value)
	{
		this.value = value.clone();
	}

	public byte[] getValue()
	{
		return value.clone();
	}

	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		for (byte b : value)
		{
			buf.append(String.format("%02X", b & 0xFF));
		}
		return buf.toString();
	}
}
