/*
 * Presses Help on the property books of three objects, on a second tab, and in a new generic
 * secret dialog, and checks that each press prints one help request line to standard output. The
 * output goes into a buffer during the presses. It is restored in the finally block, so a failing
 * step still leaves System.out as it was.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;

import com.novell.admin.secretstore.snapins.gui.secret.NewGenericSecretDlg;
import com.novell.application.console.StandInConsole;

import java.awt.Component;
import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Help on the pages and on a secret dialog asks the console for the page's or the
 * selected tab's topic.
 */
public class HelpTest
{
	@Test(timeout = 60000)
	public void helpAsksForThePageOrTabTopic() throws Exception
	{
		final StandInConsole console = Gui.console(null);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each printed line reaches the buffer at once; the buffer is read
		// only after the finally block.
		System.setOut(new PrintStream(printed, true));
		try
		{
			StandInConsole.Book book = console.createPropertyBook(Gui.entry(console, "Override1.acme"));
			book.pressHelp();
			// Selecting tab 1 before the second press makes that request name the tab's topic,
			// which is the second expected line.
			book.selectTab(1);
			book.pressHelp();
			console.createPropertyBook(Gui.entry(console, "FS1.acme")).pressHelp();
			StandInConsole.Book store = console.createPropertyBook(Gui.entry(console, "alice.sales.acme"));
			store.pressHelp();

			final Component page = store.getPages().get(0);
			Gui.edt(new Callable<Object>()
			{
				public Object call() throws Exception
				{
					// The cast to Dialog relies on the store page sitting inside a dialog window,
					// which becomes the new dialog's owner.
					NewGenericSecretDlg dlg = new NewGenericSecretDlg((Dialog)SwingUtilities.getWindowAncestor(page),
						console.getShell(Gui.entry(console, "alice.sales.acme")), null, true);
					Gui.all(dlg, JTabbedPane.class).get(0).setSelectedIndex(1);
					Gui.button(dlg, "Help").doClick();
					dlg.dispose();
					return null;
				}
			});
		}
		finally
		{
			System.setOut(out);
		}
		// The five expected lines follow the five Help presses in order; %n is the platform line
		// separator.
		assertEquals(String.format("help sss cs_sss_general%nhelp sss cs_sss_adminlist_ga%nhelp sss cs_sss_policy_override_dn%n"
			+ "help sss cs_sss_secretstore%nhelp sss cs_sss_secret_value_generic%n"), printed.toString());
	}
}
