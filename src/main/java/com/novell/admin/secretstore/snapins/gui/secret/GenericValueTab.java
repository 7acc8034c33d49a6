/*
 * Lets the user view and edit a secret's value as text, in a hex editor, or by importing from and
 * exporting to a file. The byte array value is the master copy and valueTxa is a text view of it.
 * isValueTxaChanged is set by any key press and tells readFromText when the text must be turned
 * back into bytes. The hex editor, export and writeTo all call readFromText before using the
 * bytes. readFrom, import and the hex editor call writeToText after loading new bytes so the view
 * matches. readFrom and import zero-fill the old array before replacing it.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.common.editors.HexEditor;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.utility.localization.Loc;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

/**
 * The tab listens to its own three buttons and to key presses in the text area, and
 * actionPerformed tells the buttons apart by event source.
 */
public class GenericValueTab extends AbstractSecretTab implements ActionListener, KeyListener {

    protected JButton           hexBtn;
    protected JButton           importBtn;
    protected JButton           exportBtn;
    protected JScrollPane       valueSpn;
    protected JTextArea         valueTxa;
    /**
     * Holds the current bytes. readFrom, import, the hex editor and readFromText replace it.
     */
    protected byte[]            value;
    /**
     * Set by any key press since the last sync, including arrow and modifier keys. It can
     * therefore be true with no real edit, which is why readFromText also compares the text.
     */
    protected boolean           isValueTxaChanged;
    /**
     * Passed to setCheckingSecretIDCollision on the first save attempt in writeTo.
     */
    protected boolean           isToWarnOnDuplicate;

    public GenericValueTab(boolean isToWarnOnDuplicate) {
        super(SSUtil.getString("S_GENERIC_VALUE_TAB_NAME"));
        this.helpTopic = "cs_sss_secret_value_generic";
        this.isToWarnOnDuplicate = isToWarnOnDuplicate;
        // Starts as an empty array so readFromText and writeToText have a value to compare against
        // before readFrom runs.
        value = new byte[0];
    }

    /**
     * Zero-fills the last held bytes when the object is finalized, then runs the superclass
     * finalize.
     */
    protected void finalize() throws Throwable {

        if (value != null) {
            Arrays.fill(value, (byte)0);
        }

        super.finalize();
    }

    public void fixFocus() {
        valueTxa.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == hexBtn) {
            // Typed text is folded into value first, so the hex view starts from what the user
            // sees.
            readFromText();
            HexEditor editor = new HexEditor(value,
                    false, //no alternate view
                    false, //no edit new
                    -1); // no limit
            int result = JOptionPane.showConfirmDialog(
                    this, // parent
                    editor, // message
                    SSUtil.getString("S_GENERIC_VALUE_TAB_HEX_TITLE"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

            // Only OK assigns getEditorValue() to value and rewrites the text from it.
            if (result == JOptionPane.OK_OPTION) {
                value = editor.getEditorValue();
                writeToText();
            }

            // Focus returns to the text area after either OK or Cancel.
            valueTxa.requestFocus();

        } else if (source == importBtn) {
            // Only files of at most 59 KB can be chosen
            final int maxLen = 59 * 1024;

            JFileChooser fd = new JFileChooser();
            fd.setMultiSelectionEnabled(false);
            fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
            // With the accept-all filter removed, the size filter below is the only one offered.
            // It hides any file longer than maxLen, which is 59 × 1024 = 60416 bytes.
            fd.removeChoosableFileFilter(fd.getAcceptAllFileFilter());
            fd.setFileFilter(new FileFilter() {
                public boolean accept(File pathname) {
                    if (pathname.length() > maxLen)
                        return false;
                    else
                        return true;
                }
                public String getDescription() {
                    return "";
                }
            });

            int result = fd.showOpenDialog(this);
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fd.getSelectedFile();

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(selectedFile);
                    long fileLen = selectedFile.length();
                    // The buffer is sized from the file length and passed to a single read call,
                    // and result is reused to hold the returned byte count.
                    byte[] newValue = new byte[(int)fileLen];
                    result = fis.read(newValue);

                    // The old bytes are wiped only after the read returns, so an IOException
                    // leaves the previous value in place.
                    if (value != null)
                        Arrays.fill(value, (byte)0);

                    value = newValue;
                    writeToText();
                    valueTxa.requestFocus();
                } catch (IOException ioe) {

                    // The exception's class name and localized message become MessageFormat
                    // arguments 0 and 1 of the READ_ERROR pattern.
                    String excpName = ioe.getClass().getName();
                    String excpMsg = ioe.getLocalizedMessage();
                    JOptionPane.showMessageDialog(this,
                            MessageFormat.format(
                                    SSUtil.getString("S_GENERIC_VALUE_TAB_READ_ERROR"),
                                    new String[] {excpName, excpMsg}),
                            SSUtil.getString("ERROR_TITLE"),
                            JOptionPane.ERROR_MESSAGE);
                } finally {
                    try {
                        // fis is still null if opening the file failed, and the Throwable catch
                        // absorbs whatever close throws, including that case.
                        fis.close();
                    } catch (Throwable t) {
                    }
                }
            }
        } else if (source == exportBtn) {
            JFileChooser fd = new JFileChooser();
            fd.setMultiSelectionEnabled(false);
            fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int result = fd.showSaveDialog(this);
            // canWrite turns false only when the chosen file exists and the answer is anything but
            // Yes, which includes closing the dialog.
            boolean canWrite = true;
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fd.getSelectedFile();
                if (selectedFile.exists()) {
                    result = JOptionPane.showConfirmDialog(this,
                            SSUtil.getString("S_GENERIC_VALUE_TAB_FILEEXISTS_MSG"),
                            SSUtil.getString("S_GENERIC_VALUE_TAB_FILEEXISTS_TITLE"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (result != JOptionPane.YES_OPTION)
                        canWrite = false;
                }
                if (canWrite) {
                    FileOutputStream fos = null;
                    try {

                        // Opening the stream truncates an existing file, so the overwrite
                        // confirmation must come before it.
                        fos = new FileOutputStream(selectedFile);
                        // Typed edits are pulled into value first, so the file holds what the user
                        // sees.
                        readFromText();
                        fos.write(value);
                        valueTxa.requestFocus();
                    } catch (IOException ioe) {
                        String excpName = ioe.getClass().getName();
                        String excpMsg = ioe.getLocalizedMessage();
                        JOptionPane.showMessageDialog(this,
                                MessageFormat.format(
                                        SSUtil.getString("S_GENERIC_VALUE_TAB_WRITE_ERROR"),
                                        new String[] {excpName, excpMsg}),
                                SSUtil.getString("ERROR_TITLE"),
                                JOptionPane.ERROR_MESSAGE);
                    } finally {
                        try {
                            fos.close();
                        } catch (Throwable t) {
                        }
                    }
                }
            }
        }
    }

    protected void layoutControls() {
        setLayout(new GridBagLayout());

        valueTxa = new JTextArea();
        // Only key presses set the change flag; setText calls such as the one in writeToText leave
        // it alone.
        valueTxa.addKeyListener(this);
        valueSpn = new JScrollPane(valueTxa);
        NConeFactory.novellJScrollPane(valueSpn,
                SSUtil.getString("S_GENERIC_VALUE_TAB_NAME"), "");
        JLabel valueLbl = new JLabel(SSUtil.getString("S_GENERIC_VALUE_TAB_VALUE"));
        NConeFactory.makeRelation(valueLbl, valueTxa);

        hexBtn = new JButton();
        // Loc.setText receives the label with its hot-key marker, and the NConeFactory call
        // receives the same text with the marker stripped by Loc.removeHotChar.
        Loc.setText(hexBtn, SSUtil.getString("HEX_BTN"));
        NConeFactory.novellJButton(hexBtn, Loc.removeHotChar(SSUtil
                .getString("HEX_BTN")), "");
        hexBtn.addActionListener(this);

        importBtn = new JButton();
        Loc.setText(importBtn, SSUtil.getString("IMPORT_BTN"));
        NConeFactory.novellJButton(importBtn, Loc.removeHotChar(SSUtil
                .getString("IMPORT_BTN")), "");
        importBtn.addActionListener(this);

        exportBtn = new JButton();
        Loc.setText(exportBtn, SSUtil.getString("EXPORT_BTN"));
        NConeFactory.novellJButton(exportBtn, Loc.removeHotChar(SSUtil
                .getString("EXPORT_BTN")), "");
        exportBtn.addActionListener(this);

        add(valueLbl,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(7, 7, 4, 7), 0, 0));
        // The scroll pane spans rows 1 to 3 beside the three buttons and takes all spare space
        // with weight 1.0 each way, while the buttons keep their preferred height.
        add(valueSpn,
                new GridBagConstraints(0, 1, 1, 3, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 7, 7, 4), 0, 0));
        add(importBtn,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(hexBtn,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
        add(exportBtn,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 4, 7), 0, 0));
    }

    /**
     * Decodes value with the platform default charset, moves the caret to offset 0 so the start is
     * visible, and clears the flag because text and bytes now agree.
     */
    protected void writeToText() {
        if (value == null || value.length == 0) {
            valueTxa.setText("");
        } else {
            valueTxa.setText(new String(value));
            valueTxa.getCaret().setDot(0);
        }

        isValueTxaChanged = false;
    }

    protected void readFromText() {
        // Bytes are rebuilt with the default charset only when a key was pressed and the text
        // differs from new String(value). For example, pressing an arrow key sets the flag but the
        // text still matches, so value is kept and the flag stays true until the next sync.
        if (isValueTxaChanged && !valueTxa.getText().equals((value == null) ? "" : new String(value))) {
            // Re-encoding happens only when the text differs from the value it shows. An unedited
            // binary value never goes through a text round trip.
            value = valueTxa.getText().getBytes();
            isValueTxaChanged = false;
        }
    }

    /**
     * Wipes the current bytes, then loads the secret's value, or an empty array when secret is
     * null. The finally block refreshes the text even when an exception escapes.
     */
    public void readFrom(Secret secret) throws SSException {
        if (value != null)
            Arrays.fill(value, (byte)0);

        try {
            if (secret == null) {
                // With a null secret, an already empty array is kept, and any longer one, now
                // zeroed, is swapped for a new empty array.
                if (value != null && value.length > 0)
                    value = new byte[0];
            } else {
                try {
                    value = secret.getValue();
                } catch (SSException e) {
                    // The old, wiped bytes are not kept. Only error -806 is ignored. Any other
                    // error is rethrown after the finally block refreshes the text.
                    value = new byte[0];
                    if (e.getErrorCode() != -806) {
                        throw e;
                    }
                }
            }
        } finally {
            writeToText();
        }
    }

    /**
     * Folds typed text into value, then saves with collision checking set from
     * isToWarnOnDuplicate. On -810 the user is asked: Yes saves again, while No returns without
     * saving and without throwing.
     */
    public void writeTo(Secret secret) throws SSException {
        readFromText();
        try {
            secret.setCheckingSecretIDCollision(isToWarnOnDuplicate);
            secret.setValue(value);
        } catch (SSException e) {
            // -810: the secret ID already exists
            if (e.getErrorCode() != -810) {
                throw e;
            }
            // tell the user and let her decide
            String title = SSUtil.getString("S_GENERIC_VALUE_TAB_IDEXISTS_TITLE");
            int result = JOptionPane.showConfirmDialog(this,
                    SSUtil.getString("S_GENERIC_VALUE_TAB_IDEXISTS_MSG"),
                    title, JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.YES_OPTION) {
                // The retry runs with checking off, and any SSException it throws propagates to
                // the caller.
                secret.setCheckingSecretIDCollision(false);
                secret.setValue(value);
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Any key press sets the flag, not only keys that change the text.
        isValueTxaChanged = true;
    }

    public void keyReleased(KeyEvent e) {
    }

}
