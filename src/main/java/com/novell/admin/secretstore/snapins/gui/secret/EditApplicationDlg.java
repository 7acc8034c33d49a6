/*
 * A dialog for editing an application secret across three tabs: general details, application
 * values and credential values. onShow prepares the secret and loads the tabs, onRefresh reads the
 * secret again and reloads them, and onOK writes them back in order before closing. Whether the
 * value tabs get the secret or null depends on isViewable and on prepareSecretRtn, which onShow
 * sets.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SSException;
import com.novell.security.sso.SecretStore;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JOptionPane;

public class EditApplicationDlg extends AbstractSecretDlg
{
	protected ApplicationValueTab applicationValueTab;
	protected CredentialValueTab credentialValueTab;
	protected GeneralDetailTab generalDetailTab;
	/**
	 * Set by prepareSecretOnRead in onShow. PREPARE_SECRET_ERROR stops the dialog from
	 * showing, and PREPARE_SECRET_USER_CANCEL shows the value tabs empty.
	 */
	protected int prepareSecretRtn;

	public EditApplicationDlg(Frame owner, Shell shell, SecretStore secretStore, boolean isViewable)
	{
		super(owner, shell, secretStore, isViewable);
		generalDetailTab = new GeneralDetailTab();
		applicationValueTab = new ApplicationValueTab(this, false, shell, secretStore, isViewable);
		// The arguments false, false mean there is no collision check on save and no clearing of
		// entries already on the secret, so an empty credential table is accepted.
		credentialValueTab = new CredentialValueTab(this, false, false);
		tabbedPane.add(generalDetailTab);
		tabbedPane.add(applicationValueTab);
		tabbedPane.add(credentialValueTab);
	}

	public EditApplicationDlg(Dialog owner, Shell shell, SecretStore secretStore, boolean isViewable)
	{
		super(owner, shell, secretStore, isViewable);
		generalDetailTab = new GeneralDetailTab();
		applicationValueTab = new ApplicationValueTab(this, false, shell, secretStore, isViewable);
		credentialValueTab = new CredentialValueTab(this, false, false);
		tabbedPane.add(generalDetailTab);
		tabbedPane.add(applicationValueTab);
		tabbedPane.add(credentialValueTab);
	}

	/**
	 * Only the application tab receives the secrets map.
	 */
	public void setSecrets(Map secrets)
	{
		applicationValueTab.setSecrets(secrets);
	}

	protected void layoutControls()
	{
		super.layoutControls();
		refreshBtn.setVisible(true);
		this.setTitle(SSUtil.getString("EDIT_SECRET_DLG_APPLICATION_TITLE"));
		NConeFactory.novellJDialog(this, SSUtil.getString("EDIT_SECRET_DLG_APPLICATION_TITLE"), "");
	}

	/**
	 * A failed read is reported, and the dialog is cancelled unless the user picks OK; the tabs
	 * are reloaded either way.
	 */
	protected void onRefresh()
	{
		try
		{
			secret.read();
		} catch (SSException ssEx)
		{
			int rtn = SSStorePageHelper.process(this, ssEx, secret, true);
			if (rtn != JOptionPane.OK_OPTION)
			{
				onCancel();
			}
		}
		try
		{
			generalDetailTab.readFrom(secret);
			if (isViewable && prepareSecretRtn != PREPARE_SECRET_USER_CANCEL)
			{
				applicationValueTab.readFrom(secret);
				credentialValueTab.readFrom(secret);
			} else
			{
				applicationValueTab.readFrom(null);
				credentialValueTab.readFrom(null);
			}
		} catch (SSException ssEx2)
		{
			// Error code -804 is reported only when values are viewable; otherwise it is ignored,
			// and any other code is always reported.
			if (ssEx2.getErrorCode() == -804)
			{
				if (isViewable)
				{
					int rtn = SSStorePageHelper.process(this, ssEx2, secret, true);
					if (rtn != JOptionPane.OK_OPTION)
					{
						onCancel();
					}
				}
			} else
			{
				int rtn = SSStorePageHelper.process(this, ssEx2, secret, true);
				if (rtn != JOptionPane.OK_OPTION)
				{
					onCancel();
				}
			}
		}
	}

	protected void onOK()
	{
		try
		{
			// Anything other than OK from prepareSecretOnWrite returns without writing and leaves
			// the dialog open.
			int rtn = prepareSecretOnWrite();
			if (rtn != JOptionPane.OK_OPTION)
				return;
			generalDetailTab.writeTo(secret);
			try
			{
				// The tabs write in the order general, application, credential. An
				// IllegalArgumentException from a value tab selects that tab and returns with the
				// dialog still open. secrets is replaced only after both value tabs have written.
				applicationValueTab.writeTo(secret);
			} catch (IllegalArgumentException iEx)
			{
				tabbedPane.setSelectedComponent(applicationValueTab);
				return;
			}
			try
			{
				credentialValueTab.writeTo(secret);
			} catch (IllegalArgumentException iEx)
			{
				tabbedPane.setSelectedComponent(credentialValueTab);
				return;
			}
			// update secrets
			secrets = applicationValueTab.getNewCredentials();
		} catch (SSException ssEx)
		{
			// An SSException is reported, and super.onOK still runs afterwards.
			SSStorePageHelper.process(this, ssEx, secret, true);
		}
		super.onOK();
	}

	/**
	 * Returns false if prepareSecretRtn is PREPARE_SECRET_ERROR or the user declines a reported
	 * read error.
	 */
	protected boolean onShow()
	{
		boolean rtn = super.onShow();
		if (rtn)
		{
			// prepareSecretRtn is kept so that onRefresh can reuse it to choose between the secret
			// and null.
			prepareSecretRtn = prepareSecretOnRead();
			if (prepareSecretRtn == PREPARE_SECRET_ERROR)
				return false;
			// choice starts at OK, so a load that throws nothing returns true.
			int choice = JOptionPane.OK_OPTION;
			try
			{
				generalDetailTab.readFrom(secret);
				if (isViewable && prepareSecretRtn != PREPARE_SECRET_USER_CANCEL)
				{
					applicationValueTab.readFrom(secret);
					credentialValueTab.readFrom(secret);
				} else
				{
					applicationValueTab.readFrom(null);
					credentialValueTab.readFrom(null);
				}
			} catch (SSException ssEx2)
			{
				if (ssEx2.getErrorCode() == -804)
				{
					if (isViewable)
					{
						choice = SSStorePageHelper.process(this, ssEx2, secret, true);
					}
				} else
				{
					choice = SSStorePageHelper.process(this, ssEx2, secret, true);
				}
			}
			rtn = (choice == JOptionPane.OK_OPTION);
		}
		return rtn;
	}
}
