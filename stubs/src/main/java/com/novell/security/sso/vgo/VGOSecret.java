package com.novell.security.sso.vgo;

import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the secret store service's single sign-on secret, whose deletion is recorded in
 * the store's "\\Novell.com\DeletedUIDs" secret: the deleted identifiers, one a line.
 */
public class VGOSecret extends Secret
{
	private static final String DELETED_UIDS = "\\\\Novell.com\\DeletedUIDs";

	public VGOSecret(Secret secret)
	{
		super(secret);
	}

	public static void updateDeletedUIDs(SecretStore store, VGOSecret secret)
	{
		new VGOSecret(store.getSecret(DELETED_UIDS)).appendValue((secret + "\n").getBytes(StandardCharsets.UTF_8));
	}
}
