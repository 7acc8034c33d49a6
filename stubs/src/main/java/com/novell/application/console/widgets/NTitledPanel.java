package com.novell.application.console.widgets;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the console's titled panel: a panel with a titled border.
 */
public class NTitledPanel extends JPanel
{
	public NTitledPanel(String title, LayoutManager layout)
	{
		super(layout);
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
