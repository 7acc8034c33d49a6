/*
 * Tests the Unlock and Set buttons of the SecretStore page. Each press runs through
 * StorePageTest.over, so the test can fill the password dialogs and answer message boxes while the
 * press is still in progress. It then waits for the press to end. locked reads the store's status
 * flags afresh, so the lock state is checked in the store itself and not only on the label.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Unlock and Set on the SecretStore page, with the unlock and master password
 * dialogs.
 */
public class StorePasswordTest
{
	/** Types the texts into the dialog's fields, in order, and presses OK. */
	private static void enter(final JDialog dlg, final String... texts) throws Exception
	{
		// Fields are filled in one Gui.edt call, in the dialog's field order; with no texts
		// nothing is typed.
		Gui.edt(() ->
		{
			List<JTextField> fields = Gui.all(dlg, JTextField.class);
			for (int i = 0; i < texts.length; i++)
			{
				fields.get(i).setText(texts[i]);
			}
		});
		Gui.click(Gui.button(dlg, "OK"));
	}

	private static boolean locked(SSStorePage page)
	{
		// getServiceInfo comes first so getStatus reflects the store now; the 0x10000 bit is what
		// this test treats as locked.
		page.store.getServiceInfo(0);
		return (page.store.getStatus() & 0x10000) != 0;
	}

	@Test(timeout = 60000)
	public void ownerUnlocksWithTheMasterPasswordOnly() throws Exception
	{
		SSStorePage page = StorePageTest.open(Gui.console("carol.sales.acme"), "carol.sales.acme");
		assertEquals("Locked", page.statusLbl.getText());

		Gui.Condition unlocked = StorePageTest.over(page.unlockBtn::doClick);
		JDialog dlg = Gui.dialog("Unlock Secret Store");
		enter(dlg, "carol-master-2");
		// A wrong master password gives an error box carrying -838; the dialog stays open for
		// another try and the store stays locked.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("-838"));
		assertTrue(dlg.isShowing());
		assertTrue(locked(page));

		// The right password closes the dialog, unlocks the store and reloads the page.
		enter(dlg, "carol-master-1");
		Gui.waitFor("the unlock and the reload", unlocked);
		assertFalse(dlg.isShowing());
		assertFalse(locked(page));
		assertEquals("Unlocked", page.statusLbl.getText());
	}

	@Test(timeout = 60000)
	public void administratorUnlocksAtOnceAndAStoreNotLockedGivesTheError() throws Exception
	{
		SSStorePage page = StorePageTest.open(Gui.console(null), "carol.sales.acme");

		// As administrator no dialog opens and the press unlocks at once.
		Gui.waitFor("the unlock, with no dialog", StorePageTest.over(page.unlockBtn::doClick));
		assertFalse(locked(page));
		assertEquals("Unlocked", page.statusLbl.getText());

		Gui.Condition again = StorePageTest.over(page.unlockBtn::doClick);
		// A second unlock on a store that is not locked gives an error box carrying -844, and the
		// press still ends.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("-844"));
		Gui.waitFor("the second unlock", again);
	}

	@Test(timeout = 60000)
	public void setMasterPasswordRefusesEmptyAndUnmatchedThenReadsSet() throws Exception
	{
		SSStorePage page = StorePageTest.open(Gui.console("bob.sales.acme"), "bob.sales.acme");
		assertEquals("Not set", page.masterPasswordLbl.getText());

		Gui.Condition set = StorePageTest.over(page.setBtn::doClick);
		JDialog dlg = Gui.dialog("Set Master Password");
		// OK with every field empty is refused first, and the dialog stays for the next try.
		enter(dlg);
		assertEquals("Enter a password.", Gui.answer(JOptionPane.OK_OPTION));
		// Unmatched first and second fields are refused, and the label still reads Not set.
		enter(dlg, "bob-master-1", "bob-master-2", "the usual");
		assertEquals("The password and its confirmation do not match.", Gui.answer(JOptionPane.OK_OPTION));
		assertTrue(dlg.isShowing());
		assertEquals("Not set", page.masterPasswordLbl.getText());

		enter(dlg, "bob-master-1", "bob-master-1", "the usual");
		Gui.waitFor("the master password to be set", set);
		assertEquals("Set", page.masterPasswordLbl.getText());
		// The refreshed status must have the 0x400000 bit once the master password is saved.
		page.store.getServiceInfo(0);
		assertEquals(0x400000, page.store.getStatus() & 0x400000);
	}
}
