package com.novell.admin.ns.nds;

import com.novell.admin.ns.Rights;

/**
 * Stand-in for the directory's rights on one attribute: compare 1, read 2, write 4, add self 8.
 */
public class NDSPropertyRights extends Rights
{
	public static final int COMPARE = 1;
	public static final int READ = 2;
	public static final int WRITE = 4;
	public static final int SELF = 8;
	public static final int ALL = COMPARE | READ | WRITE | SELF;

	public NDSPropertyRights(int bits)
	{
		super(bits);
	}

	public boolean canModify()
	{
		return (bits & WRITE) != 0;
	}

	public boolean hasReadRights()
	{
		return (bits & READ) != 0;
	}
}
