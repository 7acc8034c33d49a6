package com.novell.admin.ns;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.ObjectEntry;

/**
 * Stand-in for a namespace that knows who is logged in to it.
 */
public interface AuthenticationNamespace
{
	ObjectEntry getAuthenticatedIdentity(ObjectEntry entry) throws SPIException;
}
