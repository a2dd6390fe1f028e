/*
 * Callback through which the controller reads the total quantity in ml.
 */
package com.zalbera.alquimia.view;

public interface FormulaPanelListener
{
	public int getQuantity();
}
