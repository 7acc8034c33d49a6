/*
 * A modal dialog base that puts a content panel above a row of Refresh, OK, Cancel and Help
 * buttons. It maps those buttons, the window close box and the Escape, F1, Help and F5 keys onto
 * action commands. The constructors run layoutControls, which subclasses extend to fill contentPnl
 * and may use to set preferredSize. showDialog resets option to Cancel, lets onShow size the
 * dialog on its first showing, then blocks in setVisible until onOK or onCancel records a choice
 * and hides the window. Each activation queues run on the event thread, and run calls fixFocus so
 * subclasses can choose the starting field.
 */
package com.novell.admin.secretstore.snapins.gui;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class SSAbstractDlg extends JDialog implements ActionListener,
		Runnable, WindowListener {

	public static final String OK_COMMAND = "OK_COMMAND";
	public static final String CANCEL_COMMAND = "CANCEL_COMMAND";
	public static final String HELP_COMMAND = "HELP_COMMAND";

	public static final String REFRESH_COMMAND = "REFRESH_COMMAND";

	/**
	 * Result that showDialog returns once the modal setVisible call comes back; it holds
	 * JOptionPane.OK_OPTION or CANCEL_OPTION.
	 */
	protected int option;
	/**
	 * True once the dialog has been sized for its first showing; later showDialog calls skip both
	 * sizing steps.
	 */
	protected boolean isAlreadyShown;
	protected JButton okBtn;
	protected JButton cancelBtn;
	protected JButton helpBtn;
	protected JButton refreshBtn;
	protected JPanel contentPnl;
	protected JPanel buttonPnl;
	protected String helpTopic;
	protected Shell shell;
	/**
	 * Parent that the dialog is centred on each time showDialog runs.
	 */
	protected Window owner;

	/**
	 * When a subclass sets this, getPreferredSize returns it instead of the size computed by the
	 * layout.
	 */
	protected Dimension preferredSize;

	/**
	 * Subclass fields created in layoutControls are assigned while this super constructor runs, so
	 * they must not carry field initializers, which would run afterwards and overwrite them.
	 */
	public SSAbstractDlg(Frame owner, Shell shell) {
		super(owner, true);

		this.owner = owner;
		this.shell = shell;

		layoutControls();
	}

	public SSAbstractDlg(Dialog owner, Shell shell) {
		super(owner, true);

		this.owner = owner;
		this.shell = shell;

		layoutControls();
	}

	public void actionPerformed(ActionEvent event) {
		// Interning lets the == checks below match the constant strings; any other command, such
		// as REFRESH_COMMAND, does nothing in this method.
		String command = event.getActionCommand().intern();

		if (command == OK_COMMAND) {
			onOK();
		} else if (command == CANCEL_COMMAND) {
			onCancel();
		} else if (command == HELP_COMMAND) {
			onHelp();
		}
	}

	protected void onCancel() {
		this.option = JOptionPane.CANCEL_OPTION;

		this.setVisible(false);
	}

	/**
	 * Help opens only when both a shell and a topic exist, which matches the enabled state that
	 * onShow gives the help button.
	 */
	protected void onHelp() {
		if ((shell != null) && (helpTopic != null)) {
			shell.launchHelp("sss", helpTopic, this);
		}
	}

	protected void onOK() {
		option = JOptionPane.OK_OPTION;

		setVisible(false);
	}

	/**
	 * Subclasses override this to reset their fields and then call it; a false result makes
	 * showDialog return Cancel without showing the dialog.
	 */
	protected boolean onShow() {
		if (!isAlreadyShown) {
			// A preferred size of 388 by 184, as SetMasterPasswordDlg sets, becomes a dialog of
			// 458 by 211.
			Dimension preferredSize = getPreferredSize();

			// KLUDGE: Use fudge factors to resize to fit. There's got to be a
			// better way to do this.
			setSize(preferredSize.width + 70, preferredSize.height + 27);

			// Disable the help button if we don't have help.
			helpBtn.setEnabled((shell != null) && (helpTopic != null));

			isAlreadyShown = true;
		}

		return true;
	}

	/**
	 * Called from the constructors; overriding versions call this first so that contentPnl and the
	 * buttons exist before they add to them.
	 */
	protected void layoutControls() {
		getContentPane().setLayout(new GridBagLayout());

		addWindowListener(this);
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		contentPnl = new JPanel(new GridBagLayout());
		buttonPnl = new JPanel(new GridBagLayout());

		okBtn = new JButton();
		Loc.setText(okBtn, SSUtil.getString("OK_BTN"));
		NConeFactory.novellJButton(okBtn, Loc.removeHotChar(SSUtil
				.getString("OK_BTN")), "");

		cancelBtn = new JButton();
		Loc.setText(cancelBtn, SSUtil.getString("CANCEL_BTN"));
		NConeFactory.novellJButton(cancelBtn, Loc.removeHotChar(SSUtil
				.getString("CANCEL_BTN")), "");

		helpBtn = new JButton();
		Loc.setText(helpBtn, SSUtil.getString("HELP_BTN"));
		NConeFactory.novellJButton(helpBtn, Loc.removeHotChar(SSUtil
				.getString("HELP_BTN")), "");

		refreshBtn = new JButton();
		Loc.setText(refreshBtn, SSUtil.getString("REFRESH_BTN"));
		NConeFactory.novellJButton(refreshBtn, Loc.removeHotChar(SSUtil
				.getString("REFRESH_BTN")), "");
		// Refresh keeps its grid column but stays hidden unless a subclass shows it.
		refreshBtn.setVisible(false);

		okBtn.addActionListener(this);
		okBtn.setActionCommand(OK_COMMAND);
		cancelBtn.addActionListener(this);
		cancelBtn.setActionCommand(CANCEL_COMMAND);
		helpBtn.addActionListener(this);
		helpBtn.setActionCommand(HELP_COMMAND);
		refreshBtn.addActionListener(this);
		refreshBtn.setActionCommand(REFRESH_COMMAND);

		// Pressing Enter in the dialog presses OK.
		getRootPane().setDefaultButton(okBtn);

		// Add the components to the button panel.
		buttonPnl.add(refreshBtn, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 4), 0, 0));
		buttonPnl.add(okBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 4), 0, 0));
		buttonPnl.add(cancelBtn, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 4), 0, 0));
		buttonPnl.add(helpBtn, new GridBagConstraints(3, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		// Add the panels to the frame.
		getContentPane().add(
				contentPnl,
				new GridBagConstraints(0, 0, 1, 1, 1, 1,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(7, 7, 4, 7),
						0, 0));
		// Only the content panel has weights and fill BOTH, so it takes all extra space while the
		// buttons keep their size at the right of the row below.
		getContentPane().add(
				buttonPnl,
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, new Insets(0, 7, 7, 7), 0, 0));

		// Register the escape, F1, help and F5 keys.
		KeyStroke helpKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		KeyStroke helpKeyKeystroke = KeyStroke
				.getKeyStroke(KeyEvent.VK_HELP, 0);
		KeyStroke escKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke refreshKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
		// These are registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so the keys work from
		// any focused field and arrive through actionPerformed just like button clicks.
		getRootPane().registerKeyboardAction(this, CANCEL_COMMAND,
				escKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(this, HELP_COMMAND, helpKeystroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(this, HELP_COMMAND,
				helpKeyKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		getRootPane().registerKeyboardAction(this, REFRESH_COMMAND,
				refreshKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public void fixFocus() {
		contentPnl.requestFocus();

		return;
	}

	public Dimension getPreferredSize() {
		return (this.preferredSize == null) ? super.getPreferredSize()
				: this.preferredSize;
	}

	public void run() {
		fixFocus();

		return;
	}

	/**
	 * Shows the dialog and returns the value of option once a choice is made.
	 */
	public int showDialog() {
		// Reset to Cancel first, so a showing that ends without OK reports Cancel even if an
		// earlier showing ended with OK.
		option = JOptionPane.CANCEL_OPTION;

		if (!isAlreadyShown) {
			// onShow replaces this first size with the preferred size plus padding.
			setSize(getPreferredSize());
		}

		// Set after onShow, so its first-show sizing runs.
		if (onShow()) {
			setLocationRelativeTo(owner);
			isAlreadyShown = true;
			// The dialog is modal, so this call blocks until onOK or onCancel hides it.
			setVisible(true);
		}

		return option;
	}

	/**
	 * WindowListener methods
	 */
	public void windowOpened(WindowEvent event) {
	}

	/**
	 * The close is routed through actionPerformed so that an overridden onCancel also runs;
	 * HIDE_ON_CLOSE then hides the window and ends the modal wait.
	 */
	public void windowClosing(WindowEvent event) {
		// Closing the window (e.g. Alt-F4) is handled like Cancel
		ActionEvent actEvt = new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, CANCEL_COMMAND);

		actionPerformed(actEvt);
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
		// Focus is set later, on the event thread, through run and fixFocus, after activation has
		// finished.
		SwingUtilities.invokeLater(this);

		return;
	}

	public void windowDeactivated(WindowEvent event) {
	}
}
