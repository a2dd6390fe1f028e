/*
 * Checks how PaintGA interpolates a paint's colour by a fraction between 0 and 1. With curve
 * points, the values at 0, at the knots and at 1 come from the white paint of the same
 * manufacturer, from the curve points and from the paint itself. Without curve points, every CMYK
 * component scales linearly with the fraction. Each test gets a fresh committed manufacturer,
 * which tearDown removes together with every paint and curve point under it.
 */
package com.zalbera.alquimia.ga;

import com.zalbera.alquimia.TestSupport;
import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * PaintGA reads the curve points and the white through its own DAOs, so the rows are committed.
 */
public class PaintGATest {
	/**
	 * The tolerance for comparing single channels as doubles.
	 */
	private static final double DELTA = 1e-9;

	private Manufacturer _manufacturer;

	@Before
	public void setUp() {
		_manufacturer = TestSupport.newManufacturer(false);
	}

	@After
	public void tearDown() {
		TestSupport.remove(_manufacturer);
	}

	@Test
	public void testSplineThroughWhiteCurvePointsAndPaint() {
		// The last argument true marks Branco as white, and its CMYK (2, 1, 3, 0) is what the
		// curve gives at fraction 0.
		TestSupport.newPaint(_manufacturer, "Branco", 2, 1, 3, 0, false, false, true);
		Paint paint = TestSupport.newPaint(_manufacturer, "Preto", 0, 0, 0, 100, false, false, false);
		// Percentages 50 and 25 are read as fractions 0.5 and 0.25, and they are inserted out of
		// order.
		TestSupport.newCurvePoint(paint, 50, 10, 20, 30, 100);
		TestSupport.newCurvePoint(paint, 25, 5, 10, 15, 100);

		PaintGA paintGA = new PaintGA(paint);

		Assert.assertEquals(new CMYK(2, 1, 3, 0), paintGA.getInterpolatedCMYK(0));
		Assert.assertEquals(new CMYK(5, 10, 15, 100), paintGA.getInterpolatedCMYK(0.25));
		Assert.assertEquals(new CMYK(10, 20, 30, 100), paintGA.getInterpolatedCMYK(0.5));
		// Fraction 1 returns the paint's own CMYK.
		Assert.assertEquals(new CMYK(0, 0, 0, 100), paintGA.getInterpolatedCMYK(1));
		// Between the knots the curve bends over 100 and is clamped.
		Assert.assertEquals(100, paintGA.getInterpolatedCMYK(0.3).getBlack(), DELTA);
		RGB white = new CMYK(2, 1, 3, 0).getRgb();
		// Only the blue channel is compared to check that the RGB at fraction 0 matches the
		// white's conversion.
		Assert.assertEquals(white.getBlue(), paintGA.getInterpolatedRGB(0).getBlue(), DELTA);
	}

	@Test
	public void testWithoutCurvePointsScalesLinearly() {
		Paint paint = TestSupport.newPaint(_manufacturer, "Magenta", 10, 80, 0, 20, false, false, false);

		PaintGA paintGA = new PaintGA(paint);

		// Half of (10, 80, 0, 20) is (5, 40, 0, 10).
		Assert.assertEquals(new CMYK(5, 40, 0, 10), paintGA.getInterpolatedCMYK(0.5));
		// Both getters give the same colour, which fades towards white.
		Assert.assertEquals(new CMYK(5, 40, 0, 10).getRgb().getGreen(), paintGA.getInterpolatedRGB(0.5).getGreen(), DELTA);
		// Fraction 0 scales every component to 0, which gives a blue of 255.
		Assert.assertEquals(255, paintGA.getInterpolatedRGB(0).getBlue(), DELTA);
	}
}
