/*
 * Tests PaintDAO against an EntityManager from ConnectionManager, running each test inside one
 * transaction that setUp begins and tearDown rolls back. Fixtures come from newPaint, which gives
 * a paint a random name and random channels and persists it together with a new manufacturer from
 * ManufacturerDAOTest.newManufacturer. Tests that check stored state clear the persistence context
 * before calling findByPK, so the lookup cannot just hand back the instance the test already
 * holds.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.Paint;
import com.zalbera.alquimia.util.GenerateRandomKey;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PaintDAOTest {
	private PaintDAO _paintDAO;
	private EntityManager _entityManager;
	
	/**
	 * Same setup as ManufacturerDAOTest: one transaction per test, rolled back afterwards.
	 */
	@Before
	public void setUp() throws Exception {
		_entityManager = ConnectionManager.createEntityManager();
		_entityManager.getTransaction().begin();
		_paintDAO = new PaintDAO(_entityManager);
	}

	@After
	public void tearDown() throws Exception {
		_entityManager.getTransaction().rollback();
		_entityManager.close();
	}
	
	/**
	 * Also persists a new manufacturer for the paint to refer to, and both are rolled back with
	 * the test transaction.
	 */
	public static Paint newPaint(EntityManager entityManager) {
		Paint paint = new Paint();
		paint.setName(GenerateRandomKey.generateGUID(entityManager));
		
		// Each channel is a random integer from 0 to 99.
		paint.setCyan((int) (Math.random() * 100));
		paint.setMagenta((int) (Math.random() * 100));
		paint.setYellow((int) (Math.random() * 100));
		paint.setBlack((int) (Math.random() * 100));		
		
		// The manufacturer is persisted before the paint, so the paint refers to a managed entity
		// when it is persisted.
		paint.setManufacturer(ManufacturerDAOTest.newManufacturer(entityManager));
		
		entityManager.persist(paint);
		return paint;
	}
	
	@Test
	public void testInsert() {
		Paint paint = new Paint();
		paint.setName(GenerateRandomKey.generateGUID(this));
		
		paint.setCyan((int) (Math.random() * 100));
		paint.setMagenta((int) (Math.random() * 100));
		paint.setYellow((int) (Math.random() * 100));
		paint.setBlack((int) (Math.random() * 100));
		
		paint.setManufacturer(ManufacturerDAOTest.newManufacturer(_entityManager));
		
		// With the external transaction, insert only persists and flushes, and tearDown's rollback
		// discards the row.
		_paintDAO.insert(paint);
		
		Assert.assertNotNull(paint);
		Assert.assertNotNull(paint.getId());
	}

	@Test
	public void testUpdate() {
		try {
			Paint paint = newPaint(_entityManager);
			// 42 is an arbitrary value. Clear drops the managed copy, so the lookup can only
			// return 42 if update has already written it to the database.
			paint.setCyan(42);
			_paintDAO.update(paint);
			
			_entityManager.clear();
			Assert.assertEquals(42, _paintDAO.findByPK(paint.getId()).getCyan());
		} catch (ObjectNotFoundException e) {
			Assert.fail(new StringBuilder("Exception: ").append(e.getMessage()).toString());
		}
	}

	@Test
	public void testDelete() {
		try {
			Paint paint = newPaint(_entityManager);
			_paintDAO.delete(paint);
			
			_entityManager.clear();
			// After the delete and the clear, this lookup must throw ObjectNotFoundException, and
			// the catch below counts that as a pass.
			_paintDAO.findByPK(paint.getId());
			Assert.fail("Exception ObjectNotFoundException expected");
		} catch (ObjectNotFoundException e) {
			Assert.assertNotNull(e);
		}
	}

	@Test
	public void testFindByPK() {
		try {
			Paint paint = newPaint(_entityManager);
			// The flush writes newPaint's pending inserts before clear discards them; without it,
			// findByPK would not find the row.
			_entityManager.flush();
			
			_entityManager.clear();
			Paint foundPaint = _paintDAO.findByPK(paint.getId());
			Assert.assertEquals(paint.getName(), foundPaint.getName());
			// The two manufacturers are separate instances after the clear, so this relies on
			// equals rather than identity.
			Assert.assertEquals(paint.getManufacturer(), foundPaint.getManufacturer());
		} catch (ObjectNotFoundException e) {
			Assert.fail(new StringBuilder("Exception: ").append(e.getMessage()).toString());
		}
	}

	@Test
	public void testFindWhiteByManufacturer() {
		Paint paint = newPaint(_entityManager);
		Paint white = _paintDAO.findWhiteByManufacturer(paint.getManufacturer());
		// Without a stored white: a new, unpersisted "Branco" of that manufacturer.
		Assert.assertNull(white.getId());
		Assert.assertEquals("Branco", white.getName());
		Assert.assertTrue(white.isWhite());
		Assert.assertSame(paint.getManufacturer(), white.getManufacturer());
		
		paint.setWhite(true);
		_paintDAO.update(paint);
		// assertSame needs the very same object, which works here because the context was not
		// cleared after newPaint.
		Assert.assertSame(paint, _paintDAO.findWhiteByManufacturer(paint.getManufacturer()));
	}

	@Test
	public void testFindAll() {
		Paint paint = newPaint(_entityManager);
		// No explicit flush comes before these queries, yet the new paint must appear in both
		// result lists.
		Assert.assertTrue(_paintDAO.findAll().contains(paint));
		Assert.assertTrue(_paintDAO.findByManufacturerOrderByName(paint.getManufacturer()).contains(paint));
	}
}
