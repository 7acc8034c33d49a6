package com.novell.admin.secretstore.snapins.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the rows of the wrapped model sorted by one column. Row numbers given to this model are
 * the rows it shows; rows maps each to the wrapped model's row.
 *  
 */

public class TableSorter extends TableMap {

	/**
	 * rows[i] is the model row shown as row i. Rebuilt on every change of the wrapped model.
	 */
	protected Integer[] rows = new Integer[0];

	/**
	 * The model column sorted by, or -1 while the rows keep the model's order.
	 */
	protected int sortColumn = -1;
	protected boolean ascending = true;

	public TableSorter(TableModel model) {

		setModel(model);
	}

	public void setModel(TableModel model) {

		super.setModel(model);
		sort();
	}

	public boolean isCellEditable(int row, int column) {

		return model.isCellEditable(rows[row].intValue(), column);
	}

	public void setValueAt(Object aValue, int row, int column) {

		model.setValueAt(aValue, rows[row].intValue(), column);
	}

	public Object getValueAt(int row, int column) {

		return model.getValueAt(rows[row].intValue(), column);
	}

	/**
	 * Sorts by the column ascending, or reverses the order when it is already sorted by it.
	 */
	public void sortByColumn(int column) {

		ascending = (column == sortColumn) ? !ascending : true;
		sortColumn = column;
		sort();
		fireTableDataChanged();
	}

	/**
	 * A click on a header sorts by that header's column. The header reports the column as shown,
	 * which is converted to the model's column.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {

		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(event.getX());

				if ((event.getClickCount() == 1) && (viewColumn >= 0)) {
					sortByColumn(table.convertColumnIndexToModel(viewColumn));
				}
			}
		});
	}

	/**
	 * The rows are sorted again on every change. The rows in the model's event are model rows, so
	 * a change of the columns is passed on and any other change is reported as a change of all
	 * rows.
	 */
	public void tableChanged(TableModelEvent event) {

		sort();
		fireTableChanged((event.getFirstRow() == TableModelEvent.HEADER_ROW) ? event
				: new TableModelEvent(this));
	}

	/**
	 * Rebuilds rows from the wrapped model. The sort is stable, so equal values keep the model's
	 * order.
	 */
	protected void sort() {

		rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Integer.valueOf(i);
		}

		if ((sortColumn >= 0) && (sortColumn < model.getColumnCount())) {
			Arrays.sort(rows, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					int result = compareValues(model.getValueAt(row1.intValue(), sortColumn),
							model.getValueAt(row2.intValue(), sortColumn));

					return ascending ? result : -result;
				}
			});
		}
	}

	/**
	 * Null sorts first. Values of one Comparable class compare as such, others by their text.
	 */
	protected int compareValues(Object value1, Object value2) {

		if ((value1 == null) || (value2 == null)) {
			return (value1 == null) ? ((value2 == null) ? 0 : -1) : 1;
		}
		if ((value1 instanceof Comparable) && (value1.getClass() == value2.getClass())) {
			return ((Comparable) value1).compareTo(value2);
		}
		return value1.toString().compareTo(value2.toString());
	}
}
