package com.novell.application.console.snapin;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * Stand-in for the console's shell: what a snap-in may ask of the console.
 */
public interface Shell
{
	/** The scope type of property book pages. */
	String SNAPIN_PAGE = "Page Snapin Type";

	/** The console's main window. */
	JFrame getShellFrame();

	/** Opens a help topic of a help book. */
	void launchHelp(String book, String topic, Component parent);

	/** The folder that holds the console's help. */
	String getHelpPath(String book);

	Locale getLocale();

	/** The objects the current view works on. */
	ObjectEntryCollection getViewSelections();
}
