/*
 * Checks how the console turns the registration into property pages. It checks the number of
 * registered entries, the two creator classes and the snapin classes each object's book receives.
 * snapinClasses opens a fresh book and lists its snapins by simple class name in book order, so
 * the assertions fix the page order too.
 */
package com.novell.admin.secretstore.snapins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.PageSnapin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The console loads the registration and builds each object's pages from it.
 */
public class RegistrationTest
{
	private static List<String> snapinClasses(StandInConsole console, String dottedName) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (PageSnapin snapin : console.createPropertyBook(Gui.entry(console, dottedName)).getSnapins())
		{
			names.add(snapin.getClass().getSimpleName());
		}
		return names;
	}

	@Test(timeout = 60000)
	public void registrationGivesTheCreatorsAndThePagesOfBothClasses() throws Exception
	{
		StandInConsole console = Gui.console(null);

		// Only the count of entries is checked here; the lines below check the creators and the
		// pages they yield.
		assertEquals(7, console.getRegistration().length);
		assertEquals(Arrays.asList("sssServerPolicies", "sssServerPolicyOverride"), console.getCreatorClasses());
		assertEquals(Arrays.asList("SSGeneralPageSnapin", "SSAdminListPageSnapin"), snapinClasses(console, "Override1.acme"));
	}

	@Test(timeout = 60000)
	public void dynamicSnapinAddsThePagesTheObjectClassUses() throws Exception
	{
		StandInConsole console = Gui.console(null);

		// Each object gets only the page its class uses, and sales.acme gets none at all.
		assertEquals(Arrays.asList("SSStorePageSnapin"), snapinClasses(console, "alice.sales.acme"));
		assertEquals(Arrays.asList("SSPolicyOverrideDNPageSnapin"), snapinClasses(console, "FS1.acme"));
		assertTrue(snapinClasses(console, "sales.acme").isEmpty());
	}
}
