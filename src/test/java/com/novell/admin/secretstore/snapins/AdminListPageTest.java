/*
 * Drives the Admin list page, the second tab of Override1.acme's property book, through the Gui
 * helpers. One test adds two users through the object selector, deletes one, presses OK and then
 * reads the stored attributes back from the directory. The other test stores an admin list in the
 * directory and opens the page as a user without rights.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.ObjectEntry;

import java.awt.Container;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

/**
 * The Admin list page adds the users picked in the object selector (the first one
 * enables administration access), deletes the selected one and saves the list to the object;
 * without rights its buttons are disabled.
 */
public class AdminListPageTest
{
	/** Opens the properties of Override1.acme on the Admin list page. */
	private static Container open(StandInConsole console, StandInConsole.Book[] book) throws Exception
	{
		// The book is returned through the array so that the caller can press OK on it later. Tab
		// and page index 1 are the Admin list page.
		book[0] = console.createPropertyBook(Gui.entry(console, "Override1.acme"));
		book[0].selectTab(1);
		return (Container)book[0].getPages().get(1);
	}

	/**
	 * Reads the list model on the event thread and copies its items, so the test compares a
	 * snapshot rather than a model that Swing may still change.
	 */
	private static List<Object> shown(final JList list) throws Exception
	{
		return Gui.edt(() ->
		{
			ListModel model = list.getModel();
			Object[] items = new Object[model.getSize()];
			for (int i = 0; i < items.length; i++)
			{
				items[i] = model.getElementAt(i);
			}
			return Arrays.asList(items);
		});
	}

	@Test(timeout = 60000)
	public void addPicksUsersDeleteRemovesAndOkSaves() throws Exception
	{
		StandInConsole console = Gui.console(null);
		StandInConsole.Book[] book = new StandInConsole.Book[1];
		Container page = open(console, book);
		final JList list = Gui.all(page, JList.class).get(0);
		JCheckBox access = Gui.all(page, JCheckBox.class).get(0);
		assertFalse(access.isSelected());

		// The click is only queued, because New... opens the modal object selector; selectEntries
		// then waits for that selector and answers it.
		Gui.click(Gui.button(page, "New..."));
		// The selector offers all four users, in this order; only alice and bob are selected.
		assertEquals(Arrays.asList("admin.acme", "alice.sales.acme", "bob.sales.acme", "carol.sales.acme"),
			Gui.selectEntries("alice.sales.acme", "bob.sales.acme"));
		// The page fills the list after the selector closes, so the test polls until both users
		// appear.
		Gui.waitFor("the two users in the list", () -> shown(list).size() == 2);
		assertEquals(Arrays.asList("alice.sales.acme", "bob.sales.acme"), shown(list));
		// Adding the first admin turns administration access on.
		assertEquals(true, access.isSelected());

		// Selection and Delete run in one event-thread call, so index 1 (bob) is still selected
		// when the button acts.
		Gui.edt(() ->
		{
			list.setSelectedIndex(1);
			Gui.button(page, "Delete").doClick();
		});
		assertEquals(Collections.singletonList("alice.sales.acme"), shown(list));
		book[0].pressOK();

		// values reads what OK committed to the directory, not what the page holds.
		assertEquals(Collections.singletonList("alice.sales.acme"), GeneralPageTest.values(console, "sssAdminList"));
		assertEquals(Collections.singletonList(true), GeneralPageTest.values(console, "sssEnableAdminAccess"));
	}

	@Test(timeout = 60000)
	public void withoutRightsTheButtonsAreDisabled() throws Exception
	{
		// alice.sales.acme has no rights to change Override1.acme.
		StandInConsole console = Gui.console("alice.sales.acme");
		NDSNamespace ns = console.getNamespace();
		ObjectEntry override = Gui.entry(console, "Override1.acme");
		// The admin list is written straight into the directory before the book opens, so the page
		// has to read it from there.
		NDSObjectAttribute admins = new NDSObjectAttribute(ns.getAttributeDefinition(override, "sssAdminList"));
		admins.addComponent("bob.sales.acme");
		ns.setAttribute(override, admins);

		Container page = open(console, new StandInConsole.Book[1]);

		assertEquals(Collections.singletonList("bob.sales.acme"), shown(Gui.all(page, JList.class).get(0)));
		assertFalse(Gui.button(page, "New...").isEnabled());
		assertFalse(Gui.button(page, "Delete").isEnabled());
	}
}
