/*
 * Keeps one shared instance that turns a list of paint mixtures into rows of a two-column,
 * read-only table model, giving each paint its share of a total quantity in ml. setMixture stores
 * the list and refreshes the table, and the update button's listener reruns the same refresh. Each
 * refresh reads the current quantity from the listener, so getTableMixtureModel and setListener
 * must both have been called before a non-empty list arrives.
 */
package com.zalbera.alquimia.view;

import com.zalbera.alquimia.entity.Mixture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class ReferencePanelController {
	private static ReferencePanelController SINGLETON = null;
	
	static{
		// The instance is built when the class loads, so getInstance never returns null.
		SINGLETON = new ReferencePanelController();
	}
//--------------------------------------------------------------------------------------------------------------------
	//------------------------------------------------------------
	private ArrayList<Mixture> _listMixtures = null;
	//--------------------------------------------------------------
	private DefaultTableModel _tableMixtureModel = null;
	//--------------------------------------------------------------
	private FormulaPanelListener _listener;
	//--------------------------------------------------------------
	private int _quantity = 30;
	
//--------------------------------------------------------------------------------------------------------------------
	private ReferencePanelController(){
		super();
		
	}
	
	public static ReferencePanelController getInstance(){
		return SINGLETON;
	}
//--------------------------------------------------------------------------------------------------------------------	
	public void setMixture(ArrayList<Mixture> listMixtures){
		_listMixtures = listMixtures;
		
		updateTableMixture();
	}
//--------------------------------------------------------------------------------------------------------------------	
	public DefaultTableModel getTableMixtureModel(){
		if(_tableMixtureModel == null){
			_tableMixtureModel = new DefaultTableModel() {
				private static final long serialVersionUID = 1L;
	            
				@Override
				public Class getColumnClass(int columnIndex) {
					// The column type comes from the first row's value, so the ml column reports
					// Float, and an empty table falls back to the default class.
					if (getRowCount() > 0) {
						return getValueAt(0, columnIndex).getClass();
					}
					return super.getColumnClass(columnIndex);
				}
				
				/* Celdas no editables */
	            @Override
	            public boolean isCellEditable(int row, int col) {  
	                return false;  
	            }
	        };
	        String[] headerNames = { "Tinta","ml"} ;
        	_tableMixtureModel.setColumnIdentifiers( headerNames );
		}
        
        return _tableMixtureModel;
	}
//--------------------------------------------------------------------------------------------------------------------	
	public void updateTableMixture(){
		// A null or empty list leaves the existing rows as they are.
		if(_listMixtures == null || _listMixtures.isEmpty()){
			return;
		}
		
		double totalRate = 0;
		for(Mixture mixture : _listMixtures){
			// Rates are summed so that each mixture's share is its rate divided by this total.
			totalRate += mixture.getRate();
		}
		
		_quantity = _listener.getQuantity();
		//actualizar tabla
		_tableMixtureModel.setRowCount(0);
				
		for(Mixture mixture : _listMixtures){
			// Example: rates 1 and 3 with a quantity of 30 give a total of 4, so 30*1/4 = 7.5 and
			// 30*3/4 = 22.5.
			double value = _quantity*mixture.getRate()/totalRate;
			// Each row joins the paint name and manufacturer name with a colon, then rounds the
			// amount to one decimal as a float: 7.46 becomes 74.6, rounds to 75, then 7.5.
			_tableMixtureModel.addRow(new Object[] {mixture.getPaint().getName()+":"+mixture.getPaint().getManufacturer().getName(), 
					Math.round(value*10)/10.0f});		
		}
	}
	
//--------------------------------------------------------------------------------------------------------------------	
	public ActionListener getButtonUpdateActionListener(){
		return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
            	// Recomputes the rows with whatever quantity the listener reports at the moment of
            	// the click.
            	doButtonUpdateActionPerformed();
            }
        };
	}

	private void doButtonUpdateActionPerformed(){
		updateTableMixture();
	}

	public void setListener(FormulaPanelListener listener){
		_listener = listener;
	}
}
