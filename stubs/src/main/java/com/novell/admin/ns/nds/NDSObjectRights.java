package com.novell.admin.ns.nds;

import com.novell.admin.ns.Rights;

/**
 * Stand-in for the directory's rights on a whole object: browse 1, create 2, delete 4, rename 8,
 * supervisor 16. Only supervisor rights read every attribute.
 */
public class NDSObjectRights extends Rights
{
	public static final int BROWSE = 1;
	public static final int SUPERVISOR = 16;
	public static final int ALL = 31;

	public NDSObjectRights(int bits)
	{
		super(bits);
	}

	public boolean hasReadRights()
	{
		return (bits & SUPERVISOR) != 0;
	}
}
