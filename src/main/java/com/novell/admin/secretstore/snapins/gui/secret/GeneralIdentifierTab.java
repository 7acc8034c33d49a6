package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SharedEntry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Name tab for a secret. The header passed in picks the label, the help topic and the prefix that
 * getIdentifier adds.
 */
public class GeneralIdentifierTab extends AbstractSecretTab {

    protected JLabel    nameLbl;
    protected JTextField    nameTxf;
    protected String    header;

    /**
     * This constructor sets the name label and help topic based on the header.
     * @param header If the header is SS_App, this tab asks for an app name.
     *               If the header is SS_CredSet, this tab asks for a CredSet name.
     *               Otherwise, this tab asks for a secret ID.
     */
    public GeneralIdentifierTab(String header) {
        super(SSUtil.getString("S_GENERAL_IDENTIFIER_TAB_NAME"));
        // header must not be null. Both nameLbl and nameTxf must already exist at this point, so
        // layoutControls has to have run before this line.
        this.header = header.intern();
        if (header == "SS_App") {
            nameLbl.setText(SSUtil.getString("S_GENERAL_IDENTIFIER_TAB_APPNAME_LBL"));
            helpTopic = "cs_sss_secret_id_app";
        } else if (header == "SS_CredSet") {
            nameLbl.setText(SSUtil.getString("S_GENERAL_IDENTIFIER_TAB_CREDNAME_LBL"));
            helpTopic = "cs_sss_secret_id_cred";
        } else {
            nameLbl.setText(SSUtil.getString("S_GENERAL_IDENTIFIER_TAB_IDENTIFIER_LBL"));
            helpTopic = "cs_sss_secret_id_generic";
        }
        NConeFactory.makeRelation(nameLbl, nameTxf);
    }

    /**
     * The empty label in row 1 takes all spare height, which keeps the name row at the top.
     */
    protected void layoutControls() {
        setLayout(new GridBagLayout());

        nameTxf = new JTextField();
        nameLbl = new JLabel();
        add(nameLbl,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(7, 7, 7, 4), 0, 0));
        add(nameTxf,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(7, 0, 7, 7), 0, 0));

        add(new JLabel(),
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0,0), 0, 0));
    }

    public void fixFocus() {
        nameTxf.requestFocus();
    }

    /**
     * @return a valid secret identifier as a String
     * @exception IllegalArgumentException if secret ID text field is empty.
     */
    public String getIdentifier() {
        // Throws IllegalArgumentException when nothing was typed.
        String ret = nameTxf.getText();
        if (ret.length() == 0)
            throw new IllegalArgumentException();
        // If we need to, escape the ID and put on the header
        boolean needsEscapeAndHeader = false;
        String reallyWorkingHeader = header;
        // If theres no header, maybe they put one on the entered name?
        if (reallyWorkingHeader.equals("")) {
            // A bare prefix leaves no name.
            if (ret.equals("SS_App") || ret.equals("SS_CredSet"))
                throw new IllegalArgumentException();
            // With no header, a typed prefix is recognised. The substring skips the prefix plus
            // one separator character, so "SS_App:mail" becomes "mail" and is later rebuilt as
            // "SS_App:" followed by the escaped "mail".
            if (ret.startsWith("SS_App")) {
                reallyWorkingHeader = "SS_App";
                ret = ret.substring(reallyWorkingHeader.length() +1, ret.length());
                needsEscapeAndHeader = true;
            } else if (ret.startsWith("SS_CredSet")) {
                reallyWorkingHeader = "SS_CredSet";
                ret = ret.substring(reallyWorkingHeader.length() +1, ret.length());
                needsEscapeAndHeader = true;
            }
        } else {
            // With a header, the typed text is always escaped and prefixed. With no header and no
            // known prefix, the text is returned exactly as typed, unescaped.
            needsEscapeAndHeader = true;
        }
        if (needsEscapeAndHeader) {
            ret = SharedEntry.escapeString(ret);
            if (!reallyWorkingHeader.equals("")) {

                // The capacity is header + escaped ID + 1 for the ':' separator.
                StringBuffer buf = new StringBuffer(reallyWorkingHeader.length() + ret.length() + 1);
                ret = buf.append(reallyWorkingHeader).append(':').append(ret).toString();
            }
        }
        return ret;
    }

    /**
     * If secret is null, we're doing create and your ID field should be editable.
     * Otherwise, this is view or edit and theres some data you might want to show.
     */
    public void readFrom(Secret secret) throws SSException {
        // The field is editable only for create. For an existing secret, the ID is shown
        // read-only.
        if (secret == null) {
            nameTxf.setText("");
            nameTxf.setEditable(true);
        } else {
            nameTxf.setText(secret.toString());
            nameTxf.setEditable(false);
        }
    }

    // My secret ID should not change in this process.
    public void writeTo(Secret secret) throws SSException {
    }
}
