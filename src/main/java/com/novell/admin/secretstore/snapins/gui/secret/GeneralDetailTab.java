/*
 * Shows a read-only summary of one Secret as a two-column grid of labels and uneditable text
 * fields. layoutControls builds seven label and field pairs. readFrom fills them from the secret's
 * toString, its status bits and three timestamps. writeTo is empty, so this tab never changes the
 * secret. readFrom writes into fields that layoutControls creates, so the layout must be built
 * before any read.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class GeneralDetailTab extends AbstractSecretTab {

    /**
     * The fields fill grid rows 0 to 6 in this order: identifier, status, EP, created, accessed,
     * modified and modified-by; only readFrom sets their text.
     */
    protected JTextField    idTxf;
    protected JTextField    statusTxf;
    protected JTextField    epTxf;
    protected JTextField    createdTxf;
    protected JTextField    accessedTxf;
    protected JTextField    modifiedTxf;
    protected JTextField    modifiedByTxf;

    public GeneralDetailTab() {
        super(SSUtil.getString("S_GENERAL_DETAIL_TAB_NAME"));
        helpTopic = "cs_sss_secret_general";
    }

    public void fixFocus() {
        // Focus goes to the panel itself rather than to a field, since every field on this tab is
        // read-only.
        requestFocus();
    }

    protected void layoutControls() {
        // Label column 0 has weight 0 and field column 1 has weight 1, so only the fields widen
        // when the tab is resized.
        setLayout(new GridBagLayout());

        JLabel idLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_IDENTIFIER"));
        idTxf = new JTextField();
        idTxf.setEditable(false);
        // All seven fields copy idLbl's background color, not the color of their own label.
        idTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(idLbl, idTxf);

        JLabel statusLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_STATUS"));
        statusTxf = new JTextField();
        statusTxf.setEditable(false);
        statusTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(statusLbl, statusTxf);

        JLabel epLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_EP"));
        epTxf = new JTextField();
        epTxf.setEditable(false);
        epTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(epLbl, epTxf);

        JLabel createdLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_CREATED"));
        createdTxf = new JTextField();
        createdTxf.setEditable(false);
        createdTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(createdLbl, createdTxf);

        JLabel accessedLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_ACCESSED"));
        accessedTxf = new JTextField();
        accessedTxf.setEditable(false);
        accessedTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(accessedLbl, accessedTxf);

        JLabel modifiedLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_MODIFIED"));
        modifiedTxf = new JTextField();
        modifiedTxf.setEditable(false);
        modifiedTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(modifiedLbl, modifiedTxf);

        JLabel modifiedByLbl = new JLabel(SSUtil.getString("S_GENERAL_DETAIL_TAB_MODIFIEDBY"));
        modifiedByTxf = new JTextField();
        modifiedByTxf.setEditable(false);
        modifiedByTxf.setBackground(idLbl.getBackground());
        NConeFactory.makeRelation(modifiedByLbl, modifiedByTxf);

        // Row 0 has a top inset of 7 and later rows have 0, while every row has a bottom inset of
        // 4. This gives a 7-pixel top margin and 4 pixels between rows.
        add(idLbl,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(7, 7, 4, 4), 0, 0));
        add(idTxf,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(7, 0, 4, 7), 0, 0));
        add(statusLbl,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 7, 4, 4), 0, 0));
        add(statusTxf,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(epLbl,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 7, 4, 4), 0, 0));
        add(epTxf,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(createdLbl,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 7, 4, 4), 0, 0));
        add(createdTxf,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(accessedLbl,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 7, 4, 4), 0, 0));
        add(accessedTxf,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(modifiedLbl,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 7, 4, 4), 0, 0));
        add(modifiedTxf,
                new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(modifiedByLbl,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 7, 4, 4), 0, 0));
        add(modifiedByTxf,
                new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        // An empty label in row 7 spans both columns with weight 1.0 in both directions and takes
        // all leftover space. This pins rows 0 to 6 to the top instead of letting GridBagLayout
        // center them vertically.
        add(new JLabel(),
                new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0,0), 0, 0));
    }

    public void readFrom(Secret secret) throws SSException {
        idTxf.setText(secret.toString());

        // Set status string
        int status = secret.getStatus();
        // Status follows a precedence: the locked text wins whenever bit 0x10000 is set, even if
        // 0x20000 is also set. For example, status 0x30000 shows locked, 0x20000 shows
        // not-initialized and 0 shows unlocked.
        if ((status & 0x10000) == 0x10000) {
            statusTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_STATUS_LOCKED"));
        } else if ((status & 0x20000) == 0x20000) {
            statusTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_STATUS_NOTINIT"));
        } else {
            statusTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_STATUS_UNLOCKED"));
        }

        // Set EP String
        if ((status & 0x40000) == 0x40000) {
            // The EP text depends only on bit 0x40000, separate from the status choice above. So
            // status 0x50000 shows locked together with the yes text.
            epTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_EP_YES"));
        } else {
            epTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_EP_NO"));
        }

        // getDateTimeInstance uses the default locale, time zone and style; the three timestamps
        // share this one formatter.
        DateFormat df = DateFormat.getDateTimeInstance();
        Date d;
        // Set created date string
        d = secret.getCreateTime();
        // The created time gets no zero check, so a zero value is formatted as an ordinary date.
        createdTxf.setText(df.format(d));

        // Set accessed date string
        d = secret.getAccessTime();
        // An access time of exactly 0 milliseconds shows the ACCESSED_DISABLED text instead of a
        // date; any other value is formatted.
        if (d.getTime() == 0) {
            accessedTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_ACCESSED_DISABLED"));
        } else {
            accessedTxf.setText(df.format(d));
        }

        // Set modified date string
        d = secret.getModifyTime();
        // The modified time, like the created time, is formatted without a zero check.
        modifiedTxf.setText(df.format(d));

        // Set modified by string
        if ((status & 0x100000) == 0x100000) {
            // Bit 0x100000 selects the admin text, and the owner text is shown when it is clear.
            // It is tested separately from the status and EP bits.
            modifiedByTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_MODIFIEDBY_ADMIN"));
        } else {
            modifiedByTxf.setText(SSUtil.getString("S_GENERAL_DETAIL_TAB_MODIFIEDBY_OWNER"));
        }
    }

    // Nothing to write here
    public void writeTo(Secret secret) throws SSException {
    }
}
