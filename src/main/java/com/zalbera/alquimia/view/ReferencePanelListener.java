/*
 * Declares a single callback that supplies a quantity as an int.
 */
package com.zalbera.alquimia.view;

public interface ReferencePanelListener{
	int getQuantity();
}
