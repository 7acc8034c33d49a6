package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Stand-in for the console's base of administration pages. The first activation checks the
 * rights, lays the controls out and reads the data; a later one reads again when read is set.
 */
public abstract class AdminPage extends JPanel
{
	protected NSObject nsObj;
	protected Shell shell;
	protected PropertyBook propertyBook;
	protected AdminPageSnapin pageSnapin;
	protected JFrame parentFrame;
	/** Set by a page that reads its data on every activation. */
	protected boolean read;
	private boolean laidOut;

	public AdminPage(InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject nsObj)
	{
		this.nsObj = nsObj;
		this.pageSnapin = pageSnapin;
		shell = info.getShell();
		propertyBook = ((PageSnapinContext)info.getSnapinContext()).getPropertyBook();
		parentFrame = shell.getShellFrame();
	}

	public void setActive(boolean active)
	{
		if (!active)
		{
			return;
		}
		if (!laidOut)
		{
			laidOut = true;
			try
			{
				checkRights();
			}
			catch (SPIException e)
			{
				// the rights stay unset
			}
			layoutControls();
			readData();
			revalidate();
		}
		else if (read)
		{
			readData();
		}
	}

	/** The page may be left. */
	public boolean killActive()
	{
		return true;
	}

	/** Gives the focus back to the page after a dialog. */
	public void fixFocus()
	{
		requestFocusInWindow();
	}

	protected abstract void checkRights() throws SPIException;

	protected abstract void layoutControls();

	protected abstract void readData();

	/** Writes the page into nsObj; false after an error. */
	public abstract boolean saveData();

	public abstract String[] getHandledAttributeNames();
}
