package com.novell.application.console.snapin.context;

/**
 * Stand-in for the console's snap-in context: what a snap-in is initialised for.
 */
public interface SnapinContext
{
}
