package com.novell.admin.secretstore.snapins;

import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

import java.util.LinkedList;

/**
 * This class determines which pages to display.
 */
public final class SSDynamicSnapin implements DynamicSnapin {
    private Shell theShell;
    
    public boolean initSnapin(InitSnapinInfo initInfo) {
        theShell = initInfo.getShell();
        
        return true;
    }
    
    /**
     * Always reports pages, even though getSnapins may return an empty array.
     */
    public boolean doSnapinsExist(Scope snapinScope, SnapinContext context) {
        return true;
    }
    
    /**
     * Never returns null. It returns an empty array when the context is not a page context or when
     * nothing matched.
     */
    public Snapin[] getSnapins(Scope snapScope, SnapinContext snapContext) {
        // allocate a LinkedList to hold the Snapins.  (To start with)
        LinkedList snapinList = new LinkedList();
        
        Snapin[] snapins = null;
        
        if (snapContext!=null && snapContext instanceof PageSnapinContext) {
            // this next line of code will gives us a list of all the selected types in the UI.
            PageSnapinContext pageSnapinContext = (PageSnapinContext) snapContext;
            
            // we obtain the first object from this collection
            ObjectEntry objectEntry = pageSnapinContext.getObjectCollection().getFirstElement();
            
            // now we list the capabilities of this objectEntry
            try {
                NDSNamespace namespace = (NDSNamespace) objectEntry.getObjectType().getNamespace();
                
                // get the details of this objectEntry
                ClassDefinition classDefs[] = namespace.getDetails(objectEntry).getClassDefinitions();

                // Each class definition is tested separately. If two classes use the same
                // attribute, its page is still added once.
                boolean hasDNPage = false;
                boolean hasStorePage = false;
                for (int i=0; i < classDefs.length; i++) {
                
                    // Add the snapin only if that snapin is supported.
                    if (!hasDNPage && classDefs[i].isClassUsingAttribute("sssServerPolicyOverrideDN")) {
                        SSPolicyOverrideDNPageSnapin psSSPolicyDNPageSnapin = new SSPolicyOverrideDNPageSnapin();
                        snapinList.add(psSSPolicyDNPageSnapin);
                        hasDNPage = true;
                    }
                    if (!hasStorePage && classDefs[i].isClassUsingAttribute("SAS:SecretStore")) {
                        SSStorePageSnapin psSSStorePageSnapin = new SSStorePageSnapin();
                        snapinList.add(psSSStorePageSnapin);
                        hasStorePage = true;
                    }
                    
                    
                } // end of for
            }
        
            catch (Exception ex) {
                // Failures while reading the object's class definitions are ignored;
                // only the pages found so far are returned.
            }
            
        } // end of if (== instanceof PageSnapinContext)
        
        snapins = new Snapin[snapinList.size()];
        snapinList.toArray(snapins);
        
        return snapins;
    } // end of getSnapins(...)
    
    public String getSnapinName() {
        return SSUtil.getString("SECRETSTORE_DYNAMIC_NAME_KEY");
    }
    
    public String getSnapinDescription() {
        return SSUtil.getString("SECRETSTORE_DYNAMIC_DESC_KEY");
    }
    
    public void shutdownSnapin() {
    }
}
