package com.novell.admin.secretstore;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.SnapinVetoException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The policy values of a sssServerPolicies or sssServerPolicyOverride object. The getters read
 * the NSObject given to the constructor. The setters keep the new values until update() writes
 * them into that NSObject, which the console then commits.
 */
public class SSSServerPolicies
{
	/**
	 * The cache refresh interval read when the object holds none.
	 */
	public static final int DEFAULT_CACHE_LIFE = 60;

	protected NSObject nsObj;

	/**
	 * The values set since the last update(), by attribute name. An empty list removes the
	 * attribute's values.
	 */
	protected Map<String, List<Object>> changes = new LinkedHashMap<String, List<Object>>();

	public SSSServerPolicies(NSObject nsObj)
	{
		this.nsObj = nsObj;
	}

	public int getCacheLife() throws SPIException
	{
		return ((Integer) getValue("sssCacheRefreshInterval", Integer.class, Integer.valueOf(DEFAULT_CACHE_LIFE))).intValue();
	}

	public void setCacheLife(int cacheLife)
	{
		setValue("sssCacheRefreshInterval", Integer.valueOf(cacheLife));
	}

	public boolean getEnableReadTimeStampsFlag() throws SPIException
	{
		return ((Boolean) getValue("sssEnableReadTimestamps", Boolean.class, Boolean.FALSE)).booleanValue();
	}

	public void setEnableReadTimeStampsFlag(boolean flag)
	{
		setValue("sssEnableReadTimestamps", Boolean.valueOf(flag));
	}

	public boolean getDisableMasterPasswordsFlag() throws SPIException
	{
		return ((Boolean) getValue("sssDisableMasterPasswords", Boolean.class, Boolean.FALSE)).booleanValue();
	}

	public void setDisableMasterPasswordsFlag(boolean flag)
	{
		setValue("sssDisableMasterPasswords", Boolean.valueOf(flag));
	}

	/**
	 * The administrators' names, as stored (dotted, without the tree name).
	 */
	public List getSecretStoreAdminList() throws SPIException
	{
		return getValues("sssAdminList", String.class);
	}

	public void setSecretStoreAdminList(List admins)
	{
		changes.put("sssAdminList", new ArrayList<Object>(admins));
	}

	public boolean getEnableAdminAccessFlag() throws SPIException
	{
		return ((Boolean) getValue("sssEnableAdminAccess", Boolean.class, Boolean.FALSE)).booleanValue();
	}

	public void setEnableAdminAccessFlag(boolean flag)
	{
		setValue("sssEnableAdminAccess", Boolean.valueOf(flag));
	}

	/**
	 * Null when no label is stored.
	 */
	public String getAdminGALabel() throws SPIException
	{
		return (String) getValue("sssAdminGALabel", String.class, null);
	}

	public void setAdminGALabel(String label)
	{
		setValue("sssAdminGALabel", label);
	}

	/**
	 * Writes every value set since the last update() into the NSObject, adding the attributes it
	 * lacks. Nothing here vetoes a change; SnapinVetoException is declared for the pages that
	 * catch it.
	 */
	public void update() throws SPIException, SnapinVetoException, NamespaceException, ComponentCreationException
	{
		for (Iterator<Map.Entry<String, List<Object>>> iter = changes.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry<String, List<Object>> change = iter.next();
			String name = change.getKey();

			// The admin list holds distinguished names; the other values are already in their
			// syntax. They are all made before the attribute is touched.
			List<Object> components = new ArrayList<Object>();
			for (Object value : change.getValue())
			{
				components.add(name.equals("sssAdminList") ? NDSSyntax.SYN_DIST_NAME.createValueComponent(value) : value);
			}

			ObjectAttribute attr = nsObj.getAttribute(name);
			if (attr == null)
			{
				ObjectEntry entry = nsObj.getObjectEntry();
				NDSNamespace ns = (NDSNamespace) entry.getObjectType().getNamespace();

				attr = new NDSObjectAttribute(ns.getAttributeDefinition(entry, name));
				nsObj.addAttribute(attr);
			}
			else
			{
				attr.removeAllComponents();
			}

			for (Object component : components)
			{
				attr.addComponent(component);
			}

			// Written, so the getters read it from the NSObject from now on.
			iter.remove();
		}
	}

	/**
	 * A value that was set and not yet written wins over the stored one. A stored value of
	 * another type than the policy expects is an SPIException.
	 */
	protected List<Object> getValues(String name, Class type) throws SPIException
	{
		if (changes.containsKey(name))
		{
			return new ArrayList<Object>(changes.get(name));
		}

		List<Object> values = new ArrayList<Object>();
		ObjectAttribute attr = nsObj.getAttribute(name);
		if (attr != null)
		{
			Enumeration e = attr.getValueComponents();
			while (e.hasMoreElements())
			{
				Object value = e.nextElement();
				if (!type.isInstance(value))
				{
					throw new SPIException(name + " holds a value that is not a " + type.getName() + ": " + value);
				}
				values.add(value);
			}
		}
		return values;
	}

	protected Object getValue(String name, Class type, Object defaultValue) throws SPIException
	{
		List<Object> values = getValues(name, type);
		return values.isEmpty() ? defaultValue : values.get(0);
	}

	/**
	 * Null sets no value.
	 */
	protected void setValue(String name, Object value)
	{
		List<Object> values = new ArrayList<Object>();
		if (value != null)
		{
			values.add(value);
		}
		changes.put(name, values);
	}
}
