package com.novell.admin.common.exceptions;

/**
 * Stand-in for the console's service-provider exception: a directory call failed.
 */
public class SPIException extends Exception
{
	public SPIException(String message)
	{
		super(message);
	}
}
