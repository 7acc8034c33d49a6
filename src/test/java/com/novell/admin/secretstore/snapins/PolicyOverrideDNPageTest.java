/*
 * Tests the page that edits the sssServerPolicyOverrideDN attribute of FS1.acme. The DN is first
 * browsed, then retyped, then cleared, and each change is saved with OK. After each save the test
 * reads the stored value and bob's effective read right on the attribute. A second test attaches
 * the page snapin by hand to Override1.acme's book and checks that saving shows the error box and
 * returns false. The helpers open a fresh book each time and read the namespace directly, so
 * checks see what was saved rather than what the page still shows.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.admin.ndssnapins.rights.RightsObject;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.context.PageSnapinContext;

import java.awt.Container;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Policy override DN page saves a browsed or typed DN with [Public] read on the
 * attribute, removes both when cleared, and gives the error box for a class without the
 * attribute.
 */
public class PolicyOverrideDNPageTest
{
	/**
	 * Used for the stored value, bob's effective rights and the [Public] property rights alike.
	 */
	private static final String ATTR = "sssServerPolicyOverrideDN";

	/** Opens and shows the properties of FS1.acme, whose first page is this one. */
	private static Container open(StandInConsole console, StandInConsole.Book[] book) throws Exception
	{
		// The book goes into the one-element array so the caller can press OK on the same book
		// whose page it edits.
		book[0] = console.createPropertyBook(Gui.entry(console, "FS1.acme"));
		Gui.show(book[0]);
		return (Container)book[0].getPages().get(0);
	}

	/** The DN stored on FS1.acme, or null. */
	private static Object stored(StandInConsole console) throws Exception
	{
		ObjectAttribute attr = console.getNamespace().getDetails(Gui.entry(console, "FS1.acme")).getAttribute(ATTR);
		// Only the first value component is read; a missing attribute, as after clearing, gives
		// null.
		return (attr == null) ? null : attr.getValueComponents().nextElement().toString();
	}

	/** Whether bob, who has no rights of his own on FS1.acme, may read the attribute. */
	private static boolean bobReads(StandInConsole console) throws Exception
	{
		NDSNamespace ns = console.getNamespace();
		// Effective rights rather than assigned ones, so read granted through [Public] counts for
		// bob.
		return ns.getPropertyEffectiveRights(Gui.entry(console, "FS1.acme"), Gui.entry(console, "bob.sales.acme"), ATTR).hasReadRights();
	}

	@Test(timeout = 60000)
	public void browsedOrTypedDnIsSavedWithPublicReadAndClearingRemovesBoth() throws Exception
	{
		StandInConsole console = Gui.console(null);
		StandInConsole.Book[] book = new StandInConsole.Book[1];
		// Baseline: bob cannot read before any save, so the later true results come from the save.
		assertFalse(bobReads(console));

		Container page = open(console, book);
		final JTextField field = Gui.all(page, JTextField.class).get(0);
		// The first button opens the browser, and Gui.selectEntries picks Override1.acme there.
		Gui.click(Gui.all(page, JButton.class).get(0));
		assertEquals(Arrays.asList("Override1.acme", "Override1 Alias.acme"), Gui.selectEntries("Override1.acme"));
		// The field is filled only after the browser closes, so the test polls for the text
		// instead of reading it at once.
		Gui.waitFor("the chosen DN in the field", () -> "Override1.acme".equals(field.getText()));
		assertTrue(book[0].pressOK());
		assertEquals("Override1.acme", stored(console));
		assertTrue(bobReads(console));

		// A new book showing the saved DN proves the page loads from the attribute; the alias name
		// then replaces it.
		JTextField again = Gui.all(open(console, book), JTextField.class).get(0);
		assertEquals("Override1.acme", again.getText());
		Gui.type(again, "Override1 Alias.acme");
		assertTrue(book[0].pressOK());
		assertEquals("Override1 Alias.acme", stored(console));
		assertTrue(bobReads(console));

		// An empty field is the clearing case: both the attribute and the [Public] read must go.
		Gui.type(Gui.all(open(console, book), JTextField.class).get(0), "");
		assertTrue(book[0].pressOK());
		assertNull(stored(console));
		assertFalse(bobReads(console));
		// Checks that the assignment itself is removed, not only that bob's effective read is
		// gone.
		assertNull(new RightsObject(console.getNamespace().getDetails(Gui.entry(console, "FS1.acme"))).getAssignedPropertyRights("[Public]", ATTR));
	}

	@Test(timeout = 60000)
	public void classWithoutTheAttributeGivesTheErrorBox() throws Exception
	{
		final StandInConsole console = Gui.console(null);
		final ObjectEntry override = Gui.entry(console, "Override1.acme");
		final StandInConsole.Book book = console.createPropertyBook(override);
		// Override1.acme's registered pages do not include this snapin, so it is set up here with
		// a page context for that object.
		final SSPolicyOverrideDNPageSnapin snapin = new SSPolicyOverrideDNPageSnapin();
		Gui.edt(() ->
		{
			snapin.initSnapin(new InitSnapinInfo(console.getShell(override),
				new PageSnapinContext(new ObjectEntryCollection(new ObjectEntry[] {override}), book.getNSObject(), book)));
			snapin.setActive(true);
		});
		Gui.click(Gui.all((Container)snapin.getPage(), JButton.class).get(0));
		Gui.selectEntries("Override1.acme");

		final AtomicReference<Boolean> saved = new AtomicReference<Boolean>();
		// saveData is queued with Gui.later so this thread can answer the error box it opens; the
		// reference stays null until saveData returns and then carries its result.
		Gui.later(() -> saved.set(snapin.saveData()));
		assertEquals(SSUtil.getString("ERROR_ATTRIB_KEY"), Gui.answer(JOptionPane.OK_OPTION));
		Gui.waitFor("the save to end", () -> saved.get() != null);
		assertFalse(saved.get());
	}
}
