/*
 * Provides the shared base for tabbed secret dialogs. It holds the store, the secret being shown
 * and a set of secrets, lays out a tabbed pane, and keeps the help button and focus in step with
 * the selected tab. showDialog(Secret) opens the dialog: it sets the secret, clears the
 * remembered-password flags and selects the first tab before handing control to the superclass.
 * Subclasses add the tabs and call prepareSecretOnRead before reading or prepareSecretOnWrite
 * before writing; each returns one of the PREPARE_SECRET_* codes. A password entered during a read
 * is remembered in isEPPasswordSet, so a later write does not prompt again.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.admin.secretstore.snapins.gui.SSAbstractDlg;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.widgets.NWrapLabel;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <P>Abstract dialog box superclass that provides common functionality for
 * creating or editing secrets in a tabbed dialog.</P>
 */
public abstract class AbstractSecretDlg extends SSAbstractDlg implements
        ChangeListener {
    /*==============================================================================
    public constants - static
    ==============================================================================*/
    /**
     * Action command that triggers a refresh.
     */
    public static final String REFRESH_COMMAND = "REFRESH_COMMAND";
    /**
     * A successfully processed secret.
     */
    public static final int PREPARE_SECRET_SUCCESS = 0;
    /**
     * An unsuccessfully processed secret.
     */
    public static final int PREPARE_SECRET_ERROR = 1;
    /**
     * A user-cancelled secret.
     */
    public static final int PREPARE_SECRET_USER_CANCEL = 2;

    /*==============================================================================
    protected variables - instance
    ==============================================================================*/
    /**
     * The secret store to which the secret will be saved.
     */
    protected SecretStore store = null;
    /**
     * True if the secret may be viewed.
     */
    protected boolean isViewable = false;
    /**
     * If so, save this so we don't badger the user.
     */
    protected boolean isMasterPasswordSet = false;
    /**
     * If so, save this so we don't badger the user.
     */
    protected boolean isEPPasswordSet = false;
    /**
     * The secrets handled by this dialog.
     */
    protected Set secrets = null;
    /**
     * This <code>Secret</code> is for manipulating a secret.
     */
    protected Secret secret = null;
    /**
     * The dialog box option.
     */
    protected int option = PREPARE_SECRET_SUCCESS;
    /**
     * The tabbed pane in the dialog box.
     */
    protected JTabbedPane tabbedPane;
    /**
     * The parent.
     */
    protected Window owner = null;

    /*==============================================================================
    public constructors - instance
    ==============================================================================*/
    /**
     * Creates the dialog with a frame as its owner.
     */
    public AbstractSecretDlg(Frame owner, Shell shell, SecretStore store, boolean isViewable) {
        // The owner is kept in this class as well as passed on, and shell is a superclass field
        // assigned again here. The set starts empty, so getSecrets returns this live set rather
        // than a new one.
        super(owner, shell);
        this.owner = owner;
        this.shell = shell;
        this.store = store;
        this.isViewable = isViewable;
        this.secrets = new HashSet();

    }

    /**
     * Creates the dialog with a dialog as its owner.
     */
    public AbstractSecretDlg(Dialog owner, Shell shell, SecretStore store, boolean isViewable) {
        super(owner, shell);
        this.owner = owner;
        this.shell = shell;
        this.store = store;
        this.isViewable = isViewable;
        this.secrets = new HashSet();
    }

    /*==============================================================================
    public methods - instance
    ==============================================================================*/
    /**
     * Returns the <code>Secret</code>.
     * @return Returns the <code>Secret</code>.
     */
    public Secret getSecret() {
        return secret;
    }

    /**
     * Returns the secrets.
     * @return Set
     */
    public Set getSecrets() {
        // A null field yields a new empty set on each call, and that set is not stored, so changes
        // to it are lost; otherwise the live field itself is returned.
        return (secrets == null ? new HashSet() : secrets);
    }

    /*==============================================================================
    public methods - interface implementation
    ==============================================================================*/
    /**
     * <P>Overridden for refresh events.</P>
     */
    public void actionPerformed(ActionEvent evt) {
        // intern() maps the command to the pooled copy of its text, and the constant is a literal
        // and therefore already pooled, so this identity test matches any command equal to
        // "REFRESH_COMMAND". Every other command goes to the superclass handling.
        if ((evt.getActionCommand()).intern() == REFRESH_COMMAND) {
            onRefresh();
        } else {
            super.actionPerformed(evt);
        }
    } //actionPerformed

    /*==============================================================================
    protected methods - instance
    ==============================================================================*/
    /**
     * Invokes help for the topic of the selected tab, if it has one.
     */
    protected void onHelp() {
        // Every tab in the pane must be an AbstractSecretTab or this cast fails. A tab without a
        // help topic, or a missing shell, makes the help request do nothing.
        AbstractSecretTab tab = (AbstractSecretTab) tabbedPane.getSelectedComponent();
        String topic = tab.getHelpTopic();
        if (shell != null && topic != null) {
            shell.launchHelp("sss", topic, this);
        }
    } //onHelp

    /**
     * <P>Refresh hook; does nothing by default.</P>
     */
    protected void onRefresh() {

        // actionPerformed calls this for REFRESH_COMMAND, so subclasses override it to reload
        // their data.
        return;
    }

    /**
     * <P>Prepares secret for write operations.</P>
     */
    protected int prepareSecretOnWrite() {
        // The prompt appears only when the secret is protected with an enhanced protection
        // password, bit 0x200000 of its status is set, and no such password was already entered
        // during this showing. Because of the && order, the status is read only for
        // password-protected secrets. The secret field must already be set, as showDialog(Secret)
        // does. Unlike the read path, this path does not set isEPPasswordSet.
        if (secret.isEnhancedProtectedWithPassword()
			&& (secret.getStatus() & 0x200000) == 0x200000
            && !isEPPasswordSet) {
            String title = SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD_TITLE");

            // The panel puts the wrapped message across both columns in row 0 and the password
            // label and field in row 1, with the field taking the spare width.
            JPanel panel = new JPanel(new GridBagLayout());

            JLabel passwordLbl = new JLabel(SSUtil.getString("PASSWORD_LBL"));
            JPasswordField passwordField = new JPasswordField(20);
            NConeFactory.makeRelation(passwordLbl, passwordField);

            JLabel messageLabel = new JLabel();
            String message = SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD_MSG");
            NWrapLabel msgLabel = new NWrapLabel(message);
            NConeFactory.novellJPanel(panel, message, "");
            NConeFactory.novellNWrapLabel(messageLabel, msgLabel);
            panel.add(msgLabel,
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            panel.add(passwordLbl,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
            panel.add(passwordField,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

            char[] password = new char[0];
            int result =
                    JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);

            // On OK the entered password, even an empty one, is set on the secret. Any other
            // result, including closing the window, cancels as on read.
            if (result == JOptionPane.OK_OPTION) {
                password = passwordField.getPassword();
                secret.setEnhancedProtectionPassword(password);
            } else {
                return PREPARE_SECRET_USER_CANCEL;
            }
        }

        // Also reached with no prompt when the condition above is false, for example after the
        // read path has already stored the password.
        return PREPARE_SECRET_SUCCESS;
    }

    /**
     * <P>Prepares the secret for read operations.</P>
     */
    protected int prepareSecretOnRead() {
        // epFlag stays false unless the dialog is viewable and has a secret, so in any other case
        // the method returns success without prompting or reading.
        boolean epFlag = false;

        // check whether the secret is protected with an enhanced protection password
        if (isViewable && secret != null) {
            try {
                epFlag = secret.isEnhancedProtectedWithPassword();
            } catch (SSException ex) {
                // If the helper reports success after the failed check, epFlag remains false and
                // the method returns success without prompting or calling read.
                int res = SSStorePageHelper.process(this, ex, secret, true);
                if (res != SSStorePageHelper.PROCESS_SUCCESS)
                    return PREPARE_SECRET_ERROR;
            }
        } // if

        if (epFlag) {
            String title = SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD_TITLE");

            JPanel panel = new JPanel(new GridBagLayout());

            JLabel passwordLbl = new JLabel(SSUtil.getString("PASSWORD_LBL"));
            JPasswordField passwordField = new JPasswordField(20);
            NConeFactory.makeRelation(passwordLbl, passwordField);

            JLabel messageLabel = new JLabel();
            String message;

            // Both statuses are fetched once here. The branches below test bits 0x800000 and
            // 0x400000 of the store status and bit 0x200000 of the secret status to pick one of
            // three prompts: a choice of either password, the master password alone, or the
            // enhanced protection password alone.
            int storeStatus = store.getStatus();
            int secretStatus = secret.getStatus();

            // master password exists in the store but has not been supplied yet
            if (!((storeStatus & 0x800000) == 0x800000) &&
                    (storeStatus & 0x400000) == 0x400000) {

                if ((secretStatus & 0x200000) == 0x200000) {
                    message = SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD_AND_MASTERPASSWORD_MSG");

                    NWrapLabel msgLabel = new NWrapLabel(message);
                    NConeFactory.novellJPanel(panel, message, "");
                    NConeFactory.novellNWrapLabel(messageLabel, msgLabel);

                    JRadioButton epRadioButton = new JRadioButton();
                    JRadioButton mpRadioButton = new JRadioButton();
                    ButtonGroup group = new ButtonGroup();
                    group.add(epRadioButton);
                    group.add(mpRadioButton);
                    Loc.setText(epRadioButton, SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD"));
                    Loc.setText(mpRadioButton, SSUtil.getString("ABSTRACT_SECRET_DLG_MASTER_PASSWORD"));
                    NConeFactory.novellJRadioButton(epRadioButton,
                            Loc.removeHotChar(SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD")),
                            "");
                    NConeFactory.novellJRadioButton(mpRadioButton,
                            Loc.removeHotChar(SSUtil.getString("ABSTRACT_SECRET_DLG_MASTER_PASSWORD")),
                            "");

                    // The enhanced protection option starts selected, so pressing OK without
                    // touching the radio buttons applies the entry as that password.
                    epRadioButton.setSelected(true);

                    panel.add(msgLabel,
                            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
                    panel.add(epRadioButton,
                            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    panel.add(mpRadioButton,
                            new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
                    panel.add(passwordLbl,
                            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
                    panel.add(passwordField,
                            new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

                    int result =
                            JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);

                    // Cancel or closing the prompt returns before any password is set, leaving
                    // both flags as they were.
                    if (result != JOptionPane.OK_OPTION) {
                        return PREPARE_SECRET_USER_CANCEL;
                    } // if

                    // Only one password is applied, chosen by the selected radio button; the flag
                    // for the other kind is left untouched.
                    char[] password = passwordField.getPassword();
                    if (epRadioButton.isSelected()) {
                        secret.setEnhancedProtectionPassword(password);
                        isEPPasswordSet = true;
                    } else {
                        store.setMasterPassword(password);
                        // After the master password is set, the secret is fetched again from the
                        // store by its string form, with true as the second argument, and the
                        // field is replaced. Callers must therefore use getSecret() rather than a
                        // reference taken before this call, and the read below acts on the new
                        // object.
                        secret = store.getSecret(secret.toString(), true);
                        isMasterPasswordSet = true;
                    } // if

                } else {
                    message = SSUtil.getString("ABSTRACT_SECRET_DLG_MASTERPASSWORD_MSG");
                    NWrapLabel msgLabel = new NWrapLabel(message);
                    NConeFactory.novellJPanel(panel, message, "");
                    NConeFactory.novellNWrapLabel(messageLabel, msgLabel);

                    panel.add(msgLabel,
                            new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
                    panel.add(passwordLbl,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
                    panel.add(passwordField,
                            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

                    int result =
                            JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE);

                    if (result != JOptionPane.OK_OPTION) {
                        return PREPARE_SECRET_USER_CANCEL;
                    } // if

                    char[] password = passwordField.getPassword();
                    store.setMasterPassword(password);
                    // This is the same re-fetch as in the choice branch; the field now points at
                    // the new secret object.
                    secret = store.getSecret(secret.toString(), true);
                    isMasterPasswordSet = true;

                } // if

            } else {
                // Reached when the store condition above is false, whatever the secret's 0x200000
                // bit is, so only the enhanced protection password is asked for. The insets here
                // are slightly tighter than in the other two panels.
                message = SSUtil.getString("ABSTRACT_SECRET_DLG_EPPASSWORD_MSG");
                NWrapLabel msgLabel = new NWrapLabel(message);
                NConeFactory.novellJPanel(panel, message, "");
                NConeFactory.novellNWrapLabel(messageLabel, msgLabel);

                panel.add(msgLabel,
                        new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 7, 0), 0, 0));
                panel.add(passwordLbl,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 4, 4), 0, 0));
                panel.add(passwordField,
                        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 0), 0, 0));

                int result =
                        JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                if (result != JOptionPane.OK_OPTION) {
                    return PREPARE_SECRET_USER_CANCEL;
                } // if

                char[] password = passwordField.getPassword();
                secret.setEnhancedProtectionPassword(password);
                isEPPasswordSet = true;

            } // if

            // The read runs only after a password was supplied in one of the three branches, and
            // it is what shows whether that password was accepted.
            try {
                secret.read();
            } catch (SSException ex) {
                // A failed read clears both flags, so the next read or write prompts again instead
                // of relying on a password that may be wrong.
                isMasterPasswordSet = false;
                isEPPasswordSet = false;
                // Error code -838 also unsets the store's master password, so a later prompt asks
                // for it again instead of keeping the one just set.
                if (ex.getErrorCode() == -838) {
                    store.unsetMasterPassword(); //invalidate the password
                }
                // The helper receives the dialog, the exception and the secret. Any result but
                // PROCESS_SUCCESS becomes PREPARE_SECRET_ERROR, while success falls through to
                // return PREPARE_SECRET_SUCCESS.
                int res = SSStorePageHelper.process(this, ex, secret, true);
                if (res != SSStorePageHelper.PROCESS_SUCCESS)
                    return PREPARE_SECRET_ERROR;
            }
        } // if

        return PREPARE_SECRET_SUCCESS;
    } // prepareSecretOnRead

    /*==============================================================================
    public methods - interface implementation
    ==============================================================================*/
    /**
     * Listens for tab selection events to assess which tab is currently selected.
     */
    public void stateChanged(ChangeEvent event) {
        // Runs on each change of tab selection and from fixFocus. The event is never used, so null
        // is accepted. It needs tabbedPane already built, a selected tab, and every tab to be an
        // AbstractSecretTab.
        AbstractSecretTab tab = (AbstractSecretTab) tabbedPane.getSelectedComponent();
        tab.fixFocus();
        // The help button is enabled only for tabs with a help topic, the same topic that onHelp
        // launches.
        boolean helpEnable = tab.getHelpTopic() != null;
        helpBtn.setEnabled(helpEnable);
    }

    /**
     * Set focus when the display is appear.
     */
    public void fixFocus() {
        // Reuses the tab-change logic with a null event to focus the current tab and update the
        // help button.
        stateChanged(null);
    }

    /*==============================================================================
    protected methods - instance
    ==============================================================================*/
    /**
     * Adds the tabbed pane to the dialog. The tabs themselves are added by
     * subclassing implementations.
     */
    protected void layoutControls() {
        // call the superclass layoutControls
        super.layoutControls();

        // Sets the superclass preferredSize field to 461 by 283, whichever tabs a subclass adds.
        int width = 461;
        int height = 283;
        preferredSize = new Dimension(width, height);

        tabbedPane = new JTabbedPane();
        // Registering this dialog means each tab switch runs stateChanged, which moves focus into
        // the new tab and updates the help button.
        tabbedPane.addChangeListener(this);

        // The pane fills the content panel in both directions, with weight 1.0 on each axis.
        contentPnl.add(tabbedPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Not supported; use {@link #showDialog(Secret)} instead.
     */
    public int showDialog() {
        // The no-argument form always throws, so every caller must supply the secret through
        // showDialog(Secret).
        throw new IllegalArgumentException("not supported");
    }

    /**
     * Shows the dialog box for the given <code>Secret</code>, starting on the
     * first tab.
     * @param secret The secret resident in the store that is being viewed or updated.
     */
    public int showDialog(Secret secret) {
        // The flags are cleared on each showing, so passwords entered for an earlier secret do not
        // suppress prompts for this one.
        this.secret = secret;
        isMasterPasswordSet = false;
        isEPPasswordSet = false;

        // Selecting index 0 requires at least one tab. If the selection changes, the pane fires a
        // change event and stateChanged refreshes focus and help.
        tabbedPane.setSelectedComponent(tabbedPane.getComponentAt(0));
        // The result is whatever the superclass dialog returns.
        return super.showDialog();
    }

} //class AbstractSecretDlg
