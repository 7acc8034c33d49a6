package com.novell.application.console.snapin;

import com.novell.application.console.snapin.context.SnapinContext;

/**
 * Stand-in for what the console hands a snap-in when it initialises it: the shell and the
 * context the snap-in works in.
 */
public class InitSnapinInfo
{
	private final Shell shell;
	private final SnapinContext context;

	public InitSnapinInfo(Shell shell, SnapinContext context)
	{
		this.shell = shell;
		this.context = context;
	}

	public Shell getShell()
	{
		return shell;
	}

	public SnapinContext getSnapinContext()
	{
		return context;
	}
}
