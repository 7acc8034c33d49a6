package com.novell.application.console.snapin;

/**
 * Stand-in for the console's registration interface: a snap-in package lists its snap-ins and
 * where they apply.
 */
public interface Registration
{
	RegistrationItem[] getRegistration();
}
