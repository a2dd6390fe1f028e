/*
 * Adds a query that lists every manufacturer sorted by name to the generic operations.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.Manufacturer;

import java.util.List;

import javax.persistence.EntityManager;

public class ManufacturerDAO extends GenericDAO<Manufacturer, Integer> {
	public ManufacturerDAO() {
		super();
	}

	/**
	 * Construtor atribui a transação já iniciada
	 * 
	 * @param entityManager
	 */
	public ManufacturerDAO(EntityManager entityManager) {
		super(entityManager);
	}
	
	@SuppressWarnings("unchecked")
	public List<Manufacturer> findAllOrderByName() {
		// The result is in ascending name order, and no transaction is opened for this read.
		final String hql = " FROM Manufacturer ORDER BY name";
		return getEntityManager().createQuery(hql).getResultList();
	}
}
