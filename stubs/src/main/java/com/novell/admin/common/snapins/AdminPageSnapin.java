package com.novell.admin.common.snapins;

import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;

import java.awt.Component;

/**
 * Stand-in for the console's base of administration page snap-ins. A subclass sets the names and
 * the page (thePanel) in initSnapin; the console's calls go to the page.
 */
public abstract class AdminPageSnapin implements PageSnapin
{
	protected String tabName;
	protected String menuName;
	protected String snapin_name;
	protected String snapin_description;
	protected AdminPage thePanel;
	protected InitSnapinInfo info;
	protected NSObject nsObj;
	protected Shell shell;

	/**
	 * Takes the shell and the book's object from the page context.
	 */
	public boolean initSnapin(InitSnapinInfo info)
	{
		this.info = info;
		shell = info.getShell();
		nsObj = ((PageSnapinContext)info.getSnapinContext()).getNSObject();
		return true;
	}

	public String getTabName()
	{
		return tabName;
	}

	public String getMenuName()
	{
		return menuName;
	}

	public Component getPage()
	{
		return thePanel;
	}

	public void setActive(boolean active)
	{
		thePanel.setActive(active);
	}

	public boolean saveData()
	{
		return thePanel.saveData();
	}

	public String getSnapinName()
	{
		return snapin_name;
	}

	public String getSnapinDescription()
	{
		return snapin_description;
	}

	public void shutdownSnapin()
	{
	}
}
