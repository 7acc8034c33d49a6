/*
 * A dialog for editing a generic secret with a general tab and a generic value tab. layoutControls
 * builds the tabs, onShow prepares the secret and loads them, onRefresh reads the secret again and
 * reloads them, and onOK writes both tabs back before closing. The value tab gets null instead of
 * the secret when values are not viewable or the user cancelled the prepare step.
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

import javax.swing.JOptionPane;

public class EditGenericSecretDlg extends AbstractSecretDlg
{
	protected GenericValueTab genericValueTab;
	protected GeneralDetailTab generalDetailTab;
	/**
	 * Result of prepareSecretOnRead, set in onShow and reused by onRefresh to choose between the
	 * secret and null for the value tab.
	 */
	protected int prepareSecretRtn;

	public EditGenericSecretDlg(Frame owner, Shell shell, SecretStore secretStore, boolean isViewable)
	{
		super(owner, shell, secretStore, isViewable);
	}

	public EditGenericSecretDlg(Dialog owner, Shell shell, SecretStore secretStore, boolean isViewable)
	{
		super(owner, shell, secretStore, isViewable);
	}

	protected void layoutControls()
	{
		super.layoutControls();
		refreshBtn.setVisible(true);
		this.setTitle(SSUtil.getString("EDIT_SECRET_DLG_GENERIC_TITLE"));
		NConeFactory.novellJDialog(this, SSUtil.getString("EDIT_SECRET_DLG_GENERIC_TITLE"), "");

		// The tabs are created here, so they exist only after layoutControls runs; onShow,
		// onRefresh and onOK all depend on them.
		generalDetailTab = new GeneralDetailTab();
		genericValueTab = new GenericValueTab(false);
		tabbedPane.add(generalDetailTab);
		tabbedPane.add(genericValueTab);
	}

	/**
	 * The tabs are reloaded even after a failed read. Values are shown only if viewable and
	 * prepareSecretRtn is not PREPARE_SECRET_USER_CANCEL.
	 */
	protected void onRefresh()
	{
		try
		{
			secret.read();
		} catch (SSException ssEx)
		{
			// A read error is reported, and any answer other than OK cancels the dialog.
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
				genericValueTab.readFrom(secret);
			} else
			{
				genericValueTab.readFrom(null);
			}
		} catch (SSException ssEx2)
		{
			// Error code -804 is reported only when values are viewable; any other code is always
			// reported.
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
			// Only SSException is caught around these writes; there is no tab switching on an
			// IllegalArgumentException as in the other edit dialogs.
			genericValueTab.writeTo(secret);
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
					genericValueTab.readFrom(secret);
				} else
				{
					genericValueTab.readFrom(null);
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
