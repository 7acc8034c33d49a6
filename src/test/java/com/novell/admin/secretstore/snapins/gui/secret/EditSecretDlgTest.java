package com.novell.admin.secretstore.snapins.gui.secret;

import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.ok;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.openPage;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.select;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.store;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.type;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.value;
import static com.novell.admin.secretstore.snapins.gui.secret.NewSecretDlgTest.view;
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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Test;

/**
 * Job 13: a secret opened from alice's SecretStore page by Edit, Space or a double click: the
 * General tab's details, the value shown and saved only when viewable (as alice), and the
 * enhanced-protection password asked for where the secret has one.
 */
public class EditSecretDlgTest
{
	@After
	public void closeWindows() throws Exception
	{
		NewSecretDlgTest.disposeAll();
	}

	private static EditGenericSecretDlg editDialog() throws Exception
	{
		return (EditGenericSecretDlg)Gui.dialog("Edit Secret");
	}

	/** Answers the password question with the password. */
	private static void givePassword(String password) throws Exception
	{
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
		DateFormat df = DateFormat.getDateTimeInstance();
		assertEquals("Intranet PIN", general.idTxf.getText());
		assertEquals("Unlocked", general.statusTxf.getText());
		assertEquals("No", general.epTxf.getText());
		assertEquals(df.format(pin.getCreateTime()), general.createdTxf.getText());
		assertEquals("Disabled", general.accessedTxf.getText());
		assertEquals(df.format(pin.getModifyTime()), general.modifiedTxf.getText());
		assertEquals("Owner", general.modifiedByTxf.getText());
		assertEquals("1234", dlg.genericValueTab.valueTxa.getText());

		type(dlg.genericValueTab.valueTxa, "4321");
		ok(dlg);
		Gui.waitClosed(dlg);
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
		NewSecretDlgTest.mouse(list, list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex()), 2);
		EditGenericSecretDlg dlg = editDialog();
		assertEquals("Intranet PIN", dlg.generalDetailTab.idTxf.getText());
		assertEquals("Owner", dlg.generalDetailTab.modifiedByTxf.getText());
		assertEquals("", dlg.genericValueTab.valueTxa.getText());

		// what the administrator writes is marked as written by someone other than the owner
		type(dlg.genericValueTab.valueTxa, "0000");
		ok(dlg);
		Gui.waitClosed(dlg);
		Gui.click(Gui.button(page, "Edit..."));
		assertEquals("Administrator", editDialog().generalDetailTab.modifiedByTxf.getText());
	}

	@Test(timeout = 60000)
	public void passwordProtectedSecretAsksForItsPassword() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		select(page, "Bank account");
		Gui.click(Gui.button(page, "Edit..."));
		givePassword("wrong");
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
		givePassword("bank-ep-1");
		EditGenericSecretDlg dlg = editDialog();
		assertEquals("Yes", dlg.generalDetailTab.epTxf.getText());
		assertEquals("12-3456-78", dlg.genericValueTab.valueTxa.getText());
	}
}
