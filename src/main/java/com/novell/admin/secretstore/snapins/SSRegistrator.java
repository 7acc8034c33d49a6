package com.novell.admin.secretstore.snapins;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;

/**
 * Registers the SecretStore snapins with the console. These are pages and creator panels for
 * sssServerPolicies and sssServerPolicyOverride objects, plus one snapin scoped to Top.
 */
public class SSRegistrator implements Registration {
    /**
     * Class lookups cached in static fields. class$ fills each one on first use and later calls
     * reuse it; only getName() of each is passed to the console.
     */
    static Class class$com$novell$admin$secretstore$snapins$SSDynamicSnapin;

    static Class class$com$novell$admin$secretstore$snapins$SSServerPoliciesCreatorSnapinPanel;

    static Class class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin;

    static Class class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin;

    static Class class$com$novell$admin$secretstore$snapins$SSServerPolicyOverrideCreatorSnapinPanel;

    public RegistrationItem[] getRegistration() {
        NamespaceTypeScope serverPoliciesPanelScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,
                "sssServerPolicies");
        NamespaceTypeScope policyOverridePanelScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name,
                "sssServerPolicyOverride");
        // Creator panels are scoped with the literal type "Creator Snapin Panel Type" rather than
        // Shell.SNAPIN_PAGE, so they are registered apart from the property pages.
        NamespaceTypeScope serverPoliciesCreatorPanelScope = new NamespaceTypeScope("Creator Snapin Panel Type",
                NDSNamespace.name, "sssServerPolicies");
        NamespaceTypeScope policyOverrideCreatorPanelScope = new NamespaceTypeScope("Creator Snapin Panel Type",
                NDSNamespace.name, "sssServerPolicyOverride");
        // Top is the root NDS class, so the dynamic snapin is scoped to objects of every class.
        NamespaceTypeScope rootScope = new NamespaceTypeScope(Shell.SNAPIN_PAGE, NDSNamespace.name, "Top");
        RegistrationItem dynamicSnapinRegItem = new RegistrationItem(rootScope,
                (class$com$novell$admin$secretstore$snapins$SSDynamicSnapin == null
                        ? (class$com$novell$admin$secretstore$snapins$SSDynamicSnapin = class$(
                                "com.novell.admin.secretstore.snapins.SSDynamicSnapin"))
                        : class$com$novell$admin$secretstore$snapins$SSDynamicSnapin).getName());
        RegistrationItem serverPoliciesCreatorPanelRegItem = new RegistrationItem(serverPoliciesCreatorPanelScope,
                (class$com$novell$admin$secretstore$snapins$SSServerPoliciesCreatorSnapinPanel == null
                        ? (class$com$novell$admin$secretstore$snapins$SSServerPoliciesCreatorSnapinPanel = class$(
                                "com.novell.admin.secretstore.snapins.SSServerPoliciesCreatorSnapinPanel"))
                        : class$com$novell$admin$secretstore$snapins$SSServerPoliciesCreatorSnapinPanel).getName());
        RegistrationItem serverPoliciesSnapinRegItem = new RegistrationItem(serverPoliciesPanelScope,
                (class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin == null
                        ? (class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin = class$(
                                "com.novell.admin.secretstore.snapins.SSGeneralPageSnapin"))
                        : class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin).getName());
        RegistrationItem spUsersSnapinRegItem = new RegistrationItem(serverPoliciesPanelScope,
                (class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin == null
                        ? (class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin = class$(
                                "com.novell.admin.secretstore.snapins.SSAdminListPageSnapin"))
                        : class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin).getName());
        RegistrationItem policyOverrideCreatorPanelRegItem = new RegistrationItem(policyOverrideCreatorPanelScope,
        		(class$com$novell$admin$secretstore$snapins$SSServerPolicyOverrideCreatorSnapinPanel == null
                        ? (class$com$novell$admin$secretstore$snapins$SSServerPolicyOverrideCreatorSnapinPanel
                                = class$("com.novell.admin.secretstore.snapins.SSServerPolicyOverrideCreatorSnapinPanel"))
                        : class$com$novell$admin$secretstore$snapins$SSServerPolicyOverrideCreatorSnapinPanel).getName());
        // Override objects reuse the same general and admin-list page snapins as server policies
        // objects. Only the creator panels differ between the two classes.
        RegistrationItem serverPOverrideGeneralSnapinRegItem = new RegistrationItem(policyOverridePanelScope,
                (class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin == null
                        ? (class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin = class$(
                                "com.novell.admin.secretstore.snapins.SSGeneralPageSnapin"))
                        : class$com$novell$admin$secretstore$snapins$SSGeneralPageSnapin).getName());
        RegistrationItem serverPOverrideManagedEntriesSnapinRegItem = new RegistrationItem(policyOverridePanelScope,
                (class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin == null
                        ? (class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin = class$(
                                "com.novell.admin.secretstore.snapins.SSAdminListPageSnapin"))
                        : class$com$novell$admin$secretstore$snapins$SSAdminListPageSnapin).getName());
        // The console receives the items in this array order.
        RegistrationItem[] retval = { dynamicSnapinRegItem, serverPoliciesCreatorPanelRegItem,
                serverPoliciesSnapinRegItem, spUsersSnapinRegItem, policyOverrideCreatorPanelRegItem,
                serverPOverrideGeneralSnapinRegItem, serverPOverrideManagedEntriesSnapinRegItem };
        return retval;
    }

    /**
     * Resolves a class by name. A missing class is rethrown as NoClassDefFoundError, so
     * getRegistration fails as a whole instead of returning a partial list, and callers need no
     * checked-exception handling.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
