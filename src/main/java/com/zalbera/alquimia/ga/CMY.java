package com.zalbera.alquimia.ga;

import java.io.Serializable;

/**
 * Subtractive colour without a black channel. Each component is a percentage, normally in
 * [0..100].
 */
public class CMY implements Serializable {

	private static final long serialVersionUID = 1L;

	// [0..100%]
	private double _cyan = 0.0;
	private double _magenta = 0.0;
	private double _yellow = 0.0;
	
	// Constructors
	
	public CMY() {
	}
	
	public CMY(double c, double m, double y) {
		_cyan = c;
		_magenta = m;
		_yellow = y;
	}
	
	/**
	 * CMY constructor receiving a CMYK object.
	 * For the conversion from CMY to CMYK see the CMYK constructor @see CMYK#CMYK(CMY cmy)
	 * This operation is not necessarily reversible. Due to overflows on the conversion 
	 * of CMYK to CMY this operation will take the result of CMY to CMYK.
	 * And then the reverted conversion will yield a CMY object differing in to the original object 
	 * in which CMYK was converted from.
	 * @param cmyk
	 * @see CMYK#CMYK(CMY cmy)
	 */
	public CMY(CMYK cmyk){
	    // Works in fractions. Worked example: C 20 and K 50 give 0.2 * 0.5 + 0.5 = 0.6, which is
	    // 60% cyan.
	    double black = cmyk.getBlack()/100;
	    
        _cyan = cmyk.getCyan()/100;
        _magenta = cmyk.getMagenta()/100;
        _yellow = cmyk.getYellow()/100;
        
        // Black is folded into every channel. With K at 100 all three become 100, whatever the
        // other inks were.
        _cyan =    (_cyan    * (1 - black)) + black;
        _magenta = (_magenta * (1 - black)) + black;
        _yellow =  (_yellow  * (1 - black)) + black;
        
        // change to %
        _cyan *= 100;
        _magenta *= 100;
        _yellow *= 100;        
	}

    /**
     * Generates a new CMY object maintaining their members to the %. 
     * The result of this operation can yield a percent over 100%. 
     * This allows operations of generating colors such as rgb(279,8,23); 
     * But the displayable color on the screen will be rgb(255,8,23)
     * @param cmy The CMY object
     * @param constant The constant
     * @return A new CMY object equals to the original multiplied by constant
     */
    public static CMY constantMultiply(CMY cmy, double constant){
        // Unlike sum, nothing is clamped. A negative constant gives negative percentages.
        CMY newCMY = new CMY();
        newCMY.setCyan(cmy.getCyan() * constant);
        newCMY.setMagenta(cmy.getMagenta() * constant);
        newCMY.setYellow(cmy.getYellow() * constant);
        return newCMY;
    }
    
    /**
     * Generates a new CMY object maintaining their members to the %. 
     * Each member of the sum is clamped to the range [0..100%].
     * @param first First CMY
     * @param second Second CMY
     * @return A new CMY object equals to the clamped sum of first and second.
     */
    public static CMY sum(CMY first, CMY second){
        // Each channel is clamped separately. For example, 70 + 50 gives 100 and -30 + 10 gives 0.
        CMY newCMY = new CMY();
        double color = 0.0;
        
        color = first.getCyan() + second.getCyan();
        if (color > 100) color = 100;
        if (color < 0) color = 0;
        newCMY.setCyan(color);
        
        color = first.getMagenta() + second.getMagenta();
        if (color > 100) color = 100;
        if (color < 0) color = 0;
        newCMY.setMagenta(color);

        color = first.getYellow() + second.getYellow();
        if (color > 100) color = 100;
        if (color < 0) color = 0;
        newCMY.setYellow(color);
        
        return newCMY;
    }
	
	/**
	 * Not clamped. The result stays inside [0..100] only when both inputs do.
	 */
	public static CMY average(CMY first, CMY second){
		CMY newCMY = new CMY();
		newCMY.setCyan((first.getCyan() + second.getCyan()) / 2);
		newCMY.setMagenta((first.getMagenta() + second.getMagenta()) / 2);
		newCMY.setYellow((first.getYellow() + second.getYellow()) / 2);
		return newCMY;
	}

	public static CMY cyan() {
		return new CMY(100, 0, 0);
	}

	public static CMY magenta() {
		return new CMY(0, 100, 0);
	}

	public static CMY yellow() {
		return new CMY(0, 0, 100);
	}

	public double getCyan() {
		return _cyan;
	}

	public void setCyan(double cyan) {
		_cyan = cyan;
	}

	public double getMagenta() {
		return _magenta;
	}

	public void setMagenta(double magenta) {
		_magenta = magenta;
	}

	public double getYellow() {
		return _yellow;
	}

	public void setYellow(double yellow) {
		_yellow = yellow;
	}
	
	@Override
	public String toString(){
		return String.format("C: %6.2f | M: %6.2f | Y: %6.2f", _cyan,_magenta,_yellow);
	}
	
	/**
	 * Hashing and equality use exact bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(_cyan);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(_magenta);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(_yellow);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CMY))
			return false;
		CMY other = (CMY) obj;
		if (Double.doubleToLongBits(_cyan) != Double.doubleToLongBits(other._cyan))
			return false;
		if (Double.doubleToLongBits(_magenta) != Double
				.doubleToLongBits(other._magenta))
			return false;
		if (Double.doubleToLongBits(_yellow) != Double
				.doubleToLongBits(other._yellow))
			return false;
		return true;
	}
}
