package com.novell.application.console.snapin.scope;

/**
 * Stand-in for the console's scope: where a registered snap-in applies.
 */
public interface Scope
{
}
