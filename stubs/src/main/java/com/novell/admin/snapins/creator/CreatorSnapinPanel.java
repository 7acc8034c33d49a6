package com.novell.admin.snapins.creator;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Snapin;

import javax.swing.JPanel;

/**
 * Stand-in for the console's creator panel: the part of the New object dialog that a snap-in
 * supplies for one class. The console adds the panel to the dialog, then lays it out; on OK it
 * sets the name, asks canCreate, creates the object with getAttributes and calls onPostCreate.
 */
public abstract class CreatorSnapinPanel extends JPanel implements Snapin
{
	/** The attributes the new object gets. */
	public abstract ObjectAttribute[] getAttributes();

	public abstract String[] getHandledAttributeNames();

	/** False keeps the dialog open. */
	public abstract boolean canCreate();

	public abstract void layoutControls();

	public abstract void onNameSet(String name);

	public abstract void onPostCreate(ObjectEntry entry);
}
