package com.novell.admin.secretstore.snapins.gui;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SSException;
import com.novell.security.sso.SecretStore;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

/**
 * Dialog for unlocking a secret store with its master password.
 * 
 *  
 */
public class UnlockStoreDlg extends SSAbstractDlg {

	protected SecretStore store;
	protected JPasswordField passwordPsf;

	/**
	 * store and helpTopic are set after the super constructor, so they are null while
	 * layoutControls runs.
	 */
	public UnlockStoreDlg(Dialog owner, Shell shell, SecretStore store) {
		super(owner, shell);

		this.helpTopic = "cs_sss_unlock_store";
		this.store = store;
	}

	/**
	 * A failed unlock is shown and the dialog stays open, so the user can try again or cancel.
	 */
	protected void onOK() {
		try {
			store.unlockSecretStore(0, passwordPsf.getPassword());
		} catch (SSException ex) {
			SSStorePageHelper.process(this, ex, null, true);
			passwordPsf.setText("");
			fixFocus();
			return;
		}

		super.onOK();
	}

	/**
	 * Clears the field on each show so an earlier entry is not carried over to the next use.
	 */
	protected boolean onShow() {
		passwordPsf.setText("");

		return super.onShow();
	}

	protected void layoutControls() {
		super.layoutControls();

		// Fixed at 388 by 140 through getPreferredSize, overriding the computed layout size.
		preferredSize = new Dimension(388, 140);
		setTitle(SSUtil.getString("UNLOCK_STORE_DLG_TITLE"));

		JLabel passwordLbl = new JLabel(SSUtil.getString("PASSWORD_LBL"));
		passwordPsf = new JPasswordField();
		NConeFactory.makeRelation(passwordLbl, passwordPsf);

		JTextArea messarea = new JTextArea();
		messarea.setText(SSUtil.getString("UNLOCK_STORE_DLG_INFO"));
		NConeFactory.novellJTextArea(messarea, SSUtil
				.getString("UNLOCK_STORE_DLG_INFO"), "");
		messarea.setEditable(false);
		messarea.setRequestFocusEnabled(false);
		messarea.setHighlighter(null);
		messarea.setWrapStyleWord(true);
		messarea.setLineWrap(true);
		messarea.setFont(passwordLbl.getFont());
		messarea.setBackground(passwordLbl.getBackground());

		// Add the controls to the dialog's content panel.
		contentPnl.add(messarea, new GridBagConstraints(0, 0, 2, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 7, 0), 0, 0));

		contentPnl.add(passwordLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 4), 0, 0));
		contentPnl.add(passwordPsf, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// The empty label takes up the extra height (weighty 1), keeping the field at the top.
		contentPnl.add(new JLabel(), new GridBagConstraints(0, 2, 2, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Override setting focus to the password field
	 * 
	 */
	public void fixFocus() {
		passwordPsf.requestFocus();

		return;
	}
}
