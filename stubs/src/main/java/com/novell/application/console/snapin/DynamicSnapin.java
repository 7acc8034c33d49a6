package com.novell.application.console.snapin;

import com.novell.application.console.snapin.context.SnapinContext;
import com.novell.application.console.snapin.scope.Scope;

/**
 * Stand-in for the console's dynamic snap-in: it chooses the snap-ins for a context at run time.
 */
public interface DynamicSnapin extends Snapin
{
	Snapin[] getSnapins(Scope scope, SnapinContext context);
}
