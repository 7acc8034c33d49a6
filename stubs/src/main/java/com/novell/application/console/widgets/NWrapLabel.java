package com.novell.application.console.widgets;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Stand-in for the console's wrapping label: read-only text that wraps at word boundaries.
 */
public class NWrapLabel extends JTextArea
{
	public NWrapLabel(String text)
	{
		super(text);
		setColumns(40);
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setFont(UIManager.getFont("Label.font"));
	}
}
