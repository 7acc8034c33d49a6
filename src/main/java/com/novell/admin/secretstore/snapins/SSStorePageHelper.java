package com.novell.admin.secretstore.snapins;

import com.novell.admin.secretstore.snapins.gui.SSProgressDlg;
import com.novell.security.sso.SSException;
import com.novell.security.sso.Secret;
import com.novell.security.sso.SharedSecret;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Background loader that fills secretQueue with the store's secrets and posts the page to the
 * event thread to drain them. Progress is reported through page.progressDlg.
 */
public class SSStorePageHelper
	implements Runnable
{
	/**
	 * Shared with the page; accesses here synchronize on the list itself.
	 */
	protected LinkedList secretQueue;
	protected SSStorePage page;

	// Items that should be excluded from enumeration (a.k.a. hacks)
	public static final String[] SECRET_EXCLUDE_LIST =
	{
		"//novell.com/MP_DO_NOT_REMOVE",
		"\\\\Novell.com\\DeletedUIDs"
	};

	public static final String DELETE_COMMAND = "DELETE_COMMAND";
	public static final String DELETE_ALL_COMMAND = "DELETE_ALL_COMMAND";
	public static final String EDIT_COMMAND = "EDIT_COMMAND";
	public static final String NEW_COMMAND = "NEW_COMMAND";
	public static final String REFRESH_COMMAND = "REFRESH_COMMAND";
	public static final String SET_COMMAND = "SET_COMMAND";
	public static final String UNLOCK_COMMAND = "UNLOCK_COMMAND";

	// Values for the process() method
	public static final int PROCESS_SUCCESS = 0;
	public static final int PROCESS_FAILURE = 1;
	public static final int PROCESS_WARNING = 2;

	public SSStorePageHelper(SSStorePage page)
	{
		this.page = page;
		this.secretQueue = new LinkedList();
	}

	public void run()
	{
		synchronized(secretQueue)
		{
			secretQueue.clear();
		}

		try
		{
			// A little hack to make sure we get the secrets sorted
			TreeSet sortedEnum = new TreeSet();
			StringTokenizer tokenizer = page.store.enumerateSecrets();
			while (tokenizer.hasMoreTokens())
			{
				sortedEnum.add(tokenizer.nextToken());
			}

			boolean excludeSecret;
			int total = 0;
			Iterator iter = sortedEnum.iterator();
			while (iter.hasNext() && !page.isCanceled)
			{
				// Interned so the identity check against the exclude list, whose entries are
				// string literals, matches equal text.
				String secretId = iter.next().toString().intern();

				// Check that the current secret name should not be excluded
				excludeSecret = false;
				for (int i=0; i < SECRET_EXCLUDE_LIST.length; i++)
				{
					if (secretId == SECRET_EXCLUDE_LIST[i])
					{
						excludeSecret = true;
						break;
					}
				}

				if (!excludeSecret)
				{
					Secret s = page.store.getSecret(secretId);
					if (SharedSecret.isSharedSecret(s))
					{
						s = new SharedSecret(s, false);
					}

					page.progressDlg.setDetail(s.toString());
					// Percent of all sorted names handled so far, e.g. the 3rd of 12 gives 25.
					// Excluded names don't advance the count, so the bar may stop short of 100.
					page.progressDlg.setProgress((int)(((double)++total / (double)sortedEnum.size()) * 100));

					if (!excludeSecret)
					{
						// Add the secrets to the list
						synchronized(secretQueue)
						{
							// Added at the head, so the list holds secrets in reverse sorted
							// order.
							secretQueue.addFirst(s);
							// One event-thread request per secret, plus one more from the finally
							// block after the loop ends or fails.
							SwingUtilities.invokeLater(page);
						}
					}
				}
			}
		}
		catch (SSException e)
		{
			process(page.progressDlg, e, null, false);
		}
		finally
		{
			SwingUtilities.invokeLater(page);
		}

		// Reached only after a normal finish or an SSException; any other exception skips hiding
		// the dialog. The hide is posted to the event thread, where it runs only once readData has
		// shown the dialog.
		SwingUtilities.invokeLater(() -> page.progressDlg.setVisible(false));
	}

	/**
	 * Reports an SSException to the user; extra is the item involved and is shown in the message.
	 * Returns PROCESS_SUCCESS for the codes ignored when logError is false, PROCESS_WARNING after
	 * offering to delete a failing SharedSecret, and PROCESS_FAILURE after an error dialog.
	 */
	public static int process(Component parent, SSException e, Object extra, boolean logError)
	{
		String tool = "";
		String seq = "";
		String extraStr = "";
		String excpName, excpMsg;

		// If the extra object is null then use the empty string, otherwise us
		//  the string value of the object
		extraStr = extra == null ? "" : extra.toString();

		int errCode = e.getErrorCode();

		// Skip the error?
		if ((errCode == -832) && !logError)
		{
			return PROCESS_SUCCESS;
		}
		else if ((errCode == -811) && !logError)
		{
			return PROCESS_SUCCESS;
		}
		else if ((errCode == -804) && !logError)
		{
			return PROCESS_SUCCESS;
		}
		else if ((errCode == -802) && !logError)
		{
			return PROCESS_SUCCESS;
		}
		else if ((errCode == -813) && !logError)
		{
			return PROCESS_SUCCESS;
		}
		else if ((errCode == -806) && !logError)
		{
			return PROCESS_SUCCESS;
		}

		// If this is a SharedSecret failing with -848 or -849 then ask the user
		//  whether it should be deleted.
		if ((extra != null) &&
			(extra instanceof SharedSecret) &&
			((errCode == -848) || (errCode == -849)))
		{
			String title = MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_TITLE"),
												new Object[] {Integer.toString(errCode)});
			StringBuffer msgBuf = new StringBuffer();
			msgBuf.append(MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_SHARED_EXCEPTION_MSG"),
											   new Object[] {e.getLocalizedMessage(), extraStr}));

			int ans = JOptionPane.showConfirmDialog(parent, msgBuf.toString(), title,
													JOptionPane.YES_NO_OPTION,
													JOptionPane.ERROR_MESSAGE);

			if (ans == JOptionPane.YES_OPTION)
			{
				// A failed delete is swallowed; the result is a warning either way.
				try { ((Secret)extra).delete(); } catch (Throwable t) { /* no-op */ }
			}
			return PROCESS_WARNING;
		}

		if (e.hasRoot())
		{
			// If the SSException has a root cause then we need to handle it
			if (errCode == 0)
			{
				String title = MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_TITLE"),
													new Object[] {""});
				excpName = e.getRoot().getClass().getName();
				excpMsg = e.getRoot().getLocalizedMessage();
				excpMsg = excpMsg == null ? "" : excpMsg;
				JOptionPane.showMessageDialog(parent,
											  MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_ROOT_EXCEPTION_MSG"),
																   new Object[] {excpName, excpMsg}),
											  title,
											  JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				String title = MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_TITLE"),
													new Object[] {Integer.toString(errCode)});
				excpName = e.getRoot().getClass().getName();
				excpMsg = e.getRoot().getLocalizedMessage();
				excpMsg = excpMsg == null ? "" : excpMsg;
				JOptionPane.showMessageDialog(parent,
											  MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_EXTRA_EXCEPTION_MSG"),
																   new Object[] {e.getLocalizedMessage(), extraStr, excpName, excpMsg}),
											  title,
											  JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			String title = MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_TITLE"),
												new Object[] {Integer.toString(errCode)});
			JOptionPane.showMessageDialog(parent,
										  MessageFormat.format(SSUtil.getString("SS_STOREPAGE_ERROR_MSG"),
															   new Object[] {e.getLocalizedMessage(), extraStr}),
										  title,
										  JOptionPane.ERROR_MESSAGE);
		}

		return PROCESS_FAILURE;
	}

	/**
	 * Each hex digit becomes one component, e.g. 0x321 gives "3.2.1" and 0x1a gives "1.a". Leading
	 * zero digits do not appear.
	 */
	public static String toVersionString(int version)
	{
		String hexStr = Integer.toHexString(version);
		StringBuffer retBuf = new StringBuffer(hexStr.length() * 2);
		for (int i=0; i < hexStr.length(); i++)
		{
			if (i != 0)
			{
				retBuf.append('.');
			}

			retBuf.append(hexStr.charAt(i));
		}

		return retBuf.toString();
	}

	/**
	 * Returns a location relative to invokerComp that shifts the popup back onto the screen. For
	 * example, screen width 1024, invoker at x 900, click at x 50 and popup width 100 give xy.x
	 * 950 and an overflow of 26, so popup x is 24.
	 */
	public static Point computePopupLocation(MouseEvent e, Component invokerComp, JPopupMenu menu)
	{
		Dimension popupSize = menu.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point xy = invokerComp.getLocationOnScreen();
		Point popupLoc = new Point(e.getX(), e.getY());

		xy.x += e.getX();
		xy.y += e.getY();

		if ((popupSize.width == 0) || (popupSize.height == 0))
		{
			// Estimate the height of the pop-up, but add 5 to it to make sure
			//  nothing is cut off if it is really a pain to estimate
			popupSize.height = (menu.getSubElements().length * 22);
			popupSize.width = 100;
		}

		popupSize.height += 5;

		if ((xy.x + popupSize.width) > screenSize.width)
		{
			popupLoc.x -= (xy.x + popupSize.width - screenSize.width);
			// Did we cut out the menu?
			if ((xy.x - e.getX() + popupLoc.x) < 0)
			{
				popupLoc.x = -(xy.x - e.getX());
			}
		}

		if ((xy.y + popupSize.height) > screenSize.height)
		{
			popupLoc.y -= (xy.y + popupSize.height - screenSize.height);
			// Did we cut out the menu?
			if ((xy.y - e.getY() + popupLoc.y) < 0)
			{
				popupLoc.y = -(xy.y - e.getY());
			}
		}

		return popupLoc;
	}
}
