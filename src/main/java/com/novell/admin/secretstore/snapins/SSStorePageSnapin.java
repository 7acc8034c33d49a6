package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectRights;
import com.novell.admin.ns.nds.NDSSchemaDefinition;
import com.novell.application.console.snapin.Debug;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.security.sso.SecretStore;

import java.util.Hashtable;

/**
 * Create the SecretStore page
 */
public final class SSStorePageSnapin
	extends AdminPageSnapin
{
	public SSStorePageSnapin()
	{
	}

	/**
	 * The page appears only for a single selection whose schema defines SAS:SecretStore. For
	 * non-User objects the caller must also be able to read it. Returning false suppresses the
	 * page.
	 */
	public boolean initSnapin(InitSnapinInfo info)
	{
		boolean retVal = true;
		SecretStore store = null;
		String storeBase = null;
		String nsType = null;
		boolean isAuthdToUser = false;

		retVal = super.initSnapin(info);
		if (retVal)
		{
			// Verify that only 1 item has been selected
			if (shell.getViewSelections().hasMultipleElements())
			{
				return false;
			}

			try
			{
				// Get the first item from the enum
				ObjectEntry obj = ((PageSnapinContext)this.info.getSnapinContext()).getObjectCollection().getFirstElement();

				// Only continue if the schema defines the SecretStore attribute
				NDSNamespace ns = (NDSNamespace)obj.getObjectType().getNamespace();
				NDSSchemaDefinition sch = (NDSSchemaDefinition)ns.getSchemaDefinition(obj);
				if (!sch.isAttributeDefined("SAS:SecretStore"))
				{
					return false;
				}
			}
			catch (SPIException e)
			{
				return false;
			}

			ObjectEntry obj = nsObj.getObjectEntry();
			nsType = obj.getObjectType().getName();
			storeBase = obj.getFullName();
			// Drops everything up to and including the first '/', e.g. "X/abc" becomes "abc". A
			// name without '/' is kept whole.
			storeBase = new String(storeBase.substring((storeBase.indexOf('/') + 1)));

			if (nsType.equals("User"))
			{
				// For a User object check whether we are authenticated as that user
				try
				{
					NDSNamespace ns = (NDSNamespace)obj.getObjectType().getNamespace();
					ObjectEntry eff = ns.getAuthenticatedIdentity(obj);
					// User objects get the page even when this check fails; the result is only
					// passed to the page. A lookup failure leaves it false.
					isAuthdToUser = storeBase.equalsIgnoreCase(eff.getName());
				}
				catch (SPIException e)
				{
					// no-op
				}
			}
			else
			{
				// Determine if the user can read the store passed in
				try
				{
					NDSNamespace ns = (NDSNamespace)obj.getObjectType().getNamespace();
					ObjectEntry eff = ns.getAuthenticatedIdentity(obj);

					NDSObjectRights objRights = (NDSObjectRights)ns.getObjectEffectiveRights(obj, ns.getAuthenticatedIdentity(obj));
					// Readable if the authenticated identity is the object itself, or has read
					// rights on the object or on its SAS:SecretStore attribute.
					isAuthdToUser = storeBase.equals(eff.getName()) | objRights.hasReadRights();
					isAuthdToUser = isAuthdToUser || ns.getPropertyEffectiveRights(obj, ns.getAuthenticatedIdentity(obj), "SAS:SecretStore").hasReadRights();

					// If we are not permitted to read the secret then don't create the panel
					if (!isAuthdToUser)
					{
						return false;
					}
				}
				catch (Exception e)
				{
					// Don't bring up a secret store page if the rights can't be determined
					return false;
				}
			}

			try
			{
				// Create the SecretStore object
				Hashtable p = new Hashtable();
				// The NCP implementation is chosen by class name. The target DN is the trimmed
				// store name, and the tree is the root entry's name.
				p.put("com.novell.sso.secretstore", "com.novell.security.sso.ncp.NCPSecretStore");
				p.put("com.novell.sso.targetdn", storeBase);
				ObjectEntry root = obj.getRoot();
				p.put("com.novell.sso.tree", root.getName());
				store = SecretStore.getInstance(p);
			}
			catch (Throwable e)
			{
				// Any failure building the store, including class loading errors, hides the page.
				if (Debug.isDebug())
				{
					Debug.out(e.getClass().getName() + " " + e.getMessage());
				}
				return false;
			}

			tabName = SSUtil.getString("SS_SNAPIN_TAB");
			menuName = SSUtil.getString("SS_STOREPAGE_MENU");
			snapin_name = SSUtil.getString("SS_STOREPAGE_NAME");
			snapin_description = SSUtil.getString("SS_STOREPAGE_DESC");
			thePanel = new SSStorePage(this.info, this, nsObj, isAuthdToUser, store);
		}

		return retVal;
	}

	public void showHelp()
	{
		shell.launchHelp("sss", "cs_sss_secretstore", shell.getShellFrame());
	}
}
