package com.novell.application.console;

import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.DynamicSnapin;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Registration;
import com.novell.application.console.snapin.RegistrationItem;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.Snapin;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.snapin.scope.NamespaceTypeScope;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Stand-in for the console itself. It loads the sample directory and a snap-in registration,
 * shows the directory as a tree, and opens property books and New object dialogs built from the
 * registered snap-ins only. Its window and tests use the same public methods; every method that
 * touches Swing runs on the event thread and waits for it.
 */
public class StandInConsole
{
	/** The scope type of creator panels. */
	public static final String CREATOR = "Creator Snapin Panel Type";

	private final NDSNamespace ns;
	private final RegistrationItem[] items;
	private final File helpDir;
	private final JFrame frame;
	private JTree tree;

	/**
	 * Loads the directory, logs in (as the file's identity when identity is null), loads the
	 * registration, puts a copy of the shipped help map in the help folder (the system property
	 * console.help.dir, or a new temporary folder) unless one is there, and builds the main
	 * window without showing it.
	 */
	public StandInConsole(File sample, String registrationClass, String identity) throws Exception
	{
		ns = NDSNamespace.load(sample);
		if (identity != null)
		{
			ns.login(identity);
		}
		items = ((Registration)instantiate(registrationClass)).getRegistration();
		String dir = System.getProperty("console.help.dir");
		helpDir = (dir == null) ? Files.createTempDirectory("console-help").toFile() : new File(dir);
		File map = getHelpMap();
		if (!map.exists())
		{
			map.getParentFile().mkdirs();
			InputStream in = StandInConsole.class.getResourceAsStream("/help/map.jhm");
			try
			{
				Files.copy(in, map.toPath());
			}
			finally
			{
				in.close();
			}
		}
		final String title = ns.getTreeName() + " - " + ns.getAuthenticatedIdentity(ns.getRootEntry()).getName();
		frame = onEventThread(() -> buildFrame(title));
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: StandInConsole SAMPLE_DIRECTORY_FILE REGISTRATION_CLASS [IDENTITY]");
			System.exit(2);
		}
		StandInConsole console = new StandInConsole(new File(args[0]), args[1], (args.length > 2) ? args[2] : null);
		SwingUtilities.invokeLater(() -> console.getFrame().setVisible(true));
	}

	private JFrame buildFrame(String title)
	{
		JFrame f = new JFrame(title);
		tree = new JTree();
		JButton properties = new JButton("Properties...");
		properties.addActionListener(e ->
		{
			if (getSelectedEntry() != null)
			{
				createPropertyBook(getSelectedEntry()).setVisible(true);
			}
		});
		JButton newObject = new JButton("New object...");
		newObject.addActionListener(e -> onNewObject());
		JPanel buttons = new JPanel();
		buttons.add(properties);
		buttons.add(newObject);
		f.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		f.getContentPane().add(buttons, BorderLayout.SOUTH);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setSize(500, 600);
		refresh();
		return f;
	}

	/** Asks for the class, then shows the New object dialog in the selected container. */
	private void onNewObject()
	{
		ObjectEntry container = (getSelectedEntry() == null) ? ns.getRootEntry() : getSelectedEntry();
		if (!container.getObjectType().isContainer())
		{
			container = container.getParent();
		}
		Object[] classes = getCreatorClasses().toArray();
		Object cls = (classes.length == 0) ? null : JOptionPane.showInputDialog(frame, "Class of the new object in " + container.getName() + ":",
			"New object", JOptionPane.QUESTION_MESSAGE, null, classes, classes[0]);
		if (cls != null)
		{
			createNewObjectDialog(container, (String)cls).setVisible(true);
		}
	}

	/** Rebuilds the tree from the directory: each entry shows its leaf name and class. */
	public void refresh()
	{
		onEventThread(() ->
		{
			Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
			DefaultMutableTreeNode top = null;
			for (final ObjectEntry entry : ns.getEntries())
			{
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry)
				{
					public String toString()
					{
						return entry.getName().split("\\.")[0] + " (" + entry.getObjectType().getName() + ")";
					}
				};
				nodes.put(entry.getName(), node);
				if (entry.getParent() == null)
				{
					top = node;
				}
				else
				{
					nodes.get(entry.getParent().getName()).add(node);
				}
			}
			tree.setModel(new DefaultTreeModel(top));
			for (int i = 0; i < tree.getRowCount(); i++)
			{
				tree.expandRow(i);
			}
			return null;
		});
	}

	/** The entry selected in the tree, or null. */
	public ObjectEntry getSelectedEntry()
	{
		Object node = (tree.getSelectionPath() == null) ? null : tree.getSelectionPath().getLastPathComponent();
		return (node == null) ? null : (ObjectEntry)((DefaultMutableTreeNode)node).getUserObject();
	}

	public JTree getTree()
	{
		return tree;
	}

	public JFrame getFrame()
	{
		return frame;
	}

	public NDSNamespace getNamespace()
	{
		return ns;
	}

	public RegistrationItem[] getRegistration()
	{
		return items;
	}

	/** The console's copy of the help map, where the snap-ins add their topics. */
	public File getHelpMap()
	{
		return new File(helpDir, Locale.getDefault().getLanguage() + File.separator + "novell_consoleone" + File.separator + "map.jhm");
	}

	/** A shell whose view selection is the given entry. */
	public Shell getShell(ObjectEntry selected)
	{
		return new ConsoleShell(new ObjectEntryCollection(new ObjectEntry[] {selected}));
	}

	/** The classes that have a creator panel registered, in registration order. */
	public List<String> getCreatorClasses()
	{
		List<String> classes = new ArrayList<String>();
		for (RegistrationItem item : items)
		{
			NamespaceTypeScope scope = scope(item, CREATOR);
			if (scope != null && !classes.contains(scope.getObjectType()))
			{
				classes.add(scope.getObjectType());
			}
		}
		return classes;
	}

	/** Builds, without showing, the property book of the entry. */
	public Book createPropertyBook(ObjectEntry entry)
	{
		return onEventThread(() -> new Book(entry));
	}

	/**
	 * Builds, without showing, the New object dialog for a class in a container, and lets the
	 * event thread finish the work the creator panel left on it.
	 */
	public NewObject createNewObjectDialog(ObjectEntry container, String className)
	{
		NewObject dialog = onEventThread(() -> new NewObject(container, className));
		return onEventThread(() -> dialog);
	}

	/** The item's scope when it is a NamespaceTypeScope of the type in the directory's namespace. */
	private static NamespaceTypeScope scope(RegistrationItem item, String type)
	{
		if (item.getScope() instanceof NamespaceTypeScope)
		{
			NamespaceTypeScope scope = (NamespaceTypeScope)item.getScope();
			if (scope.getType().equals(type) && scope.getNamespace().equals(NDSNamespace.name))
			{
				return scope;
			}
		}
		return null;
	}

	private static Object instantiate(String className) throws Exception
	{
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/** Runs the task on the event thread, waits for it and returns its result. */
	private static <T> T onEventThread(Callable<T> task)
	{
		FutureTask<T> future = new FutureTask<T>(task);
		try
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				future.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(future);
			}
			return future.get();
		}
		catch (ExecutionException e)
		{
			throw (e.getCause() instanceof RuntimeException) ? (RuntimeException)e.getCause() : new IllegalStateException(e.getCause());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void showError(Exception e)
	{
		new NMsgBox(frame, "Error", e.toString(), 3).launch();
	}

	/** What the snap-ins of one view see of the console. */
	private class ConsoleShell implements Shell
	{
		private final ObjectEntryCollection selections;

		ConsoleShell(ObjectEntryCollection selections)
		{
			this.selections = selections;
		}

		public JFrame getShellFrame()
		{
			return frame;
		}

		/** Prints "help BOOK TOPIC" on standard output. */
		public void launchHelp(String book, String topic, Component parent)
		{
			System.out.println("help " + book + " " + topic);
		}

		public String getHelpPath(String book)
		{
			return helpDir.getPath();
		}

		public Locale getLocale()
		{
			return Locale.getDefault();
		}

		public ObjectEntryCollection getViewSelections()
		{
			return selections;
		}
	}

	/**
	 * A property book: a modal dialog with one tab per page snap-in that applies to the object,
	 * all sharing one copy of the object. A tab's page is made active each time the tab is shown,
	 * once the book has been opened or a tab selected with selectTab.
	 */
	public class Book extends JDialog implements PropertyBook
	{
		private final NSObject nsObj;
		private final JTabbedPane tabs = new JTabbedPane();
		private final List<PageSnapin> snapins = new ArrayList<PageSnapin>();
		private final Set<PageSnapin> activated = new LinkedHashSet<PageSnapin>();
		private boolean live;
		private boolean modified;

		Book(ObjectEntry entry) throws Exception
		{
			super(frame, "Properties of " + entry.getName(), true);
			nsObj = ns.getDetails(entry);
			PageSnapinContext context = new PageSnapinContext(new ObjectEntryCollection(new ObjectEntry[] {entry}), nsObj, this);
			InitSnapinInfo info = new InitSnapinInfo(new ConsoleShell(context.getObjectCollection()), context);
			getContentPane().add(tabs, BorderLayout.CENTER);
			String cls = entry.getObjectType().getName();
			for (RegistrationItem item : items)
			{
				NamespaceTypeScope scope = scope(item, Shell.SNAPIN_PAGE);
				if (scope != null && (scope.getObjectType().equals(cls) || scope.getObjectType().equals("Top")))
				{
					Snapin snapin = (Snapin)instantiate(item.getClassName());
					if (!(snapin instanceof DynamicSnapin))
					{
						addPage(snapin, info);
					}
					else if (snapin.initSnapin(info))
					{
						for (Snapin s : ((DynamicSnapin)snapin).getSnapins(scope, context))
						{
							addPage(s, info);
						}
					}
				}
			}
			tabs.addChangeListener(e ->
			{
				if (live)
				{
					activate();
				}
			});
			addWindowListener(new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					live = true;
					activate();
				}
			});
			JButton ok = new JButton("OK");
			ok.addActionListener(e -> pressOK());
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(e -> pressCancel());
			JButton help = new JButton("Help");
			help.addActionListener(e -> pressHelp());
			JPanel buttons = new JPanel();
			buttons.add(ok);
			buttons.add(cancel);
			buttons.add(help);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(640, 560);
			setLocationRelativeTo(frame);
		}

		private void addPage(Snapin snapin, InitSnapinInfo info)
		{
			if (snapin instanceof PageSnapin && snapin.initSnapin(info))
			{
				PageSnapin page = (PageSnapin)snapin;
				snapins.add(page);
				tabs.addTab(page.getTabName() + ": " + page.getMenuName(), page.getPage());
			}
		}

		private void activate()
		{
			if (tabs.getSelectedIndex() >= 0)
			{
				PageSnapin page = snapins.get(tabs.getSelectedIndex());
				activated.add(page);
				page.setActive(true);
			}
		}

		/** Shows the tab, which makes its page active. */
		public void selectTab(int index)
		{
			onEventThread(() ->
			{
				live = true;
				if (tabs.getSelectedIndex() == index)
				{
					activate();
				}
				else
				{
					tabs.setSelectedIndex(index);
				}
				return null;
			});
		}

		/**
		 * Every page that was active saves; when all succeed the object is committed and the book
		 * closes. Returns whether it closed.
		 */
		public boolean pressOK()
		{
			return onEventThread(() ->
			{
				for (PageSnapin page : snapins)
				{
					if (activated.contains(page) && !page.saveData())
					{
						return false;
					}
				}
				try
				{
					ns.commit(nsObj);
				}
				catch (Exception e)
				{
					showError(e);
					return false;
				}
				dispose();
				return true;
			});
		}

		/** Closes the book without committing. */
		public void pressCancel()
		{
			onEventThread(() ->
			{
				dispose();
				return null;
			});
		}

		/** Asks the current tab's snap-in for its help. */
		public void pressHelp()
		{
			onEventThread(() ->
			{
				if (tabs.getSelectedIndex() >= 0)
				{
					snapins.get(tabs.getSelectedIndex()).showHelp();
				}
				return null;
			});
		}

		public void setModified(boolean modified, PageSnapin snapin)
		{
			this.modified = modified;
		}

		public boolean isModified()
		{
			return modified;
		}

		/** The page snap-ins, in tab order. */
		public List<PageSnapin> getSnapins()
		{
			return snapins;
		}

		/** The pages, in tab order. */
		public List<Component> getPages()
		{
			List<Component> pages = new ArrayList<Component>();
			for (PageSnapin page : snapins)
			{
				pages.add(page.getPage());
			}
			return pages;
		}

		/** The book's copy of the object, which its pages share. */
		public NSObject getNSObject()
		{
			return nsObj;
		}
	}

	/**
	 * The New object dialog for one class in one container: the name, "Create another" (named
	 * CreateAnother) and the class's registered creator panel.
	 */
	public class NewObject extends JDialog
	{
		private final ObjectEntry container;
		private final String className;
		private final JTextField nameField = new JTextField(20);
		private final JCheckBox another = new JCheckBox("Create another");
		private final CreatorSnapinPanel panel;

		NewObject(ObjectEntry container, String className) throws Exception
		{
			super(frame, "New " + className, true);
			this.container = container;
			this.className = className;
			String panelClass = null;
			for (RegistrationItem item : items)
			{
				NamespaceTypeScope scope = scope(item, CREATOR);
				if (panelClass == null && scope != null && scope.getObjectType().equals(className))
				{
					panelClass = item.getClassName();
				}
			}
			if (panelClass == null)
			{
				throw new IllegalArgumentException("no creator panel for " + className);
			}
			panel = (CreatorSnapinPanel)instantiate(panelClass);
			if (!panel.initSnapin(new InitSnapinInfo(new ConsoleShell(new ObjectEntryCollection(new ObjectEntry[] {container})), null)))
			{
				throw new IllegalStateException(panelClass + " declined to start");
			}
			another.setName("CreateAnother");
			JPanel top = new JPanel();
			top.add(new JLabel("Name:"));
			top.add(nameField);
			top.add(another);
			JButton ok = new JButton("OK");
			ok.addActionListener(e -> pressOK());
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(e -> pressCancel());
			JPanel buttons = new JPanel();
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(top, BorderLayout.NORTH);
			getContentPane().add(panel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			panel.layoutControls();
			pack();
			setLocationRelativeTo(frame);
		}

		/**
		 * Hands the name to the panel and, when it agrees, creates the object and refreshes the
		 * tree. The dialog closes unless Create another is checked. Returns the new entry, or
		 * null when nothing was created (the dialog then stays open).
		 */
		public ObjectEntry pressOK()
		{
			return onEventThread(() ->
			{
				panel.onNameSet(nameField.getText());
				if (!panel.canCreate())
				{
					return null;
				}
				ObjectEntry entry;
				try
				{
					entry = ns.createObject(container, nameField.getText(), className, panel.getAttributes());
				}
				catch (Exception e)
				{
					showError(e);
					return null;
				}
				panel.onPostCreate(entry);
				refresh();
				if (another.isSelected())
				{
					nameField.setText("");
				}
				else
				{
					dispose();
				}
				return entry;
			});
		}

		public void pressCancel()
		{
			onEventThread(() ->
			{
				dispose();
				return null;
			});
		}

		public JTextField getNameField()
		{
			return nameField;
		}

		public JCheckBox getCreateAnother()
		{
			return another;
		}
	}
}
