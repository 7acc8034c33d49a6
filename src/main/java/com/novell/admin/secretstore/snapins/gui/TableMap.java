/*
 * Wraps another TableModel, passing each cell and column query or update through to it. It
 * re-fires every change event the wrapped model reports, so listeners of this wrapper see them
 * too. Of the delegating methods, only the row and column counts handle a missing model, and they
 * report 0.
 */
package com.novell.admin.secretstore.snapins.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Class represents the model/listener object
 *  
 */

public class TableMap extends AbstractTableModel implements TableModelListener {

	protected TableModel model;

	public boolean isCellEditable(int row, int column) {

		return model.isCellEditable(row, column);
	}

	public Class getColumnClass(int columnIndex) {

		return model.getColumnClass(columnIndex);
	}

	public int getColumnCount() {

		return (model == null) ? 0 : model.getColumnCount();
	}

	public String getColumnName(int column) {

		return model.getColumnName(column);
	}

	/**
	 * Detaches from the previous model so that its events no longer reach this wrapper.
	 */
	public void setModel(TableModel model) {

		if (this.model != null) {
			this.model.removeTableModelListener(this);
		}

		this.model = model;
		this.model.addTableModelListener(this);
	}

	public TableModel getModel() {

		return model;
	}

	public int getRowCount() {

		return (model == null) ? 0 : model.getRowCount();
	}

	public void setValueAt(Object aValue, int row, int column) {

		model.setValueAt(aValue, row, column);
	}

	public Object getValueAt(int row, int column) {

		return model.getValueAt(row, column);
	}

	/**
	 * The event is passed on unchanged, so its source is still the wrapped model.
	 */
	public void tableChanged(TableModelEvent event) {

		fireTableChanged(event);
	}
}
