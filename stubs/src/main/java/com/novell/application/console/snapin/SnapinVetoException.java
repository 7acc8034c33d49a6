package com.novell.application.console.snapin;

/**
 * Stand-in for the console's exception: another snap-in vetoed a change.
 */
public class SnapinVetoException extends Exception
{
	public SnapinVetoException(String message)
	{
		super(message);
	}
}
