/*
 * Checks how the graded authentication label on the Admin list page depends on the login policy's
 * options. combos and help are package helpers that AdminListPageNoLibraryTest also uses. With the
 * sample options, the page lists three labels, stores the login policy DN on Security and asks for
 * the _ga help topic. NMASPO must write back exactly the bytes it read. Flags of 0x01 make the
 * combo and the _ga topic disappear. A DN already stored on Security must be followed to its
 * policy.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.novell.admin.ns.HexValue;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.ObjectEntry;

import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The graded authentication label of the Admin list page follows the login policy's
 * flag, its help topic with it; NMASPO reads and writes the options; SSUtil finds the login
 * policy object and stores or resolves its DN.
 */
public class GradedAuthenticationTest
{
	/** The combo boxes of the Admin list page of Override1.acme's properties. */
	static List<JComboBox> combos(StandInConsole.Book book)
	{
		// Selects the Admin list tab before collecting its combo boxes.
		book.selectTab(1);
		return Gui.all((Container)book.getPages().get(1), JComboBox.class);
	}

	/** The help the book asks the console for, as printed. */
	static String help(StandInConsole.Book book)
	{
		// pressHelp prints the help request. System.out is swapped for a buffer to capture it and
		// restored in finally even if the press throws. trim drops the line end.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			book.pressHelp();
		}
		finally
		{
			System.setOut(out);
		}
		return buf.toString().trim();
	}

	/**
	 * The first value component of sasNMASProductOptions, as raw bytes.
	 */
	private static byte[] options(NDSNamespace ns, ObjectEntry policy) throws Exception
	{
		ObjectAttribute attr = ns.getDetails(policy).getAttribute("sasNMASProductOptions");
		return ((HexValue)attr.getValueComponents().nextElement()).getValue();
	}

	@Test(timeout = 60000)
	public void flagOnListsTheLabelsAndSavesTheChosenOne() throws Exception
	{
		StandInConsole console = Gui.console(null);
		ObjectEntry security = Gui.entry(console, "Security");
		// Security has no login policy DN before the book opens; afterwards it holds one, so
		// opening the page stored it.
		assertNull(console.getNamespace().getDetails(security).getAttribute("SAS:Login Policy DN"));

		StandInConsole.Book book = console.createPropertyBook(Gui.entry(console, "Override1.acme"));
		final JComboBox combo = combos(book).get(0);
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++)
		{
			labels.add(combo.getItemAt(i));
		}
		assertEquals(Arrays.asList("Logged In", "Password", "Biometric & Password"), labels);
		assertEquals("Login Policy.Security", console.getNamespace().getDetails(security)
			.getAttribute("SAS:Login Policy DN").getValueComponents().nextElement().toString());
		assertEquals("help sss cs_sss_adminlist_ga", help(book));

		// Choosing a label and pressing OK stores that label text in sssAdminGALabel.
		Gui.edt(() -> combo.setSelectedItem("Password"));
		book.pressOK();
		assertEquals(Collections.singletonList("Password"), GeneralPageTest.values(console, "sssAdminGALabel"));
	}

	@Test(timeout = 60000)
	public void nmaspoKeepsTheOptionsAndFlagOffGivesNoLabel() throws Exception
	{
		StandInConsole console = Gui.console(null);
		NDSNamespace ns = console.getNamespace();
		ObjectEntry policy = Gui.entry(console, "Login Policy.Security");
		// The sample bytes are kept so that the rewrite below can be compared with them.
		byte[] sample = options(ns, policy);

		NMASPO po = new NMASPO();
		// readPO splits the stored options into version, date and flags. Writing those three back
		// must give the same bytes.
		assertTrue(po.readPO(ns, policy));
		assertEquals(0x10000, po.getVersion());
		assertEquals(0x63A5B2C0, po.getDate());
		assertArrayEquals(new byte[] {(byte)0x80}, po.getFlags());
		assertTrue(new NMASPO(po.getVersion(), po.getDate(), po.getFlags()).writePO(ns, policy));
		assertArrayEquals(sample, options(ns, policy));

		// Flags of 0x01 instead of the sample's 0x80 give the case with the flag off: no combo and
		// the plain help topic.
		assertTrue(new NMASPO(po.getVersion(), po.getDate(), new byte[] {0x01}).writePO(ns, policy));
		StandInConsole.Book book = console.createPropertyBook(Gui.entry(console, "Override1.acme"));
		assertTrue(combos(book).isEmpty());
		assertEquals("help sss cs_sss_adminlist", help(book));
	}

	@Test(timeout = 60000)
	public void theStoredLoginPolicyDnIsResolved() throws Exception
	{
		StandInConsole console = Gui.console(null);
		NDSNamespace ns = console.getNamespace();
		ObjectEntry security = Gui.entry(console, "Security");
		// A second login policy with its flag off is created, and Security's DN is pointed at it.
		// The lookup must return this object and not the sample's Login Policy, and the empty
		// combo list shows that the page used it.
		ObjectEntry other = ns.createObject(security, "Other Policy", "SAS:Login Policy", new ObjectAttribute[0]);
		assertTrue(new NMASPO(0x10000, 0, new byte[] {0x01}).writePO(ns, other));
		NDSObjectAttribute dn = new NDSObjectAttribute(ns.getAttributeDefinition(security, "SAS:Login Policy DN"));
		dn.addComponent("Other Policy.Security");
		ns.setAttribute(security, dn);

		assertSame(other, SSUtil.getLoginPolicyObject(ns, security));
		assertTrue(combos(console.createPropertyBook(Gui.entry(console, "Override1.acme"))).isEmpty());
	}
}
