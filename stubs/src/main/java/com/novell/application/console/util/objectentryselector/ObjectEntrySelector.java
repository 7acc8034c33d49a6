package com.novell.application.console.util.objectentryselector;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Stand-in for the console's object selector: a modal dialog (named "ObjectEntrySelector")
 * listing the directory's entries below the start entry (the whole tree when it is null) whose
 * class passes the filter. OK gives the chosen entries, Cancel or no choice gives null.
 */
public class ObjectEntrySelector
{
	/** The selection mode that allows several entries. */
	public static final int MULTIPLE = 2;

	private final Frame owner;
	private final ObjectEntry start;
	private String nameFilter = "";
	private List<String> classes;
	private int selectionMode;
	private ObjectEntry[] selected;

	public ObjectEntrySelector(Frame owner, ObjectEntry start)
	{
		this.owner = owner;
		this.start = start;
	}

	/**
	 * Only entries whose name contains the text and whose class is one of the names are listed;
	 * null names list every class.
	 */
	public void setFilter(String text, String[] classNames)
	{
		nameFilter = text;
		classes = (classNames == null) ? null : Arrays.asList(classNames);
	}

	/** Accepted; this stand-in has one way of collecting entries. */
	public void setCollectionMode(int mode)
	{
	}

	/** MULTIPLE allows several entries, anything else one. */
	public void setSelectionMode(int mode)
	{
		selectionMode = mode;
	}

	/** Accepted; this stand-in has one kind of dialog. */
	public void setDialogMode(int mode)
	{
	}

	/** Shows the dialog and waits until it is closed. */
	public void show()
	{
		NDSNamespace ns = (start == null) ? NDSNamespace.getCurrent() : (NDSNamespace)start.getObjectType().getNamespace();
		DefaultListModel<ObjectEntry> model = new DefaultListModel<ObjectEntry>();
		for (ObjectEntry entry : ns.getEntries())
		{
			if (isBelowStart(entry) && entry.getName().contains(nameFilter)
				&& (classes == null || classes.contains(entry.getObjectType().getName())))
			{
				model.addElement(entry);
			}
		}
		final JList<ObjectEntry> list = new JList<ObjectEntry>(model);
		list.setName("entries");
		list.setSelectionMode((selectionMode == MULTIPLE) ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);

		final JDialog dialog = new JDialog(owner, "Select Object", true);
		dialog.setName("ObjectEntrySelector");
		JButton ok = new JButton("OK");
		ok.addActionListener(e ->
		{
			List<ObjectEntry> chosen = list.getSelectedValuesList();
			selected = chosen.isEmpty() ? null : chosen.toArray(new ObjectEntry[chosen.size()]);
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setSize(400, 300);
		dialog.setLocationRelativeTo(owner);
		selected = null;
		dialog.setVisible(true);
	}

	private boolean isBelowStart(ObjectEntry entry)
	{
		for (ObjectEntry p = entry.getParent(); p != null; p = p.getParent())
		{
			if (start == null || p.getName().equals(start.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/** The chosen entries, or null. */
	public ObjectEntry[] getSelectedObjectEntries()
	{
		return selected;
	}
}
