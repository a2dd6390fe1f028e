/*
 * Chooser tab that lists the paints of a mixture with the millilitres of each, for a total amount
 * the user types. It holds no logic of its own: the shared FormulaPanelController fills the table
 * model and handles the update button. The controller calls back into getQuantity through
 * FormulaPanelListener to learn the total. The tab ignores the chooser's selected color, since
 * updateChooser and buildChooser are empty.
 */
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

public class FormulaPanel extends AbstractColorChooserPanel implements FormulaPanelListener
{
	private static final long serialVersionUID = 1L;
	
	private JLabel _labelMl = null;
	private JTextField _fieldMl = null;
	private JButton _buttonUpdate = null;
	private FormulaPanelController _controller = null;
	
	public FormulaPanel()
	{
		super();
		// Registering replaces any earlier listener on the singleton, so the most recently built
		// panel supplies the quantity for every table update.
		this._controller = FormulaPanelController.getInstance();
		this._controller.setListener( this );
		this.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		
		// The same constraints object is reused for every row, so weightx 1 and the start anchor
		// carry over to all three rows.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.LINE_START;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		this.add( this.getPanelTotal(), gbc );
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		this.add( this.getPanelColorAll(), gbc );
		
		// Empty label in row 3 with no vertical weight; row 2 is left unused.
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH;
		this.add( new JLabel(), gbc );
	}
	
	private Component getPanelColorAll()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		
		panel.setBorder( BorderFactory.createTitledBorder( "Tintas" ) );
		
		// The sorter and the table share the controller's single model, so rows the controller
		// adds appear here.
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>( _controller.getTableMixtureModel() );
		sorter.setSortsOnUpdates( true );
		// Two toggles on the ml column give descending order, largest amount first; sortsOnUpdates
		// keeps that order after each refill.
		sorter.toggleSortOrder( 1 );
		sorter.toggleSortOrder( 1 );
		
		JTable tableMixture = new JTable( this._controller.getTableMixtureModel() );
		tableMixture.setRowSorter( sorter );
		// The ml column is fixed at 100 px, and the paint name column takes the rest.
		tableMixture.getColumnModel().getColumn( 1 ).setMinWidth( 100 );
		tableMixture.getColumnModel().getColumn( 1 ).setMaxWidth( 100 );
		JScrollPane scrollPaneMixture = new JScrollPane( tableMixture );
		scrollPaneMixture.setMinimumSize( new Dimension( 10, 10 ) );
		panel.add( scrollPaneMixture );
		return panel;
	}
	
	private JPanel getPanelTotal()
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets( 5, 5, 5, 5 );
		gbc.gridx = 0;
		gbc.gridy = 0;
		this._labelMl = new JLabel( "Quantidade em ml:" );
		panel.add( this._labelMl, gbc );
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// Default total of 20 ml; the controller's own starting quantity is replaced by this value
		// on the first update.
		this._fieldMl = new JTextField( "20" );
		panel.add( this._fieldMl, gbc );
		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		this._buttonUpdate = new JButton( "Atualizar" );
		this._buttonUpdate.addActionListener( this._controller.getButtonUpdateActionListener() );
		panel.add( this._buttonUpdate, gbc );
		
		return panel;
	}

	@Override
	public String getDisplayName()
	{
		return "Criar tinta";
	}

	@Override
	public Icon getLargeDisplayIcon()
	{
		// Absolute class-path resource, resolved through FrameColor; a new icon is built on each
		// call.
		return new ImageIcon( FrameColor.class.getResource( "/files/icons/test.png" ) );
	}

	@Override
	public Icon getSmallDisplayIcon()
	{
		return new ImageIcon( FrameColor.class.getResource( "/files/icons/test.png" ) );
	}

	@Override
	public void updateChooser()
	{
	}

	@Override
	protected void buildChooser()
	{
	}

	/**
	 * Reads the total in ml. Non-numeric text shows a warning and returns 0, e.g. "abc" gives 0.
	 * Zero or a negative number shows a warning but is still returned, e.g. "-5" gives -5.
	 */
	public int getQuantity()
	{
		int quantity = 0;
		
		try
		{
			quantity = Integer.parseInt( this._fieldMl.getText() );
			
			if( quantity <= 0)
			{
				JOptionPane.showMessageDialog( this, "Digite um número maior que zero", "Alquimia GA", JOptionPane.WARNING_MESSAGE );
			}
		}
		catch(NumberFormatException exception)
		{
			JOptionPane.showMessageDialog( this, "Digite apenas números", "Alquimia GA", JOptionPane.WARNING_MESSAGE );
		}
		
		return quantity;
	}
	
}
