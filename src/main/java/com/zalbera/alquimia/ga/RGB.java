/*
 * Holds a color as red, green and blue doubles on a 0..255 scale, with helpers to scale, add,
 * convert to CMYK percentages and print. The CMYK conversion is computed on first request and
 * cached in _cmyk.
 */
package com.zalbera.alquimia.ga;

public class RGB {
	private double _red = 0;
	private double _green = 0;
	private double _blue = 0;

	/**
	 * Filled by getCMYK on first call; the setters leave it as it is, so later channel changes do
	 * not alter an already returned conversion.
	 */
	private CMYK _cmyk = null;

	public RGB() {

	}

	public RGB(double r, double g, double b) {
		this._red = r;
		this._green = g;
		this._blue = b;
	}

	public double getRed() {
		return _red;
	}

	public void setRed(double red) {
		this._red = red;
	}

	public double getGreen() {
		return _green;
	}

	public void setGreen(double green) {
		this._green = green;
	}

	public double getBlue() {
		return _blue;
	}

	public void setBlue(double blue) {
		this._blue = blue;
	}

	/**
	 * Does not clamp, unlike sum; e.g. 200 × 1.5 gives 300.
	 */
	public static RGB constantMultiply(RGB rgb, double constant) {
		RGB newRGB = new RGB();
		newRGB.setRed(rgb.getRed() * constant);
		newRGB.setGreen(rgb.getGreen() * constant);
		newRGB.setBlue(rgb.getBlue() * constant);
		return newRGB;
	}

	/**
	 * Adds channel by channel and clamps each sum to [0,255]; e.g. red 200 + 100 gives 255.
	 */
	public static RGB sum(RGB rgb1, RGB rgb2) {
		RGB newRGB = new RGB();
		double color = 0;

		color = rgb1.getRed() + rgb2.getRed();
		if (color > 255)
			color = 255;
		if (color < 0)
			color = 0;
		newRGB.setRed(color);

		color = rgb1.getGreen() + rgb2.getGreen();
		if (color > 255)
			color = 255;
		if (color < 0)
			color = 0;
		newRGB.setGreen(color);

		color = rgb1.getBlue() + rgb2.getBlue();
		if (color > 255)
			color = 255;
		if (color < 0)
			color = 0;
		newRGB.setBlue(color);

		return newRGB;
	}

	public CMYK getCMYK() {
		if (this._cmyk == null) {
			this._cmyk = new CMYK();

			// CMY start as complements on 0..1. K is their minimum, and the rest are rescaled by
			// 1-K; e.g. pure red gives C0 M100 Y100 K0.
			double c = 1 - (this._red / 255.0D);
			double m = 1 - (this._green / 255.0D);
			double y = 1 - (this._blue / 255.0D);

			double minCMY = Math.min(c, Math.min(m, y));

			// minCMY reaches 1 only when no channel is above 0, which avoids dividing by zero;
			// that case gives K100.
			if (minCMY < 1.0D) {
				c = (c - minCMY) / (1.0D - minCMY);
				m = (m - minCMY) / (1.0D - minCMY);
				y = (y - minCMY) / (1.0D - minCMY);
			} else {
				// Preto puro: só a componente K
				c = 0;
				m = 0;
				y = 0;
			}

			double k = minCMY;

			_cmyk.setBlack(k * 100.0D);
			_cmyk.setCyan(c * 100.0D);
			_cmyk.setMagenta(m * 100.0D);
			_cmyk.setYellow(y * 100.0D);
		}

		return this._cmyk;
	}

	/**
	 * Rounds each channel to the nearest whole number and pads it to width 6.
	 */
	public String toString() {
		return String.format("R: %6d | G: %6d | B: %6d ",
				Long.valueOf(Math.round(this._red)),
				Long.valueOf(Math.round(this._green)),
				Long.valueOf(Math.round(this._blue)));

	}
}
