package com.zalbera.alquimia.view;

/**
 * Holds five channel values, all 0 by default; the fifth, white, is labeled W. toString prints
 * each value as %6.2f, so 12.5 appears as " 12.50".
 */
public class PaintMixture
{
	private double _cyan = 0;
	private double _magenta = 0;
	private double _yellow = 0;
	private double _black = 0;
	private double _white = 0;

	public PaintMixture()
	{
	}

	public PaintMixture(double cyan, double magenta, double yellow, double black, double white)
	{
		_cyan = cyan;
		_magenta = magenta;
		_yellow = yellow;
		_black = black;
		_white = white;
	}

	public double getCyan()
	{
		return _cyan;
	}

	public void setCyan(double cyan)
	{
		_cyan = cyan;
	}

	public double getMagenta()
	{
		return _magenta;
	}

	public void setMagenta(double magenta)
	{
		_magenta = magenta;
	}

	public double getYellow()
	{
		return _yellow;
	}

	public void setYellow(double yellow)
	{
		_yellow = yellow;
	}

	public double getBlack()
	{
		return _black;
	}

	public void setBlack(double black)
	{
		_black = black;
	}

	public double getWhite()
	{
		return _white;
	}

	public void setWhite(double white)
	{
		_white = white;
	}

	@Override
	public String toString()
	{
		return String.format("C: %6.2f | M: %6.2f | Y: %6.2f | K: %6.2f | W: %6.2f", _cyan, _magenta, _yellow, _black, _white);
	}
}
