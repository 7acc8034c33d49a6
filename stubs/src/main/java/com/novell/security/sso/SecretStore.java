package com.novell.security.sso;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Stand-in for the secret store service's client: one user's secret store, as seen by whoever is
 * logged in to the directory stand-in. The stores live in memory, shared by every instance and
 * belonging to the current directory; a newly loaded directory starts again from its sample lines
 * ("secret:" and "masterpassword:", described in sample-directory.txt). The owner reads and
 * writes values. An administrator (a supervisor, or a user in the sssServerPolicies object's
 * sssAdminList while its sssEnableAdminAccess is true) may do the rest but read values. Anyone
 * else is refused with -804. Store status: 0x10000 locked, 0x400000 master password set,
 * 0x800000 master passwords disabled by the policies object.
 */
public abstract class SecretStore
{
	/** The delimiter of enumerateSecrets; identifiers cannot hold it. */
	static final String DELIMITER = "\n";

	static final int NOBODY = 0;
	static final int ADMIN = 1;
	static final int OWNER = 2;

	private static NDSNamespace loadedFrom;
	private static Map<String, Store> stores;

	private String targetDN;
	private String tree;
	private int status;
	/** The master password supplied by setMasterPassword, or null. */
	String masterPassword;

	/** One user's store. */
	static class Store
	{
		final Map<String, Item> items = new TreeMap<String, Item>();
		boolean locked;
		String masterPassword;
		String hint;
	}

	/** One secret of a store; times in milliseconds. */
	static class Item
	{
		byte[] value;
		boolean enhanced;
		String epPassword;
		boolean byOther;
		long created;
		long modified;
		long accessed;
	}

	/**
	 * Makes the implementation named by "com.novell.sso.secretstore" for the store of the user
	 * named by "com.novell.sso.targetdn" (dotted) in the tree "com.novell.sso.tree".
	 */
	public static SecretStore getInstance(Hashtable properties)
	{
		SecretStore store;
		try
		{
			store = (SecretStore) Class.forName((String) properties.get("com.novell.sso.secretstore")).getConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new SSException(0, e);
		}
		store.targetDN = (String) properties.get("com.novell.sso.targetdn");
		store.tree = (String) properties.get("com.novell.sso.tree");
		return store;
	}

	/**
	 * Refreshes the status getStatus returns; a user without a store has an unlocked one. The
	 * flags are not used.
	 */
	public void getServiceInfo(int flags)
	{
		check(ADMIN);
		Store store = find(false);
		status = ((store != null && store.locked) ? 0x10000 : 0)
			| ((store != null && store.masterPassword != null) ? 0x400000 : 0)
			| (flag("sssDisableMasterPasswords") ? 0x800000 : 0);
	}

	public int getStatus()
	{
		return status;
	}

	public StringTokenizer enumerateSecrets()
	{
		check(ADMIN);
		StringBuilder ids = new StringBuilder();
		for (String id : existing().items.keySet())
		{
			ids.append(id).append(DELIMITER);
		}
		return new StringTokenizer(ids.toString(), DELIMITER);
	}

	public Secret getSecret(String id)
	{
		if (id.contains(DELIMITER))
		{
			throw new IllegalArgumentException("a secret identifier cannot hold a line break");
		}
		return new Secret(this, id);
	}

	/**
	 * With shared true, the identifier of a shared secret gives a SharedSecret.
	 */
	public Secret getSecret(String id, boolean shared)
	{
		Secret secret = getSecret(id);
		return (shared && SharedSecret.isSharedSecret(secret)) ? new SharedSecret(secret, false) : secret;
	}

	public void removeSecretStore()
	{
		check(ADMIN);
		existing();
		stores().remove(key(tree, targetDN));
	}

	/**
	 * The owner unlocks with the master password, an administrator with an empty one. The flags
	 * are not used.
	 */
	public void unlockSecretStore(int flags, char[] password)
	{
		int role = check(ADMIN);
		Store store = existing();
		if (!store.locked)
		{
			throw new SSException(SSException.NOT_LOCKED);
		}
		if (!(role == ADMIN && password.length == 0) && !new String(password).equals(store.masterPassword))
		{
			throw new SSException(SSException.WRONG_MASTER_PASSWORD);
		}
		store.locked = false;
	}

	/**
	 * Supplies the master password, for reading and for commitMasterPasswordChange.
	 */
	public void setMasterPassword(char[] password)
	{
		masterPassword = new String(password);
	}

	/**
	 * Makes the supplied master password the store's, with the hint. Only the owner may, and not
	 * while the policies object disables master passwords. The flags are not used.
	 */
	public void commitMasterPasswordChange(int flags, char[] hint)
	{
		check(OWNER);
		if (flag("sssDisableMasterPasswords"))
		{
			throw new SSException(SSException.ACCESS_DENIED);
		}
		if (masterPassword == null)
		{
			throw new SSException(SSException.WRONG_MASTER_PASSWORD);
		}
		Store store = find(true);
		store.masterPassword = masterPassword;
		store.hint = new String(hint);
	}

	public void unsetMasterPassword()
	{
		masterPassword = null;
	}

	/**
	 * Returns the logged-in identity's role towards this store, refusing with -804 one below
	 * the least given.
	 */
	int check(int least)
	{
		NDSNamespace ns = NDSNamespace.getCurrent();
		ObjectEntry caller;
		try
		{
			caller = ns.getAuthenticatedIdentity(ns.getRootEntry());
		}
		catch (SPIException e)
		{
			throw new SSException(SSException.ACCESS_DENIED, e);
		}
		int role = NOBODY;
		if (caller.getName().equalsIgnoreCase(targetDN))
		{
			role = OWNER;
		}
		else if (ns.isSupervisor(caller))
		{
			role = ADMIN;
		}
		else if (flag("sssEnableAdminAccess"))
		{
			for (Object dn : policy("sssAdminList"))
			{
				if (dn.toString().equalsIgnoreCase(caller.getName()))
				{
					role = ADMIN;
				}
			}
		}
		if (role < least)
		{
			throw new SSException(SSException.ACCESS_DENIED);
		}
		return role;
	}

	/**
	 * The values of an attribute of the directory's sssServerPolicies object; none when there is
	 * no such object or value.
	 */
	List<Object> policy(String attr)
	{
		NDSNamespace ns = NDSNamespace.getCurrent();
		try
		{
			for (ObjectEntry entry : ns.getEntries())
			{
				if (entry.getObjectType().getName().equals("sssServerPolicies"))
				{
					ObjectAttribute values = ns.getDetails(entry).getAttribute(attr);
					if (values != null)
					{
						return Collections.list(values.getValueComponents());
					}
				}
			}
		}
		catch (SPIException e)
		{
			throw new SSException(0, e);
		}
		return new ArrayList<Object>();
	}

	boolean flag(String attr)
	{
		return policy(attr).contains(Boolean.TRUE);
	}

	/**
	 * The target's store, or null; created when asked.
	 */
	Store find(boolean create)
	{
		return store(key(tree, targetDN), create);
	}

	/**
	 * The target's store; -813 when there is none.
	 */
	Store existing()
	{
		Store store = find(false);
		if (store == null)
		{
			throw new SSException(SSException.NO_STORE);
		}
		return store;
	}

	private static String key(String tree, String owner)
	{
		return (tree + "/" + owner).toLowerCase();
	}

	private static synchronized Store store(String key, boolean create)
	{
		Store store = stores().get(key);
		if (store == null && create)
		{
			store = new Store();
			stores.put(key, store);
		}
		return store;
	}

	/**
	 * The stores of the current directory, read from its sample lines when it is new.
	 */
	private static synchronized Map<String, Store> stores()
	{
		NDSNamespace ns = NDSNamespace.getCurrent();
		if (ns != loadedFrom)
		{
			loadedFrom = ns;
			stores = new HashMap<String, Store>();
			long now = System.currentTimeMillis();
			for (String line : ns.getSampleLines("secret"))
			{
				// owner | identifier | value [| enhanced [| enhanced-protection password]]
				String[] f = line.split("\\s*\\|\\s*", -1);
				Item item = new Item();
				item.value = f[2].getBytes(StandardCharsets.UTF_8);
				item.enhanced = f.length > 3 && f[3].equals("enhanced");
				item.epPassword = (f.length > 4) ? f[4] : null;
				item.created = item.modified = item.accessed = now;
				store(key(ns.getTreeName(), f[0]), true).items.put(f[1], item);
			}
			for (String line : ns.getSampleLines("masterpassword"))
			{
				// owner | master password | hint [| locked]
				String[] f = line.split("\\s*\\|\\s*", -1);
				Store store = store(key(ns.getTreeName(), f[0]), true);
				store.masterPassword = f[1];
				store.hint = f[2];
				store.locked = f.length > 3 && f[3].equals("locked");
			}
		}
		return stores;
	}
}
