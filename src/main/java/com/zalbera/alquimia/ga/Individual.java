package com.zalbera.alquimia.ga;

/**
 * This is the individual to be evaluated by the GA engine.
 * 
 */
public class Individual implements Comparable<Individual>{

	/**
	 * One value per paint, indexed by paint number. getDropsAmount adds them up.
	 */
	private double[] _values = null;
	private double _classification = 0.0; // distance to the target color
	private CMYK _cmyk = null;

	// ---- Constructors ----
	public Individual(int size){
		_values = new double[size];
	}

	// ---- Property accessors ----
	// Values
	public double[] getValues() {
		return _values;
	}

	public void setValues(double[] values) {
		_values = values;
	}

	public void set(int numberOfPaint, double value) {
		_values[numberOfPaint] = value;
	}

	public double get(int numberOfPaint) {
		return _values[numberOfPaint];
	}

	// Classification
	public double getClassification() {
		return _classification;
	}

	public void setClassification(double classification) {
		_classification = classification;
	}

	// CMYK
	public CMYK getCmyk() {
		return _cmyk;
	}

	public void setCmyk(CMYK cmyk) {
		_cmyk = cmyk;
	}

	@Override
	public String toString() {
		// _cmyk must be set first, otherwise a NullPointerException is thrown. clone has the same
		// requirement.
		return new StringBuilder(String.format("Dist: %7.2f", _classification))
		.append(" | ").append(_cmyk.toString()).toString(); 
	}
	
	public double getDropsAmount(){
		double dropsAmount = 0;
		for (int i = 0; i < _values.length; i++) {
			dropsAmount += _values[i];
		}
		return dropsAmount;
	}

	/**
	 * Orders by classification, lower first. When classifications differ by
	 * less than 1, the individual with fewer values comes first.
	 */
	@Override
	public int compareTo(Individual individual) {
		// When scores are within 1 of each other, the shorter values array wins. Equal lengths
		// fall back to score, and equal scores compare as 0.
		if (Math.abs(this.getClassification()-individual.getClassification()) < 1){
			if (_values.length == individual._values.length){
				return Double.compare(this.getClassification(), individual.getClassification());
			} else {
				return _values.length-individual._values.length;
			}
		} else {
			return Double.compare(this.getClassification(), individual.getClassification());
		}
	}

	@Override
	protected Individual clone() {
		// Deep copy: the clone gets its own array and its own CMYK, so changing either object
		// leaves the other untouched. The cached RGB is not carried over.
		Individual individual = new Individual(_values.length);
		individual._classification = this._classification;
		individual._cmyk = new CMYK(this._cmyk.getCyan(), this._cmyk.getMagenta(), this._cmyk.getYellow(), this._cmyk.getBlack());
		for (int i = 0; i < _values.length; i++) {
			individual.set(i, this._values[i]);
		}
		return individual;
	}
}
