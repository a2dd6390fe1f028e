/*
 * Models how a paint's color changes with its share in a mix. It fits one cubic spline per CMYK
 * and RGB channel through three kinds of point: the manufacturer's white at 0%, the paint's stored
 * curve points, and the paint itself at 100%. The constructor builds the splines once from DAO
 * lookups. getInterpolatedCMYK and getInterpolatedRGB then evaluate them at percent×100 and clamp
 * the result. When there are no curve points, or building or evaluating a spline fails, both
 * getters instead scale the paint's CMYK linearly by the fraction.
 */
package com.zalbera.alquimia.ga;

import com.zalbera.alquimia.dao.CurvePointDAO;
import com.zalbera.alquimia.dao.PaintDAO;
import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Paint;

import java.util.List;

import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.MathException;
import org.apache.commons.math.analysis.UnivariateRealFunction;
import org.apache.commons.math.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math.analysis.interpolation.UnivariateRealInterpolator;

public class PaintGA {
	private Paint _paint = null;
	/**
	 * Copied from the paint at construction and used only by the linear fallback in the getters.
	 */
	private CMYK _cmyk = null;
	
	/**
	 * A non-null interpolator is what tells the getters that the seven channel functions can be
	 * evaluated; it stays null when no curve was built.
	 */
	private UnivariateRealInterpolator _interpolator = null;
	private UnivariateRealFunction _functionCyan = null;
	private UnivariateRealFunction _functionMagenta = null;
	private UnivariateRealFunction _functionYellow = null;
	private UnivariateRealFunction _functionBlack = null;
	private UnivariateRealFunction _functionRed = null;
	private UnivariateRealFunction _functionGreen = null;
	private UnivariateRealFunction _functionBlue = null;

	/**
	 * Leaves every field null and builds no curves, so getters can only take the linear fallback
	 * path.
	 */
	public PaintGA() {

	}

	public PaintGA(Paint paint) {
		this._cmyk = new CMYK(paint.getCyan(), paint.getMagenta(),
				paint.getYellow(), paint.getBlack());
		this._paint = paint;
		// Must run after _paint is assigned, because it looks up curve points and the white paint
		// for that paint.
		createInterpolationFunction();
	}

	private void createInterpolationFunction() {
		CurvePointDAO curvePointDAO = new CurvePointDAO();
		PaintDAO paintDAO = new PaintDAO();

		// Points arrive ordered by percentage, which the spline needs as increasing knots. Their
		// percentages must be distinct and lie strictly between 0 and 100, because white and the
		// full paint occupy the two ends.
		List<CurvePoint> curvePoints = curvePointDAO
				.findByPaintOrderByPercentage(_paint);

		// Returning here leaves _interpolator null, so both getters scale _cmyk linearly.
		if (curvePoints == null || curvePoints.isEmpty()) {
			// Não existe função de interpolação, pois não é possível interpolar com uma tinta apenas
			return;
		}

		Paint white = paintDAO.findWhiteByManufacturer(_paint
				.getManufacturer());

		double x_cyan[], y_cyan[], x_magenta[], y_magenta[], x_yellow[], y_yellow[], x_black[], y_black[], x_red[], y_red[], x_green[], y_green[], x_blue[], y_blue[];
		// Each array holds n+2 knots: index 0 is white at 0%, 1..n are the curve points, and n+1
		// is the paint at 100%; for example, 3 curve points give length 5.
		x_cyan = new double[curvePoints.size() + 2];
		y_cyan = new double[curvePoints.size() + 2];
		x_magenta = new double[curvePoints.size() + 2];
		y_magenta = new double[curvePoints.size() + 2];
		x_yellow = new double[curvePoints.size() + 2];
		y_yellow = new double[curvePoints.size() + 2];
		x_black = new double[curvePoints.size() + 2];
		y_black = new double[curvePoints.size() + 2];
		x_red = new double[curvePoints.size() + 2];
		y_red = new double[curvePoints.size() + 2];
		x_green = new double[curvePoints.size() + 2];
		y_green = new double[curvePoints.size() + 2];
		x_blue = new double[curvePoints.size() + 2];
		y_blue = new double[curvePoints.size() + 2];

		// Como não existe um CurvePoint para a Paint branca, colocar ela manualmente
		CMYK cmykAux = white.buildCMYK();
		x_cyan[0] = 0;
		y_cyan[0] = cmykAux.getCyan();
		x_magenta[0] = 0;
		y_magenta[0] = cmykAux.getMagenta();
		x_yellow[0] = 0;
		y_yellow[0] = cmykAux.getYellow();
		x_black[0] = 0;
		y_black[0] = cmykAux.getBlack();
		
		RGB rgbAux = cmykAux.getRgb();
		x_red[0] = 0;
		y_red[0] = rgbAux.getRed();
		x_green[0] = 0;
		y_green[0] = rgbAux.getGreen();
		x_blue[0] = 0;
		y_blue[0] = rgbAux.getBlue();

		// Como não existe um CurvePoint para a Paint preta (ou a tinta que está sendo representada), colocar ela manualmente
		int indexPaint = curvePoints.size() + 1;
		cmykAux = _paint.buildCMYK();
		x_cyan[indexPaint] = 100;
		y_cyan[indexPaint] = cmykAux.getCyan();
		x_magenta[indexPaint] = 100;
		y_magenta[indexPaint] = cmykAux.getMagenta();
		x_yellow[indexPaint] = 100;
		y_yellow[indexPaint] = cmykAux.getYellow();
		x_black[indexPaint] = 100;
		y_black[indexPaint] = cmykAux.getBlack();
		
		rgbAux = cmykAux.getRgb();
		x_red[indexPaint] = 100;
		y_red[indexPaint] = rgbAux.getRed();
		x_green[indexPaint] = 100;
		y_green[indexPaint] = rgbAux.getGreen();
		x_blue[indexPaint] = 100;
		y_blue[indexPaint] = rgbAux.getBlue();

		// os outros pontos
		for (int i = 1; i < x_cyan.length - 1; i++) {
			CurvePoint curvePoint = curvePoints.get(i - 1);
			cmykAux = curvePoint.buildCMYK();
			x_cyan[i] = curvePoint.getPercentage();
			y_cyan[i] = cmykAux.getCyan();
			x_magenta[i] = curvePoint.getPercentage();
			y_magenta[i] = cmykAux.getMagenta();
			x_yellow[i] = curvePoint.getPercentage();
			y_yellow[i] = cmykAux.getYellow();
			x_black[i] = curvePoint.getPercentage();
			y_black[i] = cmykAux.getBlack();
			
			// RGB values come from each point's CMYK, so all seven splines share the same x knots.
			rgbAux = cmykAux.getRgb();
			x_red[i] = curvePoint.getPercentage();
			y_red[i] = rgbAux.getRed();
			x_green[i] = curvePoint.getPercentage();
			y_green[i] = rgbAux.getGreen();
			x_blue[i] = curvePoint.getPercentage();
			y_blue[i] = rgbAux.getBlue();
		}

		try {
			// Cria a função de interpolação para cada uma das componentes de cor
			this._interpolator = new SplineInterpolator();
			// Commons Math SplineInterpolator fits a cubic spline per channel; it needs at least
			// three knots with strictly increasing x, which the two fixed ends plus one or more
			// curve points supply.
			this._functionCyan = _interpolator.interpolate(x_cyan, y_cyan);
			this._functionMagenta = _interpolator
					.interpolate(x_magenta, y_magenta);
			this._functionYellow = _interpolator.interpolate(x_yellow, y_yellow);
			this._functionBlack = _interpolator.interpolate(x_black, y_black);
			this._functionRed = _interpolator.interpolate(x_red, y_red);
			this._functionGreen = _interpolator.interpolate(x_green, y_green);
			this._functionBlue = _interpolator.interpolate(x_blue, y_blue);
		} catch (MathException e) {
			System.out.println(new StringBuilder("Erro na criação da interpolação do " + _paint.getName() + ": ").append(e.getMessage()).toString());
			// Functions assigned before the failure remain set, but the getters check only
			// _interpolator, so they ignore them.
			this._interpolator = null;
		}
	}

	public String getName() {
		// Joins the paint name and its manufacturer's name with a colon, e.g. "Blue:Maker".
		return _paint.getName() + ":" + _paint.getManufacturer().getName();
	}

	/**
	 * percent is a fraction in which 1 means the pure paint; it is multiplied by 100 to match the
	 * knot axis, so 0.25 evaluates each spline at 25. Outside 0..100 the spline throws
	 * FunctionEvaluationException, which is caught and falls through to the linear result.
	 */
	public RGB getInterpolatedRGB(double percent) {
		if (_interpolator != null) {
			try {
				RGB newRGB = new RGB();
				
				double interpolatedValue = this._functionRed.value(percent * 100);
				// A cubic can overshoot between knots, so each channel is clamped to 0..255.
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 255);
				newRGB.setRed(interpolatedValue);

				interpolatedValue = this._functionGreen.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 255);
				newRGB.setGreen(interpolatedValue);

				interpolatedValue = this._functionBlue.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 255);
				newRGB.setBlue(interpolatedValue);

				return newRGB;
			} catch (FunctionEvaluationException e) {
				System.out.println("Erro na interpolação do " + _paint.getName() + ": " + e.getMessage());
			}
		}
		// Sem interpolação: escala linear da cor da tinta, em CMYK como getInterpolatedCMYK
		return CMYK.constantMultiply(_cmyk, percent).getRgb();
	}

	/**
	 * Same evaluation path as getInterpolatedRGB, but channels are CMYK percentages clamped to
	 * 0..100.
	 */
	public CMYK getInterpolatedCMYK(double percent) {
		if (_interpolator != null) {
			try {
				CMYK newCMYK = new CMYK();
				
				double interpolatedValue = this._functionCyan.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 100);
				newCMYK.setCyan(interpolatedValue);

				interpolatedValue = this._functionMagenta.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 100);
				newCMYK.setMagenta(interpolatedValue);

				interpolatedValue = this._functionYellow.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 100);
				newCMYK.setYellow(interpolatedValue);

				interpolatedValue = this._functionBlack.value(percent * 100);
				interpolatedValue = verifyValueLimit(interpolatedValue, 0, 100);
				newCMYK.setBlack(interpolatedValue);

				return newCMYK;
			} catch (FunctionEvaluationException e) {
				System.out.println("Erro na interpolação do " + _paint.getName() + ": " + e.getMessage());
			}
		}
		// Sem interpolação: escala linear da cor da tinta
		return CMYK.constantMultiply(_cmyk, percent);
	}

	/**
	 * Clamps to [min, max]; e.g. 262.4 with max 255 gives 255, and -3 gives 0. NaN passes through
	 * unchanged because both comparisons are false.
	 */
	private double verifyValueLimit(double interpolatedValue, int min, int max) {
		if(interpolatedValue < min) {
			interpolatedValue = min;
		} else if (interpolatedValue > max) {
			interpolatedValue = max;
		}
		return interpolatedValue;
	}

	public CMYK getCmyk() {
		return _cmyk;
	}

	/**
	 * Changes only the color used by the linear fallback; the splines keep their values.
	 */
	public void setCmyk(CMYK cmyk) {
		this._cmyk = cmyk;
	}

	public Paint getPaint() {
		return _paint;
	}

	/**
	 * Neither _cmyk nor the splines are rebuilt for the new paint.
	 */
	public void setPaint(Paint paint) {
		this._paint = paint;
	}
}
