/*
 * Drives the SecretStore page of a user's property book. The tests cover the status labels, the
 * four views of the secret list, Refresh, Delete, Delete all, and Edit on a shared secret left
 * behind by a delete. With over, a test can start work that opens dialogs and answer those dialogs
 * from the test thread before waiting for the work to end. Gui.console takes the acting user, or
 * null for the administrator, and that decides whether the page may show values. Tests read the
 * page's fields and its store directly to check what was written.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.novell.application.console.StandInConsole;
import com.novell.security.sso.SSException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The SecretStore page of a user's property book shows the store's status and
 * lists its secrets by view after a progress dialog that closes by itself; Delete and Delete all.
 */
public class StorePageTest
{
	/**
	 * After a delete, this identifier is what gets recorded in the DeletedUIDs secret.
	 */
	private static final String VGO = "\\\\Novell.com\\VGOAM\\Portal";

	/** Queues the work; the condition holds once it, and every dialog it opened, is over. */
	static Gui.Condition over(final Runnable work)
	{
		// Set only once work returns, so work that waits on its dialogs keeps the condition false
		// until they are answered.
		final AtomicBoolean done = new AtomicBoolean();
		Gui.later(() ->
		{
			work.run();
			done.set(true);
		});
		return done::get;
	}

	/** Opens the user's property book at the SecretStore page and waits until it has loaded. */
	static SSStorePage open(StandInConsole console, String user) throws Exception
	{
		final StandInConsole.Book book = console.createPropertyBook(Gui.entry(console, user));
		// Selecting the tab starts the load; waiting on over shows the progress dialog closed with
		// no help from the test.
		Gui.waitFor("the progress dialog to close by itself", over(() -> book.selectTab(0)));
		SSStorePage page = (SSStorePage)book.getPages().get(0);
		assertFalse(page.progressDlg.isShowing());
		return page;
	}

	/** Chooses the view and returns the identifiers the page lists. */
	static List<String> listed(final SSStorePage page, final String view) throws Exception
	{
		return Gui.edt(() ->
		{
			// Changing the view refills secretModel, so the ids are those of the chosen view, in
			// model order.
			page.displayCbo.setSelectedItem(view);
			List<String> ids = new ArrayList<String>();
			for (Object secret : page.secretModel.toArray())
			{
				ids.add(secret.toString());
			}
			return ids;
		});
	}

	@Test(timeout = 60000)
	public void ownerSeesStatusAndEachViewWithoutHiddenSecretsAndRefreshReloads() throws Exception
	{
		SSStorePage page = open(Gui.console("alice.sales.acme"), "alice.sales.acme");

		assertEquals("Unlocked", page.statusLbl.getText());
		assertEquals("Not set", page.masterPasswordLbl.getText());
		assertTrue(page.isViewable);
		// The generic view leaves out the SS_App: and SS_CredSet: secrets; the advanced view lists
		// all five.
		assertEquals(Arrays.asList("SS_App:Mail client"), listed(page, SSStorePage.APPLICATION_VIEW));
		assertEquals(Arrays.asList("SS_CredSet:Mail"), listed(page, SSStorePage.CREDENTIAL_VIEW));
		assertEquals(Arrays.asList("Bank account", "Intranet PIN", VGO), listed(page, SSStorePage.GENERIC_VIEW));
		assertEquals(Arrays.asList("Bank account", "Intranet PIN", "SS_App:Mail client", "SS_CredSet:Mail", VGO),
			listed(page, SSStorePage.ADVANCED_VIEW));

		// A secret written straight into the store shows up only after Refresh reloads the list.
		page.store.getSecret("Door code").setValue("42".getBytes(StandardCharsets.UTF_8));
		Gui.waitFor("Refresh to reload", over(page.refreshBtn::doClick));
		assertTrue(listed(page, SSStorePage.ADVANCED_VIEW).contains("Door code"));
	}

	@Test(timeout = 60000)
	public void administratorSeesTheStatusButNotTheValues() throws Exception
	{
		StandInConsole console = Gui.console(null);
		SSStorePage carol = open(console, "carol.sales.acme");

		assertEquals("Locked", carol.statusLbl.getText());
		assertEquals("Set", carol.masterPasswordLbl.getText());
		assertEquals(Arrays.asList("Payroll login"), listed(carol, SSStorePage.GENERIC_VIEW));
		// The administrator sees carol's status and secret names, but alice's page opened as
		// administrator is not viewable.
		assertFalse(open(console, "alice.sales.acme").isViewable);
	}

	@Test(timeout = 60000)
	public void deleteRemovesSecretsRecordsSingleSignOnOnesAndDeleteAllRemovesTheStore() throws Exception
	{
		final SSStorePage page = open(Gui.console("alice.sales.acme"), "alice.sales.acme");
		listed(page, SSStorePage.GENERIC_VIEW);
		// In the generic view, indices 1 and 2 are Intranet PIN and the VGO secret.
		Gui.edt(() -> page.secretLst.setSelectedIndices(new int[] {1, 2}));

		Gui.Condition deleted = over(page.deleteBtn::doClick);
		// Gui.answer clicks Yes and returns the message, while the queued delete waits on it.
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("delete the selected secrets"));
		Gui.waitFor("the delete", deleted);
		assertEquals(Arrays.asList("Bank account"), listed(page, SSStorePage.GENERIC_VIEW));
		assertFalse(page.store.getSecret("Intranet PIN").exists(0));
		assertFalse(page.store.getSecret(VGO).exists(0));
		// Only the VGO identifier, followed by a newline, is recorded; Intranet PIN is not.
		assertEquals(VGO + "\n", new String(page.store.getSecret("\\\\Novell.com\\DeletedUIDs").getValue(), StandardCharsets.UTF_8));

		Gui.Condition removed = over(page.deleteAllBtn::doClick);
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("delete the secret store"));
		Gui.waitFor("Delete all and the reload", removed);
		assertTrue(listed(page, SSStorePage.ADVANCED_VIEW).isEmpty());
		try
		{
			// After Delete all, enumerating the store must fail, with error code -813.
			page.store.enumerateSecrets();
			fail("the store is still there");
		}
		catch (SSException e)
		{
			assertEquals(-813, e.getErrorCode());
		}
	}

	@Test(timeout = 60000)
	public void sharedSecretLeftPendingDeletionIsEmptiedAndEditOffersToDeleteIt() throws Exception
	{
		SSStorePage page = open(Gui.console("alice.sales.acme"), "alice.sales.acme");
		listed(page, SSStorePage.CREDENTIAL_VIEW);

		Gui.Condition deleted = over(page.deleteBtn::doClick);
		Gui.answer(JOptionPane.YES_OPTION);
		// The first answer confirms the delete; No to the second question, which names the shared
		// secret, keeps it listed with an empty value.
		assertTrue(Gui.answer(JOptionPane.NO_OPTION).contains("shared secret Mail"));
		Gui.waitFor("the delete", deleted);
		assertEquals(Arrays.asList("SS_CredSet:Mail"), listed(page, SSStorePage.CREDENTIAL_VIEW));
		assertEquals(0, page.store.getSecret("SS_CredSet:Mail").getValue().length);

		Gui.Condition edited = over(page.editBtn::doClick);
		// Edit on the emptied secret asks about its pending deletion, and Yes removes it from the
		// store and the list.
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("pending deletion"));
		Gui.waitFor("the edit", edited);
		assertFalse(page.store.getSecret("SS_CredSet:Mail").exists(0));
		assertTrue(listed(page, SSStorePage.CREDENTIAL_VIEW).isEmpty());
	}
}
