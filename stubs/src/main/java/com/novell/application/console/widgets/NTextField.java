package com.novell.application.console.widgets;

import javax.swing.JTextField;

/**
 * Stand-in for the console's text field: a text field with a modified flag that its owner sets
 * and clears.
 */
public class NTextField extends JTextField
{
	private boolean modified;

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}
}
