package com.novell.application.console.snapin;

import com.novell.application.console.widgets.NWrapLabel;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Stand-in for the console's accessibility helpers: each gives a component its accessible name
 * and description, or ties a label to its control, and returns the component it was given.
 */
public class NConeFactory
{
	private static <T extends Accessible> T name(T c, String name, String description)
	{
		AccessibleContext ac = c.getAccessibleContext();
		ac.setAccessibleName(name);
		ac.setAccessibleDescription(description);
		return c;
	}

	/** The label names the control and is its label for the mnemonic. */
	public static void makeRelation(JLabel label, Component control)
	{
		label.setLabelFor(control);
	}

	/** The label names the wrapping label. */
	public static NWrapLabel novellNWrapLabel(JLabel label, NWrapLabel wrapLabel)
	{
		label.setText(wrapLabel.getText());
		label.setLabelFor(wrapLabel);
		return name(wrapLabel, wrapLabel.getText(), "");
	}

	public static JDialog novellJDialog(JDialog c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JPanel novellJPanel(JPanel c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JLabel novellJLabel(JLabel c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JButton novellJButton(JButton c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JCheckBox novellJCheckBox(JCheckBox c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JRadioButton novellJRadioButton(JRadioButton c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JList novellJList(JList c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JTable novellJTable(JTable c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JTextArea novellJTextArea(JTextArea c, String name, String description)
	{
		return name(c, name, description);
	}

	public static JScrollPane novellJScrollPane(JScrollPane c, String name, String description)
	{
		return name(c, name, description);
	}
}
