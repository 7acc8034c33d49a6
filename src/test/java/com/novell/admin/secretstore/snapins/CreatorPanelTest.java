/*
 * Runs the New object dialog for the two policy object classes. A class rule supplies a help
 * folder used only by this run, so each console starts from the help map it ships with. The first
 * test puts a translated marker into the map and then opens the dialog for sssServerPolicies. It
 * checks that the name is fixed, that both help topics are inserted once before the English
 * marker, and that any other name is refused. The second test creates an override object under a
 * free name.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.ObjectEntry;

import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Creating the server policies object and a policy override object through the
 * New object dialog.
 */
public class CreatorPanelTest
{
	@ClassRule
	public static final TemporaryFolder HELP = new TemporaryFolder();

	/** A help folder of this run only, so the map starts as the console ships it. */
	@BeforeClass
	public static void freshHelpFolder()
	{
		System.setProperty("console.help.dir", HELP.getRoot().getPath());
	}

	private static String helpMap(StandInConsole console) throws Exception
	{
		return new String(Files.readAllBytes(console.getHelpMap().toPath()), "UTF-8");
	}

	private static int count(String text, String part)
	{
		// A limit of -1 keeps trailing empty pieces, so the number of pieces minus one counts
		// every occurrence. For example, "a.b.a" split on "a" gives three pieces, which counts 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test(timeout = 60000)
	public void policiesObjectIsNamedSecretStoreOnlyAndAddsItsHelpTopicsOnce() throws Exception
	{
		StandInConsole console = Gui.console(null);
		// the topics go into the map without changing what a translated map already holds
		String translated = helpMap(console).replace("<!-- Object Creation -->", "<!-- Création d'objets -->\n<!-- Object Creation -->");
		Files.write(console.getHelpMap().toPath(), translated.getBytes("UTF-8"));
		final ObjectEntry acme = Gui.entry(console, "acme");
		final StandInConsole.NewObject dlg = console.createNewObjectDialog(acme, "sssServerPolicies");

		assertEquals("SecretStore", dlg.getNameField().getText());
		assertFalse(dlg.getNameField().isEnabled());
		assertFalse(dlg.getCreateAnother().isEnabled());

		String map = helpMap(console);
		assertTrue(map, map.contains("<!-- Création d'objets -->"));
		int marker = map.indexOf("<!-- Object Creation -->");
		for (String topic : new String[] {"cs_sss_new_policies.html", "cs_sss_new_policy_override.html"})
		{
			assertEquals(topic, 1, count(map, topic));
			assertTrue(topic, map.indexOf(topic) < marker);
		}

		// The number of entries taken before the bad name is compared afterwards to show that no
		// object was created.
		int before = console.getNamespace().getEntries().size();
		dlg.getNameField().setText("Policies");
		// Pressing OK is queued, because the refused name opens a modal message box; answer reads
		// the box and closes it.
		Gui.later(new Runnable()
		{
			public void run()
			{
				dlg.pressOK();
			}
		});
		assertEquals("The server policies object must be named SecretStore.", Gui.answer(JOptionPane.OK_OPTION));
		assertEquals(before, console.getNamespace().getEntries().size());

		dlg.getNameField().setText("SecretStore");
		ObjectEntry created = dlg.pressOK();
		assertNotNull(created);
		assertEquals("sssServerPolicies", Gui.entry(console, "SecretStore.acme").getObjectType().getName());

		// Opening the dialog a second time and cancelling must leave the map byte for byte as it
		// was, so the topics are added only once.
		console.createNewObjectDialog(acme, "sssServerPolicies").pressCancel();
		assertEquals(map, helpMap(console));
	}

	@Test(timeout = 60000)
	public void policyOverrideObjectTakesAnyName() throws Exception
	{
		StandInConsole console = Gui.console(null);
		StandInConsole.NewObject dlg = console.createNewObjectDialog(Gui.entry(console, "acme"), "sssServerPolicyOverride");

		// Unlike the policies object, the override's name field can be edited.
		assertTrue(dlg.getNameField().isEnabled());
		dlg.getNameField().setText("Branch Override");
		assertNotNull(dlg.pressOK());
		assertEquals("sssServerPolicyOverride", Gui.entry(console, "Branch Override.acme").getObjectType().getName());
	}
}
