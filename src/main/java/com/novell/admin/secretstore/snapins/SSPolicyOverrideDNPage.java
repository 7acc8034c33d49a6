/*
 * Provides a property page that edits one distinguished-name attribute, sssServerPolicyOverrideDN,
 * on the selected directory object. readData loads the attribute's first value into a text field.
 * Typing in the field, or picking an entry in the tree browser, marks both the field and the
 * property book as modified. On save, saveData copies the text into configDn, and setConfigData
 * rewrites the attribute and adds or removes a [Public] property-rights entry for it. checkRights
 * fills the rights array, and checkModify uses it to disable the controls when the authenticated
 * identity cannot modify the attribute.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.AdminError;
import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.common.ui.uicommon;
import com.novell.admin.ndssnapins.rights.RightsObject;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.Rights;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSPropertyRights;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.application.console.widgets.NTextField;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.application.console.widgets.NVerticalFlowLayout;
import com.novell.utility.localization.Loc;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The page is its own listener for the browse button and for the text field's keys, so
 * actionPerformed and keyPressed check the event source before acting.
 */
public final class SSPolicyOverrideDNPage extends AdminPage implements ActionListener, KeyListener
{

	/**
	 * Resolved once from the shell when the page is built; saveData uses it as the parent and
	 * title source of its error dialogs, while the browse dialog uses parentFrame.
	 */
	private JFrame frame = shell.getShellFrame();

	private JLabel cfgLbl;
	private NTextField cfgTxf;
	private JButton browseBtn;

	/**
	 * Stays null until readData finds a value or saveData copies the field text; setConfigData
	 * calls length() on it, so it must be set before that call.
	 */
	private String configDn;	// Keep associated policy dn

	/**
	 * Parallel to getHandledAttributeNames, so index 0 holds the rights for
	 * sssServerPolicyOverrideDN; stays null until checkRights runs.
	 */
	private Rights[] rights = null;	// to check modify rights

	//construtor
	public SSPolicyOverrideDNPage( InitSnapinInfo initInfo, AdminPageSnapin pageSnapin, NSObject nsObj)
	{
		super( initInfo, pageSnapin, nsObj);
		setLayout( new NVerticalFlowLayout(true, 5));
	}

	public String[] getHandledAttributeNames()
	{
		// Only one name is returned, and readData, setConfigData and checkModify all rely on it
		// being at index 0.
		return new String[] { "sssServerPolicyOverrideDN" };
	}

	public void actionPerformed(ActionEvent ae)
	{
		if ( ae.getSource() == browseBtn)
		{
			ObjectEntry rootEntry;
			ObjectEntry myEntry = nsObj.getObjectEntry();

			// For a leaf object the browser starts at its parent container; for a container it
			// starts at the object itself.
			if ( !nsObj.getObjectEntry().getObjectType().isContainer())
			{
				rootEntry = myEntry.getParent();
			}
			else
			{
				rootEntry = myEntry;
			}

			// Restricts the selector to override-policy objects and aliases, with an empty name
			// filter.
			String[] entryClasses={"sssServerPolicyOverride", "Alias"};
			ObjectEntrySelector treeViewer = new ObjectEntrySelector( parentFrame, rootEntry);
			treeViewer.setFilter("", entryClasses);
			treeViewer.show();

			// work around dialog focus bug
			fixFocus();

			// get selected entries
			ObjectEntry[] selections = treeViewer.getSelectedObjectEntries();
			// A null result, as from a cancelled dialog, leaves the field and the modified state
			// untouched; otherwise only the first selection is used, converted to its unrooted
			// name by the namespace.
			if (selections!=null)
			{
				NDSNamespace ns = (NDSNamespace)nsObj.getObjectEntry().getObjectType().getNamespace();
				cfgTxf.setText(ns.getUnrootedName((selections[0])));
				// Both the book and the field are flagged, because saveData writes only when the
				// field itself reports a change.
				propertyBook.setModified(true,pageSnapin);
				cfgTxf.setModified(true);
			}
		}

	}

	public void keyPressed(KeyEvent ke)
	{
		// Any key pressed in the field counts as an edit, and this fires before the character
		// reaches the text; keyReleased and keyTyped do nothing.
		if (ke.getSource() == cfgTxf)
		{
			cfgTxf.setModified(true);
			propertyBook.setModified(true,pageSnapin);
			cfgTxf.requestFocus();
		}
	}

	public void keyReleased(KeyEvent ke) {}

	public void keyTyped(KeyEvent ke) {}

	/**
	 * Returns true when nothing changed or the write succeeded, and false after an error dialog.
	 * The field's modified flag is cleared only after setConfigData succeeds, so a failed write is
	 * repeated on a later save.
	 */
	public boolean saveData()
	{
		try
		{
			if (cfgTxf.isModified())
			{
				// An empty string here makes setConfigData clear the attribute's values instead of
				// writing a new one.
				configDn	= cfgTxf.getText();

				setConfigData();
				cfgTxf.setModified(false);

				cfgTxf.requestFocus();
			}

			return true;
		}
		catch (NamespaceException e)
		{
			// The exception is compared by identity against NamespaceException constants; this
			// chain only prints the matching constant's name to standard output before the stack
			// trace.
			if (e == NamespaceException.ATTRIBUTE_NOT_DEFINED)
			{
				System.out.println("NamespaceException: ATTRIBUTE_NOT_DEFINED");
			}
			else if (e == NamespaceException.ATTRIBUTE_NOT_VALUED)
			{
				System.out.println("NamespaceException: ATTRIBUTE_NOT_VALUED");
			}
			else if (e == NamespaceException.ATTRIBUTE_IN_USE)
			{
				System.out.println("NamespaceException: ATTRIBUTE_IN_USE");
			}
			else if (e == NamespaceException.CLASS_NOT_DEFINED)
			{
				System.out.println("NamespaceException: CLASS_NOT_DEFINED");
			}
			else if (e == NamespaceException.CLASS_IN_USE)
			{
				System.out.println("NamespaceException: CLASS_IN_USE");
			}
			else if (e == NamespaceException.DUPLICATE_ATTRIBUTE)
			{
				System.out.println("NamespaceException: DUPLICATE_ATTRIBUTE");
			}
			else if (e == NamespaceException.INVALID_ATTRIBUTE)
			{
				System.out.println("NamespaceException: INVALID_ATTRIBUTE");
			}
			else if (e == NamespaceException.MANDATORY_ATTRIBUTE)
			{
				System.out.println("NamespaceException: MANDATORY_ATTRIBUTE");
			}
			else if (e == NamespaceException.MISSING_MANDATORY_ATTRIBUTE)
			{
				System.out.println("NamespaceException: MISSING_MANDATORY_ATTRIBUTE");
			}
			else if (e == NamespaceException.MISSING_NAMING_ATTRIBUTE)
			{
				System.out.println("NamespaceException: MISSING_NAMING_ATTRIBUTE");
			}
			else if (e == NamespaceException.MISSING_OBJECT_CLASS_ATTRIBUTE)
			{
				System.out.println("NamespaceException: MISSING_OBJECT_CLASS_ATTRIBUTE");
			}
			else if (e == NamespaceException.NOT_AUXILIARY_CLASS)
			{
				System.out.println("NamespaceException: NOT_AUXILIARY_CLASS");
			}
			else if (e == NamespaceException.BAD_CONTAINMENT)
			{
				System.out.println("NamespaceException: BAD_CONTAINMENT");
			}
			else if (e == NamespaceException.OBJECTTYPE_NOT_VALID)
			{
				System.out.println("NamespaceException: OBJECTTYPE_NOT_VALID");
			}
			else if (e == NamespaceException.HIDDEN_ATTRIBUTE)
			{
				System.out.println("NamespaceException: HIDDEN_ATTRIBUTE");
			}
			else if (e == NamespaceException.READONLY_ATTRIBUTE)
			{
				System.out.println("NamespaceException: READONLY_ATTRIBUTE");
			}
			else if (e == NamespaceException.WRONG_SYNTAX)
			{
				System.out.println("NamespaceException: WRONG_SYNTAX");
			}
			else if (e == NamespaceException.SINGLE_VALUED_ATTRIBUTE)
			{
				System.out.println("NamespaceException: SINGLE_VALUED_ATTRIBUTE");
			}
			else if (e == NamespaceException.VALUE_NOT_WITHIN_BOUNDS)
			{
				System.out.println("NamespaceException: VALUE_NOT_WITHIN_BOUNDS");
			}
			else if (e == NamespaceException.DUPLICATE_VALUE)
			{
				System.out.println("NamespaceException: DUPLICATE_VALUE");
			}
			else if (e == NamespaceException.VALUE_NOT_FOUND)
			{
				System.out.println("NamespaceException: VALUE_NOT_FOUND");
			}
			else if (e == NamespaceException.MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED)
			{
				System.out.println("NamespaceException: MODIFYING_MANDATORY_ATTRIBUTES_NOT_ALLOWED");
			}
			else if (e == NamespaceException.MODIFY_CLASS_FLAGS_NOT_ALLOWED)
			{
				System.out.println("NamespaceException: MODIFY_CLASS_FLAGS_NOT_ALLOWED");
			}
			else if (e == NamespaceException.INVALID_NAME)
			{
				System.out.println("NamespaceException: INVALID_NAME");
			}
			else if (e == NamespaceException.INVALID_OBJECT_TYPE)
			{
				System.out.println("NamespaceException: INVALID_OBJECT_TYPE");
			}

			e.printStackTrace();

			// Only ATTRIBUTE_NOT_DEFINED and ATTRIBUTE_NOT_FOUND get an error dialog and a false
			// return; every other namespace exception is rethrown as an AdminError.
			if (e == NamespaceException.ATTRIBUTE_NOT_DEFINED)
			{
				JOptionPane.showMessageDialog(frame,
							      SSUtil.getString("ERROR_ATTRIB_KEY"),
							      frame.getTitle(), JOptionPane.ERROR_MESSAGE);

				// work around dialog focus bug
				fixFocus();
				return false;
			}
			else if (e == NamespaceException.ATTRIBUTE_NOT_FOUND)
			{
				JOptionPane.showMessageDialog(frame,
							      SSUtil.getString("ERROR_ATTRIB_KEY"),
							      frame.getTitle(), JOptionPane.ERROR_MESSAGE);

				// work around dialog focus bug
				fixFocus();
				return false;
			}
			else
			{
				throw new AdminError( 1, this.getClass().getName());
			}
		}
		catch (ComponentCreationException e)
		{
			// A failure to build the attribute or its value ends the save with an AdminError
			// instead of a false return.
			throw new AdminError( 0, this.getClass().getName());
		}
		catch (SPIException spiEx)
		{
                        // Directory write failures show a message box with the error and return
                        // false, leaving the field marked modified.
                        new NSPIExceptionMsgBox( shell, spiEx, SSUtil.getString( "ERROR_WRITING_KEY")).setVisible(true);
                        // work around dialog focus bug
                        fixFocus();
                        return false;
		}
	}

	/**
	 * getPropertyEffectiveRights returns one entry per handled attribute name for the identity
	 * authenticated to this entry; checkModify reads only rights[0].
	 */
	protected void checkRights() throws SPIException
	{
		ObjectEntry	entry = nsObj.getObjectEntry();
		NDSNamespace ns = (NDSNamespace)entry.getObjectType().getNamespace();

		// check access rights of the authenticated identity for each handled attribute
		rights = ns.getPropertyEffectiveRights( entry, ns.getAuthenticatedIdentity( entry), getHandledAttributeNames());
	}

	/**
	 * buildCfgPnl must run first, because checkModify disables the controls it creates; readData
	 * also writes to cfgTxf, so it depends on this method having run.
	 */
	protected void layoutControls()
	{
		add( buildCfgPnl()); // policy override dn panel
		checkModify();
	}

	protected void readData()
	{
		// If the attribute is missing or has no values, configDn keeps its value and the field
		// stays as it was; with several values only the first is shown.
		NDSObjectAttribute cfgAttr = (NDSObjectAttribute)nsObj.getAttribute(getHandledAttributeNames()[0]);

		if (cfgAttr != null)
		{
			Enumeration cfgEnum = cfgAttr.getValueComponents();

			if (cfgEnum.hasMoreElements())
			{
				configDn = cfgEnum.nextElement().toString();
			}
		}

		if (configDn!=null)
			cfgTxf.setText(configDn);
	}

	private void setConfigData() throws ComponentCreationException, NamespaceException, SPIException
	{
		// An existing attribute is emptied and reused; otherwise a fresh one is built from the
		// namespace's definition, and newAdded records that it still has to be attached to nsObj.
		String cfgName = getHandledAttributeNames()[0];
		boolean newAdded = false;
		NDSAttributeDefinition cfgDefn;

		// properties at object level
		NDSObjectAttribute cfgAttr = (NDSObjectAttribute)nsObj.getAttribute(cfgName);

		if (cfgAttr != null)
		{
			cfgAttr.removeAllComponents();
		}
		else
		{
			ObjectEntry entry = nsObj.getObjectEntry();
			NDSNamespace ns = (NDSNamespace)entry.getObjectType().getNamespace();

			cfgDefn = (NDSAttributeDefinition)ns.getAttributeDefinition(entry, cfgName);
			cfgAttr = new NDSObjectAttribute(cfgDefn);
			newAdded = true;
		}

		// property rights
		RightsObject aclObject = new RightsObject(nsObj);
		// Reads [Public]'s current property rights on this attribute, so rights are granted only
		// when none are assigned and deleted only when some exist.
		Vector propertyRightsValue = aclObject.getAssignedPropertyRights("[Public]", cfgName);

		// Example: saving a DN with no prior [Public] entry adds the value, attaches a new
		// attribute if one was built, and grants rights; saving an empty field leaves any existing
		// attribute with no values and drops the [Public] entry if present.
		if (configDn.length() > 0)
		{
			// property at object level
			cfgAttr.addComponent(NDSSyntax.SYN_DIST_NAME.createValueComponent(configDn));
			// A newly built attribute is attached only once it holds a value, so an empty save
			// never adds it to the object.
			if (newAdded)
				nsObj.addAttribute(cfgAttr);

			// property rights at object level
			if (propertyRightsValue==null)
				aclObject.setPropertyRights(cfgName, "[Public]", 3, 0);
		}
		else
		{
			if (propertyRightsValue!=null)
			{
				aclObject.deleteACL("[Public]", cfgName, 3);
			}
		}
	}

	private JPanel buildCfgPnl()
	{
		// Builds one titled row that flows left, holding the label, the text field and the browse
		// button.
		JPanel pnl = new NTitledPanel( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_TITLE"), new FlowLayout( FlowLayout.LEFT));

		cfgLbl = new JLabel( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_LABEL"));
		// The plain label is replaced by the one NConeFactory returns, built from the label text
		// passed through Loc.removeHotChar.
		cfgLbl = NConeFactory.novellJLabel( cfgLbl, Loc.removeHotChar( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_LABEL")), "This is a Label");

		cfgTxf = new NTextField()
		{
			public Dimension getPreferredSize()
			{
				// Fixes the field's preferred size at 300 by 21, whatever text it holds.
				return( new Dimension( 300, 21));
			}
		};

		NConeFactory.makeRelation( cfgLbl, cfgTxf);
               	Loc.setText( cfgLbl, cfgTxf, SSUtil.getString( "SS_POLICYOVERRIDEPAGE_LABEL"));

		Icon browse = uicommon.getImageIcon("s_treeview.gif");
		browseBtn = new JButton(browse)
		{
			// return nice value for common button size
			public Dimension getPreferredSize()
			{
				// Width and height start at 20 and are replaced from localized strings. Each parse
				// is separate, so a width string of "24" and a height string that is not a number
				// give a 24 by 20 button.
				int width = 20;
				int height = 20;

				try
				{
					width = Integer.parseInt(SSUtil.getString("BROWSE_BUTTON_WIDTH"));
					height = Integer.parseInt(SSUtil.getString("BROWSE_BUTTON_HEIGHT"));
				}
				catch (NumberFormatException ex)
				{
					// keep the default size
				}

				return(new Dimension(width, height));
			}

			// Minimum equals preferred, so a layout cannot shrink the button below its localized
			// size.
			public Dimension getMinimumSize()
			{
				return(getPreferredSize());
			}
		};
		// The button is replaced by the one NConeFactory returns, so the listener is added to that
		// returned instance.
		browseBtn = NConeFactory.novellJButton(browseBtn, "Browse ", "");
		browseBtn.addActionListener(this);

		cfgTxf.addKeyListener( this);

		pnl.add( cfgLbl);
		pnl.add( cfgTxf);
		pnl.add( browseBtn);

		return( pnl);
	}

	private void checkModify()
	{
		// if effective rights attribute doesn't equal require permission
		if ( rights != null && rights[0] != null)
		{
			if ( !((NDSPropertyRights)rights[0]).canModify())
			{
				// make components look disabled
				cfgLbl.setEnabled( false);
				cfgTxf.setEnabled( false);
				browseBtn.setEnabled( false);
			}
		}
	}
}
