/*
 * A tab that shows the key/value entries of a shared secret in a sortable two-column table. The
 * user can add, edit and delete entries through buttons, a popup menu, the Insert, Space and
 * Delete keys, and double-click. Every one of these routes ends in actionPerformed, which changes
 * the DefaultTableModel; the table reads that model through a TableSorter, so the row indices in
 * the view and in the model can differ. readFrom fills the model from a SharedSecret, and writeTo
 * copies every row back and saves the secret. layoutControls must run before the other methods,
 * because it creates the model, table, buttons and menu items they all use.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSStorePageHelper;
import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.admin.secretstore.snapins.gui.SSTable;
import com.novell.admin.secretstore.snapins.gui.TableSorter;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SharedEntry;
import com.novell.security.sso.SharedSecret;
import com.novell.utility.localization.Loc;

import java.awt.Color;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class CredentialValueTab extends AbstractSecretTab implements ActionListener, ListSelectionListener, MouseListener
{
	protected JButton newBtn;
	protected JButton editBtn;
	protected JButton deleteBtn;
	protected JPopupMenu popupMnu;
	protected JMenuItem newItm;
	protected JMenuItem editItm;
	protected JMenuItem deleteItm;
	protected JScrollPane valueSpn;
	protected DefaultTableModel model;
	protected TableSorter sorter;
	protected SSTable valueTbl;
	/**
	 * Created on the first edit or new command and reused for every later one.
	 */
	protected CredentialEntryDlg entryDlg;
	protected Dialog owner;
	/**
	 * Passed to setCheckingSecretIDCollision just before the save in writeTo.
	 */
	protected boolean isToWarnOnDuplicate;
	/**
	 * When true, writeTo clears the secret's entries before adding the rows and refuses an empty
	 * table.
	 */
	protected boolean isToClearSharedSecret;

	public CredentialValueTab(Dialog _owner, boolean _isToWarnOnDuplicate, boolean _isToClearSharedSecret)
	{
		super(SSUtil.getString("S_CREDENTIAL_VALUE_TAB_NAME"));
		helpTopic = "cs_sss_secret_value_cred";
		owner = _owner;
		isToWarnOnDuplicate = _isToWarnOnDuplicate;
		isToClearSharedSecret = _isToClearSharedSecret;
	}

	/**
	 * Besides focusing the table, this refreshes which buttons and menu items are enabled for the
	 * current selection; valueChanged ignores its argument, so passing null works.
	 */
	public void fixFocus()
	{
		valueTbl.requestFocus();
		valueChanged(null);
	}

	public void actionPerformed(ActionEvent event)
	{
		// Interning lets the command be compared with the string literals by ==, which would
		// otherwise compare distinct String objects.
		String cmd = event.getActionCommand().intern();
		if (cmd == "DELETE_COMMAND")
		{
			// Keys are collected first because the selected rows are view indices through the
			// sorter, and removing rows while walking those indices would shift the later ones.
			int[] sels = valueTbl.getSelectedRows();
			ArrayList<Object> keyLst = new ArrayList<Object>(sels.length);
			for (int i=0; i<sels.length; i++)
			{
				Object key = valueTbl.getValueAt(sels[i], 0);
				keyLst.add(key);
			}

			for (int i=0; i<keyLst.size(); i++)
			{
				Object key = keyLst.get(i);
				for (int j=0; j<model.getRowCount(); j++)
				{
					// Matching is by reference, and the break means each collected key removes at
					// most one row.
					if (key == model.getValueAt(j, 0))
					{
						model.removeRow(j);
						break;
					}
				}
			}
		} else // end of DELETE_COMMAND
		if (cmd == "EDIT_COMMAND")
		{
			// getSelectedRow gives the first selected row, or -1 when none is selected, in which
			// case nothing happens.
			int sel = valueTbl.getSelectedRow();
			if (sel >= 0)
			{
				// write back when the dialog returns success
				String key = (String) valueTbl.getValueAt(sel, 0);
				String val = (String) valueTbl.getValueAt(sel, 1);
				if (entryDlg == null)
				{
					entryDlg = new CredentialEntryDlg(owner);
				}
				// Only the value is written back, through the table and so through the sorter, to
				// the same row; the key stays unchanged.
				if (entryDlg.showDialog(null, key, val, owner) == JOptionPane.OK_OPTION)
				{
					valueTbl.setValueAt(entryDlg.getValue(), sel, 1);
				}
			}
		} else // end of EDIT_COMMAND
		if (cmd == "NEW_COMMAND")
		{
			// Every name already in the model is passed to the dialog, whereas the edit command
			// passes null in this place.
			Set usedNames = new HashSet();
			for (int i=0; i<model.getRowCount(); i++)
			{
				usedNames.add(model.getValueAt(i, 0));
			}
			if (entryDlg == null)
			{
				entryDlg = new CredentialEntryDlg(owner);
			}
			if (entryDlg.showDialog(usedNames, null, null, owner) == JOptionPane.OK_OPTION)
			{
				// The new row is appended to the model, not to the view.
				model.addRow(new Object[]{entryDlg.getKey(), entryDlg.getValue()});
			}
		} //end of NEW_COMMAND
	}

	protected void layoutControls()
	{
		setLayout(new GridBagLayout());
		model = new DefaultTableModel();
		sorter = new TableSorter(model);
		valueTbl = new SSTable(sorter);
		sorter.addMouseListenerToHeaderInTable(valueTbl);
		{
			model.addColumn(SSUtil.getString("S_CREDENTIAL_VALUE_TAB_NAME_HEADER"));
			model.addColumn(SSUtil.getString("S_CREDENTIAL_VALUE_TAB_VALUE_HEADER"));
			NConeFactory.novellJTable(valueTbl, SSUtil.getString("S_CREDENTIAL_VALUE_TAB_NAME"), "");
		}
		valueTbl.setRowHeight(valueTbl.getRowHeight()+4);
		valueTbl.getSelectionModel().addListSelectionListener(this);
		valueTbl.addMouseListener(this);
		valueTbl.setShowGrid(false);

		// table on scroll pane
		JScrollPane pane = new JScrollPane(valueTbl);
		pane.setAutoscrolls(true);
		pane.addMouseListener(this);	// care for no item area (like blank area)
		pane.getViewport().addMouseListener(this); // care for items but clicks on blank area, frequently, when header is present
		// All four corners take the header's background colour, so the spare corner areas match
		// the header.
		Color bkColor = valueTbl.getTableHeader().getBackground();
		pane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new SSTable.Corner(bkColor));
		pane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new SSTable.Corner(bkColor));
		pane.setCorner(JScrollPane.LOWER_LEFT_CORNER, new SSTable.Corner(bkColor));
		pane.setCorner(JScrollPane.LOWER_RIGHT_CORNER, new SSTable.Corner(bkColor));
		pane.setBackground(valueTbl.getBackground());
		pane.getViewport().setBackground(valueTbl.getBackground());

		// buttons
		deleteBtn = new JButton();
		{
			Loc.setText(deleteBtn, SSUtil.getString("DELETE_BTN"));
			deleteBtn.addActionListener(this);
			deleteBtn.setActionCommand("DELETE_COMMAND");
		}
		editBtn = new JButton();
		{
			Loc.setText(editBtn, SSUtil.getString("EDIT_BTN"));
			editBtn.addActionListener(this);
			editBtn.setActionCommand("EDIT_COMMAND");
		}
		newBtn = new JButton();
		{
			Loc.setText(newBtn, SSUtil.getString("NEW_BTN"));
			newBtn.addActionListener(this);
			newBtn.setActionCommand("NEW_COMMAND");
		}

		// menu for table
		popupMnu = new JPopupMenu();
		popupMnu.setDoubleBuffered(true);
		{
			deleteItm = new JMenuItem();
			{
				// The menu items reuse the button labels with the hotkey marker removed.
				Loc.setText(deleteItm, Loc.removeHotChar(SSUtil.getString("DELETE_BTN")));
				deleteItm.addActionListener(this);
				deleteItm.setActionCommand("DELETE_COMMAND");
			}
			editItm = new JMenuItem();
			{
				Loc.setText(editItm, Loc.removeHotChar(SSUtil.getString("EDIT_BTN")));
				editItm.addActionListener(this);
				editItm.setActionCommand("EDIT_COMMAND");
			}
			newItm = new JMenuItem();
			{
				Loc.setText(newItm, Loc.removeHotChar(SSUtil.getString("NEW_BTN")));
				newItm.addActionListener(this);
				newItm.setActionCommand("NEW_COMMAND");
			}

			popupMnu.add(newItm);
			popupMnu.add(editItm);
			popupMnu.add(deleteItm);
		}

		// control layout
		add(pane,		new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 7, 7), 0, 0));
		// The buttons stack at natural height in column 1, beside the scroll pane, which spans
		// rows 0 to 2 of column 0 and takes all the extra space.
		add(newBtn,		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 4, 7), 0, 0));
		add(editBtn,	new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 7), 0, 0));
		add(deleteBtn,	new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 7), 0, 0));

		// register keys
		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		KeyStroke edit = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
		KeyStroke newkey = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
		// These are bound on the scroll pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Delete,
		// Space and Insert fire the commands whenever focus is anywhere inside it, such as in the
		// table.
		pane.registerKeyboardAction(this, "DELETE_COMMAND", delete, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pane.registerKeyboardAction(this, "EDIT_COMMAND", edit, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pane.registerKeyboardAction(this, "NEW_COMMAND", newkey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void readFrom(Secret secret) throws SSException
	{
		// All rows are cleared first, so a null secret or a swallowed error leaves no rows from an
		// earlier load.
		while (model.getRowCount() > 0)
		{
			model.removeRow(0);
		}
		if (secret == null)
		{
			// do nothing
		} else
		{
			try
			{
				// The secret must be a SharedSecret; any other type fails this cast with a
				// ClassCastException.
				SharedSecret ss = (SharedSecret)secret;
				Collection<SharedEntry> entries = ss.getEntries();
				for (Iterator<SharedEntry> itor = entries.iterator(); itor.hasNext(); )
				{
					SharedEntry entry = itor.next();
					// Entries for which isCredSet is true are left out of the table.
					if (!entry.isCredSet())
						model.addRow(new Object[]{entry.getKey(), entry.getValue()});
				}
			} catch (SSException ssEx)
			{
				// Error code -806 is swallowed and the rows added before it are kept; every other
				// code is rethrown.
				if (ssEx.getErrorCode() != -806)
				{
					throw ssEx;
				}
			}
		}
	}

	public void writeTo(Secret secret) throws SSException
	{
		// The save runs in this order: optionally clear the entries, add one entry per model row,
		// then call setValue with or without the collision check.
		SharedSecret ss = (SharedSecret)secret;
		if (isToClearSharedSecret)
		{
			ss.clearEntries();
			// When clearing is on, an empty table is refused with a beep, an error dialog and then
			// an IllegalArgumentException, which the owning dialogs catch in order to switch to
			// this tab.
			if (model.getRowCount() == 0)
			{
				Toolkit.getDefaultToolkit().beep();
				String title = SSUtil.getString("S_CREDENTIAL_VALUE_INVALID_TITLE");
				JOptionPane.showMessageDialog(this, SSUtil.getString("S_CREDENTIAL_VALUE_INVALID_MSG"), title, JOptionPane.ERROR_MESSAGE);
				throw new IllegalArgumentException("invalid application");
			}
		}
		// add new entries
		for (int i=0; i<model.getRowCount(); i++)
		{
			// Rows are added in model order, which can differ from the sorted order shown in the
			// table.
			String key = model.getValueAt(i, 0).toString();
			String val = model.getValueAt(i, 1).toString();
			try
			{
				SharedEntry entry = new SharedEntry(key, val);
				ss.addEntry(entry);
			} catch (IllegalArgumentException iEx)
			{
				// A rejected entry beeps and rethrows, so the caller gets the same
				// IllegalArgumentException as it does for an empty table.
				Toolkit.getDefaultToolkit().beep();
				throw iEx;
			}
		}
		try
		{
			ss.setCheckingSecretIDCollision(isToWarnOnDuplicate);
			ss.setValue();
		} catch (SSException ssEx)
		{
			// Error code -810 asks the user: Yes saves again with the check turned off, and No
			// returns without saving and without an error. Other codes are rethrown.
			if (ssEx.getErrorCode() == -810)
			{
				String title = SSUtil.getString("S_GENERIC_VALUE_TAB_IDEXISTS_TITLE");
				int option = JOptionPane.showConfirmDialog(this, SSUtil.getString("S_GENERIC_VALUE_TAB_IDEXISTS_MSG"), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (option == JOptionPane.YES_OPTION)
				{
					ss.setCheckingSecretIDCollision(false);
					ss.setValue();
				}
			} else
			{
				throw ssEx;
			}
		}
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent event)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	/**
	 * Presses on the table, the scroll pane and its viewport all arrive here. The press is also
	 * handed to mouseReleased, because isPopupTrigger is true on press on some platforms and on
	 * release on others.
	 */
	public void mousePressed(MouseEvent evt)
	{
		// rowAtPoint gives -1 for a press on blank area below the last row.
		int row = valueTbl.rowAtPoint(evt.getPoint());
		// Shift extends the selection from the first selected row to the pressed row. For example,
		// with row 1 selected, a shift-press on row 4 adds rows 1 to 4; with nothing selected,
		// only the pressed row is added.
		if (evt.isShiftDown())
		{
			if (row < 0)
			{
				// do nothing
			} else
			{
				int pivot = valueTbl.getSelectedRow();
				if (pivot < 0)
				{
					pivot = row;
				}
				valueTbl.addRowSelectionInterval(pivot, row);
			}
		} else
		{
			// A plain press clears the selection, even on blank area; Ctrl keeps the selection and
			// adds the pressed row.
			if (!evt.isControlDown())
			{
				valueTbl.clearSelection();
			}
			if (row < 0)
			{
				// do nothing
			} else
			{
				valueTbl.addRowSelectionInterval(row, row);
			}
		}
		// for edit
		if (evt.getClickCount() == 2)
		{
			// A double press opens the edit dialog on the row this press just selected.
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "EDIT_COMMAND"));
		}
		// for popup
		mouseReleased(evt);
	}

	public void mouseReleased(MouseEvent evt)
	{
		if (evt.isPopupTrigger())
		{
			Point loc = SSStorePageHelper.computePopupLocation(evt, valueTbl, popupMnu);
			popupMnu.show(evt.getComponent(), loc.x, loc.y);
		}
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// New stays enabled at all times; edit and delete need at least one selected row.
		boolean enable = (valueTbl.getSelectedRow() >= 0)? true: false;
		this.deleteBtn.setEnabled(enable);
		this.editBtn.setEnabled(enable);
		this.deleteItm.setEnabled(enable);
		this.editItm.setEnabled(enable);
	}
}
