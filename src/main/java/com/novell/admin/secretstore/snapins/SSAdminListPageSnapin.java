package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.utility.nmsgbox.NMsgBox;

import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * Page snapin for the SecretStore admin list. It checks whether NMAS can be used, passes the
 * result to SSAdminListPage and uses it to choose the help topic.
 */
final public class SSAdminListPageSnapin extends AdminPageSnapin {

	/**
	 * True when the tree has an NMAS login policy object with the required flag set,
	 * the GAMSWrap library loads, and a server connection can be obtained through it.
	 */
	private boolean isNmasEnabled;
   
   public boolean initSnapin( InitSnapinInfo initInfo ) {
		boolean initOK = super.initSnapin( initInfo );
		if( initOK ) {
			
			/*
			 * set the Admin Snapin Page Tab, Name, and Description.
			 */
			tabName = SSUtil.getString("SS_SNAPIN_TAB");
			menuName = SSUtil.getString("SS_ADMINLISTPAGE_MENU");
			snapin_name = SSUtil.getString("SS_ADMINLISTPAGE_NAME");
			snapin_description = SSUtil.getString("SS_ADMINLISTPAGE_DESC");
			
			/*
       	 * By default, we are enabled.
       	 */
      	isNmasEnabled = true;
      	
      	/*
      	 * First, we need to get the login policy object under the root's Security container,
      	 * and then we will ask the server for a connection.
      	 */
      	ObjectEntry snapinRoot = nsObj.getObjectEntry();
      	// The cast assumes the object lives in an NDS namespace. A ClassCastException here is not
      	// caught.
      	NDSNamespace ns = (NDSNamespace) snapinRoot.getObjectType().getNamespace();
      	
      	ObjectEntry container = null;
      	ObjectEntry loginPolicyObj = null;
      	try {
      		// The container name is built from the root's name plus "/Security".
      		container = ns.getObjectEntry(snapinRoot.getRoot() + "/Security");
      		loginPolicyObj = SSUtil.getLoginPolicyObject(ns, container);
      		if( loginPolicyObj == null)
      			isNmasEnabled = false;
      	}
			catch( SPIException spiex ) {
				isNmasEnabled = false;
			}
			catch( NamespaceException nsex ) {
				isNmasEnabled = false;
			}
			catch( ComponentCreationException ccex ) {
				isNmasEnabled = false;
			}
      	      	
			/*
			 * If the login policy object was found, 
			 * then read the NMASPO and check the flags.
			 */
			if( isNmasEnabled ) {
				NMASPO ps = new NMASPO();
				if( !ps.readPO( ns, loginPolicyObj ) )
					isNmasEnabled = false;
				else {
					// Only bit 0x80 of the first flag byte matters. For example, flags[0] = 0x81
					// keeps NMAS enabled, while 0x01 disables it.
					if( ( ps.getFlags()[0]& 0x80 ) != 0x80 )
						isNmasEnabled = false;
				}
			}

      	/*
      	 * If we think that we have NMAS enabled, 
      	 * then load the GAMSWrap.DLL.
      	 */
			if( isNmasEnabled ) {
				try {
					// Link errors are Throwables rather than Exceptions, so the catch below must
					// take Throwable to handle a missing library.
					System.loadLibrary("GAMSWrap");
				}
				catch( Throwable e ) {
					String msg1 = MessageFormat.format( SSUtil.getString("LINK_ERROR_MSG"), "GAMSWrap.dll" );
	      			NMsgBox msgBox = new NMsgBox( shell.getShellFrame(), SSUtil.getString("LINK_ERR_TITLE"), msg1 + " " + SSUtil.getString("GA_LINK_ERR"), 3, null, null );
	      			msgBox.show();
					isNmasEnabled = false;
				}
			}
			
         
			/*
			 * If we think that we have NMAS installed and running, 
			 * then try to initialize it by setting the connection to the server.
			 */
         if( isNmasEnabled ) {
            try {
            	// The class and method are looked up reflectively, so a missing class or method
            	// ends in the Throwable handler and disables NMAS. Passing null to invoke requires
            	// GetServerConnection to be static.
            	Class gamsWrapClass = Class.forName("com.novell.security.japi.gams.GAMSWrap");
            	Class	[] classParam = {new String().getClass(), new String().getClass()};
            	Method method = gamsWrapClass.getDeclaredMethod("GetServerConnection", classParam);
            	Object [] arg = { snapinRoot.getRoot().getName(),  ns.getUnrootedName( snapinRoot ) }; 
            	
            	// The result is read as text and must parse as an integer, where 0 means a
            	// connection was obtained. Text that is not a number throws, and that lands in the
            	// handler below.
            	String retval = method.invoke(null, arg).toString();
            	if( Integer.parseInt( retval ) != 0 ) {
                		isNmasEnabled = false;
            	}
            }

            catch(Throwable e) {
				NMsgBox msgBox = new NMsgBox( shell.getShellFrame(), SSUtil.getString("LINK_ERR_TITLE"), SSUtil.getString("GA_LINK_ERR"), 3, null, null );
				msgBox.show();
				isNmasEnabled = false;
            }  
         }
      	
			/*
			 * create the admin snapin panel.
			 */
			thePanel = new SSAdminListPage( info, this, nsObj, isNmasEnabled );
			
			// Init succeeds even when every NMAS check fails. The page is then built with
			// isNmasEnabled false.
			return true;
		}
		else 
			return false;
	}

	/* (non-Javadoc)
	 * @see com.novell.application.console.snapin.PageSnapin#showHelp()
	 */
	public void showHelp() {
		// Uses the value settled in initSnapin, so this must not run before initialization.
		if( isNmasEnabled ) 
	      shell.launchHelp("sss", "cs_sss_adminlist_ga", null );
		else
	      shell.launchHelp("sss", "cs_sss_adminlist", null );		
	}
   

}
