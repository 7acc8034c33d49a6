/*
 * Console page snapin that fills its tab, menu, name and description from localized strings once
 * base initialization succeeds, then creates the SSPolicyOverrideDNPage shown for the object;
 * showHelp opens the page's help topic.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;

public final class SSPolicyOverrideDNPageSnapin extends AdminPageSnapin
{
	public boolean initSnapin( InitSnapinInfo initInfo)
	{
		if( super.initSnapin( initInfo))
		{
			tabName = new String( SSUtil.getString( "SS_SNAPIN_TAB"));
			menuName = new String( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_MENU"));
			snapin_name = new String( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_NAME"));
			snapin_description = new String( SSUtil.getString( "SS_POLICYOVERRIDEPAGE_DESC"));
			thePanel = new SSPolicyOverrideDNPage( info, this, nsObj);
			return( true );
		}
		else
		{
			// If base initialization fails, no panel is created.
			return( false);
		}
	}

	public void showHelp()
	{
		shell.launchHelp( "sss", "cs_sss_policy_override_dn", null);
	}
}
