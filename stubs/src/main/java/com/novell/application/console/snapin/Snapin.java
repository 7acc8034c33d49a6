package com.novell.application.console.snapin;

/**
 * Stand-in for the console's snap-in interface.
 */
public interface Snapin
{
	/** Returns false when the snap-in does not apply; the console then leaves it out. */
	boolean initSnapin(InitSnapinInfo info);

	String getSnapinName();

	String getSnapinDescription();

	void shutdownSnapin();
}
