/*
 * Tests the Server options page, the first page of Override1.acme's property book. values reads
 * the committed attribute back from the directory, and open shows the book so that typed keys
 * reach the field. The tests check that 30 and 1440 are saved together with the check boxes. Text
 * outside the interval, here "29" and "abc", is cleared and nothing is saved, and OK leaves the
 * book open. Without modify rights every control is disabled.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.application.console.StandInConsole;
import com.novell.application.console.StandInConsole.Book;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The Server options page of a policy override object saves an interval of 30 to 1440
 * and the check boxes; other text is cleared and not saved, and the book stays open; without
 * modify rights the controls are disabled.
 */
public class GeneralPageTest
{
	/** The values of the attribute of Override1.acme in the directory. */
	static List<Object> values(StandInConsole console, String attr) throws Exception
	{
		ObjectAttribute a = console.getNamespace().getDetails(Gui.entry(console, "Override1.acme")).getAttribute(attr);
		// A missing attribute gives an empty list, so state taken before the first save compares
		// equal to state after a refused OK.
		return (a == null) ? Collections.emptyList() : Collections.list(a.getValueComponents());
	}

	/** Opens the properties of Override1.acme, which show the Server options page first. */
	private static SSGeneralPage open(StandInConsole console, Book[] book) throws Exception
	{
		book[0] = console.createPropertyBook(Gui.entry(console, "Override1.acme"));
		// Gui.type sends key events, which reach only a field that is showing, so open waits until
		// the window has opened.
		Gui.show(book[0]);
		return (SSGeneralPage)book[0].getPages().get(0);
	}

	@Test(timeout = 60000)
	public void savesTheBoundsOfTheIntervalAndTheCheckBoxes() throws Exception
	{
		StandInConsole console = Gui.console(null);
		Book[] book = new Book[1];
		final SSGeneralPage page = open(console, book);
		// The sample directory starts the override at 120.
		assertEquals("120", page.cacheRefreshTxf.getText());

		Gui.type(page.cacheRefreshTxf, "30");
		Gui.edt(() ->
		{
			page.updateTimeStampCB.doClick();
			page.masterPasswordCB.doClick();
		});
		book[0].pressOK();
		assertEquals(Collections.singletonList(30), values(console, "sssCacheRefreshInterval"));
		assertEquals(Collections.singletonList(true), values(console, "sssEnableReadTimestamps"));
		assertEquals(Collections.singletonList(true), values(console, "sssDisableMasterPasswords"));

		// Reopening shows the saved 30 read back. 1440 is the upper bound, and OK without a click
		// leaves the timestamps flag true.
		SSGeneralPage again = open(console, book);
		assertEquals("30", again.cacheRefreshTxf.getText());
		Gui.type(again.cacheRefreshTxf, "1440");
		book[0].pressOK();
		assertEquals(Collections.singletonList(1440), values(console, "sssCacheRefreshInterval"));
		assertEquals(Collections.singletonList(true), values(console, "sssEnableReadTimestamps"));
	}

	@Test(timeout = 60000)
	public void otherTextIsClearedAndKeepsTheBookOpenUntilAnIntervalIsGiven() throws Exception
	{
		StandInConsole console = Gui.console(null);
		Book[] book = new Book[1];
		// "29" is one below the lower bound of 30, and "abc" is not a number.
		for (String text : new String[] {"29", "abc"})
		{
			final SSGeneralPage page = open(console, book);
			// Values taken before the refused OK are compared afterwards to show that nothing was
			// written.
			List<Object> interval = values(console, "sssCacheRefreshInterval");
			List<Object> master = values(console, "sssDisableMasterPasswords");
			Gui.type(page.cacheRefreshTxf, text);
			Gui.edt(() -> page.masterPasswordCB.doClick());
			// pressOK returns false while the interval is invalid; the book stays open and the
			// field is cleared.
			assertFalse(text, book[0].pressOK());
			assertEquals(text, "", page.cacheRefreshTxf.getText());
			assertEquals(interval, values(console, "sssCacheRefreshInterval"));
			assertEquals(master, values(console, "sssDisableMasterPasswords"));

			// the page still takes edits, and a valid interval saves them with the check box
			Gui.edt(() -> page.updateTimeStampCB.doClick());
			Gui.type(page.cacheRefreshTxf, text.equals("29") ? "45" : "50");
			assertTrue(text, book[0].pressOK());
			// Each pass clicks both check boxes once. On the "29" pass they go from false to true.
			// On the "abc" pass a fresh page reads them as true and the clicks turn them back to
			// false, hence the expected text.equals("29").
			assertEquals(Collections.singletonList(text.equals("29") ? 45 : 50), values(console, "sssCacheRefreshInterval"));
			assertEquals(Collections.singletonList(text.equals("29")), values(console, "sssDisableMasterPasswords"));
			assertEquals(Collections.singletonList(text.equals("29")), values(console, "sssEnableReadTimestamps"));
		}
	}

	@Test(timeout = 60000)
	public void withoutModifyRightsTheControlsAreDisabled() throws Exception
	{
		// alice.sales.acme lacks modify rights on Override1.acme.
		SSGeneralPage page = open(Gui.console("alice.sales.acme"), new Book[1]);

		assertFalse(page.cacheRefreshTxf.isEnabled());
		assertFalse(page.updateTimeStampCB.isEnabled());
		assertFalse(page.masterPasswordCB.isEnabled());
	}
}
