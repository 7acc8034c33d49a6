package com.novell.utility.localization;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Stand-in for the console's localisation helper. In a localised text '&' marks the hot
 * character, the one that follows it.
 */
public class Loc
{
	/** The hot character, or 0 when the text has none. */
	public static char getHotChar(String text)
	{
		int i = text.indexOf('&');
		return (i < 0 || i + 1 >= text.length()) ? 0 : text.charAt(i + 1);
	}

	/** The text without its '&'. */
	public static String removeHotChar(String text)
	{
		int i = text.indexOf('&');
		return (i < 0) ? text : text.substring(0, i) + text.substring(i + 1);
	}

	/** Sets the button's text and its mnemonic. */
	public static void setText(AbstractButton button, String text)
	{
		button.setText(removeHotChar(text));
		if (getHotChar(text) != 0)
		{
			button.setMnemonic(getHotChar(text));
		}
	}

	/** Sets the label's text and its mnemonic, which moves the focus to the control. */
	public static void setText(JLabel label, Component control, String text)
	{
		label.setText(removeHotChar(text));
		if (getHotChar(text) != 0)
		{
			label.setDisplayedMnemonic(getHotChar(text));
		}
		label.setLabelFor(control);
	}
}
