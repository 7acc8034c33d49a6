/*
 * Admin page that shows the secrets held in one SecretStore, lets the user create, edit and delete
 * them, and shows and changes the store's lock and master password state. Every loaded secret is
 * kept in a sorted map keyed by its text form. The visible list holds only those secrets that pass
 * the filter picked in the display combo box. readData refreshes the status labels, empties both
 * collections and starts a background thread on the helper while a progress dialog waits; run()
 * then drains the helper's queue into the map and list while holding that queue's lock. Changing
 * the view, or finishing a delete or create, pushes the whole map back into the queue and calls
 * run() directly to rebuild the list.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.admin.secretstore.snapins.gui.SSListCellRenderer;
import com.novell.admin.secretstore.snapins.gui.SSProgressDlg;
import com.novell.admin.secretstore.snapins.gui.SetMasterPasswordDlg;
import com.novell.admin.secretstore.snapins.gui.UnlockStoreDlg;
import com.novell.admin.secretstore.snapins.gui.secret.AbstractSecretDlg;
import com.novell.admin.secretstore.snapins.gui.secret.EditApplicationDlg;
import com.novell.admin.secretstore.snapins.gui.secret.EditCredentialDlg;
import com.novell.admin.secretstore.snapins.gui.secret.EditGenericSecretDlg;
import com.novell.admin.secretstore.snapins.gui.secret.NewApplicationDlg;
import com.novell.admin.secretstore.snapins.gui.secret.NewCredentialDlg;
import com.novell.admin.secretstore.snapins.gui.secret.NewGenericSecretDlg;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;
import com.novell.security.sso.SharedSecret;
import com.novell.security.sso.vgo.VGOSecret;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The page is its own listener for buttons, menu items, the combo box, list selection and mouse
 * presses, and it is the Runnable that moves queued secrets into the list.
 */
public class SSStorePage extends AdminPage implements ActionListener, ItemListener, ListSelectionListener, MouseListener, Runnable
{
    /**
     * Built in the constructor with this page. It holds secretQueue, the queue that run() and
     * itemStateChanged lock on, and it is the Runnable handed to the load thread.
     */
    protected SSStorePageHelper helper;

    /**
     * The window holding this page, cast to Dialog in layoutControls. Every dialog the page opens
     * is owned by it.
     */
    protected Dialog ancestor;
    protected SecretStore store;
    /**
     * All secrets read or created, keyed by toString(). As a TreeMap it hands them back in key
     * order on every rebuild, and a duplicate key replaces the older entry. It is not filtered by
     * the current view.
     */
    protected Map secrets;

    /**
     * Passed to every secret dialog. It also decides the unlock and set button rules in
     * readServiceInfo and whether onUnlock opens a password dialog.
     */
    protected boolean isViewable;

    /**
     * Created in layoutControls and reused for every load.
     */
    protected SSProgressDlg progressDlg;
    /**
     * Cleared before each load thread starts and set when the progress dialog is cancelled.
     */
    protected transient boolean isCanceled;

    /**
     * The secret dialogs are created on first use and then kept and reused for the life of the
     * page.
     */
    protected NewGenericSecretDlg newGenericDlg;
    protected EditGenericSecretDlg editGenericDlg;

    protected NewCredentialDlg newCredentialDlg;
    protected EditCredentialDlg editCredentialDlg;

    protected NewApplicationDlg newApplicationDlg;
    protected EditApplicationDlg editApplicationDlg;

    protected SetMasterPasswordDlg setMasterPasswordDlg;
    protected UnlockStoreDlg unlockStoreDlg;

    protected JList secretLst;
    /**
     * Holds only the secrets that pass the current view filter, in the order run() added them.
     */
    protected DefaultListModel secretModel;
    protected JScrollPane secretSpn;
    protected SSListCellRenderer listCellRenderer;

    protected JLabel statusLbl;

    protected JLabel masterPasswordLbl;

    protected JButton deleteBtn;

    protected JButton deleteAllBtn;

    protected JButton editBtn;

    protected JButton newBtn;

    protected JButton refreshBtn;

    protected JButton setBtn;

    protected JButton unlockBtn;

    protected JComboBox displayCbo;

    /**
     * The popup items send the same command strings as the buttons, so both routes reach the same
     * handlers.
     */
    protected JPopupMenu popupMnu;

    protected JMenuItem deleteItm;

    protected JMenuItem deleteAllItm;

    protected JMenuItem editItm;

    protected JMenuItem newItm;

    protected JMenuItem refreshItm;

    /**
     * These are the display combo choices. The page compares the selected item with them by
     * reference, which works because these same String objects are the combo's elements.
     */
    public static String APPLICATION_VIEW = SSUtil.getString("SS_STOREPAGE_DISPLAY_APPLICATION");

    public static String CREDENTIAL_VIEW = SSUtil.getString("SS_STOREPAGE_DISPLAY_CREDENTIAL");

    public static String GENERIC_VIEW = SSUtil.getString("SS_STOREPAGE_DISPLAY_GENERIC");

    public static String ADVANCED_VIEW = SSUtil.getString("SS_STOREPAGE_DISPLAY_ADVANCED");

    /**
     * helperObject must be the SecretStore. No Swing controls exist yet; they are made in
     * layoutControls, which has to run before readData or any handler.
     */
    public SSStorePage(InitSnapinInfo siinfo, AdminPageSnapin snapin, NSObject adminObject, boolean isViewable, Object helperObject)
    {
        super(siinfo, snapin, adminObject);
        this.isViewable = isViewable;
        this.store = (SecretStore) helperObject;
        this.secrets = new TreeMap();
        this.helper = new SSStorePageHelper(this);
    }

    /**
     * Routes every button, menu item, key binding and double click through one command string.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Interning lets each command be matched with == against the string literals below, which
        // are interned already. An unknown command does nothing.
        String cmd = evt.getActionCommand().intern();

        if (cmd == "DELETE_COMMAND")
        {
            onDelete();
        }
        else if (cmd == "DELETE_ALL_COMMAND")
        {
            onDeleteAll();
        }
        else if (cmd == "EDIT_COMMAND")
        {
            onEdit();
        }
        else if (cmd == "NEW_COMMAND")
        {
            onNew();
        }
        else if (cmd == "REFRESH_COMMAND")
        {
            readData();
        }
        else if (cmd == "SET_COMMAND")
        {
            onSet();
        }
        else if (cmd == "UNLOCK_COMMAND")
        {
            onUnlock();
        }
    }

    /**
     * Sets the status labels and enables the unlock and set buttons from the store's status bits.
     * It returns false only when reading the service info fails and the error handler does not
     * answer YES; after a YES the status is still read and shown.
     */
    protected boolean readServiceInfo()
    {
        try
        {
            store.getServiceInfo(8);
        }
        catch (SSException e)
        {
            if (SSStorePageHelper.process(this, e, null, false) != JOptionPane.YES_OPTION)
            {
                // Both labels show the same unknown text when the status cannot be trusted.
                String unknown = SSUtil.getString("SS_STOREPAGE_UNKNOWN");
                statusLbl.setText(unknown);
                masterPasswordLbl.setText(unknown);
                return false;
            }
        }
        // For example, a status of 0x410000 has both the locked bit and the master-password-set
        // bit. The page then shows locked and set, and setBtn stays disabled because the store is
        // locked.
        int ss_status = store.getStatus();

        // 0x10000: store locked
        if ((ss_status & 0x10000) == 0x10000)
        {
            statusLbl.setText(SSUtil.getString("SS_STOREPAGE_SECRETSTORE_STATUS_LOCKED"));
        }
        else
        {
            statusLbl.setText(SSUtil.getString("SS_STOREPAGE_SECRETSTORE_STATUS_UNLOCKED"));
        }

        // A viewable page offers unlock only for a locked store; otherwise unlock is always
        // enabled.
        if (isViewable)
        {
            unlockBtn.setEnabled((ss_status & 0x10000) == 0x10000);
        }
        else
        {
            unlockBtn.setEnabled(true);
        }

        // 0x400000: master password set, 0x800000: master password disabled
        if ((ss_status & 0x400000) == 0x400000)
        {
            masterPasswordLbl.setText(SSUtil.getString("SS_STOREPAGE_MASTER_PASSWORD_SET"));

            // Setting the master password needs a viewable page and an unlocked store. The
            // disabled state below never allows it.
            setBtn.setEnabled(isViewable && (ss_status & 0x10000) != 0x10000);
        }
        else if ((ss_status & 0x800000) == 0x800000)
        {
            masterPasswordLbl.setText(SSUtil.getString("SS_STOREPAGE_MASTER_PASSWORD_DISABLED"));

            setBtn.setEnabled(false);
        }
        else
        {
            masterPasswordLbl.setText(SSUtil.getString("SS_STOREPAGE_MASTER_PASSWORD_NOTSET"));

            setBtn.setEnabled(isViewable && (ss_status & 0x10000) != 0x10000);
        }

        return true;
    }

    protected void readData()
    {
        // If the status read fails, the list and the map are left as they were.
        if (!readServiceInfo()) return;

        // Both collections are emptied before the thread starts, so the thread only ever adds to
        // them.
        secrets.clear();
        secretModel.clear();

        // Cleared before start, so the new thread never sees a cancel left over from an earlier
        // load.
        isCanceled = false;

        Thread thread = new Thread(helper, "SSUpdateThread");

        thread.setPriority(Thread.MIN_PRIORITY);

        // A daemon thread, so a load still running does not keep the JVM alive.
        thread.setDaemon(true);

        thread.start();

        progressDlg.setLocationRelativeTo(ancestor);
        progressDlg.setStatus(SSUtil.getString("SS_STOREPAGE_PROGRESS_STATUS"));

        // The thread is already running while the dialog is shown. Cancelling only sets the flag;
        // this method does not stop the thread.
        if (progressDlg.showDialog() == SSProgressDlg.CANCEL_ACTION)
        {
            isCanceled = true;
        }
    }

    /**
     * Deletes each selected secret after one overall confirmation. Every shared secret gets a
     * second prompt, and declining that prompt empties the secret instead of deleting it.
     */
    public void onDelete()
    {
        // The indices are read once. The loop changes only the map and never the list model, so
        // they stay valid until the list is rebuilt at the end.
        int[] indexArr = secretLst.getSelectedIndices();

        if (indexArr.length > 0)
        {
            String title = SSUtil.getString("SS_STOREPAGE_DELETE_CONFIRM_TITLE");
            String msg = SSUtil.getString("SS_STOREPAGE_DELETE_CONFIRM_MSG");

            if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                DefaultListModel model = (DefaultListModel) secretLst.getModel();

                for (int i = 0; i < indexArr.length; i++)
                {
                    Secret secret = (Secret) model.get(indexArr[i]);

                    try
                    {
                        if (secret instanceof SharedSecret)
                        {
                            String pendingTitle = SSUtil.getString("SS_STOREPAGE_DELETION_PENDING_TITLE");
                            String pendingMsg = SSUtil.getString("SS_STOREPAGE_DELETION_PENDING_MSG");

                            String txt = "";

                            // In the advanced view the prompt names the full text form; in other
                            // views it names the shared secret, matching what the list renders.
                            if (displayCbo.getSelectedItem() == ADVANCED_VIEW)
                            {
                                txt = MessageFormat.format(pendingMsg, secret.toString());
                            }
                            else
                            {
                                txt = MessageFormat.format(pendingMsg, ((SharedSecret) secret).getName());
                            }

                            if (JOptionPane.showConfirmDialog(this, txt, pendingTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                            {
                                secret.delete();
                                // The map entry is dropped so the rebuild below no longer shows
                                // the secret.
                                secrets.remove(secret.toString());
                            }
                            else
                            {
                                ((SharedSecret) secret).clearEntries();
                                // Declining deletion clears the shared secret's entries and writes
                                // a null value. Collision checking is switched off for that write
                                // only and then restored to its earlier setting.
                                boolean isChecking = secret.isCheckingSecretIDCollision();
                                secret.setCheckingSecretIDCollision(false);
                                secret.setValue(null);
                                secret.setCheckingSecretIDCollision(isChecking);
                            }
                        }
                        else
                        {
                            secret.delete();
                            secrets.remove(secret.toString());
                            // Secrets whose text contains this path fragment are also passed to
                            // VGOSecret.updateDeletedUIDs after they are deleted.
                            if (secret.toString().indexOf("\\\\Novell.com\\VGOAM\\") >= 0)
                            {
                                VGOSecret vgoSecret = new VGOSecret(secret);
                                VGOSecret.updateDeletedUIDs(store, vgoSecret);
                            }
                        }
                    }
                    catch (SSException e)
                    {
                        SSStorePageHelper.process(this, e, secret, false);
                        // The first failure stops the loop, so the rest of the selection is left
                        // untouched.
                        break;
                    }
                }
            }
            // Rebuilds the list from the map even when the user declined, so deleted secrets
            // disappear and the selection moves to the first row.
            itemStateChanged(new ItemEvent(displayCbo, ItemEvent.ITEM_LAST, secretLst, ItemEvent.SELECTED));
        }
    }

    public void onDeleteAll()
    {
        String title = SSUtil.getString("SS_STOREPAGE_DELETE_ALL_CONFIRM_TITLE");
        String msg = SSUtil.getString("SS_STOREPAGE_DELETE_ALL_CONFIRM_MSG");

        if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
            try
            {
                store.removeSecretStore();
            }
            catch (SSException e)
            {
                // Error -813 is passed over without a message, and any other error is reported.
                // After the confirmation the list is always reloaded.
                if (e.getErrorCode() != -813)
                {
                    SSStorePageHelper.process(this, e, null, true);
                }
            }
            readData();
        }
    }

    /**
     * Picks an editor that matches both the secret's class and the current view, creating it on
     * first use.
     */
    public void onEdit()
    {
        Object disp = displayCbo.getSelectedItem();
        AbstractSecretDlg dlg = null;
        Secret secret = null;

        if ((secret = (Secret) secretLst.getSelectedValue()) != null)
        {
            // Non-shared secrets, and every secret shown in the advanced view, open in the generic
            // editor.
            if (!(secret instanceof SharedSecret) || (disp == ADVANCED_VIEW))
            {
                if (editGenericDlg == null)
                {
                    editGenericDlg = new EditGenericSecretDlg(ancestor, shell, store, isViewable);
                }
                dlg = editGenericDlg;
            }
            else
            {
                try
                {
                    // A shared secret with no entries can only be deleted. The method returns
                    // whether or not the user agrees, so no editor opens.
                    if (((SharedSecret) secret).getEntries().size() == 0)
                    {
                        String title = SSUtil.getString("SS_STOREPAGE_DELETION_PENDING_TITLE");
                        String msg = SSUtil.getString("SS_STOREPAGE_DELETION_PENDING_MSG");

                        if (JOptionPane.showConfirmDialog(this, MessageFormat.format(msg, ((SharedSecret) secret).getName()), title, JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                            secret.delete();
                            secrets.remove(secret.toString());
                            itemStateChanged(new ItemEvent(displayCbo, ItemEvent.ITEM_LAST, secretLst, ItemEvent.SELECTED));
                        }
                        return;
                    }
                }
                catch (SSException e)
                {
                    // If reading the entries fails, editing goes on only when the error handler
                    // returns YES.
                    if (SSStorePageHelper.process(this, e, secret, true) != JOptionPane.YES_OPTION)
                    {
                        return;
                    }
                }

                // Compared by text, as the filter in run() does.
                if ("SS_App".equals(((SharedSecret) secret).getSecretType()))
                {
                    if (editApplicationDlg == null)
                    {
                        editApplicationDlg = new EditApplicationDlg(ancestor, shell, store, isViewable);
                    }

                    // The application editor gets a new map with all loaded secrets, so adding or
                    // removing entries in it does not change this page's map.
                    editApplicationDlg.setSecrets(new HashMap(this.secrets));
                    dlg = editApplicationDlg;
                }
                else
                {
                    if (editCredentialDlg == null)
                    {
                        editCredentialDlg = new EditCredentialDlg(ancestor, shell, store, isViewable);
                    }
                    dlg = editCredentialDlg;
                }
            }

            // dlg is set on every path that reaches this line, because each branch above either
            // assigns it or returns.
            dlg.showDialog(secret);
        }
    }

    /**
     * The generic and advanced views both open the generic creation dialog.
     */
    public void onNew()
    {
        Object disp = null;
        disp = displayCbo.getSelectedItem();
        AbstractSecretDlg dlg;

        if (disp == APPLICATION_VIEW)
        {
            if (newApplicationDlg == null)
            {
                newApplicationDlg = new NewApplicationDlg(ancestor, shell, store, isViewable);
            }
            newApplicationDlg.setSecrets(new HashMap(this.secrets));
            dlg = newApplicationDlg;
        }
        else if (disp == CREDENTIAL_VIEW)
        {
            if (newCredentialDlg == null)
            {
                newCredentialDlg = new NewCredentialDlg(ancestor, shell, store, isViewable);
            }
            dlg = newCredentialDlg;
        }
        else
        {
            if (newGenericDlg == null)
            {
                newGenericDlg = new NewGenericSecretDlg(ancestor, shell, store, isViewable);
            }
            dlg = newGenericDlg;
        }

        // Nothing changes unless the dialog returns OK.
        if (dlg.showDialog(null) == JOptionPane.OK_OPTION)
        {
            Secret secret = dlg.getSecret();

            // The created secret and any extra secrets the dialog reports are put in the map,
            // replacing entries with the same text. A new secret that does not match the view is
            // kept in the map but not shown after the rebuild.
            this.secrets.put(secret.toString(), secret);

            Iterator iter = dlg.getSecrets().iterator();

            while (iter.hasNext())
            {
                Object other = iter.next();
                this.secrets.put(other.toString(), other);
            }
            itemStateChanged(new ItemEvent(displayCbo, ItemEvent.ITEM_LAST, secret, ItemEvent.SELECTED));
        }
    }

    /**
     * After a change only the status labels and buttons are refreshed; the secret list is left
     * alone.
     */
    public void onSet()
    {
        if (setMasterPasswordDlg == null)
        {
            setMasterPasswordDlg = new SetMasterPasswordDlg(ancestor, shell, store);
        }

        if (setMasterPasswordDlg.showDialog() == JOptionPane.OK_OPTION)
        {
            readServiceInfo();
        }
    }

    /**
     * status starts at 0. So if the read fails and the handler answers YES, the store counts as
     * not locked and the SSException built with -844 is reported instead of unlocking.
     */
    public void onUnlock()
    {
        int status = 0;

        try
        {
            store.getServiceInfo(8);
            status = store.getStatus();
        }
        catch (SSException e)
        {
            if (SSStorePageHelper.process(this, e, null, true) != JOptionPane.YES_OPTION)
            {
                return;
            }
        }

        // 0x10000: store locked
        if ((status & 0x10000) != 0x10000)
        {
            SSException e = new SSException(-844);
            SSStorePageHelper.process(this, e, null, true);
            return;
        }

        // A viewable page asks for the password in a dialog and reloads everything after OK.
        // Otherwise unlockSecretStore is called with 0 and an empty char array.
        if (isViewable)
        {
            if (setMasterPasswordDlg == null)
            {
                unlockStoreDlg = new UnlockStoreDlg(ancestor, shell, store);
            }
            UnlockStoreDlg dlg = new UnlockStoreDlg(ancestor, shell, store);

            if (dlg.showDialog() == JOptionPane.OK_OPTION)
            {
                readData();
            }
        }
        else
        {
            try
            {
                store.unlockSecretStore(0, new char[]{});
            }
            catch (SSException e)
            {
                SSStorePageHelper.process(this, e, null, true);
                return;
            }
            finally
            {
                // Runs even when the catch block returns, so the labels always show the status
                // after the attempt.
                readServiceInfo();
            }
        }
    }

    /**
     * Moves every queued secret into the map and adds to the list those that match the current
     * view, then updates the edit and delete controls.
     */
    public void run()
    {
        // The whole drain holds the queue's lock, so any other code that locks the queue waits
        // until it is empty.
        synchronized (helper.secretQueue)
        {
            Secret secret = null;
            boolean isShown = false;
            Object disp = null;

            while (helper.secretQueue.size() > 0)
            {
                // Taking from the end undoes the addFirst in itemStateChanged. Map values A, B, C
                // are queued as C, B, A and come out as A, B, C, so key order is kept.
                secret = (Secret) helper.secretQueue.removeLast();
                // Every drained secret goes back into the map, whether or not it is shown, so the
                // map keeps the full set after each rebuild.
                secrets.put(secret.toString(), secret);
                isShown = false;

                disp = displayCbo.getSelectedItem();

                if (disp == ADVANCED_VIEW)
                {
                    // Show everything
                    isShown = true;
                }
                else if (disp == GENERIC_VIEW)
                {
                    // Only secrets that are not shared secrets
                    isShown = !(secret instanceof SharedSecret);
                }
                else
                {
                    // Filter shared secrets by their type
                    if (secret instanceof SharedSecret)
                    {
                        String type = ((SharedSecret) secret).getSecretType();

                        // Non-shared secrets, and shared secrets of any other type, stay hidden in
                        // the application and credential views.
                        if (disp == APPLICATION_VIEW)
                        {
                            isShown = "SS_App".equals(type);
                        }
                        else if (disp == CREDENTIAL_VIEW)
                        {
                            isShown = "SS_CredSet".equals(type);
                        }
                    }
                }

                if (isShown)
                {
                    secretModel.addElement(secret);
                }
            }
        }
        // valueChanged does not read its event, so null is passed.
        valueChanged(null);
    }

    /**
     * Builds every control the other methods use, including progressDlg, the labels, the buttons
     * and the list model, so this must run before readData or any handler.
     */
    protected void layoutControls()
    {
        setLayout(new GridBagLayout());

        // The page must sit inside a Dialog; any other window type makes this cast fail.
        ancestor = (Dialog) SwingUtilities.getWindowAncestor(this);

        this.progressDlg = new SSProgressDlg(ancestor, SSUtil.getString("SS_STOREPAGE_PROGRESS_TITLE"));

        // F5 refreshes while focus is anywhere inside this page.
        registerKeyboardAction(this, "REFRESH_COMMAND", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(SSUtil.getString("SS_STOREPAGE_STATUS_TITLE")));

        JLabel statusNameLbl = new JLabel(SSUtil.getString("SS_STOREPAGE_SECRETSTORE_STATUS"));

        NConeFactory.novellJLabel(statusNameLbl, SSUtil.getString("SS_STOREPAGE_SECRETSTORE_STATUS"), "");

        statusLbl = new JLabel();
        statusNameLbl.setLabelFor(statusLbl);

        JLabel masterPasswordNameLbl = new JLabel(SSUtil.getString("SS_STOREPAGE_MASTER_PASSWORD"));

        NConeFactory.novellJLabel(masterPasswordNameLbl, SSUtil.getString("SS_STOREPAGE_MASTER_PASSWORD"), "");

        masterPasswordLbl = new JLabel();
        masterPasswordNameLbl.setLabelFor(masterPasswordLbl);

        setBtn = new JButton();

        NConeFactory.novellJButton(setBtn, Loc.removeHotChar(SSUtil.getString("SET_BTN")), "");
        Loc.setText(setBtn, SSUtil.getString("SET_BTN"));
        setBtn.addActionListener(this);
        setBtn.setActionCommand("SET_COMMAND");

        unlockBtn = new JButton();

        NConeFactory.novellJButton(unlockBtn, Loc.removeHotChar(SSUtil.getString("UNLOCK_BTN")), "");
        Loc.setText(unlockBtn, SSUtil.getString("UNLOCK_BTN"));
        unlockBtn.addActionListener(this);
        unlockBtn.setActionCommand("UNLOCK_COMMAND");

        pnl.add(statusNameLbl,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 4), 0, 0));

        pnl.add(statusLbl, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));

        pnl.add(unlockBtn, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 4, 7), 0, 0));

        pnl.add(masterPasswordNameLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 7, 4), 0,
                                                              0));

        pnl.add(masterPasswordLbl, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 0), 0, 0));

        pnl.add(setBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 7, 7), 0, 0));

        JPanel secretPanel = new JPanel(new GridBagLayout());
        secretPanel.setBorder(BorderFactory.createTitledBorder(SSUtil.getString("SS_STOREPAGE_SECRET_TITLE")));

        JLabel displayLbl = new JLabel(SSUtil.getString("SS_STOREPAGE_DISPLAY"));
        DefaultComboBoxModel defaultModel = new DefaultComboBoxModel();
        defaultModel.addElement(APPLICATION_VIEW);
        defaultModel.addElement(CREDENTIAL_VIEW);
        defaultModel.addElement(GENERIC_VIEW);
        defaultModel.addElement(ADVANCED_VIEW);
        displayCbo = new JComboBox(defaultModel);

        NConeFactory.makeRelation(displayLbl, displayCbo);

        displayCbo.addItemListener(this);
        displayCbo.setLightWeightPopupEnabled(false);
        deleteBtn = new JButton();
        Loc.setText(deleteBtn, SSUtil.getString("DELETE_BTN"));

        NConeFactory.novellJButton(deleteBtn, Loc.removeHotChar(SSUtil.getString("DELETE_BTN")), "");
        deleteBtn.addActionListener(this);
        deleteBtn.setActionCommand("DELETE_COMMAND");

        deleteAllBtn = new JButton();
        Loc.setText(deleteAllBtn, SSUtil.getString("DELETE_ALL_BTN"));

        NConeFactory.novellJButton(deleteAllBtn, Loc.removeHotChar(SSUtil.getString("DELETE_ALL_BTN")), "");
        deleteAllBtn.addActionListener(this);
        deleteAllBtn.setActionCommand("DELETE_ALL_COMMAND");

        editBtn = new JButton();
        Loc.setText(editBtn, SSUtil.getString("EDIT_BTN"));

        NConeFactory.novellJButton(editBtn, Loc.removeHotChar(SSUtil.getString("EDIT_BTN")), "");
        editBtn.addActionListener(this);
        editBtn.setActionCommand("EDIT_COMMAND");

        newBtn = new JButton();
        Loc.setText(newBtn, SSUtil.getString("NEW_BTN"));

        NConeFactory.novellJButton(newBtn, Loc.removeHotChar(SSUtil.getString("NEW_BTN")), "");
        newBtn.addActionListener(this);
        newBtn.setActionCommand("NEW_COMMAND");

        refreshBtn = new JButton();

        NConeFactory.novellJButton(refreshBtn, Loc.removeHotChar(SSUtil.getString("REFRESH_BTN")), "");
        Loc.setText(refreshBtn, SSUtil.getString("REFRESH_BTN"));
        refreshBtn.addActionListener(this);
        refreshBtn.setActionCommand("REFRESH_COMMAND");
        // The list model is created here together with the list, not in the constructor.
        secretLst = new JList(secretModel = new DefaultListModel());

        NConeFactory.novellJList(secretLst, SSUtil.getString("SS_STOREPAGE_SECRETS"), "");
        listCellRenderer = new SSListCellRenderer();
        listCellRenderer.setShowIcon(true);
        // Shared secret names are shown by default; itemStateChanged turns this off for the
        // advanced view.
        listCellRenderer.setShowSharedSecretName(true);
        secretLst.setCellRenderer(listCellRenderer);
        secretLst.addListSelectionListener(this);
        secretLst.addMouseListener(this);
        secretSpn = new JScrollPane(secretLst);

        NConeFactory.novellJScrollPane(secretSpn, SSUtil.getString("SS_STOREPAGE_SECRETS"), "");

        // Delete and Insert work while the list is inside the focused component's ancestors. Space
        // edits only when the list itself has focus.
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        KeyStroke editKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        KeyStroke newKey = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);

        secretLst.registerKeyboardAction(this, "DELETE_COMMAND", deleteKey, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        secretLst.registerKeyboardAction(this, "EDIT_COMMAND", editKey, WHEN_FOCUSED);
        secretLst.registerKeyboardAction(this, "NEW_COMMAND", newKey, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        secretPanel.add(displayLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 4, 4), 0, 0));

        secretPanel.add(displayCbo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 7), 0, 0));

        // The list spans rows 1 to 5 so the five buttons in column 2 line up beside it, and it
        // takes all the spare space.
        secretPanel.add(secretSpn, new GridBagConstraints(0, 1, 2, 5, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 7, 7), 0, 0));

        secretPanel.add(refreshBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

        secretPanel.add(newBtn, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

        secretPanel.add(editBtn, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

        secretPanel.add(deleteBtn, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

        secretPanel.add(deleteAllBtn, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

        this.add(pnl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));

        this.add(secretPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        popupMnu = new JPopupMenu();

        popupMnu.setDoubleBuffered(true);
        popupMnu.setLightWeightPopupEnabled(false);
        deleteItm = new JMenuItem();
        Loc.setText(deleteItm, Loc.removeHotChar(SSUtil.getString("DELETE_BTN")));
        deleteItm.addActionListener(this);
        deleteItm.setActionCommand("DELETE_COMMAND");

        deleteAllItm = new JMenuItem();
        Loc.setText(deleteAllItm, Loc.removeHotChar(SSUtil.getString("DELETE_ALL_BTN")));
        deleteAllItm.addActionListener(this);
        deleteAllItm.setActionCommand("DELETE_ALL_COMMAND");

        editItm = new JMenuItem();
        Loc.setText(editItm, Loc.removeHotChar(SSUtil.getString("EDIT_BTN")));
        editItm.addActionListener(this);
        editItm.setActionCommand("EDIT_COMMAND");

        newItm = new JMenuItem();
        Loc.setText(newItm, Loc.removeHotChar(SSUtil.getString("NEW_BTN")));
        newItm.addActionListener(this);
        newItm.setActionCommand("NEW_COMMAND");

        refreshItm = new JMenuItem();
        Loc.setText(refreshItm, Loc.removeHotChar(SSUtil.getString("REFRESH_BTN")));
        refreshItm.addActionListener(this);
        refreshItm.setActionCommand("REFRESH_COMMAND");

        popupMnu.add(newItm);
        popupMnu.add(editItm);
        popupMnu.add(deleteItm);
        popupMnu.add(deleteAllItm);
        popupMnu.addSeparator();
        popupMnu.add(refreshItm);
    }

    public String[] getHandledAttributeNames()
    {
        return new String[]{""};
    }

    /**
     * Always reports success. Deletes and dialogs act on the store at once, so the page holds no
     * pending changes.
     */
    public boolean saveData()
    {
        return true;
    }

    protected void checkRights() throws SPIException
    {
    }

    //
    // ** ** EVENT HANDLERS
    //

    public void itemStateChanged(ItemEvent evt)
    {
        // Rebuilds the visible list for the current view from the map. Delete and create also call
        // it directly with a constructed event that it never reads.
        Object disp = displayCbo.getSelectedItem();
        // The advanced view shows each secret's full text form; the other views show shared secret
        // names.
        listCellRenderer.setShowSharedSecretName(disp != ADVANCED_VIEW);

        synchronized (helper.secretQueue)
        {
            helper.secretQueue.clear();

            Iterator iter = this.secrets.values().iterator();

            while (iter.hasNext())
            {
                // addFirst reverses the map's key order so that run(), which takes from the end,
                // restores it.
                helper.secretQueue.addFirst(iter.next());
            }
        }

        // The map can be cleared because run() puts every queued secret back.
        secrets.clear();
        secretModel.clear();

        run();

        if (this.secretModel.getSize() > 0)
        {
            // Selecting the first row fires valueChanged, which enables edit and delete.
            secretLst.setSelectedIndex(0);
        }
    }

    public void mouseClicked(MouseEvent evt)
    {
    }

    public void mouseEntered(MouseEvent evt)
    {
    }

    public void mouseExited(MouseEvent evt)
    {
    }

    /**
     * Applies the selection by hand. A plain click selects only that row, Ctrl adds it, and Shift
     * adds the range from the lowest selected row to it.
     */
    public void mousePressed(MouseEvent evt)
    {
        // locationToIndex returns -1 only for an empty list, and a click below the last row maps
        // to the last row.
        int index = secretLst.locationToIndex(evt.getPoint());

        if (evt.isShiftDown())
        {
            int min = secretLst.getSelectedIndex();
            this.secretLst.addSelectionInterval(min, index);
        }
        else
        {
            if (!evt.isControlDown())
            {
                this.secretLst.clearSelection();
            }

            if (index >= 0)
            {
                this.secretLst.addSelectionInterval(index, index);
            }
        }

        // A double click opens the editor for the current selection.
        if (evt.getClickCount() == 2)
        {
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "EDIT_COMMAND"));
        }
        // Also checks the press for a popup trigger, because AWT reports the trigger on press on
        // some platforms and on release on others.
        mouseReleased(evt);
    }

    public void mouseReleased(MouseEvent evt)
    {
        if (evt.isPopupTrigger())
        {
            // The helper works out where the popup goes relative to the list.
            Point point = SSStorePageHelper.computePopupLocation(evt, secretLst, popupMnu);
            popupMnu.show(evt.getComponent(), point.x, point.y);
        }
    }

    /**
     * Edit and delete are enabled when at least one row is selected. New, refresh and delete-all
     * are never disabled here.
     */
    public void valueChanged(ListSelectionEvent evt)
    {
        boolean enabled = secretLst.getSelectedIndex() >= 0;

        deleteBtn.setEnabled(enabled);
        deleteItm.setEnabled(enabled);
        editBtn.setEnabled(enabled);
        editItm.setEnabled(enabled);
    }
}
