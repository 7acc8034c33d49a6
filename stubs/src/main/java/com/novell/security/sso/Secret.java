package com.novell.security.sso;

import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the secret store service's secret: an identifier in one store, with the settings
 * the next write uses (collision checking, enhanced protection and its password). Every call
 * reads or writes the store at once. Status bits: 0x10000 locked (enhanced protection in a
 * locked store), 0x20000 no value yet, 0x40000 enhanced protection, 0x100000 last written by
 * someone other than the owner, 0x200000 it has an enhanced-protection password.
 */
public class Secret
{
	private final SecretStore store;
	private final String id;
	private boolean checkingCollision;
	/** Null keeps what the stored secret has (none for a new one). */
	private Boolean enhanced;
	private String epPassword;

	Secret(SecretStore store, String id)
	{
		this.store = store;
		this.id = id;
	}

	/**
	 * A copy of the other secret, its settings included.
	 */
	protected Secret(Secret other)
	{
		this(other.store, other.id);
		checkingCollision = other.checkingCollision;
		enhanced = other.enhanced;
		epPassword = other.epPassword;
	}

	/**
	 * The identifier.
	 */
	public String toString()
	{
		return id;
	}

	public boolean isCheckingSecretIDCollision()
	{
		return checkingCollision;
	}

	/**
	 * While on, writing a secret that exists already is refused with -810.
	 */
	public void setCheckingSecretIDCollision(boolean checking)
	{
		checkingCollision = checking;
	}

	public void setEnhancedProtected(boolean enhanced)
	{
		this.enhanced = Boolean.valueOf(enhanced);
	}

	/**
	 * The password that opens the secret; a secret with enhanced protection and no password yet
	 * gets it with the next write.
	 */
	public void setEnhancedProtectionPassword(char[] password)
	{
		epPassword = new String(password);
	}

	/**
	 * Whether the secret is in the store; the flags are not used.
	 */
	public boolean exists(int flags)
	{
		store.check(SecretStore.ADMIN);
		SecretStore.Store found = store.find(false);
		return found != null && found.items.containsKey(id);
	}

	public int getStatus()
	{
		SecretStore.Item item = item(false);
		if (item == null)
		{
			return 0x20000;
		}
		return ((item.enhanced && store.existing().locked) ? 0x10000 : 0) | (item.enhanced ? 0x40000 : 0)
			| (item.byOther ? 0x100000 : 0) | ((item.epPassword != null) ? 0x200000 : 0);
	}

	public boolean isEnhancedProtectedWithPassword()
	{
		return (getStatus() & 0x200000) != 0;
	}

	public Date getCreateTime()
	{
		SecretStore.Item item = item(false);
		return new Date((item == null) ? 0 : item.created);
	}

	public Date getModifyTime()
	{
		SecretStore.Item item = item(false);
		return new Date((item == null) ? 0 : item.modified);
	}

	/**
	 * 0 while the policies object does not enable read timestamps.
	 */
	public Date getAccessTime()
	{
		SecretStore.Item item = item(false);
		return new Date((item == null || !store.flag("sssEnableReadTimestamps")) ? 0 : item.accessed);
	}

	/**
	 * Reads the secret: the owner its value (so a password it needs is checked), an
	 * administrator its status.
	 */
	public void read()
	{
		if (store.check(SecretStore.ADMIN) == SecretStore.OWNER)
		{
			getValue();
		}
		else
		{
			item(true);
		}
	}

	/**
	 * Only the owner reads a value; an enhanced-protected secret of a locked store is refused
	 * with -804, and one with a password needs it or the store's master password.
	 */
	public byte[] getValue()
	{
		store.check(SecretStore.OWNER);
		SecretStore.Item item = item(true);
		if (item.enhanced && store.existing().locked)
		{
			throw new SSException(SSException.ACCESS_DENIED);
		}
		open(item);
		if (store.flag("sssEnableReadTimestamps"))
		{
			item.accessed = System.currentTimeMillis();
		}
		return item.value.clone();
	}

	public void setValue(byte[] value)
	{
		setValue(value, 0);
	}

	/**
	 * Writes the value (null writes an empty one), creating the store when there is none. A
	 * secret with an enhanced-protection password needs it or the master password. The flags
	 * are not used.
	 */
	public void setValue(byte[] value, int flags)
	{
		int role = store.check(SecretStore.ADMIN);
		SecretStore.Store found = store.find(true);
		SecretStore.Item item = found.items.get(id);
		if (item != null && checkingCollision)
		{
			throw new SSException(SSException.ID_EXISTS);
		}
		long now = System.currentTimeMillis();
		if (item == null)
		{
			item = new SecretStore.Item();
			item.created = item.accessed = now;
			found.items.put(id, item);
		}
		else
		{
			open(item);
		}
		item.value = (value == null) ? new byte[0] : value.clone();
		item.modified = now;
		item.byOther = (role != SecretStore.OWNER);
		if (enhanced != null)
		{
			item.enhanced = enhanced.booleanValue();
		}
		if (!item.enhanced)
		{
			item.epPassword = null;
		}
		else if (item.epPassword == null)
		{
			item.epPassword = epPassword;
		}
	}

	public void delete()
	{
		item(true);
		store.existing().items.remove(id);
	}

	/**
	 * Adds the bytes to the end of the value without reading it, for lists the service keeps.
	 */
	protected void appendValue(byte[] more)
	{
		SecretStore.Item item = item(false);
		byte[] old = (item == null) ? new byte[0] : item.value;
		byte[] all = Arrays.copyOf(old, old.length + more.length);
		System.arraycopy(more, 0, all, old.length, more.length);
		setValue(all);
	}

	/**
	 * The stored secret, for an owner or administrator; null, or -806 when it must exist, when
	 * there is none; -813 when there is no store.
	 */
	private SecretStore.Item item(boolean mustExist)
	{
		store.check(SecretStore.ADMIN);
		SecretStore.Item item = store.existing().items.get(id);
		if (item == null && mustExist)
		{
			throw new SSException(SSException.NO_VALUE);
		}
		return item;
	}

	/**
	 * Passes when the secret has no enhanced-protection password, or the right one or the
	 * store's right master password was supplied.
	 */
	private void open(SecretStore.Item item)
	{
		String master = store.masterPassword;
		if (item.epPassword == null || item.epPassword.equals(epPassword) || (master != null && master.equals(store.existing().masterPassword)))
		{
			return;
		}
		throw new SSException((master != null) ? SSException.WRONG_MASTER_PASSWORD : SSException.WRONG_EP_PASSWORD);
	}
}
