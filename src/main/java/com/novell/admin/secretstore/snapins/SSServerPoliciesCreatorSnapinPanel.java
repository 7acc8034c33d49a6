/*
 * A creator snap-in panel that allows creation only when the object name is exactly "SecretStore".
 * Before that, it pre-fills the creation dialog so the name cannot be changed. layoutControls
 * posts run to the Swing event thread. run waits until the panel has a parent, then walks the
 * enclosing window's component tree. The walk sets text fields to "SecretStore" and disables them,
 * and disables the "CreateAnother" check box. initSnapin also rewrites the help map file once,
 * inserting two mapID lines. onNameSet supplies the name that canCreate checks, and isFinished
 * ends the form walk.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.Debug;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class SSServerPoliciesCreatorSnapinPanel
	extends CreatorSnapinPanel
	implements Runnable
{
	private final String snapinDescription = SSUtil.getString("SECRETSTORE_POLICIES_CREATOR_DESC_KEY");
	private final String snapinName = SSUtil.getString("SECRETSTORE_POLICIES_CREATOR_NAME_KEY");
	private Shell	shell;
	private String name;
	private boolean isFinished;
	/**
	 * Static, so one successful patch serves every instance; it stays false after a failed or
	 * skipped patch, so the next initSnapin tries again.
	 */
	private static boolean isHelpAdded = false;
	/**
	 * Finding this exact line in the map means it is already patched; the override line is written
	 * alongside it but never searched for.
	 */
	private static final String NEW_POLICIES_HLP =
		"  <mapID target=\"sssServerPolicies\" url=\"..\\novell_secretstore\\cs_sss_new_policies.html\" />";
	private static final String NEW_OVERRIDE_HLP =
		"  <mapID target=\"sssServerPolicyOverride\" url=\"..\\novell_secretstore\\cs_sss_new_policy_override.html\" />";

	public SSServerPoliciesCreatorSnapinPanel()
	{
	}

	public ObjectAttribute[] getAttributes()
	{
		return new ObjectAttribute[0];
	}

	public String[] getHandledAttributeNames()
	{
		return new String[0];
	}

	public String getSnapinDescription()
	{
		return snapinDescription;
	}

	public String getSnapinName()
	{
		return snapinName;
	}

	public boolean initSnapin(InitSnapinInfo info)
	{
		boolean retVal = true;
		shell = info.getShell();

		// Add the SecretStore help topics
		if (!isHelpAdded)
		{
			addHelp();
		}

		return retVal;
	}

	public boolean canCreate()
	{
		boolean retVal = false;

		// The check is case-sensitive, and a null name (onNameSet not yet called) also fails and
		// shows the error box; shell must already be set by initSnapin.
		retVal = ((name != null) && name.equals("SecretStore"));
		if (!retVal)
		{
			String msg = MessageFormat.format(SSUtil.getString("SECRETSTORE_POLICIES_CREATOR_NAME_ERROR"),
											  new Object[]{"SecretStore"});
			NMsgBox dlg = new NMsgBox(shell.getShellFrame(), SSUtil.getString("ERROR_TITLE"),
									  msg, 3, null, null);
			dlg.launch();
		}

		return retVal;
	}

	public void layoutControls()
	{
		if (!isFinished)
		{
			// At layout time the panel may not be in a window yet, so the search is deferred; once
			// isFinished is true, later layouts do nothing.
			SwingUtilities.invokeLater(this);
		}

		return;
	}

	public void onPostCreate(ObjectEntry obj)
	{
		return;
	}

	public void onNameSet(String name)
	{
		this.name = name;
	}

	public void shutdownSnapin()
	{
		return;
	}

	/**
	 * Polls every 10 ms until a parent exists, then searches from the top-level window; any
	 * Throwable from the walk is dropped, which ends it silently.
	 */
	public void run()
	{
		// Get the parent panel
		Container p = getParent();

		// If null then wait a bit before we try again
		while (p == null)
		{
			try
			{
				Thread.currentThread().sleep(10);
			}
			catch (InterruptedException e)
			{
				// no-op
			}

			p = getParent();
		}

		try
		{
			Window dlg = SwingUtilities.getWindowAncestor(p);
			process(dlg);
		}
		catch (Throwable e)
		{
			// no-op
		}

		return;
	}

	private void addHelp()
	{
		String helpFile = null;
		String lang = null;
		RandomAccessFile ras = null;
		boolean openedRAS = false;

		try
		{
			helpFile = shell.getHelpPath("") + File.separatorChar;

			lang = shell.getLocale().getLanguage();
			// Only Chinese adds the country, so "zh" with country "TW" becomes "zh_TW"; other
			// languages use the bare language code.
			if (lang.indexOf("zh") >= 0)
			{
				lang = lang + "_" + shell.getLocale().getCountry();
			}

			helpFile += lang + File.separatorChar + File.separatorChar + "novell_consoleone" + File.separatorChar;

			File mapFile = new File(helpFile + "map.jhm");

			ras = new RandomAccessFile(mapFile, "r");
			openedRAS = true;

			// Attempt to read the entire map file in string form
			StringBuffer mapBuf = new StringBuffer((int)mapFile.length());
			// RandomAccessFile.readLine maps each byte to one char and strips line endings, so
			// each line is re-terminated with '\n'.
			String temp = ras.readLine();
			while (temp != null)
			{
				mapBuf.append(temp).append('\n');
				temp = ras.readLine();
			}

			// Now lets see if portions of the help map need to be updated
			try
			{
				// Closed here because the file is deleted and reopened for writing below.
				ras.close();
			}
			catch (Exception e)
			{
				// no-op
			}
			openedRAS = false;

			String tempStr = mapBuf.toString();
			int idx = tempStr.indexOf(NEW_POLICIES_HLP);
			if (idx < 0)
			{
				StringBuffer newBuf = new StringBuffer(mapBuf.length());

				// Add the new help mapping
				String breakStr = "<!-- Object Creation -->";
				idx = tempStr.indexOf(breakStr);
				if (idx < 0)
				{
					// Without the marker there is nowhere to insert, so the map is left alone and
					// isHelpAdded stays false.
					return;
				}

				// Delete the current file and then connect to a new one for read-write access
				if (mapFile.delete())
				{
					Debug.out("File was deleted");
				}
				ras = new RandomAccessFile(mapFile, "rw");
				openedRAS = true;

				// Resulting order: text before the marker, a SecretStore comment, both mapID
				// lines, a blank line, then the marker and the rest.
				newBuf.append(tempStr.substring(0, idx));
				newBuf.append('\n');

				newBuf.append("<!-- SecretStore Object Creation -->");
				newBuf.append('\n');

				newBuf.append(NEW_POLICIES_HLP);
				newBuf.append('\n');
				newBuf.append(NEW_OVERRIDE_HLP);
				newBuf.append("\n\n");

				newBuf.append(tempStr.substring(idx, tempStr.length()));

				// Dump the buffer to the file. readLine took each byte as one character, so
				// ISO-8859-1 writes back the same bytes, whatever the map's encoding.
				ras.write(newBuf.toString().getBytes("ISO-8859-1"));

				// After a successful delete the file is exactly the new text, so padLen is 0.
				int padLen = (int)(ras.length() - ras.getFilePointer());
				for (int i=0; i < padLen; i++)
				{
					ras.write(' ');
				}
			}

			isHelpAdded = true;
		}
		catch (Exception e)
		{
			Debug.out(e.getClass().getName() + " " + e.getMessage());
		}
		finally
		{
			try
			{
				if (openedRAS)
				{
					ras.close();
				}
			}
			catch (Exception e)
			{
				// no-op
			}
		}
	}

	/**
	 * The name and createAnother flags are local to each call, so isFinished turns true only when
	 * a text field and the check box share one container. Until then, every text field reached is
	 * overwritten.
	 */
	private void process(Container parent)
	{
		if (!isFinished)
		{
			Component[] comps = parent.getComponents();
			boolean name = false;
			boolean createAnother = false;
			for (int i=0; (i < comps.length) && !isFinished; i++)
			{
				if (comps[i] != null)
				{
					if (comps[i] instanceof JTextField)
					{
						((JTextField)comps[i]).setText("SecretStore");
						comps[i].setEnabled(false);
						name = true;
						isFinished = name && createAnother;
					}
					if (!(comps[i] instanceof JCheckBox))
					{
						if (comps[i] instanceof Container)
						{
							process((Container)comps[i]);
						}
					}
					else if (comps[i].getName().equals("CreateAnother"))
					{
						comps[i].setEnabled(false);
						createAnother = true;
						isFinished = name && createAnother;
					}
				}
			}
		}

		return;
	}
}
