/*
 * A variant of the policies creator that keeps its help-map setup but supplies its own name and
 * description, allows any object name, and skips the form pre-fill.
 */
package com.novell.admin.secretstore.snapins;

public class SSServerPolicyOverrideCreatorSnapinPanel
	extends SSServerPoliciesCreatorSnapinPanel
{
	private final String snapinDescription = SSUtil.getString("SECRETSTORE_POLICY_OVERRIDE_CREATOR_DESC_KEY");
	private final String snapinName = SSUtil.getString("SECRETSTORE_POLICY_OVERRIDE_CREATOR_NAME_KEY");

	public SSServerPolicyOverrideCreatorSnapinPanel()
	{
	}

	public String getSnapinDescription()
	{
		return snapinDescription;
	}

	public String getSnapinName()
	{
		return snapinName;
	}

	public boolean canCreate()
	{
		return true;
	}

	public void layoutControls()
	{
		return;
	}
}
