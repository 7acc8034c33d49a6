package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.utility.localization.Loc;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * <P>Lets the user turn on enhanced protection for a Secret and optionally
 * protect it with an enhanced protection password.</P>
 */
public class AdvancedTab extends AbstractSecretTab implements ItemListener {
    /**
     * A check box used to enable the enhanced protection.
     */
    protected JCheckBox epChk;
    /**
     * A check box used to enable the enhanced protection password.
     */
    protected JCheckBox epPassChk;
    /**
     * A label of a password field used to set the enhanced protection password.
     */
    protected JLabel epLbl;
    /**
     * A label of a password field used to confirm the enhanced protection
     * password.
     */
    protected JLabel confirmLbl;
    /**
     * A password field used to set the enhanced protection password.
     */
    protected JPasswordField epPsf;
    /**
     * A password field used to confirm the enhanced protection password.
     */
    protected JPasswordField confirmPsf;

    /**
     * <P>Creates the advanced tab and sets its help topic.</P>
     */
    public AdvancedTab() {
        super(SSUtil.getString("S_ADVANCED_TAB_NAME"));
        helpTopic = "cs_sss_secret_advanced";
    } //AdvancedTab

    /**
     * <P>Transfers focus to the enhanced protection check box.</P>
     */
    public void fixFocus() {
        epChk.requestFocus();
    }

    /**
     * <P>Lays out the controls for this tab.</P>
     */
    protected void layoutControls() {
        setLayout(new GridBagLayout());

        epChk = new JCheckBox();
        Loc.setText(epChk, SSUtil.getString("S_ADVANDED_TAB_EP"));
        NConeFactory.novellJCheckBox(epChk,
                Loc.removeHotChar(SSUtil.getString("S_ADVANDED_TAB_EP")), "");

        epPassChk = new JCheckBox();
        Loc.setText(epPassChk, SSUtil.getString("S_ADVANDED_TAB_EP_PASSWORD"));
        NConeFactory.novellJCheckBox(epPassChk,
                Loc.removeHotChar(SSUtil.getString("S_ADVANDED_TAB_EP_PASSWORD")), "");

        epLbl = new JLabel(SSUtil.getString("PASSWORD_LBL"));
        epPsf = new JPasswordField(20);
        NConeFactory.makeRelation(epLbl, epPsf);

        confirmLbl = new JLabel(SSUtil.getString("CONFIRM_LBL"));
        confirmPsf = new JPasswordField(20);
        NConeFactory.makeRelation(confirmLbl, confirmPsf);

        this.add(epChk,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(7, 7, 4, 7), 0, 0));
        this.add(epPassChk,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(0, 7, 4, 7), 0, 0));
        this.add(epLbl,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(0, 7, 4, 4), 0, 0));
        this.add(epPsf,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));
        this.add(confirmLbl,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(0, 7, 0, 4), 0, 0));
        this.add(confirmPsf,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 7), 0, 0));
        this.add(new JLabel(),
                new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Sets the initial enabled states and attaches the listener for the first time. Removing a
        // listener that was never added does nothing, and the null event is never read.
        itemStateChanged(null);
        return;
    } //layoutControls

    /**
     * <P>Resets this screen to its default values.</P>
     */
    public void readFrom(Secret secret) throws SSException {
        //always set these values for the viewing screen
        epChk.setSelected(true);
        // The secret is ignored. These setSelected calls can fire itemStateChanged, which leaves
        // the password fields disabled.
        epPassChk.setSelected(false);
        epPsf.setText("");
        confirmPsf.setText("");
    } //readFrom

    /**
     * <P>Reads values from this screen and writes them to the secret.</P>
     */
    public void writeTo(Secret secret) throws SSException {
        // Applied before the password checks, so a rejected password still leaves the new enhanced
        // protection setting on the secret.
        secret.setEnhancedProtected(epChk.isSelected());
        if (epPassChk.isSelected()) {
            char password[] = epPsf.getPassword();
            char confirmPassword[] = confirmPsf.getPassword();
            //check empty password
            if (password.length == 0) {
                // The error is shown here, then IllegalArgumentException, not SSException, ends
                // the write; callers must catch it separately.
                Toolkit.getDefaultToolkit().beep();
                String title = SSUtil.getString("ERROR_PASSWORD_TITLE");
                String msg = SSUtil.getString("ERROR_PASSWORD_EMPTY_MSG");
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);

                throw new IllegalArgumentException("password not long enough");
            }
            //check the confirm password
            if (!Arrays.equals(password, confirmPassword)) {
                Toolkit.getDefaultToolkit().beep();
                String title = SSUtil.getString("ERROR_PASSWORD_TITLE");
                String msg = SSUtil.getString("ERROR_PASSWORD_MATCH_MSG");
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
                throw new IllegalArgumentException("passwords do not match");
            }
            // Reached only with a non-empty, confirmed password. With the box unchecked, the
            // secret's EP password is not touched.
            secret.setEnhancedProtectionPassword(password);
        }

        return;
    } //writeTo

    /**
     * <P>Sets selection state for all dependent widgets.</P>
     */
    public void itemStateChanged(ItemEvent e) {
        //Eliminate recursive callbacks
        epChk.removeItemListener(this);
        epPassChk.removeItemListener(this);

        //enhanced protection
        boolean epChecked = epChk.isSelected();
        // Unchecking enhanced protection forces the password option off, so a password is never
        // asked for without enhanced protection.
        if (!epChecked) {
            epPassChk.setSelected(false);
        }
        epPassChk.setEnabled(epChecked);

        // Read after the forced reset so the password fields follow the final state.
        boolean epPassChecked = epPassChk.isSelected();
        epLbl.setEnabled(epPassChecked);
        epPsf.setEnabled(epPassChecked);
        confirmLbl.setEnabled(epPassChecked);
        confirmPsf.setEnabled(epPassChecked);

        // Each call removes the listener before adding it, so it stays registered once however
        // often this runs.
        epChk.addItemListener(this);
        epPassChk.addItemListener(this);
        return;
    } //itemStateChanged
} // AdvancedTab
