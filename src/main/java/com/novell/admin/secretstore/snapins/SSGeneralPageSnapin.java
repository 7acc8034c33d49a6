/*
 * Registers the server options page: once base initialization succeeds, it sets tab, menu, name
 * and description from SSUtil strings and creates SSGeneralPage as the panel. If base
 * initialization fails, it returns false and no page is built. showHelp opens one fixed help
 * topic.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;

final public class SSGeneralPageSnapin extends AdminPageSnapin {

	public boolean initSnapin( InitSnapinInfo initInfo ) {
		boolean initOK = super.initSnapin( initInfo );
		if( initOK ) {
			
			/*
			 * set the Admin Snapin Page Tab, Name, and Description.
			 */
			tabName = SSUtil.getString("SS_SNAPIN_TAB");
			menuName = SSUtil.getString("SS_GENERALPAGE_MENU");
			snapin_name = SSUtil.getString("SS_GENERALPAGE_NAME");
			snapin_description = SSUtil.getString("SS_GENERALPAGE_DESC");
			
			/*
			 * create the admin snapin panel.
			 */
			thePanel = new SSGeneralPage( info, this, nsObj ); 
			
			return true;
		}
		else 
			return false;
	}

	/* (non-Javadoc)
	 * @see com.novell.application.console.snapin.PageSnapin#showHelp()
	 */
	public void showHelp() {
      shell.launchHelp("sss", "cs_sss_general", null );
	}
	
}
