package com.novell.admin.ndssnapins.rights;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;

import java.util.Collections;
import java.util.Vector;

/**
 * Stand-in for the directory's rights editor: keeps property rights as ACL values
 * ("trustee#attribute#rights") on the object's copy, saved with it.
 */
public class RightsObject
{
	private final NSObject object;

	public RightsObject(NSObject object)
	{
		this.object = object;
	}

	/**
	 * The trustee's ACL values for the attribute, or null when there are none.
	 */
	public Vector getAssignedPropertyRights(String trustee, String attribute)
	{
		Vector<Object> found = new Vector<Object>();
		ObjectAttribute acl = object.getAttribute(NDSNamespace.ACL);
		if (acl != null)
		{
			for (Object value : Collections.list(acl.getValueComponents()))
			{
				if (value.toString().startsWith(trustee + "#" + attribute + "#"))
				{
					found.add(value);
				}
			}
		}
		return found.isEmpty() ? null : found;
	}

	public void setPropertyRights(String attribute, String trustee, int rights, int flags) throws NamespaceException, SPIException
	{
		deleteACL(trustee, attribute, rights);
		acl().addComponent(trustee + "#" + attribute + "#" + rights);
	}

	public void deleteACL(String trustee, String attribute, int rights) throws NamespaceException, SPIException
	{
		ObjectAttribute acl = acl();
		Vector<Object> kept = new Vector<Object>();
		for (Object value : Collections.list(acl.getValueComponents()))
		{
			if (!value.toString().startsWith(trustee + "#" + attribute + "#"))
			{
				kept.add(value);
			}
		}
		acl.removeAllComponents();
		for (Object value : kept)
		{
			acl.addComponent(value);
		}
	}

	private ObjectAttribute acl() throws NamespaceException, SPIException
	{
		ObjectAttribute acl = object.getAttribute(NDSNamespace.ACL);
		if (acl == null)
		{
			NDSNamespace ns = (NDSNamespace)object.getObjectEntry().getObjectType().getNamespace();
			acl = new NDSObjectAttribute(ns.getAttributeDefinition(object.getObjectEntry(), NDSNamespace.ACL));
			object.addAttribute(acl);
		}
		return acl;
	}
}
