package com.zalbera.alquimia.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Color-chooser tab that shows the mixture table and the quantity in ml. The constructor registers
 * it with the shared FormulaPanelController.
 */
public class ReferencePanel extends AbstractColorChooserPanel implements FormulaPanelListener
{
	private static final long serialVersionUID = 1L;

	private JLabel _labelMl = null;
	private JTextField _fieldMl = null;
	private JButton _buttonUpdate = null;

	private FormulaPanelController _controller = null;

	public ReferencePanel()
	{
		_controller = FormulaPanelController.getInstance();
		_controller.setListener(this);

		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(getPanelTotal(), gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(getPanelColorAll(), gbc);

		gbc.gridx = 0;
		// Row 2 is left empty. This label has no vertical weight, so the table in row 1 takes all
		// the extra height.
		gbc.gridy = 3;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(new JLabel(), gbc);
	}

	private Component getPanelColorAll()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Tintas"));

		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(_controller.getTableMixtureModel());
		sorter.setSortsOnUpdates(true);
		// Toggling twice sorts column 1 descending: the first call sets ascending and the second
		// reverses it. setSortsOnUpdates keeps that order as the controller changes the model.
		sorter.toggleSortOrder(1);
		sorter.toggleSortOrder(1);

		JTable tableMixture = new JTable(_controller.getTableMixtureModel());
		tableMixture.setRowSorter(sorter);
		tableMixture.getColumnModel().getColumn(1).setMinWidth(100);
		tableMixture.getColumnModel().getColumn(1).setMaxWidth(100);

		JScrollPane scrollPaneMixture = new JScrollPane(tableMixture);
		// A small minimum size lets GridBagLayout shrink the table instead of collapsing it when
		// the window is short.
		scrollPaneMixture.setMinimumSize(new Dimension(10, 10));
		panel.add(scrollPaneMixture);

		return panel;
	}

	private JPanel getPanelTotal()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = 0;
		_labelMl = new JLabel("Quantidade em ml:");
		panel.add(_labelMl, gbc);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		_fieldMl = new JTextField("20");
		panel.add(_fieldMl, gbc);

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		_buttonUpdate = new JButton("Atualizar");
		_buttonUpdate.addActionListener(_controller.getButtonUpdateActionListener());
		panel.add(_buttonUpdate, gbc);

		return panel;
	}

	/**
	 * The content is built in the constructor, so buildChooser and updateChooser do nothing.
	 */
	@Override
	protected void buildChooser()
	{
	}

	@Override
	public String getDisplayName()
	{
		return "Criar tinta";
	}

	@Override
	public Icon getLargeDisplayIcon()
	{
		return new ImageIcon(FrameColor.class.getResource("/files/icons/test.png"));
	}

	@Override
	public Icon getSmallDisplayIcon()
	{
		return new ImageIcon(FrameColor.class.getResource("/files/icons/test.png"));
	}

	@Override
	public void updateChooser()
	{
	}

	/**
	 * Returns 0 after a warning for non-numeric text. A zero or negative number also triggers a
	 * warning but is still returned as parsed.
	 */
	@Override
	public int getQuantity()
	{
		int quantity = 0;

		try
		{
			quantity = Integer.parseInt(_fieldMl.getText());

			if (quantity <= 0)
			{
				JOptionPane.showMessageDialog(this, "Digite um número maior que zero", "Alquimia GA", JOptionPane.WARNING_MESSAGE);
			}
		}
		catch (NumberFormatException exception)
		{
			JOptionPane.showMessageDialog(this, "Digite apenas números", "Alquimia GA", JOptionPane.WARNING_MESSAGE);
		}

		return quantity;
	}
}
