package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.ObjectEntry;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The Admin list page without the graded-authentication library (the build runs this class
 * without it on java.library.path): the error box, then no label and the plain help topic.
 */
public class AdminListPageNoLibraryTest
{
	@Test(timeout = 60000)
	public void missingLibraryShowsTheErrorBoxThenNoLabel() throws Exception
	{
		final StandInConsole console = Gui.console(null);
		final ObjectEntry override = Gui.entry(console, "Override1.acme");
		final AtomicReference<StandInConsole.Book> book = new AtomicReference<StandInConsole.Book>();
		Gui.later(() -> book.set(console.createPropertyBook(override)));

		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains(SSUtil.getString("GA_LINK_ERR")));
		Gui.waitFor("the book", () -> book.get() != null);
		assertTrue(GradedAuthenticationTest.combos(book.get()).isEmpty());
		assertEquals("help sss cs_sss_adminlist", GradedAuthenticationTest.help(book.get()));
	}
}
