/*
 * Calls three static helpers directly. SSUtil.createPanel lays out a label and its control, and
 * the version and byte helpers turn numbers into strings and ints.
 * SSStorePageHelper.computePopupLocation moves a popup that would run off the screen. The popup
 * test works in the invoker's coordinates, so its expected points are derived from the invoker's
 * on-screen location.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;

import org.junit.Test;

/**
 * The public helpers other code calls.
 */
public class PublicHelpersTest
{
	@Test(timeout = 60000)
	public void createPanelPutsTheLabelWestOfItsControl()
	{
		JLabel label = new JLabel("&Refresh");
		JCheckBox box = new JCheckBox();
		// With an ampersand the label loses it and is tied to the control; the control is wrapped
		// in a parent 120 wide and 20 high, which goes east.
		JPanel p = SSUtil.createPanel(label, box, 120);
		BorderLayout layout = (BorderLayout)p.getLayout();
		assertSame(label, layout.getLayoutComponent(BorderLayout.WEST));
		assertSame(box.getParent(), layout.getLayoutComponent(BorderLayout.EAST));
		assertEquals(new Dimension(120, 20), box.getParent().getPreferredSize());
		assertEquals("Refresh", label.getText());
		assertSame(box, label.getLabelFor());

		// Without a checkbox the label is the one wrapped and the list itself goes east.
		label = new JLabel("List");
		JList list = new JList();
		layout = (BorderLayout)SSUtil.createPanel(label, list, 120).getLayout();
		assertSame(label.getParent(), layout.getLayoutComponent(BorderLayout.WEST));
		assertSame(list, layout.getLayoutComponent(BorderLayout.EAST));
	}

	@Test(timeout = 60000)
	public void versionStringsAndUnsignedBytes()
	{
		// Each hex digit becomes one dotted part: 0x321 gives 3.2.1, and in 0x1a the digit a stays
		// a letter.
		assertEquals("3.2.1", SSStorePageHelper.toVersionString(0x321));
		assertEquals("1.a", SSStorePageHelper.toVersionString(0x1a));
		// 0xF0 as a signed byte is -16; the helper gives -16 + 256 = 240, while 5 is unchanged.
		assertEquals(240, SSUtil.unsignedByteValue((byte)0xF0));
		assertEquals(5, SSUtil.unsignedByteValue((byte)5));
	}

	@Test(timeout = 60000)
	public void popupIsKeptOnTheScreen() throws Exception
	{
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final JWindow invoker = new JWindow();
		final JPopupMenu menu = new JPopupMenu();
		menu.add("One");
		menu.add("Two");
		Point[] locations = Gui.edt(new Callable<Point[]>()
		{
			public Point[] call()
			{
				// The invoker is shown before getLocationOnScreen, which throws for a component
				// not on screen.
				invoker.setBounds(10, 10, 50, 50);
				invoker.setVisible(true);
				Point at = invoker.getLocationOnScreen();
				Point[] found = {
					// unsized popups are taken as 100 wide and 22 an item high, plus 5
					SSStorePageHelper.computePopupLocation(click(invoker, screen.width - at.x - 10, screen.height - at.y - 10), invoker, menu),
					SSStorePageHelper.computePopupLocation(click(invoker, 20, 30), invoker, menu),
					at};
				invoker.dispose();
				return found;
			}
		});
		Point at = locations[2];
		// The first click lands 10 px inside the screen's bottom-right corner; the popup is 100
		// wide and 2 × 22 + 5 = 49 high, so it is moved left and up until its far corner meets the
		// screen edge.
		assertEquals(new Point(screen.width - at.x - 100, screen.height - at.y - 49), locations[0]);
		// A click with room around it comes back unchanged.
		assertEquals(new Point(20, 30), locations[1]);
	}

	private static MouseEvent click(JWindow invoker, int x, int y)
	{
		// A released button with the popup-trigger flag set, at x and y in the invoker's
		// coordinates.
		return new MouseEvent(invoker, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, true);
	}
}
