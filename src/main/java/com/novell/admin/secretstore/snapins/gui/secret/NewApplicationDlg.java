/*
 * Builds a four-tab editor (identifier, application value, credential value, advanced) whose tabs
 * are cleared on show and, on OK, written one after another into the store entry fetched for the
 * typed identifier and wrapped as a SharedSecret. A tab reports bad input by throwing
 * IllegalArgumentException, which brings that tab to the front and leaves the dialog open. Only
 * when every tab writes cleanly does the dialog pick up the application tab's new credentials and
 * close through super.onOK.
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
import java.util.Map;

public class NewApplicationDlg extends AbstractSecretDlg
{
	
	protected ApplicationValueTab applicationValueTab;
	protected CredentialValueTab credentialValueTab;
	protected GeneralIdentifierTab generalIdentifierTab;
	protected AdvancedTab advancedTab;

	/**
	 * Unlike the other new-secret dialogs, the tabs are built here, after the superclass
	 * constructor returns, rather than in layoutControls. The Dialog-parent constructor repeats
	 * the same steps.
	 */
	public NewApplicationDlg(Frame parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		generalIdentifierTab = new GeneralIdentifierTab("SS_App");
		applicationValueTab = new ApplicationValueTab(this, true, shell, store, isViewable);
		credentialValueTab = new CredentialValueTab(this, true, false);
		advancedTab = new AdvancedTab();
		tabbedPane.add(generalIdentifierTab);
		tabbedPane.add(applicationValueTab);
		tabbedPane.add(credentialValueTab);
		tabbedPane.add(advancedTab);
		
	}
	
	public NewApplicationDlg(Dialog parent, Shell shell, SecretStore store, boolean isViewable)
	{
		super(parent, shell, store, isViewable);
		generalIdentifierTab = new GeneralIdentifierTab("SS_App");
		applicationValueTab = new ApplicationValueTab(this, true, shell, store, isViewable);
		credentialValueTab = new CredentialValueTab(this, true, false);
		advancedTab = new AdvancedTab();
		tabbedPane.add(generalIdentifierTab);
		tabbedPane.add(applicationValueTab);
		tabbedPane.add(credentialValueTab);
		tabbedPane.add(advancedTab);
		
	}
	
	/**
	 * Passes the map straight to the application tab; this dialog keeps no reference of its own.
	 */
	public void setSecrets(Map secrets) 
	{
		applicationValueTab.setSecrets(secrets);
	}
	
	protected void layoutControls()
	{
		super.layoutControls();
		
		setTitle(SSUtil.getString("NEW_SECRET_DLG_APPLICATION_TITLE"));
		NConeFactory.novellJDialog(this, SSUtil.getString("NEW_SECRET_DLG_APPLICATION_TITLE"), "");
	}

	/**
	 * Every tab reads from null, as a new entry has no stored secret behind it.
	 */
	protected boolean onShow()
	{
		
		generalIdentifierTab.readFrom(null);
		applicationValueTab.readFrom(null);
		credentialValueTab.readFrom(null);
		advancedTab.readFrom(null);
		return true;
	}
	
	/**
	 * Tabs are checked in this order: identifier, advanced, application value, credential value.
	 * secretId starts as an empty string so the store-error handler still has an identifier to
	 * report if the failure comes before one is read.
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
			// The secret is looked up by its identifier. The result is then wrapped
			// as a SharedSecret before the tabs write to it.
			secret = store.getSecret(secretId);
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
				applicationValueTab.writeTo(secret);
			}
			catch (IllegalArgumentException e)
			{
				tabbedPane.setSelectedComponent(applicationValueTab);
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

			// Reached only after all four writes succeed; the credentials gathered by the
			// application tab go into the inherited secrets field.
			secrets = applicationValueTab.getNewCredentials();
		}
		catch (SSException e)
		{
			// A store error is reported here, and the dialog stays open.
			SSStorePageHelper.process(this, e, secretId, true);
			return;
		}
		super.onOK();
	}

}
