package com.zalbera.alquimia.view;

import com.zalbera.alquimia.ga.CMYK;

/**
 * Panel side of MixturePanelController; the controller passes tab indexes 1 and 2 to
 * setVisibleTab.
 */
public interface MixturePanelListener
{
	public void appendInformation(String information);
	public void setRunning(boolean running);
	public void setColorFound(CMYK colorFound);
	public void setVisibleTab(int i);
	public void showErrorMessage(String message);
	public void changeProgressValue(int value);
	public int getMaxError();
	public boolean askToMixtureManufacturers();
}
