/*
 * A modal dialog that asks for a new master password twice, plus an optional hint, and applies
 * them to a SecretStore. onOK rejects an empty or mismatched entry with an error box and keeps the
 * dialog open. Otherwise it writes an enhanced-protected value to the first excluded secret name,
 * sets the master password, commits the change with the hint, and closes. Each showing clears the
 * three fields, and focus goes to the first password field.
 */
package com.novell.admin.secretstore.snapins.gui;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for setting the master password of a secret store.
 * 
 *  
 */
public class SetMasterPasswordDlg extends SSAbstractDlg {

	/**
	 * Store whose master password is changed; it is assigned after the super constructor, so it is
	 * read only once the dialog is in use.
	 */
	protected SecretStore store;
	protected JPasswordField passwordPsf;
	protected JPasswordField confirmPsf;
	protected JTextField hintTxf;

	public SetMasterPasswordDlg(Dialog owner, Shell shell, SecretStore store) {
		super(owner, shell);

		// Set after layoutControls has run in the super constructor but before any showing, so
		// onShow still enables the help button.
		this.helpTopic = "cs_sss_set_master_password";
		this.store = store;
	}

	public SetMasterPasswordDlg(Frame owner, Shell shell, SecretStore store) {
		super(owner, shell);

		this.helpTopic = "cs_sss_set_master_password";
		this.store = store;
	}

	protected void onOK() {
		// The two arrays are compared element by element, so the entries must match exactly,
		// including case and spaces.
		char[] password = passwordPsf.getPassword();
		char[] confirm = confirmPsf.getPassword();

		// Verify that the password is provided.
		if (password.length == 0) {
			Toolkit.getDefaultToolkit().beep();

			String title = SSUtil.getString("ERROR_PASSWORD_TITLE");

			JOptionPane.showMessageDialog(this, SSUtil
					.getString("ERROR_PASSWORD_EMPTY_MSG"), title,
					JOptionPane.ERROR_MESSAGE);
			// Refocuses the password field and returns without closing, so the user can try again.
			fixFocus();
		} else if (!Arrays.equals(password, confirm)) {
			Toolkit.getDefaultToolkit().beep();

			String title = SSUtil.getString("ERROR_PASSWORD_TITLE");

			JOptionPane.showMessageDialog(this, SSUtil
					.getString("ERROR_PASSWORD_MATCH_MSG"), title,
					JOptionPane.ERROR_MESSAGE);
			fixFocus();
		} else {
			try {
				// The inner catch swallows any failure while writing this marker secret, so such a
				// failure never stops the password change below.
				try {
					Secret dummySecret = store
							.getSecret(SSStorePageHelper.SECRET_EXCLUDE_LIST[0]);

					if (!dummySecret.exists(8192)) {
					}

					dummySecret.setEnhancedProtected(true);
					dummySecret.setValue("DO_NOT_REMOVE".getBytes(),
							8192);
				} catch (SSException ssEx) {
					// Ignored; the master password is set regardless.
				}

				// Only failures of these two store calls reach the outer catch, where
				// SSStorePageHelper.process shows them.
				store.setMasterPassword(password);
				// The hint is committed as characters, and an empty hint field gives an empty
				// array.
				store.commitMasterPasswordChange(0, hintTxf.getText()
						.toCharArray());
			} catch (SSException ex) {
				// Failed, show the error.
				SSStorePageHelper.process(this, ex, null, true);
			}

			// Runs after the store calls in both outcomes, closing the dialog and recording
			// OK_OPTION.
			super.onOK();
		}
	}

	protected boolean onShow() {
		// Fields are cleared on every showing, before super.onShow sizes the dialog on its first
		// showing.
		passwordPsf.setText("");
		confirmPsf.setText("");
		hintTxf.setText("");

		return super.onShow();
	}

	/**
	 * Runs inside the super constructor, and the super call must come first so that contentPnl
	 * exists.
	 */
	protected void layoutControls() {
		super.layoutControls();

		preferredSize = new Dimension(388, 184);
		setTitle(SSUtil.getString("SET_MASTER_PASSWORD_DLG_TITLE"));

		JLabel passwordLbl = new JLabel(SSUtil.getString("PASSWORD_LBL"));
		passwordPsf = new JPasswordField();
		NConeFactory.makeRelation(passwordLbl, passwordPsf);

		JLabel confirmLbl = new JLabel(SSUtil.getString("CONFIRM_LBL"));
		confirmPsf = new JPasswordField();
		NConeFactory.makeRelation(confirmLbl, confirmPsf);

		JLabel hintLbl = new JLabel(SSUtil.getString("HINT_LBL"));
		hintTxf = new JTextField();
		NConeFactory.makeRelation(hintLbl, hintTxf);

		JTextArea messarea = new JTextArea();
		messarea.setText(SSUtil.getString("SET_MASTER_PASSWORD_DLG_INFO"));
		NConeFactory.novellJTextArea(messarea, SSUtil
				.getString("SET_MASTER_PASSWORD_DLG_INFO"), "");
		messarea.setEditable(false);
		// The text area is display only: it cannot be edited, takes no focus on click and shows no
		// selection highlight.
		messarea.setRequestFocusEnabled(false);
		messarea.setHighlighter(null);
		messarea.setWrapStyleWord(true);
		messarea.setLineWrap(true);

		// Assume all the fields have the same font and background.
		messarea.setFont(hintLbl.getFont());
		// Copying the label's background makes the text area look like plain label text.
		messarea.setBackground(hintLbl.getBackground());

		// Add the controls to the dialog's content panel.
		contentPnl.add(messarea, new GridBagConstraints(0, 0, 2, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 7, 0), 0, 0));

		// Labels sit in column 0 with no weight, while fields in column 1 have weight 1 and fill
		// horizontally, so only the fields widen with the dialog.
		contentPnl.add(passwordLbl, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 4), 0, 0));
		contentPnl.add(passwordPsf, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 4, 0), 0, 0));

		contentPnl.add(confirmLbl, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 4, 4), 0, 0));
		contentPnl.add(confirmPsf, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 4, 0), 0, 0));

		contentPnl.add(hintLbl, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 4), 0, 0));
		contentPnl.add(hintTxf, new GridBagConstraints(1, 3, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// An empty label with vertical weight 1 in row 4 takes up leftover height, keeping the
		// rows above packed at the top.
		contentPnl.add(new JLabel(), new GridBagConstraints(0, 4, 2, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Override setting focus to the password field
	 * 
	 */
	public void fixFocus() {
		// Called through run on each activation and after each validation error, so the user
		// starts typing in the password field.
		passwordPsf.requestFocus();

		return;
	}
}
