package com.novell.utility.nmsgbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Stand-in for the console's message box: a modal dialog with a title, a text and OK. The type
 * picks the icon: 1 information, 2 warning, 3 error, anything else none.
 */
public class NMsgBox extends JDialog
{
	public NMsgBox(Frame owner, String title, String text, int type)
	{
		this(owner, title, text, type, null, null);
	}

	/**
	 * An icon, when given, replaces the type's; an extra component, when given, is shown below
	 * the text.
	 */
	public NMsgBox(Frame owner, String title, String text, int type, Icon icon, Component extra)
	{
		super(owner, title, true);
		int[] types = {JOptionPane.PLAIN_MESSAGE, JOptionPane.INFORMATION_MESSAGE, JOptionPane.WARNING_MESSAGE, JOptionPane.ERROR_MESSAGE};
		Object message = (extra == null) ? text : new Object[] {text, extra};
		JOptionPane pane = new JOptionPane(message, types[(type > 0 && type < 4) ? type : 0], JOptionPane.DEFAULT_OPTION, icon);
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> dispose());
		getContentPane().add(pane, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/** Shows the box and waits until it is closed. */
	public void launch()
	{
		setVisible(true);
	}
}
