package com.novell.admin.secretstore.snapins;

import com.novell.application.console.StandInConsole;
import com.novell.application.console.snapin.ObjectEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the windows the tests open: runs work on the event thread, waits for modal dialogs and
 * answers them, as a person would.
 */
public final class Gui
{
	private static final long WAIT_MS = 15000;

	private Gui()
	{
	}

	/** Starts the stand-in console on the sample directory with the snap-ins registered. */
	public static StandInConsole console(String identity) throws Exception
	{
		return new StandInConsole(new File(System.getProperty("sample.directory")),
			"com.novell.admin.secretstore.snapins.SSRegistrator", identity);
	}

	/** The entry with this dotted name in the console's directory. */
	public static ObjectEntry entry(StandInConsole console, String dottedName) throws Exception
	{
		return console.getNamespace().getObjectEntry(console.getNamespace().getTreeName() + "/" + dottedName);
	}

	/** Runs on the event thread and waits for it; for work that opens no modal dialog. */
	public static <T> T edt(final Callable<T> work) throws Exception
	{
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					result.set(work.call());
				}
				catch (Exception e)
				{
					failure.set(e);
				}
			}
		});
		if (failure.get() != null)
		{
			throw failure.get();
		}
		return result.get();
	}

	public static void edt(final Runnable work) throws Exception
	{
		SwingUtilities.invokeAndWait(work);
	}

	/** Queues work that opens a modal dialog; the test then answers the dialog. */
	public static void later(Runnable work)
	{
		SwingUtilities.invokeLater(work);
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	public static void waitFor(String what, Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
		// let the event thread finish what it is doing with the window
		edt(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** Waits for a showing dialog whose title contains the text. */
	public static JDialog dialog(final String title) throws Exception
	{
		final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor("dialog " + title, new Condition()
		{
			public boolean holds()
			{
				for (Window w : Window.getWindows())
				{
					if (w.isShowing() && (w instanceof JDialog) && (((Dialog)w).getTitle() != null)
						&& ((Dialog)w).getTitle().contains(title))
					{
						found.set((JDialog)w);
						return true;
					}
				}
				return false;
			}
		});
		return found.get();
	}

	/** Waits for a showing option pane (a message or question box) and returns it. */
	public static JOptionPane optionPane() throws Exception
	{
		final AtomicReference<JOptionPane> found = new AtomicReference<JOptionPane>();
		waitFor("an option pane", new Condition()
		{
			public boolean holds()
			{
				for (Window w : Window.getWindows())
				{
					if (w.isShowing() && (w instanceof JDialog))
					{
						List<JOptionPane> panes = all((JDialog)w, JOptionPane.class);
						if (!panes.isEmpty())
						{
							found.set(panes.get(0));
							return true;
						}
					}
				}
				return false;
			}
		});
		return found.get();
	}

	/** Answers the showing option pane and returns its message text. */
	public static String answer(final int option) throws Exception
	{
		final JOptionPane pane = optionPane();
		final String text = text(pane);
		edt(new Runnable()
		{
			public void run()
			{
				pane.setValue(Integer.valueOf(option));
			}
		});
		waitFor("the option pane to close", new Condition()
		{
			public boolean holds()
			{
				return !pane.isShowing();
			}
		});
		return text;
	}

	/** The message of an option pane, or the text of the labels and text areas in a container. */
	public static String text(Object message)
	{
		if (message instanceof JOptionPane)
		{
			return text(((JOptionPane)message).getMessage());
		}
		if (message instanceof Container)
		{
			StringBuilder buf = new StringBuilder();
			for (Component c : all((Container)message, Component.class))
			{
				if (c instanceof javax.swing.JLabel)
				{
					buf.append(((javax.swing.JLabel)c).getText()).append('\n');
				}
				else if (c instanceof JTextComponent && !(c instanceof javax.swing.JPasswordField))
				{
					buf.append(((JTextComponent)c).getText()).append('\n');
				}
			}
			return buf.toString();
		}
		return String.valueOf(message);
	}

	public static <T> List<T> all(Container root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c))
			{
				found.add(type.cast(c));
			}
			if (c instanceof Container)
			{
				found.addAll(all((Container)c, type));
			}
		}
		return found;
	}

	/** The button (or check box, or menu item) in the container whose text is the given text. */
	public static AbstractButton button(Container root, String text)
	{
		for (AbstractButton b : all(root, AbstractButton.class))
		{
			if (text.equals(b.getText()))
			{
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks later, for a button whose action may open a modal dialog. */
	public static void click(final AbstractButton button)
	{
		later(new Runnable()
		{
			public void run()
			{
				button.doClick();
			}
		});
	}

	/**
	 * Shows the window (a property book opens modal) and waits until it has opened, after the
	 * window's own listeners. Key events reach only a showing field.
	 */
	public static void show(final Window window) throws Exception
	{
		final AtomicReference<Boolean> opened = new AtomicReference<Boolean>(false);
		window.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				opened.set(true);
			}
		});
		later(new Runnable()
		{
			public void run()
			{
				window.setVisible(true);
			}
		});
		waitFor("window to open", new Condition()
		{
			public boolean holds()
			{
				return opened.get();
			}
		});
	}

	/**
	 * Types the text into the field as a person would, over what it holds: key presses, typed
	 * characters and releases on the field. Empty text deletes what the field holds.
	 */
	public static void type(final JTextComponent field, final String text) throws Exception
	{
		edt(new Runnable()
		{
			public void run()
			{
				field.selectAll();
				if (text.length() == 0)
				{
					key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
					key(field, KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
				}
				for (char c : text.toCharArray())
				{
					key(field, KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c);
					key(field, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
					key(field, KeyEvent.KEY_RELEASED, KeyEvent.getExtendedKeyCodeForChar(c), c);
				}
			}
		});
	}

	private static void key(Component c, int id, int code, char ch)
	{
		c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch));
	}

	/**
	 * Waits for the object selector, selects the entries with these dotted names, presses OK and
	 * returns the dotted names the selector offered.
	 */
	public static List<String> selectEntries(final String... dottedNames) throws Exception
	{
		final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor("the object selector", new Condition()
		{
			public boolean holds()
			{
				for (Window w : Window.getWindows())
				{
					if (w.isShowing() && "ObjectEntrySelector".equals(w.getName()))
					{
						found.set((JDialog)w);
					}
				}
				return found.get() != null;
			}
		});
		final JDialog dialog = found.get();
		final List<String> offered = new ArrayList<String>();
		edt(new Runnable()
		{
			public void run()
			{
				for (JList list : all(dialog, JList.class))
				{
					for (int i = 0; "entries".equals(list.getName()) && i < list.getModel().getSize(); i++)
					{
						String name = ((ObjectEntry)list.getModel().getElementAt(i)).getName();
						offered.add(name);
						if (Arrays.asList(dottedNames).contains(name))
						{
							list.addSelectionInterval(i, i);
						}
					}
				}
			}
		});
		click(button(dialog, "OK"));
		waitClosed(dialog);
		return offered;
	}

	public static void waitClosed(final Window window) throws Exception
	{
		waitFor("window to close", new Condition()
		{
			public boolean holds()
			{
				return !window.isShowing();
			}
		});
	}
}
