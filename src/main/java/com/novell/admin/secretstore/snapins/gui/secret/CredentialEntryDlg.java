/*
 * Modal dialog that asks for the key and value of one credential entry; showDialog blocks until OK
 * or Cancel hides it, then returns which one as a JOptionPane option. The key comes from an
 * editable combo with two preset choices, and a non-empty key passed in switches to edit mode,
 * where the combo is disabled and the duplicate check is skipped. OK rejects an empty key and, for
 * a new entry, a key already in the given set, keeping the dialog open. Escape, the Cancel button
 * and closing the window all run CANCEL_COMMAND. getKey and getValue are read after showDialog
 * returns.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.utility.localization.Loc;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.MessageFormat;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Caret;

public class CredentialEntryDlg extends JDialog implements ActionListener, WindowListener
{
   protected JLabel keyLbl;
   protected JComboBox keyCbo;
   protected JLabel valueLbl;
   protected JTextField valueTxf;
   protected JButton okBtn;
   protected JButton cancelBtn;

   /**
    * Result of the current showDialog; set to CANCEL_OPTION before showing, so any exit other than
    * a valid OK reports cancel.
    */
   protected int action;
   /**
    * Keys already in use, checked only for new entries; null turns the duplicate check off.
    */
   protected Set keySet;
   protected boolean isEditing;

   /**
    * Both constructors make the dialog modal and build its controls at once.
    */
   public CredentialEntryDlg(Frame owner)
   {
      super(owner, true);
      layoutControls();
   }

   public CredentialEntryDlg(Dialog owner)
   {
      super(owner, true);
      layoutControls();
   }

   public void actionPerformed(ActionEvent event)
   {
      // Interning lets the == comparisons with the command literals below work.
      String command = event.getActionCommand().intern();
      String msg;
      String title;

      if (command == "OK_COMMAND")
      {
         String key = keyCbo.getSelectedItem().toString();
         // On an empty key the method returns without hiding the dialog, so the user can correct
         // it.
         if (key.length() == 0)
         {
            Toolkit.getDefaultToolkit().beep();
            msg = SSUtil.getString("CREDENTIAL_ENTRY_DLG_ERROR_KEY_LENGTH_MSG");
            title = SSUtil.getString("CREDENTIAL_ENTRY_DLG_ERROR_KEY_LENGTH_TITLE");
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
            return;
         }

         if (!isEditing)
         {
            // For a new entry, a key that keySet already contains is refused the same way.
            if (keySet != null && keySet.contains(key))
            {
               Toolkit.getDefaultToolkit().beep();
               msg = SSUtil.getString("CREDENTIAL_ENTRY_DLG_ERROR_KEY_DUPLICATE_MSG");
               title = SSUtil.getString("CREDENTIAL_ENTRY_DLG_ERROR_KEY_DUPLICATE_TITLE");
               JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
               return;
            }
         }

         action = JOptionPane.OK_OPTION;
         setVisible(false);
      } // end of OK_COMMAND
      else if (command == "CANCEL_COMMAND") // cancel
      {
         action = JOptionPane.CANCEL_OPTION;
         setVisible(false);
      }
   }

   protected void layoutControls()
   {
      // Fixed initial size in pixels: 300 wide, 118 high.
      this.setSize(300, 118);
      this.addWindowListener(this);
      this.getContentPane().setLayout(new GridBagLayout());
      // Hiding instead of disposing keeps the dialog reusable; windowClosing also records a
      // cancel.
      this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

      keyLbl = new JLabel(SSUtil.getString("CREDENTIAL_ENTRY_DLG_KEY"));
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      keyCbo = new JComboBox(model);
      keyCbo.setEditable(true);
      NConeFactory.makeRelation(keyLbl, keyCbo);

      // default key choices
      model.addElement("Username");
      model.addElement("Password");

      valueLbl = new JLabel(SSUtil.getString("CREDENTIAL_ENTRY_DLG_VALUE"));
      valueTxf = new JTextField();
      NConeFactory.makeRelation(valueLbl, valueTxf);

      JPanel buttonPnl = new JPanel(new GridBagLayout());

      okBtn = new JButton();
      Loc.setText(okBtn, SSUtil.getString("OK_BTN"));
      NConeFactory.novellJButton(okBtn, Loc.removeHotChar(SSUtil.getString("OK_BTN")), "");
      okBtn.addActionListener(this);
      okBtn.setActionCommand("OK_COMMAND");

      cancelBtn = new JButton();
      Loc.setText(cancelBtn, SSUtil.getString("CANCEL_BTN"));
      NConeFactory.novellJButton(cancelBtn, Loc.removeHotChar(SSUtil.getString("CANCEL_BTN")), "");
      cancelBtn.addActionListener(this);
      cancelBtn.setActionCommand("CANCEL_COMMAND");

      // Enter presses OK through the root pane's default button.
      this.getRootPane().setDefaultButton(okBtn);

      buttonPnl.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(0, 4, 0, 0), 0, 0));
      buttonPnl.add(cancelBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
         GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));

      this.getContentPane().add(keyLbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(7, 7, 4, 4), 0, 0));
      this.getContentPane().add(keyCbo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(7, 0, 4, 7), 0, 0));

      this.getContentPane().add(valueLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(0, 7, 4, 7), 0, 0));
      this.getContentPane().add(valueTxf, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));

      this.getContentPane().add(buttonPnl, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST,
         GridBagConstraints.NONE, new Insets(0, 7, 7, 7), 0, 0));

      // Escape runs CANCEL_COMMAND whenever the dialog window has focus.
      KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      this.getRootPane().registerKeyboardAction(this, "CANCEL_COMMAND", stroke,
         JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Meaningful after showDialog returns OK_OPTION.
    */
   public String getKey()
   {
      return keyCbo.getSelectedItem().toString();
   }

   public String getValue()
   {
      return valueTxf.getText();
   }

   /**
    * The state of the previous call is fully reset: key set, mode, title, key, value and result.
    */
   public int showDialog(Set keySet, String key, String value, Component related)
   {
      this.keySet = keySet;

      isEditing = (key != null && key.length() > 0); // also false when null
      // In edit mode the key is shown but cannot be changed.
      keyCbo.setEnabled(!isEditing);
      if (isEditing)
      {
         String title = SSUtil.getString("CREDENTIAL_ENTRY_DLG_TITLE_EDIT");
         setTitle(MessageFormat.format(title, key));
      }
      else
      {
         String title = SSUtil.getString("CREDENTIAL_ENTRY_DLG_TITLE_NEW");
         setTitle(title);
      }

      // Example: key "Password" selects that preset; a null key selects index 0, the "Username"
      // preset. An empty key is not null, so it is set as the item while the dialog stays in
      // new-entry mode.
      if (key != null)
      {
         keyCbo.setSelectedItem(key);
      }
      else
      {
         keyCbo.setSelectedIndex(0); // will set username automatically
      }
      valueTxf.setText(value == null ? "" : value); // show empty as default, not null

      this.setLocationRelativeTo(related);
      action = JOptionPane.CANCEL_OPTION;
      this.setVisible(true); // return when it's closed

      return action;
   }

   public void windowOpened(WindowEvent event)
   {
   }

   /**
    * Closing the window counts as Cancel.
    */
   public void windowClosing(WindowEvent event)
   {
      ActionEvent fakeEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CANCEL_COMMAND");
      this.actionPerformed(fakeEvent);
   }

   public void windowClosed(WindowEvent event)
   {
   }

   public void windowIconified(WindowEvent event)
   {
   }

   public void windowDeiconified(WindowEvent event)
   {
   }

   /**
    * Each activation focuses the value field and selects all its text, so typing replaces the
    * shown value.
    */
   public void windowActivated(WindowEvent event)
   {
      valueTxf.requestFocus();
      Caret caret = valueTxf.getCaret();
      caret.setDot(0);
      caret.moveDot(valueTxf.getText().length());
   }

   public void windowDeactivated(WindowEvent event)
   {
   }

}
