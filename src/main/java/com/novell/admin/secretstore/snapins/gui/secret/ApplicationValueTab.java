/*
 * Shows the credential-set shared secrets that one application value refers to, and lets the user
 * add, edit or remove them through buttons, a popup menu, keys and mouse clicks, all of which
 * reach actionPerformed as action commands. The list model and controls exist only once
 * layoutControls has run, and setSecrets must supply the map of known secrets, keyed by name,
 * before readFrom or the NEW command use it. readFrom fills the list from the entries of a
 * SharedSecret. writeTo replaces the destination's entries with one "SS_CredSet" entry per listed
 * set. Sets created through the new-credential dialog are also gathered for getNewCredentials.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.admin.secretstore.snapins.gui.SSListCellRenderer;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;
import com.novell.security.sso.SharedEntry;
import com.novell.security.sso.SharedSecret;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class implements the tab to see application values. Each Application Value is presented by its credential
 * sets.
 */
public class ApplicationValueTab
   extends AbstractSecretTab
   implements ActionListener, ListSelectionListener, MouseListener
{

   protected JButton newBtn;
   protected JButton editBtn;
   protected JButton deleteBtn;

   protected JPopupMenu popupMnu;
   protected JMenuItem newItm;
   protected JMenuItem editItm;
   protected JMenuItem deleteItm;

   protected JScrollPane valueSpn;
   protected DefaultListModel model;
   protected JList valueLst;

   protected Dialog owner;
   protected boolean isToWarnOnDuplicate;
   protected Shell shell;
   protected SecretStore store;
   protected boolean isViewable;

   /**
    * Known secrets keyed by name; readFrom looks up each entry's string form here, and the NEW
    * command offers the credential sets in it that are not yet listed.
    */
   protected Map secrets;
   /**
    * Credential sets made through NewCredentialDlg while this tab is open; sets picked from
    * existing secrets are not added.
    */
   protected Set newCredentialSet;

   /**
    * The three dialogs are created on first use and then reused for later commands.
    */
   protected EditCredentialDlg editCredentialDlg;
   protected NewCredentialDlg newCredentialDlg;
   protected SelectCredentialDlg selectCredentialDlg;

   public ApplicationValueTab(Dialog owner, boolean isToWarnOnDuplicate, Shell shell, SecretStore store,
      boolean isViewable)
   {
      super(SSUtil.getString("S_APPLICATION_VALUE_TAB_NAME"));
      helpTopic = "cs_sss_secret_value_app";

      this.owner = owner;
      this.shell = shell;
      this.store = store;
      this.isViewable = isViewable;
      this.isToWarnOnDuplicate = isToWarnOnDuplicate;
      newCredentialSet = new HashSet();

   } // end constructor

   /**
    * Passing null to valueChanged is allowed because it ignores its event; it re-reads the
    * selection to set the enabled state of edit and delete.
    */
   public void fixFocus()
   {
      valueLst.requestFocus();
      valueChanged(null);
   }


   public void actionPerformed(ActionEvent e)
   {
      // Interning lets the branches below compare the command with == against string literals,
      // which are interned too.
      String command = e.getActionCommand().intern();

      if (command == "DELETE_COMMAND") // delete
      {
         // Removes every selected item; with no selection the array is empty and nothing changes.
         Object[] values = valueLst.getSelectedValues();
         for (int i = 0; i < values.length; i++)
         {
            model.removeElement(values[i]);
         }
      } // end of delete
      else if (command == "EDIT_COMMAND") // edit
      {
         // getSelectedIndex gives the lowest selected index, so with several items selected only
         // the first is edited.
         int index = valueLst.getSelectedIndex();
         if (index >= 0)
         {
            if (editCredentialDlg == null)
            {
               editCredentialDlg = new EditCredentialDlg(owner, shell, store, isViewable);
            }
            SharedSecret element = (SharedSecret)model.getElementAt(index);

            try
            {
               // A set with no entries is reported as pending deletion and is not opened;
               // getEntries may throw SSException, handled below.
               if (element.getEntries().size() == 0)
               {
                  String title = SSUtil.getString("S_APPLICATION_VALUE_DELETION_PENDING_TITLE");
                  String msg = SSUtil.getString("S_APPLICATION_VALUE_DELETION_PENDING_MSG");
                  JOptionPane.showMessageDialog(this, MessageFormat.format(msg, element.getName()), title,
                     JOptionPane.WARNING_MESSAGE);
               }
               else
               {
                  editCredentialDlg.showDialog(element);
                  valueLst.requestFocus();
               }
            }
            catch (SSException ssException)
            {
               // The failing element is passed along with the exception for reporting.
               SSStorePageHelper.process(owner, ssException, element, true);
            }
         }
      } // end of edit
      else if (command == "NEW_COMMAND")
      {
         // Candidates are matched by string: the names of listed items are compared with map keys,
         // so an item's toString must equal its key. Example: list shows A, map holds credential
         // sets A and B, so newSet ends up holding only B.
         Set originSet = new HashSet();
         for (int i = 0; i < model.getSize(); i++)
         {
            originSet.add(model.get(i).toString());
         }
         Map newSet = new HashMap();
         Set keys = secrets.keySet();
         for (Iterator itr = keys.iterator(); itr.hasNext();)
         {
            Object key = itr.next();
            if (secrets.get(key) instanceof SharedSecret)
            {
               if ("SS_CredSet".equals(((SharedSecret)secrets.get(key)).getSecretType()))
               {
                  if (!originSet.contains(key))
                  {
                     newSet.put(key, secrets.get(key));
                  }
               }
            }
         }
         // User need to confirm?
         int result = JOptionPane.NO_OPTION;
         // With no candidates the question is skipped and result stays NO_OPTION, going straight
         // to creating a new set. Cancel or closing the question matches neither branch below, so
         // nothing is added.
         if (newSet.size() > 0)
         {
            String title = SSUtil.getString("S_APPLICATION_VALUE_TAB_SELECT_QUESTION_TITLE");
            String msg = SSUtil.getString("S_APPLICATION_VALUE_TAB_SELECT_QUESTION_MSG");
            result = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION,
               JOptionPane.QUESTION_MESSAGE);
         }
         // User confirmed to select an existing credential set
         if (result == JOptionPane.YES_OPTION)
         {
            if (selectCredentialDlg == null)
            {
               selectCredentialDlg = new SelectCredentialDlg(owner, shell);
            }
            // Only when the user confirms the selection are the chosen sets appended to the list.
            if (selectCredentialDlg.showDialog(newSet) == JOptionPane.OK_OPTION)
            {
               SharedSecret[] selected = selectCredentialDlg.getSelectedCredentials();
               for (int i = 0; i < selected.length; i++)
               {
                  model.addElement(selected[i]);
               }
            }
         }
         // User decided to add a new credential set
         else if (result == JOptionPane.NO_OPTION)
         {
            if (newCredentialDlg == null)
            {
               newCredentialDlg = new NewCredentialDlg(owner, shell, store, isViewable);
            }
            // A null argument opens the dialog for a new set rather than an existing one.
            if (newCredentialDlg.showDialog(null) == JOptionPane.OK_OPTION)
            {
               // Get the new Credential Set
               SharedSecret ss = (SharedSecret)newCredentialDlg.getSecret();
               model.addElement(ss);
               // Recorded so getNewCredentials can report it; the list only shows it.
               newCredentialSet.add(ss);
            }
         }
      }
   }

   /**
    * Returns the field itself, so the caller sees later additions.
    */
   public Set getNewCredentials()
   {
      return newCredentialSet;
   }

   public void setSecrets(Map secretMap)
   {
      this.secrets = secretMap;
   }

   /**
    * Places the list across three rows in column 0 with New, Edit and Delete stacked in column 1;
    * the popup items carry the same commands as the buttons.
    */
   protected void layoutControls()
   {
      this.setLayout(new GridBagLayout());

      model = new DefaultListModel();
      valueLst = new JList(model);
      NConeFactory.novellJList(valueLst, SSUtil.getString("S_APPLICATION_VALUE_TAB_NAME"), "");
      valueLst.addMouseListener(this);
      valueLst.addListSelectionListener(this);
      SSListCellRenderer renderer = new SSListCellRenderer();
      renderer.setShowIcon(true);
      renderer.setShowSharedSecretName(true);
      valueLst.setCellRenderer(renderer);
      JScrollPane pane = new JScrollPane(valueLst);
      pane.setAutoscrolls(true);
      // The pane and its viewport get the same mouse listener so presses and popup triggers
      // outside the list cells reach mousePressed and mouseReleased as well.
      pane.addMouseListener(this);
      pane.getViewport().addMouseListener(this);

      deleteBtn = new JButton();
      Loc.setText(deleteBtn, SSUtil.getString("DELETE_BTN"));
      deleteBtn.addActionListener(this);
      deleteBtn.setActionCommand("DELETE_COMMAND");

      editBtn = new JButton();
      Loc.setText(editBtn, SSUtil.getString("EDIT_BTN"));
      editBtn.addActionListener(this);
      editBtn.setActionCommand("EDIT_COMMAND");

      newBtn = new JButton();
      Loc.setText(newBtn, SSUtil.getString("NEW_BTN"));
      newBtn.addActionListener(this);
      newBtn.setActionCommand("NEW_COMMAND");

      popupMnu = new JPopupMenu();
      popupMnu.setDoubleBuffered(true);

      deleteItm = new JMenuItem();
      Loc.setText(deleteItm, Loc.removeHotChar(SSUtil.getString("DELETE_BTN")));
      deleteItm.addActionListener(this);
      deleteItm.setActionCommand("DELETE_COMMAND");

      editItm = new JMenuItem();
      Loc.setText(editItm, Loc.removeHotChar(SSUtil.getString("EDIT_BTN")));
      editItm.addActionListener(this);
      editItm.setActionCommand("EDIT_COMMAND");

      newItm = new JMenuItem();
      Loc.setText(newItm, Loc.removeHotChar(SSUtil.getString("NEW_BTN")));
      newItm.addActionListener(this);
      newItm.setActionCommand("NEW_COMMAND");

      popupMnu.add(newItm);
      popupMnu.add(editItm);
      popupMnu.add(deleteItm);

      this.add(pane, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
         new Insets(7, 7, 7, 7), 0, 0));
      this.add(newBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
         GridBagConstraints.HORIZONTAL, new Insets(7, 0, 4, 7), 0, 0));
      this.add(editBtn, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));
      this.add(deleteBtn, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 7), 0, 0));

      // Delete removes, Space edits and Insert creates, active while focus is anywhere inside the
      // scroll pane.
      KeyStroke deleteStroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
      KeyStroke editStroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
      KeyStroke newStroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
      pane.registerKeyboardAction(this, "DELETE_COMMAND", deleteStroke,
         JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      pane.registerKeyboardAction(this, "EDIT_COMMAND", editStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      pane.registerKeyboardAction(this, "NEW_COMMAND", newStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }

   public void readFrom(Secret source)
      throws SSException
   {
      // The list is emptied first, so a null source leaves it empty.
      while (model.getSize() > 0)
      {
         model.remove(0);
      }

      if (source == null)
      {
         return;
      }
      else
      {
         try
         {
            // source must be a SharedSecret or the cast throws.
            Collection entries = ((SharedSecret)source).getEntries();
            for (Iterator itr = entries.iterator(); itr.hasNext();)
            {
               SharedEntry entry = (SharedEntry)itr.next();
               // Only credential-set entries whose name is a key in secrets are shown; other
               // entries are dropped without notice.
               if (entry.isCredSet() && secrets.containsKey(entry.toString()))
               {
                  model.addElement(secrets.get(entry.toString()));
               }
            }
         }
         catch (SSException ssException)
         {
            // error -806 is tolerated and leaves the list as filled so far
            if (ssException.getErrorCode() != -806)
            {
               // Any other code propagates, with the list holding whatever entries were added
               // before the failure.
               throw ssException;
            }
         }

         return;

      }

   }

   public void writeTo(Secret dest)
      throws SSException
   {
      SharedSecret ss = (SharedSecret)dest;
      // Entries are cleared before the empty check, so when the list is empty dest is left with no
      // entries as the exception is thrown.
      ss.clearEntries();
      if (model.getSize() == 0)
      {
         Toolkit.getDefaultToolkit().beep();
         String title = SSUtil.getString("S_APPLICATION_VALUE_INVALID_TITLE");
         String msg = SSUtil.getString("S_APPLICATION_VALUE_INVALID_MSG");
         JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
         // An unchecked exception, not SSException, reports the empty list to the caller once the
         // user has seen the message.
         throw new IllegalArgumentException("invalid application");
      }
      for (int i = 0; i < model.getSize(); i++)
      {
         SharedSecret credentialSet = (SharedSecret)model.getElementAt(i);
         try
         {
            // Each entry stores only the set's name under type "SS_CredSet".
            SharedEntry entry =
               new SharedEntry("SS_CredSet", credentialSet.getName());
            ss.addEntry(entry);
         }
         catch (IllegalArgumentException ex)
         {
            // Entries added before the failing one stay on dest when this is rethrown.
            Toolkit.getDefaultToolkit().beep();
            throw ex;
         }
      }
   }

   public void mouseClicked(MouseEvent event)
   {
   } // end of mouseClicked(MouseEvent event)

   public void mouseEntered(MouseEvent event)
   {
   } // end of mouseEntered(MouseEvent event)

   public void mouseExited(MouseEvent event)
   {
   } // end of mouseExited(MouseEvent event)

   /**
    * Selection is handled by hand: Shift extends from the lowest selected index to the clicked
    * one, Ctrl adds without clearing, and a plain press replaces the selection. Example: with item
    * 1 selected, Shift-press on item 4 selects items 1 through 4.
    */
   public void mousePressed(MouseEvent event)
   {
      int index = valueLst.locationToIndex(event.getPoint());

      if (event.isShiftDown()) // extend the selection
      {
         if (index >= 0)
         {
            int anchor = valueLst.getSelectedIndex();
            valueLst.addSelectionInterval(anchor, index);
         }
      }
      else
      {
         if (!event.isControlDown())
         {
            valueLst.clearSelection();
         }

         if (index >= 0)
         {
            valueLst.addSelectionInterval(index, index);
         }
      }

      // A double press runs the same edit path as the Edit button, on the first selected item.
      if (event.getClickCount() == 2)
      {
         // fire action to edit
         ActionEvent fakeEvent =
            new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "EDIT_COMMAND");
         actionPerformed(fakeEvent);
      }
      // Popup triggers fire on press on some platforms and on release on others, so the press also
      // runs the release check.
      mouseReleased(event);
   }

   public void mouseReleased(MouseEvent event)
   {
      if (event.isPopupTrigger()) // mouse right-clicked
      {
         Point xy = SSStorePageHelper.computePopupLocation(event, valueLst, popupMnu);

         popupMnu.show(event.getComponent(), xy.x, xy.y);
      }
   }

   /**
    * Edit and Delete, as buttons and as menu items, are enabled only while something is selected;
    * New is never disabled here.
    */
   public void valueChanged(ListSelectionEvent event)
   {
      boolean isEnable = valueLst.getSelectedIndex() >= 0;
      deleteBtn.setEnabled(isEnable);
      editBtn.setEnabled(isEnable);

      deleteItm.setEnabled(isEnable);
      editItm.setEnabled(isEnable);
   }
} // end of class ApplicationValueTab
