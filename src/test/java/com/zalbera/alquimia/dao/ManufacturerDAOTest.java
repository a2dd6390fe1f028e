/*
 * Tests ManufacturerDAO against the database that the persistence unit configures. Before each
 * test, setUp opens an EntityManager, begins a transaction and passes that EntityManager to the
 * DAO, so the DAO's operations never commit. tearDown rolls the transaction back, so the rows a
 * test writes are not kept. The one exception is the failure test, which builds a DAO with its own
 * EntityManager.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.util.GenerateRandomKey;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class ManufacturerDAOTest {
	private ManufacturerDAO _manufacturerDAO;
	private EntityManager _entityManager;
	
	@Before
	public void setUp() throws Exception {
		_entityManager = ConnectionManager.createEntityManager();
		_entityManager.getTransaction().begin();
		_manufacturerDAO = new ManufacturerDAO(_entityManager);
	}

	@After
	public void tearDown() throws Exception {
		_entityManager.getTransaction().rollback();
		_entityManager.close();
	}
	
	/**
	 * Persists into the caller's transaction without flushing, and gives each manufacturer a
	 * random name so that test rows do not clash.
	 */
	public static Manufacturer newManufacturer(EntityManager entityManager) {
		Manufacturer manufacturer = new Manufacturer();
		manufacturer.setName(GenerateRandomKey.generateGUID(entityManager));
		entityManager.persist(manufacturer);
		return manufacturer;
	}

	/**
	 * A DAO with its own transaction stays usable after a database error.
	 */
	@Test
	public void testOwnTransactionAfterAFailure() {
		// This DAO creates its own EntityManager, so each operation begins and commits its own
		// transaction.
		ManufacturerDAO manufacturerDAO = new ManufacturerDAO();
		try {
			manufacturerDAO.insert(new Manufacturer());
			Assert.fail("A manufacturer without name was stored");
		} catch (PersistenceException e) {
			Assert.assertNotNull(e);
		}
		// The failed insert left its transaction active. flush calls begin, which rolls that
		// transaction back and starts a new one, then commits, so the assertion below expects no
		// active transaction.
		manufacturerDAO.flush();
		Assert.assertFalse(manufacturerDAO.getEntityManager().getTransaction().isActive());
		// This EntityManager is separate from the one tearDown closes, so the test must close it
		// itself.
		manufacturerDAO.getEntityManager().close();
	}

	@Test
	public void testInsert() {
		try {
			Manufacturer manufacturer = new Manufacturer();
			manufacturer.setName(GenerateRandomKey.generateGUID(this));
			_manufacturerDAO.insert(manufacturer);
			
			Assert.assertNotNull(manufacturer);
			Assert.assertNotNull(manufacturer.getId());
			
			// The flush writes the insert, and the clear detaches every entity, so findByPK has to
			// load the row from the database again instead of returning the cached instance.
			_entityManager.flush();
			_entityManager.clear();
			Manufacturer foundManufacturer = _manufacturerDAO.findByPK(manufacturer.getId());
			Assert.assertEquals(manufacturer, foundManufacturer);
		} catch (ObjectNotFoundException e) {
			Assert.fail(new StringBuilder("Exception: ").append(e.getMessage()).toString());
		}
	}
	
	@Test
	public void testUpdate() {
		try {
			Manufacturer manufacturer = newManufacturer(_entityManager);
			String newName = GenerateRandomKey.generateGUID(this);
			manufacturer.setName(newName);
			// The manufacturer is already managed, so merge works on that same instance and the
			// new name is written by the flush that follows.
			_manufacturerDAO.update(manufacturer);
			_entityManager.flush();
			
			_entityManager.clear();
			manufacturer = _manufacturerDAO.findByPK(manufacturer.getId());
			Assert.assertEquals(newName, manufacturer.getName());
		} catch (ObjectNotFoundException e) {
			Assert.fail(new StringBuilder("Exception: ").append(e.getMessage()).toString());
		}
	}
	
	@Test
	public void testDelete() {
		try {
			Manufacturer manufacturer = newManufacturer(_entityManager);
			_manufacturerDAO.delete(manufacturer);
			_entityManager.flush();
			
			_entityManager.clear();
			manufacturer = _manufacturerDAO.findByPK(manufacturer.getId());
			// Reaching this line means the deleted row was still found.
			Assert.fail("Exception ObjectNotFoundException expected");
		} catch (ObjectNotFoundException e) {
			Assert.assertNotNull(e);
		}
	}

	@Test
	public void testFindAll() {
		Manufacturer manufacturer = newManufacturer(_entityManager);
		// Under the default AUTO flush mode, the pending persist is made visible to both queries
		// before they run.
		Assert.assertTrue(_manufacturerDAO.findAll().contains(manufacturer));
		Assert.assertTrue(_manufacturerDAO.findAllOrderByName().contains(manufacturer));
	}
}
