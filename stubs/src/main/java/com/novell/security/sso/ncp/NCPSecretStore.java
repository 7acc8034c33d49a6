package com.novell.security.sso.ncp;

import com.novell.security.sso.SecretStore;

/**
 * Stand-in for the secret store service's network implementation, the class the SecretStore
 * page names to SecretStore.getInstance. The stand-in's stores are kept in memory by
 * SecretStore itself.
 */
public class NCPSecretStore extends SecretStore
{
}
