package com.novell.admin.ns;

/**
 * Stand-in for the directory's rights: a set of right bits.
 */
public class Rights
{
	protected final int bits;

	public Rights(int bits)
	{
		this.bits = bits;
	}
}
