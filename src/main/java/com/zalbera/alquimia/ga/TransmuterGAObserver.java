/*
 * Callbacks the transmutation loop uses to report progress, text output, the best color so far and
 * completion.
 */
package com.zalbera.alquimia.ga;

public interface TransmuterGAObserver {
	/**
	 * Receives the current iteration count, which restarts at zero whenever the paint list
	 * shrinks.
	 */
	void progressChanged(int status);
	
	void informationAppended(String information);
	
	void jobDone();
	
	void colorFound(CMYK cmyk);
}
