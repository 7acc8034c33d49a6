/*
 * Three-tab dialog (identifier, credential value, advanced) for a new entry whose identifier tab
 * is given "SS_CredSet", the same type string SelectCredentialDlg filters on. Tabs are created and
 * added in layoutControls, cleared in onShow, and written into the fetched, SharedSecret-wrapped
 * entry by onOK.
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

public class NewCredentialDlg extends AbstractSecretDlg
{
	
	protected CredentialValueTab credentialValueTab;
	protected GeneralIdentifierTab sharedIdentifierTab;
	protected AdvancedTab advancedTab;

	/**
	 * Both constructors only pass through to the superclass; the tab fields stay null until
	 * layoutControls runs, so onShow and onOK depend on it having run first.
	 */
	public NewCredentialDlg(Frame parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		
	}
	
	public NewCredentialDlg(Dialog parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		
	}
	
	protected void layoutControls()
	{
		super.layoutControls();
		
		setTitle(SSUtil.getString("NEW_SECRET_DLG_CREDENTIAL_TITLE"));
		NConeFactory.novellJDialog(this, SSUtil.getString("NEW_SECRET_DLG_CREDENTIAL_TITLE"), "");
		
		
		// The identifier tab is added first, so it is the tab a JTabbedPane shows when the dialog
		// opens.
		sharedIdentifierTab = new GeneralIdentifierTab("SS_CredSet");
		credentialValueTab = new CredentialValueTab(this, true, true);
		advancedTab = new AdvancedTab();
		tabbedPane.add(sharedIdentifierTab);
		tabbedPane.add(credentialValueTab);
		tabbedPane.add(advancedTab);
	}

	/**
	 * Each tab reads from null, as a new entry has no stored secret behind it.
	 */
	protected boolean onShow()
	{
		
		sharedIdentifierTab.readFrom(null);
		credentialValueTab.readFrom(null);
		advancedTab.readFrom(null);
		return true;
	}
	
	/**
	 * Tabs are checked in order: identifier, advanced, credentials. Invalid input selects the
	 * failing tab and returns without calling super.onOK, as does a store error.
	 */
	protected void onOK()
	{
		String secretId = "";
		try
		{
			try
			{
				secretId = sharedIdentifierTab.getIdentifier();
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(sharedIdentifierTab);
				return;
			}
			secret = store.getSecret(secretId);
			// Unlike the generic dialog, the fetched entry is wrapped without any type check.
			secret = new SharedSecret(secret, false);
			
			sharedIdentifierTab.writeTo(secret);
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
				credentialValueTab.writeTo(secret);
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(credentialValueTab);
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
