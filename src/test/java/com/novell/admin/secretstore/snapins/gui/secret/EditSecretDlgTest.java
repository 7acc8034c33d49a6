/*
 * Opens secrets from a SecretStore page through Edit, Space or a double click and checks the edit
 * dialog. The checks cover the General tab's fields, the value shown and written back, and the
 * enhanced-protection password prompt. Helpers imported from NewSecretDlgTest open the page,
 * choose the view, select and type, and disposeAll closes the windows after each test. As alice,
 * values can be seen and changed. With a null user the dialog shows the details but an empty
 * value, and what it writes is then shown as written by the Administrator.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.listed;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.ok;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.openPage;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.select;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.store;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.type;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.value;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.admin.secretstore.snapins.Gui;
import com.novell.admin.secretstore.snapins.SSStorePage;
import com.novell.security.sso.Secret;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.text.DateFormat;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

/**
 * A secret opened from alice's SecretStore page by Edit, Space or a double click: the
 * General tab's details, the value shown and saved only when viewable (as alice), and the
 * enhanced-protection password asked for where the secret has one.
 */
public class EditSecretDlgTest
{
	@After
	public void closeWindows() throws Exception
	{
		// Runs even after a failure, so a dialog left open is not found by Gui.dialog in the next
		// test.
		NewSecretDlgTest.disposeAll();
	}

	private static EditGenericSecretDlg editDialog() throws Exception
	{
		// The cast fails if the Edit Secret dialog found is not an EditGenericSecretDlg.
		return (EditGenericSecretDlg)Gui.dialog("Edit Secret");
	}

	/** Answers the password question with the password. */
	private static void givePassword(String password) throws Exception
	{
		// The first password field of the question gets the text before OK is clicked.
		type(Gui.all(Gui.optionPane(), JPasswordField.class).get(0), password);
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("protected with a password"));
	}

	@Test(timeout = 60000)
	public void ownerSeesTheDetailsAndSavesTheValue() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		select(page, "Intranet PIN");
		Gui.click(Gui.button(page, "Edit..."));
		EditGenericSecretDlg dlg = editDialog();
		GeneralDetailTab general = dlg.generalDetailTab;
		Secret pin = store().getSecret("Intranet PIN");
		// Expected times use the default date-time format, so the check holds only if the dialog
		// formats them the same way.
		DateFormat df = DateFormat.getDateTimeInstance();
		assertEquals("Intranet PIN", general.idTxf.getText());
		assertEquals("Unlocked", general.statusTxf.getText());
		assertEquals("No", general.epTxf.getText());
		assertEquals(df.format(pin.getCreateTime()), general.createdTxf.getText());
		// The last access time reads Disabled instead of a date.
		assertEquals("Disabled", general.accessedTxf.getText());
		assertEquals(df.format(pin.getModifyTime()), general.modifiedTxf.getText());
		assertEquals("Owner", general.modifiedByTxf.getText());
		assertEquals("1234", dlg.genericValueTab.valueTxa.getText());

		type(dlg.genericValueTab.valueTxa, "4321");
		ok(dlg);
		Gui.waitClosed(dlg);
		// The store is read only after the dialog has closed, so the save has finished.
		assertEquals("4321", value("Intranet PIN"));

		// Space on the list opens it again, with the saved value
		NewSecretDlgTest.key(select(page, "Intranet PIN"), KeyEvent.VK_SPACE, ' ');
		assertEquals("4321", editDialog().genericValueTab.valueTxa.getText());
	}

	@Test(timeout = 60000)
	public void administratorSeesTheDetailsButNotTheValue() throws Exception
	{
		JComponent page = openPage(null);
		view(page, SSStorePage.GENERIC_VIEW);
		JList<?> list = select(page, "Intranet PIN");
		// A double click on the selected cell is the third way to open the dialog, beside Edit and
		// Space.
		NewSecretDlgTest.mouse(list, list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex()), 2);
		EditGenericSecretDlg dlg = editDialog();
		assertEquals("Intranet PIN", dlg.generalDetailTab.idTxf.getText());
		assertEquals("Owner", dlg.generalDetailTab.modifiedByTxf.getText());
		// The administrator gets an empty value, not the owner's 1234.
		assertEquals("", dlg.genericValueTab.valueTxa.getText());

		// what the administrator writes is marked as written by someone other than the owner
		type(dlg.genericValueTab.valueTxa, "0000");
		ok(dlg);
		Gui.waitClosed(dlg);
		Gui.click(Gui.button(page, "Edit..."));
		dlg = editDialog();
		assertEquals("Administrator", dlg.generalDetailTab.modifiedByTxf.getText());
		Gui.click(Gui.button(dlg, "Cancel"));
		Gui.waitClosed(dlg);

		// closing the password question on OK writes nothing and leaves the dialog open
		select(page, "Bank account");
		Gui.click(Gui.button(page, "Edit..."));
		dlg = editDialog();
		ok(dlg);
		// CLOSED_OPTION closes the question without answering; the check below then finds no
		// option-pane dialog still showing.
		assertTrue(Gui.answer(JOptionPane.CLOSED_OPTION).contains("protected with a password"));
		assertFalse(Gui.edt(() ->
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && (w instanceof JDialog) && !Gui.all((JDialog)w, JOptionPane.class).isEmpty())
				{
					return true;
				}
			}
			return false;
		}));
		assertTrue(dlg.isShowing());
	}

	@Test(timeout = 60000)
	public void valueKeepsItsBytesAndShowsNothingOfAnEarlierSecret() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		// 0xff and a lone 0x80 are not valid UTF-8, so the test checks that an edit changing
		// nothing keeps the raw bytes.
		byte[] binary = {(byte)0xff, 0, (byte)0x80, 'a'};
		store().getSecret("Binary").setValue(binary);
		Gui.click(Gui.button(page, "Refresh"));
		// Waits until Binary is listed and loading has ended, so the selection that follows finds
		// it.
		Gui.waitFor("Refresh to list it", () -> listed(page, "Binary") && !Gui.edt(NewSecretDlgTest::loading));

		// an arrow key changes nothing
		select(page, "Binary");
		Gui.click(Gui.button(page, "Edit..."));
		EditGenericSecretDlg dlg = editDialog();
		JComponent text = dlg.genericValueTab.valueTxa;
		// The value tab is shown first so the right-arrow key reaches a showing text area.
		NewSecretDlgTest.tab(dlg, dlg.genericValueTab);
		Gui.edt(() -> text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		ok(dlg);
		Gui.waitClosed(dlg);
		assertArrayEquals(binary, store().getSecret("Binary").getValue());

		// a secret deleted meanwhile shows an empty value, not the one shown before
		store().getSecret("Binary").delete();
		select(page, "Binary");
		Gui.click(Gui.button(page, "Edit..."));
		assertEquals("", editDialog().genericValueTab.valueTxa.getText());
	}

	@Test(timeout = 60000)
	public void passwordProtectedSecretAsksForItsPassword() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		select(page, "Bank account");
		Gui.click(Gui.button(page, "Edit..."));
		givePassword("wrong");
		// A wrong password gives an error and no edit dialog stays open.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("wrong enhanced protection password"));
		assertFalse(Gui.edt(() ->
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof EditGenericSecretDlg && w.isShowing())
				{
					return true;
				}
			}
			return false;
		}));

		Gui.click(Gui.button(page, "Edit..."));
		// The right password opens the dialog, which reads Yes for enhanced protection and shows
		// the value.
		givePassword("bank-ep-1");
		EditGenericSecretDlg dlg = editDialog();
		assertEquals("Yes", dlg.generalDetailTab.epTxf.getText());
		assertEquals("12-3456-78", dlg.genericValueTab.valueTxa.getText());
	}
}
