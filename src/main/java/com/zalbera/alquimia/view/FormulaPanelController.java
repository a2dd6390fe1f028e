/*
 * Single shared instance that turns a list of mixtures into table rows of paint name and
 * millilitres. The model is created lazily by getTableMixtureModel, which must run before
 * updateTableMixture. The listener must also be set before any update, since the update reads the
 * total quantity from it. Updates run on setMixture and on the update button.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.entity.Mixture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class FormulaPanelController
{
	private static FormulaPanelController SINGLETON = null;
	private ArrayList<Mixture> _listMixtures = null;
	private DefaultTableModel _tableMixtureModel = null;
	private FormulaPanelListener _listener;
	/**
	 * Overwritten from the listener on every update that has mixtures.
	 */
	private int _quantity = 30;
	
	static
	{
		SINGLETON = new FormulaPanelController();
	}
	
	private FormulaPanelController()
	{
	}
	
	public static FormulaPanelController getInstance()
	{
		return SINGLETON;
	}
	
	public void setMixture( ArrayList<Mixture> listMixtures )
	{
		this._listMixtures = listMixtures;
		updateTableMixture();
	}
	
	public DefaultTableModel getTableMixtureModel()
	{
		if( _tableMixtureModel == null )
		{
			_tableMixtureModel = new DefaultTableModel()
			{
				private static final long serialVersionUID = 1L;
				
				@SuppressWarnings( "rawtypes" )
				public Class getColumnClass( int columnIndex )
				{
					// The column type comes from the first row, so the ml column reports Float and
					// sorts numerically; with no rows it falls back to the default model's type.
					if( getRowCount() > 0 )
					{
						return getValueAt( 0, columnIndex ).getClass();
					}
					else
					{
						return super.getColumnClass( columnIndex );
					}
				}
				
				public boolean isCellEditable( int row, int col )
				{
					return false;
				}
			};
			_tableMixtureModel.setColumnIdentifiers( new String[] { "Tinta", "ml" } );
		}
		return _tableMixtureModel;
	}
	
	public void updateTableMixture()
	{
		// A null or empty list returns early and leaves the previous rows in place.
		if( _listMixtures == null || _listMixtures.isEmpty() )
		{
			return;
		}
		double totalRate = 0;
		for( Mixture mixture : _listMixtures )
		{
			totalRate += mixture.getRate();
		}
		this._quantity = _listener.getQuantity();
		_tableMixtureModel.setRowCount( 0 );
		for( Mixture mixture : _listMixtures )
		{
			// Each paint gets its share of the quantity by rate: quantity 20 with rates 1 and 2
			// gives 6.666… and 13.333…, stored rounded to one decimal as 6.7 and 13.3.
			double value = _quantity * mixture.getRate() / totalRate;
			_tableMixtureModel.addRow( new Object[] { mixture.getPaint().getName() + ":" + mixture.getPaint().getManufacturer().getName(), Float.valueOf( Math.round( value * 10.0 ) / 10.0f ) } );
		}
	}
	
	public ActionListener getButtonUpdateActionListener()
	{
		return new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				doButtonUpdateActionPerformed();
			}
		};
	}
	
	private void doButtonUpdateActionPerformed()
	{
		updateTableMixture();
	}

	public void setListener( FormulaPanelListener listener )
	{
		this._listener = listener;
	}
}
