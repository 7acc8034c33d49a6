package com.novell.application.console.widgets;

import javax.swing.JPanel;

/**
 * Stand-in for the console's multi-valued edit control; the snap-ins only test for its type.
 */
public class NMved extends JPanel
{
}
