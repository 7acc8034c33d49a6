package com.novell.admin.secretstore.snapins.gui;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.utility.localization.Loc;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Dialog used to show the progress of a long-running operation.
 *  
 */
public class SSProgressDlg extends JDialog implements ActionListener, Runnable {

	/**
	 * Label above the progress panel
	 */

	protected JLabel statusLbl;

	/**
	 * Label above progress bar, inside the progress panel
	 */

	protected JLabel detailLbl;

	/**
	 * progress bar
	 */

	protected JProgressBar progressBar;
	/**
	 * Setters may be called from a worker thread. Each stores the value, marks it dirty and posts
	 * run() to the event thread, which copies only the changed values into the controls. Several
	 * calls between runs collapse into the latest value.
	 */
	protected JButton cancelBtn;
	protected JPanel innerPnl;
	protected int action;
	protected String detail;
	protected String status;
	protected int progress;
	protected boolean isDetailDirty;
	protected boolean isStatusDirty;
	protected boolean isProgressDirty;

	/**
	 * Value returned by the showDialog() method indicating that the user did
	 * not press the cancel button.
	 */
	public static final int OK_ACTION = 0;
	/**
	 * Value returned by the showDialog() method indicating the the user pressed
	 * the cancel button.
	 */
	public static final int CANCEL_ACTION = 1;

	protected static final String CANCEL_COMMAND = "CANCEL";

	/**
	 * Constructor
	 */

	public SSProgressDlg() {

		this.layoutControls();
	}

	public SSProgressDlg(Dialog dialog, String title) {

		super(dialog, title, true);
		this.layoutControls();
	}

	public SSProgressDlg(Frame frame, String title) {

		super(frame, title, true);
		this.layoutControls();
	}

	public void actionPerformed(ActionEvent event) {

		if (event.getActionCommand().equals(CANCEL_COMMAND)) {
			action = CANCEL_ACTION;

			setVisible(false);
		}
	}

	public void run() {

		// Each flag is cleared before its value is read, so a value set meanwhile stays dirty.
		if (isProgressDirty) {
			isProgressDirty = false;
			progressBar.setValue(progress);
		}

		if (isStatusDirty) {
			isStatusDirty = false;
			statusLbl.setText(status);
		}

		if (isDetailDirty) {
			isDetailDirty = false;
			detailLbl.setText(detail);
		}
	}

	/**
	 * Lays out the controls on the dialog
	 */
	public void layoutControls() {
		setResizable(true);
		// Initial size of 400 by 165, and the user may resize.
		setSize(400, 165);

		getContentPane().setLayout(new GridBagLayout());

		// Initialize the controls
		innerPnl = new JPanel(new GridBagLayout());
		innerPnl.setBorder(BorderFactory.createEtchedBorder());

		// A single space keeps each label's height while there is no text, so the layout does not
		// jump when text first arrives.
		statusLbl = new JLabel(" ");
		detailLbl = new JLabel(" ");

		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);

		cancelBtn = new JButton();
		Loc.setText(cancelBtn, SSUtil.getString("CANCEL_BTN"));
		NConeFactory.novellJButton(cancelBtn, Loc.removeHotChar(SSUtil
				.getString("CANCEL_BTN")), "");
		cancelBtn.setActionCommand(CANCEL_COMMAND);
		cancelBtn.addActionListener(this);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		cancelBtn.registerKeyboardAction(this, CANCEL_COMMAND, keyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Add the inner controls to the panel.
		innerPnl.add(detailLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(7, 7, 4, 7), 0, 0));
		innerPnl.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 7, 7, 7), 0, 0));

		// Add the controls to the dialog.
		getContentPane().add(statusLbl,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(7, 7, 7, 7),
						0, 0));
		getContentPane().add(innerPnl,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 7, 4, 7),
						0, 0));
		// Weight 1 on the last row takes up the extra height and pins Cancel to the bottom right
		// corner.
		getContentPane().add(
				cancelBtn,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
						new Insets(0, 7, 7, 7), 0, 0));
	}

	/**
	 * Hiding clears only what is displayed. The stored values and dirty flags stay, so a pending
	 * run() may repaint old values.
	 */
	public void setVisible(boolean isVisible) {

		super.setVisible(isVisible);

		if (!isVisible) {
			statusLbl.setText(" ");
			detailLbl.setText(" ");
			progressBar.setValue(0);
		}
	}

	/**
	 * Getter methods
	 */

	public double getProgress() {

		return progress;
	}

	public String getStatus() {

		return status;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Setter methods
	 */

	public void setProgress(int progressValue) {

		progress = progressValue;
		isProgressDirty = true;

		// Any failure to post the update is swallowed, so progress reporting never throws into the
		// caller.
		try {
			SwingUtilities.invokeLater(this);
		} catch (Throwable t) {
		}
	}

	public void setStatus(String statusValue) {

		status = statusValue;
		isStatusDirty = true;

		try {
			SwingUtilities.invokeLater(this);
		} catch (Throwable t) {
		}
	}

	public void setDetail(String detailValue) {

		detail = detailValue;
		isDetailDirty = true;

		try {
			SwingUtilities.invokeLater(this);
		} catch (Throwable t) {
		}
	}

	/**
	 * Show Dialog
	 */
	public int showDialog() {

		action = OK_ACTION;

		setVisible(true);

		return action;
	}
}
