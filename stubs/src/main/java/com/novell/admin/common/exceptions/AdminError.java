package com.novell.admin.common.exceptions;

/**
 * Stand-in for the console's unchecked administration error, carrying a code and the name of the
 * class that raised it.
 */
public class AdminError extends RuntimeException
{
	public AdminError(int code, String source)
	{
		super(source + " (" + code + ")");
	}
}
