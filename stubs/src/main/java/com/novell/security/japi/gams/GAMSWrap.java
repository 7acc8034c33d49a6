package com.novell.security.japi.gams;

import com.novell.admin.ns.nds.NDSNamespace;

import java.util.List;

/**
 * Stand-in for the graded-authentication library's Java wrapper. A connection is had to the tree
 * of the loaded directory only, and the labels are the "galabel:" lines of the sample directory.
 */
public class GAMSWrap
{
	/** No server of that tree can be reached. */
	public static final int ERR_NO_CONNECTION = -625;

	/** There is no label left to give. */
	public static final int ERR_NO_MORE_LABELS = -601;

	/**
	 * Returns 0 when the tree is the loaded directory's tree, an error code otherwise.
	 */
	public static int GetServerConnection(String tree, String dn)
	{
		NDSNamespace ns = NDSNamespace.getCurrent();
		return ((ns != null) && ns.getTreeName().equals(tree)) ? 0 : ERR_NO_CONNECTION;
	}

	/**
	 * Hands back one label a call. A cookie of -1 starts the scan; after the last label the cookie
	 * is -1 again.
	 */
	public static int ScanHRLs(int flags, int[] cookie, String[] name)
	{
		List<String> labels = NDSNamespace.getCurrent().getSampleLines("galabel");
		int next = cookie[0] + 1;
		if ((next < 0) || (next >= labels.size()))
		{
			return ERR_NO_MORE_LABELS;
		}
		name[0] = labels.get(next);
		cookie[0] = (next == labels.size() - 1) ? -1 : next;
		return 0;
	}
}
