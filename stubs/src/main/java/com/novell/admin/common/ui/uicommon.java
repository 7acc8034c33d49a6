package com.novell.admin.common.ui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Stand-in for the console's shared images: every name gives a blank 16 by 16 placeholder.
 */
public class uicommon
{
	public static ImageIcon getImageIcon(String name)
	{
		ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
		icon.setDescription(name);
		return icon;
	}
}
