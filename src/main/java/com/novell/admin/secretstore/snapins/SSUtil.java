/*
 * Static helpers for the snap-ins: read an entry's login policy DN, and find its policy object,
 * filling in an empty DN from a child policy. It also fetches localized strings, builds
 * label-and-control rows, and converts a signed byte to 0–255.
 */
package com.novell.admin.secretstore.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.secretstore.snapins.resources.SSResourceBundle;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.widgets.NMved;
import com.novell.application.console.widgets.NTextField;
import com.novell.utility.localization.Loc;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SSUtil
{
	public SSUtil()
	{
	}

	/**
	 * Returns the first value of "SAS:Login Policy DN" as text. It returns null when the entry has
	 * no details, lacks the attribute or the attribute has no values.
	 */
	public static String getLoginPolicyName(NDSNamespace ns, ObjectEntry entry)
		throws SPIException
	{
		NSObject attrCollection = null;
		NDSObjectAttribute attr = null;
		String polName = null;

		// Get the Login Policy from the specified entry
		attrCollection = ns.getDetails(entry);
		if (attrCollection == null)
		{
			return null;
		}

		attr = (NDSObjectAttribute)attrCollection.getAttribute("SAS:Login Policy DN");

		if (attr != null)
		{
			Enumeration aValueEnum = attr.getValueComponents();
			if (aValueEnum.hasMoreElements())
			{
				Object v = aValueEnum.nextElement();
				polName = v.toString();
			}
		}

		return polName;
	}

	public static ObjectEntry getLoginPolicyObject(NDSNamespace ns, ObjectEntry entry)
		throws SPIException, NamespaceException, ComponentCreationException
	{
		// Get the login policy DN of the specified entry
		String polName = getLoginPolicyName(ns, entry);
		ObjectEntry polObj = null;
		ObjectEntry aObj = null;
		boolean found = false;
		ObjectEntryEnumeration objenum = null;

		// Empty DN?
		if ((polName == null) || polName.equals(""))
		{
			// Look for a SAS:Login Policy child and store its DN on the entry
			objenum = ns.getChildren(entry);
			while (null != objenum && objenum.hasMoreElements())
			{
				aObj = objenum.next();
				if (aObj.getObjectType().getName().equals("SAS:Login Policy"))
				{
					found = true;
					break;
				}
			}

			if (found)
			{
				// Get the DN.
				polObj = aObj;
				NSObject detail = ns.getDetails(entry);
				ObjectAttribute attr = null;

				attr = (ObjectAttribute)detail.getAttribute("SAS:Login Policy DN");
				if (attr == null)
				{
					attr = new ObjectAttribute(ns.getAttributeDefinition(entry, "SAS:Login Policy DN"));
				}
				else
				{
					attr.removeAllComponents();
				}

				attr.addComponent(NDSSyntax.SYN_DIST_NAME.createValueComponent(ns.getUnrootedName(polObj)));

				ns.setAttribute(entry, attr);
			}

			return polObj;
		}

		// A non-empty DN is looked up relative to the entry's parent.
		return ns.getObjectEntry(entry.getParent(), polName);
	}

	public static String getString(String codeID)
	{
		return SSResourceBundle.getString(codeID);
	}

	public static JPanel createPanel(JLabel label, Component control, final int panel_width)
	{
		JPanel p = new JPanel();

		Loc.setText(label, control, label.getText());

		// These control types go in a fixed-size holder on the east side; any other control is
		// placed directly, with its label pinned to the top.
		if ((control instanceof JComboBox) ||
			(control instanceof JCheckBox) ||
			(control instanceof NTextField) ||
			(control instanceof JPanel) ||
			(control instanceof NMved)
		   )
		{

			p.setLayout(new BorderLayout(5, 0));

			// Fixed-size holder for the control
			JPanel inner = new JPanel(new BorderLayout(0, 0))
			{
				// Fixes the holder at panel_width by 20 pixels, and the minimum matches, so
				// controls in a column line up whatever their own size.
				public Dimension getPreferredSize()
				{
					return new Dimension(panel_width, 20);
				}
				public Dimension getMinimumSize()
				{
					return getPreferredSize();
				}
			};

			inner.add(control, BorderLayout.CENTER);

			p.add(label, BorderLayout.WEST);
			p.add(inner, BorderLayout.EAST);
		}
		else
		{
			p.setLayout(new BorderLayout(5, 0));
			JPanel labelPnl = new JPanel(new BorderLayout(0, 0));
			labelPnl.add(label, BorderLayout.NORTH);
			p.add(labelPnl, BorderLayout.WEST);
			p.add(control, BorderLayout.EAST);
		}

		return p;
	}

	public static int unsignedByteValue(byte input)
	{
		// Adding 256 to negatives gives input & 0xFF, so -1 becomes 255 and -128 becomes 128,
		// while 0 to 127 are unchanged.
		int x = (int)input;
		if(x < 0)
		{
			x += 256;
		}
		return x;
	}
}
