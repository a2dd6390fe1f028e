/*
 * Tests CurvePointDAO's per-paint ordered lookup and bulk delete against one EntityManager. Its
 * transaction is opened in setUp and rolled back in tearDown, so inserted rows never persist.
 * Paints come from PaintDAOTest.newPaint with the same manager, and percentages reads a paint's
 * points back as their percentages in query order.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CurvePointDAOTest {
	private CurvePointDAO _curvePointDAO;
	private EntityManager _entityManager;
	
	/**
	 * Same setup as ManufacturerDAOTest: one transaction per test, rolled back afterwards.
	 */
	@Before
	public void setUp() throws Exception {
		_entityManager = ConnectionManager.createEntityManager();
		_entityManager.getTransaction().begin();
		_curvePointDAO = new CurvePointDAO(_entityManager);
	}

	@After
	public void tearDown() throws Exception {
		_entityManager.getTransaction().rollback();
		_entityManager.close();
	}
	
	/**
	 * Only the paint and the percentage are set, and the colour components keep their defaults.
	 */
	private CurvePoint newCurvePoint(Paint paint, int percentage) {
		CurvePoint curvePoint = new CurvePoint();
		curvePoint.setPaint(paint);
		curvePoint.setPercentage(percentage);
		_curvePointDAO.insert(curvePoint);
		return curvePoint;
	}
	
	private List<Integer> percentages(Paint paint) {
		List<Integer> percentages = new ArrayList<Integer>();
		for (CurvePoint curvePoint : _curvePointDAO.findByPaintOrderByPercentage(paint)) {
			percentages.add(curvePoint.getPercentage());
		}
		return percentages;
	}

	@Test
	public void testFindByPaintOrderByPercentage() {
		Paint paint = PaintDAOTest.newPaint(_entityManager);
		Paint otherPaint = PaintDAOTest.newPaint(_entityManager);
		// Inserted as 75, 25, 50, so the assertion checks the sort rather than the insertion
		// order.
		newCurvePoint(paint, 75);
		newCurvePoint(paint, 25);
		// The 40 of otherPaint lies between paint's values, so it would appear in the list if the
		// query did not filter by paint.
		newCurvePoint(otherPaint, 40);
		newCurvePoint(paint, 50);
		
		Assert.assertEquals(Arrays.asList(25, 50, 75), percentages(paint));
	}

	@Test
	public void testDeleteAllByPaint() {
		Paint paint = PaintDAOTest.newPaint(_entityManager);
		Paint otherPaint = PaintDAOTest.newPaint(_entityManager);
		newCurvePoint(paint, 25);
		newCurvePoint(paint, 50);
		newCurvePoint(otherPaint, 40);
		
		_curvePointDAO.deleteAllByPaint(paint);
		
		// A paint with no points left yields an empty list.
		Assert.assertEquals(Arrays.asList(), percentages(paint));
		// otherPaint keeps its point, which shows that the delete is limited to the given paint.
		Assert.assertEquals(Arrays.asList(40), percentages(otherPaint));
	}
}
