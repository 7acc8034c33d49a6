/*
 * Picker that lists the "SS_CredSet" shared secrets found among a caller's map values and returns
 * the ones the user selects. Callers must use showDialog(Map), which refills the list model before
 * opening the dialog. Afterwards getSelectedCredentials reads the list's selection. A double click
 * and the space key both fire OK_COMMAND through actionPerformed.
 */
package com.novell.admin.secretstore.snapins.gui.secret;

import com.novell.admin.secretstore.snapins.SSUtil;
import com.novell.admin.secretstore.snapins.gui.SSAbstractDlg;
import com.novell.admin.secretstore.snapins.gui.SSListCellRenderer;
import com.novell.application.console.snapin.NConeFactory;
import com.novell.application.console.snapin.Shell;
import com.novell.security.sso.SharedSecret;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class SelectCredentialDlg extends SSAbstractDlg implements MouseListener
{
	
	protected JScrollPane secretSpn;
	protected JList secretLst;
	/**
	 * Holds only the filtered SharedSecret objects, so every element can be cast back in
	 * getSelectedCredentials.
	 */
	protected DefaultListModel model;
	
	public SelectCredentialDlg(Dialog parent, Shell shell)
	{
		super(parent, shell);
		helpTopic = "cs_sss_secret_select_cred";
	}
	
	public SelectCredentialDlg(Frame parent, Shell shell)
	{
		super(parent, shell);
		helpTopic = "cs_sss_secret_select_cred";
	}
	
	protected boolean onShow()
	{
		return super.onShow();
	}
	
	protected void layoutControls()
	{
		super.layoutControls();
		
		preferredSize = new Dimension(381, 249);
		setTitle(SSUtil.getString("SELECT_CREDENTIAL_DLG_TITLE"));
		JLabel infoLbl = new JLabel(SSUtil.getString("SELECT_CREDENTIAL_DLG_INFO"));
		
		model = new DefaultListModel();
		secretLst = new JList(model);
		secretLst.addMouseListener(this);
		// Multiple-interval selection lets several credentials be chosen at once, which is why
		// getSelectedCredentials returns an array.
		secretLst.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		SSListCellRenderer renderer = new SSListCellRenderer();
		renderer.setShowIcon(true);
		renderer.setShowSharedSecretName(true);
		secretLst.setCellRenderer(renderer);
		secretSpn = new JScrollPane(secretLst);
		NConeFactory.novellJList(secretLst, SSUtil.getString("SELECT_CREDENTIAL_DLG_INFO"), "");
		
		contentPnl.add(infoLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 0), 0, 0));
		contentPnl.add(secretSpn, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		KeyStroke selectKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes space fire OK_COMMAND whichever component in the window
		// holds focus, not only the list.
		secretLst.registerKeyboardAction(this, "OK_COMMAND", selectKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	
	public void fixFocus()
	{
		secretLst.requestFocus();
	}
	
	/**
	 * Blocks the inherited entry point so the list is never shown without first being filled from
	 * a credentials map.
	 */
	public int showDialog(Component parent)
	{
		throw new IllegalArgumentException("not supported. call the overloaded method");
	}
	
	public int showDialog(Map credentials)
	{
		model.clear();
		// Values that are not SharedSecret, or whose type is anything other than "SS_CredSet", are
		// skipped, and map keys are ignored. For example, a map with one credential set and one
		// value of another type lists just one row.
		for(Object objVal : credentials.values())
		{
			if(objVal instanceof SharedSecret)
			{
				if("SS_CredSet".equals(((SharedSecret)objVal).getSecretType()))
				{
					model.addElement(objVal);
				}
			}
		}
		if (credentials.size() > 0)
			secretLst.setSelectedIndex(0);
		
		
		return super.showDialog();
	}
	
	public SharedSecret[] getSelectedCredentials()
	{
		// An empty array, never null, is returned when nothing is selected or the list is empty.
		// Otherwise, with rows 0 and 2 selected, objs holds those two values in index order and
		// the result has length 2.
		if (secretLst.getSelectedIndex() < 0 || secretLst.getModel().getSize() <= 0)
			return new SharedSecret[0];
		
		Object[] objs = secretLst.getSelectedValues();
		SharedSecret[] returnValue = new SharedSecret[objs.length];
		for(int i=0; i < objs.length ; i++)
		{
			returnValue[i] = (SharedSecret)objs[i];
		}
		return returnValue;
	}
	public void mouseClicked(MouseEvent event){}

	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}

	/**
	 * Acting on the press with click count 2 fires OK_COMMAND on the second press of a double
	 * click, without waiting for the release.
	 */
	public void mousePressed(MouseEvent event)
	{
		if (event.getClickCount() == 2)
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK_COMMAND"));
	}

	public void mouseReleased(MouseEvent event){}
	
}
