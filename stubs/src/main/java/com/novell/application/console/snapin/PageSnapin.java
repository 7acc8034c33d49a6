package com.novell.application.console.snapin;

import java.awt.Component;

/**
 * Stand-in for the console's property book page snap-in: one tab of an object's property book.
 */
public interface PageSnapin extends Snapin
{
	String getTabName();

	String getMenuName();

	/** The panel shown in the tab. */
	Component getPage();

	/** Called each time the tab is shown. */
	void setActive(boolean active);

	/** Writes the page into the book's object; false keeps the book open. */
	boolean saveData();

	void showHelp();
}
