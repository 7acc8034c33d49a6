package com.novell.application.console.snapin;

/**
 * Stand-in for the console's debug output: printed on standard error when the system property
 * console.debug is true.
 */
public class Debug
{
	public static boolean isDebug()
	{
		return Boolean.getBoolean("console.debug");
	}

	public static void out(String text)
	{
		if (isDebug())
		{
			System.err.println(text);
		}
	}
}
