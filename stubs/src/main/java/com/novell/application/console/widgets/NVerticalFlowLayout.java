package com.novell.application.console.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stand-in for the console's vertical flow layout: the components one under another, at their
 * preferred heights, a gap apart, stretched to the container's width when fill is set.
 */
public class NVerticalFlowLayout implements LayoutManager
{
	private final boolean fill;
	private final int gap;

	public NVerticalFlowLayout(boolean fill, int gap)
	{
		this.fill = fill;
		this.gap = gap;
	}

	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		Insets in = parent.getInsets();
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				height += d.height + gap;
			}
		}
		return new Dimension(width + in.left + in.right, height + gap + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int y = in.top + gap;
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension d = c.getPreferredSize();
				c.setBounds(in.left, y, fill ? width : Math.min(d.width, width), d.height);
				y += d.height + gap;
			}
		}
	}
}
