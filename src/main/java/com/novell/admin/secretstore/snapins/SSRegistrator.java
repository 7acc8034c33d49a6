/*
 * Tells the console which snapin classes to load and where to use them, as seven registration
 * items. Each item pairs a NamespaceTypeScope, built from a snapin type and an NDS class name,
 * with a class name resolved through classForName and cached in a static field. Server-policy
 * objects and policy-override objects each get a creator panel plus the same general and
 * admin-list pages. A dynamic snapin is registered at the Top scope.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

public class SSRegistrator implements Registration {
    /**
     * Class lookups cached in static fields. classForName fills each one on first use and later
     * calls reuse it; only getName() of each is passed to the console.
     */
    static Class dynamicSnapinClass;

    static Class serverPoliciesCreatorPanelClass;

    static Class generalPageSnapinClass;

    static Class adminListPageSnapinClass;

    static Class policyOverrideCreatorPanelClass;

    public RegistrationItem[] getRegistration() {
        // Two scope kinds are used: Shell.SNAPIN_PAGE for property pages and the literal "Creator
        // Snapin Panel Type" for creation panels, each keyed by NDS class name.
        NamespaceTypeScope serverPoliciesPanelScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,
                "sssServerPolicies");
        NamespaceTypeScope policyOverridePanelScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,
                "sssServerPolicyOverride");
        NamespaceTypeScope serverPoliciesCreatorPanelScope = new NamespaceTypeScope("Creator Snapin Panel Type",
                NDSNamespace.name, "sssServerPolicies");
        NamespaceTypeScope policyOverrideCreatorPanelScope = new NamespaceTypeScope("Creator Snapin Panel Type",
                NDSNamespace.name, "sssServerPolicyOverride");
        NamespaceTypeScope rootScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, "Top");
        // Each lookup is an inline cache check that fills the field on first use; Class.forName
        // also initializes the class, so a missing class stops registration at this point.
        RegistrationItem dynamicSnapinRegItem = new RegistrationItem(rootScope,
                (dynamicSnapinClass == null
                        ? (dynamicSnapinClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSDynamicSnapin"))
                        : dynamicSnapinClass).getName());
        RegistrationItem serverPoliciesCreatorPanelRegItem = new RegistrationItem(serverPoliciesCreatorPanelScope,
                (serverPoliciesCreatorPanelClass == null
                        ? (serverPoliciesCreatorPanelClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSServerPoliciesCreatorSnapinPanel"))
                        : serverPoliciesCreatorPanelClass).getName());
        RegistrationItem serverPoliciesSnapinRegItem = new RegistrationItem(serverPoliciesPanelScope,
                (generalPageSnapinClass == null
                        ? (generalPageSnapinClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSGeneralPageSnapin"))
                        : generalPageSnapinClass).getName());
        RegistrationItem spUsersSnapinRegItem = new RegistrationItem(serverPoliciesPanelScope,
                (adminListPageSnapinClass == null
                        ? (adminListPageSnapinClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSAdminListPageSnapin"))
                        : adminListPageSnapinClass).getName());
        RegistrationItem policyOverrideCreatorPanelRegItem = new RegistrationItem(policyOverrideCreatorPanelScope,
        		(policyOverrideCreatorPanelClass == null
                        ? (policyOverrideCreatorPanelClass
                                = classForName("com.novell.admin.secretstore.snapins.SSServerPolicyOverrideCreatorSnapinPanel"))
                        : policyOverrideCreatorPanelClass).getName());
        // The general and admin-list snapins were already resolved for the server-policies scope
        // above, so these two lookups read the cached fields instead of loading the classes again.
        RegistrationItem serverPOverrideGeneralSnapinRegItem = new RegistrationItem(policyOverridePanelScope,
                (generalPageSnapinClass == null
                        ? (generalPageSnapinClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSGeneralPageSnapin"))
                        : generalPageSnapinClass).getName());
        RegistrationItem serverPOverrideManagedEntriesSnapinRegItem = new RegistrationItem(policyOverridePanelScope,
                (adminListPageSnapinClass == null
                        ? (adminListPageSnapinClass = classForName(
                                "com.novell.admin.secretstore.snapins.SSAdminListPageSnapin"))
                        : adminListPageSnapinClass).getName());
        // Array order follows construction order, and the same two page snapins appear under both
        // page scopes.
        RegistrationItem[] retval = { dynamicSnapinRegItem, serverPoliciesCreatorPanelRegItem,
                serverPoliciesSnapinRegItem, spUsersSnapinRegItem, policyOverrideCreatorPanelRegItem,
                serverPOverrideGeneralSnapinRegItem, serverPOverrideManagedEntriesSnapinRegItem };
        return retval;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * getRegistration needs no throws clause; only the message is carried over, not the original
     * exception as its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
