package com.novell.admin.secretstore.snapins.gui;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Table whose cells are not edited in place; its users edit a row through their own dialogs.
 *  
 */

public class SSTable extends JTable {

	/**
	 * The columns cannot be moved, since users read them by their place (0 the key, 1 the value).
	 */
	public SSTable(TableModel model) {

		super(model);
		getTableHeader().setReorderingAllowed(false);
	}

	public boolean isCellEditable(int row, int column) {

		return false;
	}

	/**
	 * Fills a corner of a scroll pane with one colour.
	 */
	public static class Corner extends JPanel {

		public Corner(Color color) {

			setBackground(color);
		}
	}
}
