/*
 * Table cell renderer that reuses one opaque JLabel for every cell, filling it with the colour
 * that buildCMYK().getColor() gives for the cell's Paint and showing the paint name as the
 * tooltip.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.entity.Paint;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints the cell with the colour of the Paint it holds. With a border, a selected cell keeps the
 * table's selection colour around the swatch.
 */
public class PaintRenderer extends JLabel implements TableCellRenderer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction; when false, no border is ever set on the label.
	 */
	private boolean _bordered = false;

	public PaintRenderer(boolean bordered)
	{
		_bordered = bordered;
		// A JLabel paints its background only when opaque.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column)
	{
		// The column's value must be a Paint, because any other type fails this cast.
		Paint paint = (Paint) value;
		setBackground(paint.buildCMYK().getColor());
		setToolTipText(paint.getName());

		if (_bordered)
		{
			// The border is 2 pixels top and bottom and 5 left and right. Because the label is
			// shared, the border is set again on every call, so each cell shows its own selection
			// state.
			setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, isSelected ? table.getSelectionBackground() : table.getBackground()));
		}

		return this;
	}
}
