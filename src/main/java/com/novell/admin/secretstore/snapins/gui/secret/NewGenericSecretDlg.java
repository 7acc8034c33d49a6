/*
 * Three-tab dialog (identifier, generic value, advanced) for a new store entry, built in
 * layoutControls and cleared in onShow. On OK it fetches the entry for the typed identifier, lets
 * each tab write into it, and closes only if every write succeeds. A tab's
 * IllegalArgumentException selects that tab, and a store error is passed to SSStorePageHelper.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SSException;
import com.novell.security.sso.SecretStore;
import com.novell.security.sso.SharedSecret;

import java.awt.Dialog;
import java.awt.Frame;

public class NewGenericSecretDlg extends AbstractSecretDlg
{
	protected GenericValueTab genericValueTab;
	protected GeneralIdentifierTab generalIdentifierTab;
	protected AdvancedTab advancedTab;
	
	public NewGenericSecretDlg(Frame parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		
	}
	
	public NewGenericSecretDlg(Dialog parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		
	}
	
	protected void layoutControls()
	{
		super.layoutControls();
		
		setTitle(SSUtil.getString("NEW_SECRET_DLG_GENERIC_TITLE"));
		NConeFactory.novellJDialog(this, SSUtil.getString("NEW_SECRET_DLG_GENERIC_TITLE"), "");
		
		// The identifier tab gets an empty string here, where the application and credential
		// dialogs pass a type name.
		generalIdentifierTab = new GeneralIdentifierTab("");
		genericValueTab = new GenericValueTab(true);
		advancedTab = new AdvancedTab();
		tabbedPane.add(generalIdentifierTab);
		tabbedPane.add(genericValueTab);
		tabbedPane.add(advancedTab);
	}

	protected boolean onShow()
	{
		
		generalIdentifierTab.readFrom(null);
		genericValueTab.readFrom(null);
		advancedTab.readFrom(null);
		return true;
	}
	
	/**
	 * Write order is identifier, advanced, then generic value, so a bad advanced setting is
	 * reported before the value tab is checked.
	 */
	protected void onOK()
	{
		String secretId = "";
		try
		{
			try
			{
				secretId = generalIdentifierTab.getIdentifier();
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(generalIdentifierTab);
				return;
			}
			secret = store.getSecret(secretId);
			// Only an entry the library recognises as shared is wrapped; any other entry is
			// written to exactly as getSecret returned it.
			if(SharedSecret.isSharedSecret(secret))
				secret = new SharedSecret(secret, false);
			
			generalIdentifierTab.writeTo(secret);
			try
			{
				advancedTab.writeTo(secret);
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(advancedTab);
				return;
			}

			try
			{
				genericValueTab.writeTo(secret);
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(genericValueTab);
				return;
			}
		}
		catch (SSException e)
		{
			// The dialog stays open after a store error.
			SSStorePageHelper.process(this, e, secretId, true);
			return;
		}
		super.onOK();
	}

}
