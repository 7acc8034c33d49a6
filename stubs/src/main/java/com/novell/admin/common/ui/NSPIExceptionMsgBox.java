package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.nmsgbox.NMsgBox;

/**
 * Stand-in for the console's error box for a failed directory call: the text and the exception's
 * message, with OK.
 */
public class NSPIExceptionMsgBox extends NMsgBox
{
	public NSPIExceptionMsgBox(Shell shell, SPIException e, String text)
	{
		super(shell.getShellFrame(), "Error", text + "\n" + e.getMessage(), 3);
	}
}
