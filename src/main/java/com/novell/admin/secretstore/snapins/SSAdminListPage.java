/*
 * Provides a property page that edits three policy attributes of the current object: the
 * administrator list, an admin label, and an enable-admin-access flag, all through
 * SSSServerPolicies. checkRights stores effective rights, and layoutControls builds the panels and
 * then calls checkModify to enable or disable the add and delete buttons from those rights.
 * readData loads the policy into adminSet, the checkbox and, when isNmasEnabled, the combo box.
 * The add and delete actions, reached by button or by the Insert and Delete keys, change adminSet
 * and then rebuild the list through refreshPage. Each user edit marks the property book as
 * modified, and saveData writes the values back and calls update().
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AuthenticationNamespace;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.Rights;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSPropertyRights;
import com.novell.admin.secretstore.SSSServerPolicies;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.security.japi.gams.GAMSWrap;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

public class SSAdminListPage
	extends AdminPage
	implements ActionListener, ItemListener
{

	private static final String NEW_COMMAND = "NEW";
	private static final String DELETE_COMMAND = "DELETE";

	private JPanel detailPnl = new JPanel();
	private JLabel gaLbl = new JLabel();
	private JComboBox gaCbo = new JComboBox();
	private JTextArea headerTxa = new JTextArea();
	private JButton addBtn = new JButton();
	private JButton deleteBtn = new JButton();
	private JList adminLst;
	private JCheckBox adminAccessChk;

	private Rights [] rights;

	/**
	 * Holds a TreeSet, so the names stay sorted and adding a name that is already present has no
	 * effect.
	 */
	private Set adminSet;
	/**
	 * Set only by a checkbox event that reaches itemStateChanged, so saveData writes the flag only
	 * after a real toggle.
	 */
	private boolean adminAccessChkChanged;
	/**
	 * The label read from the policy, which saveData compares against so that an unchanged
	 * selection is not rewritten.
	 */
	private String lastGALabel;
	/**
	 * Starting container for the next selector dialog, and null until the first successful add.
	 */
	private ObjectEntry lastObjectEntry;

	/**
	 * Field initializers run after the superclass constructor, so this reads nsObj as AdminPage
	 * leaves it.
	 */
	private SSSServerPolicies ssPolicy = new SSSServerPolicies(nsObj);

	private boolean isNmasEnabled;

	public SSAdminListPage(InitSnapinInfo iinfo, AdminPageSnapin pageSnap, NSObject nsObj)
	{
		this(iinfo, pageSnap, nsObj, false);
	}

	public SSAdminListPage(InitSnapinInfo iinfo, AdminPageSnapin pageSnap, NSObject nsObj, boolean isNmasEnabled)
	{
		super(iinfo, pageSnap, nsObj);

		this.isNmasEnabled = isNmasEnabled;
		adminSet = new TreeSet();
	}

	/**
	 * checkRights passes this array to getPropertyEffectiveRights, and checkModify looks only at
	 * rights[0].
	 */
	public String[] getHandledAttributeNames()
	{
		return new String[] {
			"sssAdminList",
			"sssAdminGALabel",
			"sssEnableAdminAccess"
		};
	}

	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		String command = e.getActionCommand();

		// A combo box uses Swing's default action command, which matches neither constant, so its
		// events fall through to the last branch.
		if (command.equals(NEW_COMMAND))
		{
			if (lastObjectEntry == null)
			{
				ObjectEntry container;
				ObjectEntry sibling;

				container = nsObj.getObjectEntry();
				if (container.getObjectType().isContainer())
					sibling = container.getParent();
			}

			// User can select only user objects
			String[] classNameFlt = new String[1];
			classNameFlt[0] = "User";

			// The first dialog opens at a null entry, and later dialogs open at the parent of the
			// first user picked last time.
			ObjectEntrySelector oes = new ObjectEntrySelector(parentFrame, lastObjectEntry);

			oes.setFilter("", classNameFlt);
			oes.setCollectionMode(2);
			oes.setSelectionMode(2);
			oes.setDialogMode(2);

			oes.show();
			fixFocus();

			ObjectEntry[] objs = oes.getSelectedObjectEntries();
			if ((objs != null) && (objs.length > 0))
			{

				// In case this is the first administrator, check Enable Administration Access
				if (adminSet.size() == 0)
					adminAccessChk.setSelected(true);

				for (int i=0; i < objs.length; i++)
				{

					// Only add the namespace-relative name

					NDSNamespace ns = (NDSNamespace) nsObj.getObjectEntry().
											getObjectType().getNamespace();

					// Names are stored relative to the namespace root, and selecting an existing
					// administrator again leaves the set unchanged.
					adminSet.add(ns.getUnrootedName(objs[i]));
				}

				// Remember the parent container as the starting point
				// of the next ObjectEntrySelector dialog
				lastObjectEntry = objs[0].getParent();

				propertyBook.setModified(true, pageSnapin);
				refreshPage();
			}

			fixFocus();
		}

		else if (command.equals(DELETE_COMMAND))
		{
			// The list shows the toString of each set entry, and those strings are removed again
			// here. Nothing happens when no row is selected.
			Object [] list = adminLst.getSelectedValues();
			if (list.length > 0)
			{
				for (int i=0; i < list.length; i++)
				{
					String item = list[i].toString();

					adminSet.remove(item);
				}
				refreshPage();
				propertyBook.setModified(true, pageSnapin);
			}
		}

		else if ((obj == gaCbo) && isNmasEnabled)
		{
			propertyBook.setModified(true, pageSnapin);
		}
	}

	/**
	 * Fires on both select and deselect, so toggling twice still counts as a change.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == adminAccessChk)
		{
			adminAccessChkChanged = true;
			propertyBook.setModified(true, pageSnapin);
		}
	}

	/**
	 * Both listeners are detached first so that filling the controls neither marks the page
	 * modified nor sets adminAccessChkChanged. The finally block reattaches them on every path,
	 * and it is the only place gaCbo gets this listener.
	 */
	public void readData()
	{
		gaCbo.removeActionListener(this);
		adminAccessChk.removeItemListener(this);
		try
		{
			adminSet.clear();
			adminSet.addAll(ssPolicy.getSecretStoreAdminList());
			adminAccessChk.setSelected(ssPolicy.getEnableAdminAccessFlag());

			if (isNmasEnabled)
			{
				gaCbo.removeAllItems();

				int err = 0;
				// The one-element arrays are filled by the call. The loop starts with cookie -1
				// and adds name[0] after each call that returns 0. It stops when a call leaves
				// cookie[0] at -1, or when a call fails, in which case an error box is shown and
				// that name is not added.
				int cookie[] = {-1};
				String name[] = new String[1];
				do
				{
					err = GAMSWrap.ScanHRLs(0, cookie, name);
					if (err != 0)
					{
						new NMsgBox(parentFrame, SSUtil.getString("ERROR_TITLE"),
							SSUtil.getString("ERROR_READING_KEY"), 3, null, null).launch();
						break;
					}
					gaCbo.addItem(name[0]);
				}
				while ( (err == 0) && (cookie[0] != -1) );

				lastGALabel = ssPolicy.getAdminGALabel();
				// On an uneditable JComboBox, a label that is not among the items leaves the
				// current selection unchanged.
				gaCbo.setSelectedItem(lastGALabel);
			}

			refreshPage();
		}
		catch (SPIException e)
		{
			// SPIException gets a message box that carries the exception, while any other
			// exception gets a generic read-error box.
			new NSPIExceptionMsgBox(shell, e, SSUtil.getString("ERROR_READING_KEY")).setVisible(true);
			fixFocus();
		}
		catch (Exception e)
		{
			new NMsgBox(parentFrame, SSUtil.getString("ERROR_TITLE"),
				SSUtil.getString("ERROR_READING_KEY"), 3, null, null).launch();
		}
		finally
		{
			gaCbo.addActionListener(this);
			adminAccessChk.addItemListener(this);
		}
	}

	/**
	 * The setters run first and update() runs last, so an exception from any setter skips
	 * update(). Only SPIException returns false. A veto or a generic exception shows a message and
	 * still returns true, and namespace or component-creation errors are rethrown as AdminError
	 * with codes 0 and 1.
	 */
	public boolean saveData()
	{

		try
		{
			if (adminAccessChkChanged)
			{
				ssPolicy.setEnableAdminAccessFlag(adminAccessChk.isSelected());
				adminAccessChkChanged = false;
			}

			// The whole list is written on every save, in the TreeSet's sorted order.
			ArrayList list = new ArrayList(adminSet);

			ssPolicy.setSecretStoreAdminList(list);

			if (isNmasEnabled)
			{
				String galabel = (String)gaCbo.getSelectedItem();

				if (galabel != null)
				{
					// A null selection writes nothing, and a label equal to the one read is not
					// rewritten.
					if ( (lastGALabel == null) || !galabel.equals(lastGALabel))
						ssPolicy.setAdminGALabel(galabel);
				}
			}

			ssPolicy.update();

		}
		catch (com.novell.admin.common.exceptions.SPIException e)
		{
			new NSPIExceptionMsgBox(shell, e, SSUtil.getString("ERROR_WRITING_KEY")).setVisible(true);
			fixFocus();
			return false;
		}

		catch (com.novell.application.console.snapin.SnapinVetoException e)
		{
			new NMsgBox(parentFrame, SSUtil.getString("ERROR_TITLE"),
				SSUtil.getString("CHANGES_VETOED_KEY"), 3).setVisible(true);
		}

		catch (com.novell.admin.ns.NamespaceException e)
		{
			// Compares identity against the shared NamespaceException constants and prints the
			// name of the one that matches before printing the stack trace.
			if (e == com.novell.admin.ns.NamespaceException.ATTRIBUTE_NOT_DEFINED)
				System.out.println("NamespaceException: ATTRIBUTE_NOT_DEFINED");
			else if (e == com.novell.admin.ns.NamespaceException.ATTRIBUTE_NOT_VALUED)
				System.out.println("NamespaceException: ATTRIBUTE_NOT_VALUED");
			else if (e == com.novell.admin.ns.NamespaceException.ATTRIBUTE_IN_USE)
				System.out.println("NamespaceException: ATTRIBUTE_IN_USE");
			else if (e == com.novell.admin.ns.NamespaceException.CLASS_NOT_DEFINED)
				System.out.println("NamespaceException: CLASS_NOT_DEFINED");
			else if (e == com.novell.admin.ns.NamespaceException.CLASS_IN_USE)
				System.out.println("NamespaceException: CLASS_IN_USE");
			else if (e == com.novell.admin.ns.NamespaceException.DUPLICATE_ATTRIBUTE)
				System.out.println("NamespaceException: DUPLICATE_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.INVALID_ATTRIBUTE)
				System.out.println("NamespaceException: INVALID_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.MANDATORY_ATTRIBUTE)
				System.out.println("NamespaceException: MANDATORY_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.MISSING_MANDATORY_ATTRIBUTE)
				System.out.println("NamespaceException: MISSING_MANDATORY_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.MISSING_NAMING_ATTRIBUTE)
				System.out.println("NamespaceException: MISSING_NAMING_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.MISSING_OBJECT_CLASS_ATTRIBUTE)
				System.out.println("NamespaceException: MISSING_OBJECT_CLASS_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.NOT_AUXILIARY_CLASS)
				System.out.println("NamespaceException: NOT_AUXILIARY_CLASS");
			else if (e == com.novell.admin.ns.NamespaceException.BAD_CONTAINMENT)
				System.out.println("NamespaceException: BAD_CONTAINMENT");
			else if (e == com.novell.admin.ns.NamespaceException.OBJECTTYPE_NOT_VALID)
				System.out.println("NamespaceException: OBJECTTYPE_NOT_VALID");
			else if (e == com.novell.admin.ns.NamespaceException.HIDDEN_ATTRIBUTE)
				System.out.println("NamespaceException: HIDDEN_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.READONLY_ATTRIBUTE)
				System.out.println("NamespaceException: READONLY_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.WRONG_SYNTAX)
				System.out.println("NamespaceException: WRONG_SYNTAX");
			else if (e == com.novell.admin.ns.NamespaceException.SINGLE_VALUED_ATTRIBUTE)
				System.out.println("NamespaceException: SINGLE_VALUED_ATTRIBUTE");
			else if (e == com.novell.admin.ns.NamespaceException.VALUE_NOT_WITHIN_BOUNDS)
				System.out.println("NamespaceException: VALUE_NOT_WITHIN_BOUNDS");
			else if (e == com.novell.admin.ns.NamespaceException.DUPLICATE_VALUE)
				System.out.println("NamespaceException: DUPLICATE_VALUE");
			else if (e == com.novell.admin.ns.NamespaceException.VALUE_NOT_FOUND)
				System.out.println("NamespaceException: VALUE_NOT_FOUND");
			else if (e == com.novell.admin.ns.NamespaceException.MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED)
				System.out.println("NamespaceException: MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED");
			else if (e == com.novell.admin.ns.NamespaceException.MODIFY_CLASS_FLAGS_NOT_ALLOWED)
				System.out.println("NamespaceException: MODIFY_CLASS_FLAGS_NOT_ALLOWED");
			else if (e == com.novell.admin.ns.NamespaceException.INVALID_NAME)
				System.out.println("NamespaceException: INVALID_NAME");
			else if (e == com.novell.admin.ns.NamespaceException.INVALID_OBJECT_TYPE)
				System.out.println("NamespaceException: INVALID_OBJECT_TYPE");

			e.printStackTrace();
			throw new com.novell.admin.common.exceptions.AdminError(0, getClass().getName());
		}

		catch (com.novell.admin.ns.ComponentCreationException e)
		{
			throw new com.novell.admin.common.exceptions.AdminError(1, getClass().getName());
		}

		catch (Exception e)
		{
			new NMsgBox(parentFrame, SSUtil.getString("ERROR_TITLE"),
				SSUtil.getString("ERROR_WRITING_KEY"), 3).setVisible(true);
		}

		return true;
	}

	/**
	 * The namespace is cast to both NDSNamespace and AuthenticationNamespace, so it must implement
	 * both. The rights must be set before layoutControls runs checkModify.
	 */
	protected void checkRights() throws com.novell.admin.common.exceptions.SPIException
	{
		ObjectEntry oe = nsObj.getObjectEntry();

		NDSNamespace ns = (NDSNamespace) oe.getObjectType().getNamespace();
		AuthenticationNamespace ans = (AuthenticationNamespace) ns;

		rights = ns.getPropertyEffectiveRights(oe, ans.getAuthenticatedIdentity(oe), getHandledAttributeNames());
	}

	protected void layoutControls()
	{
		final String template_name = "";
		final int parentPane = -1;

		setLayout(new GridBagLayout());

		// Rows of the page: 0 holds the access checkbox, 1 holds the administrator list, and 2
		// holds the label panel only when isNmasEnabled.
		NTitledPanel adminAccessPnl = new NTitledPanel(SSUtil.getString("SS_ADMINLISTPAGE_ADMIN_ACCESS"), new GridBagLayout());
		adminAccessChk = new JCheckBox();
		// Attached here once, while readData detaches and reattaches it around its own updates.
		adminAccessChk.addItemListener(this);
		NConeFactory.novellJCheckBox(adminAccessChk, SSUtil.getString("SS_ADMINLISTPAGE_ADMIN_ACCESS_LABEL"), template_name);
		Loc.setText(adminAccessChk, SSUtil.getString("SS_ADMINLISTPAGE_ADMIN_ACCESS_LABEL"));
		Insets insets = new Insets(6,6,4,6);
		GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,1,1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0,0);
		adminAccessPnl.add(adminAccessChk, gbc);

		Insets panelInsets = new Insets(6,6,6,6);
		add(adminAccessPnl, new GridBagConstraints(0,0,1,1,1,0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, panelInsets, 0,0));

		NTitledPanel adminListPnl = new NTitledPanel(SSUtil.getString("SS_ADMINLISTPAGE_ADMIN_LIST"), new GridBagLayout());

		// The list sits in column 1 and spans rows 1 and 2. The same constraints object is then
		// changed for the buttons in column 2, so only gridy differs between add (row 1) and
		// delete (row 2).
		gbc = new GridBagConstraints(1,1,1,2,1,1,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,6,6,6), 0,0);

		adminLst = new JList(new DefaultListModel());
		adminLst.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		adminLst.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		NConeFactory.novellJList(adminLst, SSUtil.getString("SS_ADMINLISTPAGE_ADMIN_LIST"), template_name);

		JScrollPane jsPane = new JScrollPane(adminLst);

		adminListPnl.add(jsPane, gbc);

		gbc.gridx = 2;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10,12,6,6);
		adminListPnl.add(addBtn, gbc);
		gbc.gridy = 2;
		adminListPnl.add(deleteBtn, gbc);

		// A weighty of 0.8 against 0 for the other rows gives this panel the extra vertical space.
		add(adminListPnl, new GridBagConstraints(0,1,1,1,1.0,0.8,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, panelInsets, 0,0));

		String title = SSUtil.getString("NEW_BTN");
		addBtn.addActionListener(this);
		addBtn.setActionCommand(NEW_COMMAND);
		addBtn.setText(Loc.removeHotChar(title));
		NConeFactory.novellJButton(addBtn, addBtn.getText(), template_name);

		char mnemonic = Loc.getHotChar(title);
		if (mnemonic != -1) addBtn.setMnemonic((int) mnemonic);

		title = SSUtil.getString("DELETE_BTN");
		deleteBtn.addActionListener(this);
		deleteBtn.setActionCommand(DELETE_COMMAND);
		deleteBtn.setText(Loc.removeHotChar(title));
		NConeFactory.novellJButton(deleteBtn, deleteBtn.getText(), template_name);

		mnemonic = Loc.getHotChar(title);
		if (mnemonic != -1) deleteBtn.setMnemonic((int) mnemonic);

		// Insert and Delete send the same commands as the buttons whenever focus is anywhere
		// inside the page.
		registerKeyboardAction(this, NEW_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this, DELETE_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		if (isNmasEnabled)
		{
			NTitledPanel gaPnl = new NTitledPanel(SSUtil.getString("SS_ADMINLISTPAGE_GALABEL_TITLE"), new GridBagLayout());

			// Label and combo share the row's width in the ratio 0.2 to 0.8, and only the combo
			// stretches horizontally.
			gbc = new GridBagConstraints(0,0,1,1,0.2,0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0,0);

			gaPnl.add(gaLbl, gbc);

			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0.8;
			gaPnl.add(gaCbo, gbc);

			gaLbl.setText(SSUtil.getString("SS_ADMINLISTPAGE_GALABEL_LABEL"));
			NConeFactory.makeRelation(gaLbl, gaCbo);

			add(gaPnl, new GridBagConstraints(0,2,1,1,1.0,0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, panelInsets, 0,0));
			}

		// Runs after the buttons exist, using whatever rights checkRights stored.
		checkModify();
	}

	private void checkModify()
	{
		// A null rights array, as when checkRights has not run, disables both buttons.
		boolean enabled = ((rights != null) && ( (NDSPropertyRights)rights[0]).canModify());

		addBtn.setEnabled(enabled);
		deleteBtn.setEnabled(enabled);
	}

	private void refreshPage()
	{
		// The selected value is captured before the model is cleared, because clearing also clears
		// the selection. With several rows selected, only the first is kept.
		Object selectedAdmin = adminLst.getSelectedValue();

		DefaultListModel model = (DefaultListModel) adminLst.getModel();
		model.removeAllElements();

		Iterator iter = adminSet.iterator();
		while (iter.hasNext())
			model.addElement(iter.next().toString());

		boolean selected = false;
		if ((selectedAdmin != null) && (model.size() > 0))
		{
			Object [] admins = model.toArray();
			for (int i = 0; i < admins.length; i++)
			{
				if (selectedAdmin.equals(admins[i].toString()))
				{
					adminLst.setSelectedIndex(i);
					selected = true;
					break;
				}
			}
		}

		// The same row is selected again if its text is still present, and otherwise row 0 is.
		// Deleting "B" from A, B, C therefore selects "A". Delete follows add's enabled state only
		// while the list has rows.
		if (model.size() > 0)
		{
			if (!selected)
				adminLst.setSelectedIndex(0);
			deleteBtn.setEnabled(addBtn.isEnabled());
		}
		else
		{
			deleteBtn.setEnabled(false);
		}
	}
}
