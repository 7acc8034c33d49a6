package com.novell.admin.secretstore.snapins.gui.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.admin.secretstore.snapins.Gui;
import com.novell.admin.secretstore.snapins.SSStorePage;
import com.novell.admin.secretstore.snapins.gui.SSProgressDlg;
import com.novell.application.console.StandInConsole;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SecretStore;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A new generic secret, credential set and application, made as alice through
 * her SecretStore page's New button and the dialogs it opens. The static helpers, which open the
 * page and act on it as a person would, serve EditSecretDlgTest too.
 */
public class NewSecretDlgTest
{
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception
	{
		disposeAll();
	}

	static void disposeAll() throws Exception
	{
		Gui.edt(() ->
		{
			for (Window w : Window.getWindows())
			{
				w.dispose();
			}
		});
	}

	/**
	 * Logs in (null: the supervisor), opens alice's property book and waits until its SecretStore
	 * page has listed her secrets and the progress dialog has closed by itself.
	 */
	static JComponent openPage(String identity) throws Exception
	{
		StandInConsole console = Gui.console(identity);
		StandInConsole.Book book = console.createPropertyBook(Gui.entry(console, "alice.sales.acme"));
		JComponent page = (JComponent)book.getPages().get(0);
		Gui.show(book);
		Gui.waitFor("the secrets to load", () -> !loading() && !Gui.all(page, JList.class).isEmpty() && list(page).getModel().getSize() > 0);
		return page;
	}

	/** Whether the progress dialog of a page's load is showing. */
	static boolean loading()
	{
		for (Window w : Window.getWindows())
		{
			if (w instanceof SSProgressDlg && w.isShowing())
			{
				return true;
			}
		}
		return false;
	}

	static JList<?> list(JComponent page)
	{
		return Gui.all(page, JList.class).get(0);
	}

	/** Chooses the view in the page's display combo. */
	static void view(JComponent page, String view) throws Exception
	{
		Gui.edt(() ->
		{
			Gui.all(page, JComboBox.class).get(0).setSelectedItem(view);
		});
	}

	/** Whether the page lists the secret. */
	static boolean listed(JComponent page, String id) throws Exception
	{
		return Gui.edt(() ->
		{
			for (int i = 0; i < list(page).getModel().getSize(); i++)
			{
				if (list(page).getModel().getElementAt(i).toString().equals(id))
				{
					return i;
				}
			}
			return -1;
		}) >= 0;
	}

	/** Clicks the secret in the page's list and returns the list. */
	static JList<?> select(JComponent page, String id) throws Exception
	{
		JList<?> list = list(page);
		for (int i = 0; i < list.getModel().getSize(); i++)
		{
			if (list.getModel().getElementAt(i).toString().equals(id))
			{
				mouse(list, list.getCellBounds(i, i), 1);
			}
		}
		return list;
	}

	/** Presses New on the page and waits for the dialog. */
	static JDialog openNew(JComponent page, String title) throws Exception
	{
		Gui.click(Gui.button(page, "New..."));
		return Gui.dialog(title);
	}

	/** Shows the tab the field is on and types the text over what the field holds. */
	static void type(JTextComponent field, String text) throws Exception
	{
		Gui.edt(() ->
		{
			for (Component c = field; c.getParent() != null; c = c.getParent())
			{
				if (c.getParent() instanceof JTabbedPane)
				{
					((JTabbedPane)c.getParent()).setSelectedComponent(c);
				}
			}
		});
		Gui.type(field, text);
	}

	/** Presses a key on the component, later: it may open a modal dialog. */
	static void key(Component c, int code, char ch)
	{
		Gui.later(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
	}

	/**
	 * Clicks the left button in the middle of the area; a double click is queued, since it may
	 * open a modal dialog.
	 */
	static void mouse(Component c, Rectangle r, int clicks) throws Exception
	{
		Runnable click = () ->
		{
			int x = r.x + r.width / 2;
			int y = r.y + r.height / 2;
			long now = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false, MouseEvent.BUTTON1));
		};
		if (clicks == 1)
		{
			Gui.edt(click);
		}
		else
		{
			Gui.later(click);
		}
	}

	/** Shows the tab of the dialog. */
	static void tab(AbstractSecretDlg dlg, Component tab) throws Exception
	{
		Gui.edt(() -> dlg.tabbedPane.setSelectedComponent(tab));
	}

	/** Presses the dialog's OK; an error box or a question may follow. */
	static void ok(JDialog dlg)
	{
		Gui.click(Gui.button(dlg, "OK"));
	}

	/** Alice's store, as the logged-in identity sees it. */
	static SecretStore store()
	{
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("com.novell.sso.secretstore", "com.novell.security.sso.ncp.NCPSecretStore");
		p.put("com.novell.sso.targetdn", "alice.sales.acme");
		p.put("com.novell.sso.tree", "ACME_TREE");
		return SecretStore.getInstance(p);
	}

	/** The value stored for the identifier, as text (read as alice). */
	static String value(String id)
	{
		return new String(store().getSecret(id).getValue());
	}

	/** Adds an entry on the credential tab through its New button and the entry dialog. */
	static void addEntry(AbstractSecretDlg dlg, CredentialValueTab tab, String key, String value) throws Exception
	{
		tab(dlg, tab);
		Gui.click(tab.newBtn);
		CredentialEntryDlg entry = (CredentialEntryDlg)Gui.dialog("New Entry");
		Gui.edt(() -> entry.keyCbo.setSelectedItem(key));
		type(entry.valueTxf, value);
		Gui.click(entry.okBtn);
		Gui.waitClosed(entry);
	}

	/** Waits for the file chooser, chooses the file in it and waits until it has closed. */
	static void chooseFile(File file) throws Exception
	{
		AtomicReference<JFileChooser> found = new AtomicReference<JFileChooser>();
		Gui.waitFor("the file chooser", () ->
		{
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && (w instanceof JDialog) && !Gui.all((JDialog)w, JFileChooser.class).isEmpty())
				{
					found.set(Gui.all((JDialog)w, JFileChooser.class).get(0));
				}
			}
			return found.get() != null;
		});
		Window chooser = SwingUtilities.getWindowAncestor(found.get());
		Gui.edt(() ->
		{
			found.get().setSelectedFile(file);
			found.get().approveSelection();
		});
		Gui.waitClosed(chooser);
	}

	/**
	 * Presses OK on the dialog, agrees to overwrite the existing identifier and expects the store
	 * to refuse the write with the dialog left open.
	 */
	static void storeRefuses(AbstractSecretDlg dlg) throws Exception
	{
		ok(dlg);
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("already exists"));
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("wrong enhanced protection password"));
		assertTrue(dlg.isShowing());
	}

	/** Presses OK on the dialog, expects the error box and returns its text. */
	static String refused(AbstractSecretDlg dlg, Component onTab) throws Exception
	{
		ok(dlg);
		String text = Gui.answer(JOptionPane.OK_OPTION);
		assertTrue(dlg.isShowing());
		assertSame(onTab, dlg.tabbedPane.getSelectedComponent());
		return text;
	}

	@Test(timeout = 60000)
	public void newGenericSecretSavesItsIdentifierAndTextValue() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		NewGenericSecretDlg dlg = (NewGenericSecretDlg)openNew(page, "New Secret");
		type(dlg.generalIdentifierTab.nameTxf, "Wiki");
		type(dlg.genericValueTab.valueTxa, "wiki-pass");
		// Export writes the value as typed
		File exported = new File(folder.getRoot(), "wiki.txt");
		Gui.click(dlg.genericValueTab.exportBtn);
		chooseFile(exported);
		assertEquals("wiki-pass", new String(Files.readAllBytes(exported.toPath())));
		ok(dlg);
		Gui.waitClosed(dlg);

		assertEquals("wiki-pass", value("Wiki"));
		assertTrue(listed(page, "Wiki"));
	}

	@Test(timeout = 60000)
	public void enhancedProtectionPasswordMustBeGivenAndConfirmed() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		NewGenericSecretDlg dlg = (NewGenericSecretDlg)openNew(page, "New Secret");
		type(dlg.generalIdentifierTab.nameTxf, "Vault");
		type(dlg.genericValueTab.valueTxa, "vault-1");
		tab(dlg, dlg.advancedTab);
		Gui.edt(() -> dlg.advancedTab.epPassChk.doClick());

		assertEquals("Enter a password.", refused(dlg, dlg.advancedTab));
		type(dlg.advancedTab.epPsf, "pw-1");
		type(dlg.advancedTab.confirmPsf, "pw-2");
		assertEquals("The password and its confirmation do not match.", refused(dlg, dlg.advancedTab));
		assertFalse(store().getSecret("Vault").exists(0));

		type(dlg.advancedTab.confirmPsf, "pw-1");
		ok(dlg);
		Gui.waitClosed(dlg);
		Secret vault = store().getSecret("Vault");
		assertEquals(0x240000, vault.getStatus() & 0x240000);
		vault.setEnhancedProtectionPassword("pw-1".toCharArray());
		assertEquals("vault-1", new String(vault.getValue()));
	}

	@Test(timeout = 60000)
	public void existingIdentifierIsOverwrittenOnlyWhenTheUserAgrees() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.GENERIC_VIEW);
		for (int answer : new int[] {JOptionPane.NO_OPTION, JOptionPane.YES_OPTION})
		{
			NewGenericSecretDlg dlg = (NewGenericSecretDlg)openNew(page, "New Secret");
			type(dlg.generalIdentifierTab.nameTxf, "Intranet PIN");
			type(dlg.genericValueTab.valueTxa, "9999");
			ok(dlg);
			assertTrue(Gui.answer(answer).contains("already exists"));
			Gui.waitClosed(dlg);
			assertEquals((answer == JOptionPane.NO_OPTION) ? "1234" : "9999", value("Intranet PIN"));
		}

		// a write the store refuses leaves the dialog open
		NewGenericSecretDlg dlg = (NewGenericSecretDlg)openNew(page, "New Secret");
		type(dlg.generalIdentifierTab.nameTxf, "Bank account");
		type(dlg.genericValueTab.valueTxa, "9999");
		storeRefuses(dlg);
	}

	@Test(timeout = 60000)
	public void credentialSetSavesEntriesEditedAndDeletedAfterSorting() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.CREDENTIAL_VIEW);
		NewCredentialDlg dlg = (NewCredentialDlg)openNew(page, "New Credential Set");
		type(dlg.sharedIdentifierTab.nameTxf, "Bank");
		CredentialValueTab tab = dlg.credentialValueTab;
		addEntry(dlg, tab, "Username", "u-1");
		addEntry(dlg, tab, "Password", "p-1");
		addEntry(dlg, tab, "Domain", "d-1");

		// the Name header sorts the rows: Domain, Password, Username
		JTableHeader header = tab.valueTbl.getTableHeader();
		mouse(header, header.getHeaderRect(0), 1);
		assertEquals("Domain", tab.valueTbl.getValueAt(0, 0));
		mouse(tab.valueTbl, tab.valueTbl.getCellRect(0, 0, true), 1);
		Gui.click(tab.editBtn);
		CredentialEntryDlg entry = (CredentialEntryDlg)Gui.dialog("Edit Entry Domain");
		assertEquals("d-1", entry.valueTxf.getText());
		type(entry.valueTxf, "d-2");
		Gui.click(entry.okBtn);
		Gui.waitClosed(entry);
		mouse(tab.valueTbl, tab.valueTbl.getCellRect(2, 0, true), 1);
		Gui.edt(() -> tab.deleteBtn.doClick());
		ok(dlg);
		Gui.waitClosed(dlg);

		assertEquals("Password=p-1;Domain=d-2", value("SS_CredSet:Bank"));
		assertTrue(listed(page, "SS_CredSet:Bank"));
	}

	@Test(timeout = 60000)
	public void credentialSetRefusesAnEmptyTableAndEmptyOrDuplicateKeys() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		view(page, SSStorePage.CREDENTIAL_VIEW);
		NewCredentialDlg dlg = (NewCredentialDlg)openNew(page, "New Credential Set");
		type(dlg.sharedIdentifierTab.nameTxf, "Bank");
		assertEquals("A credential set needs at least one entry.", refused(dlg, dlg.credentialValueTab));
		assertFalse(store().getSecret("SS_CredSet:Bank").exists(0));

		addEntry(dlg, dlg.credentialValueTab, "Username", "u-1");
		Gui.click(dlg.credentialValueTab.newBtn);
		CredentialEntryDlg entry = (CredentialEntryDlg)Gui.dialog("New Entry");
		for (String key : new String[] {"", "Username"})
		{
			Gui.edt(() -> entry.keyCbo.setSelectedItem(key));
			Gui.click(entry.okBtn);
			String text = Gui.answer(JOptionPane.OK_OPTION);
			assertTrue(text, text.contains(key.isEmpty() ? "Enter a name" : "already exists"));
			assertTrue(entry.isShowing());
		}
		Gui.click(entry.cancelBtn);
		Gui.waitClosed(entry);
		assertEquals(1, dlg.credentialValueTab.model.getRowCount());

		// a write the store refuses leaves the dialog open
		Secret bank = store().getSecret("SS_CredSet:Bank");
		bank.setEnhancedProtected(true);
		bank.setEnhancedProtectionPassword("bank-ep".toCharArray());
		bank.setValue("Username=u-0".getBytes());
		storeRefuses(dlg);
	}

	@Test(timeout = 60000)
	public void applicationTakesPickedAndNewCredentialSetsButNoEmptyList() throws Exception
	{
		JComponent page = openPage("alice.sales.acme");
		NewApplicationDlg dlg = (NewApplicationDlg)openNew(page, "New Application");
		type(dlg.generalIdentifierTab.nameTxf, "Webmail");
		assertEquals("An application needs at least one credential set.", refused(dlg, dlg.applicationValueTab));

		Gui.click(dlg.applicationValueTab.newBtn);
		assertTrue(Gui.answer(JOptionPane.YES_OPTION).contains("existing credential set"));
		SelectCredentialDlg select = (SelectCredentialDlg)Gui.dialog("Select Credential Sets");
		assertEquals(1, select.model.getSize());
		ok(select);
		Gui.waitClosed(select);

		// Mail is taken, so no set is left to pick: New goes straight to a new set
		Gui.click(dlg.applicationValueTab.newBtn);
		NewCredentialDlg cred = (NewCredentialDlg)Gui.dialog("New Credential Set");
		type(cred.sharedIdentifierTab.nameTxf, "Web");
		addEntry(cred, cred.credentialValueTab, "Username", "alice-web");
		ok(cred);
		Gui.waitClosed(cred);
		addEntry(dlg, dlg.credentialValueTab, "Server", "web.acme.com");
		ok(dlg);
		Gui.waitClosed(dlg);

		assertEquals("SS_CredSet=Mail;SS_CredSet=Web;Server=web.acme.com", value("SS_App:Webmail"));
		assertEquals("Username=alice-web", value("SS_CredSet:Web"));
		assertTrue(listed(page, "SS_App:Webmail"));
		view(page, SSStorePage.CREDENTIAL_VIEW);
		assertTrue(listed(page, "SS_CredSet:Web"));
	}
}
