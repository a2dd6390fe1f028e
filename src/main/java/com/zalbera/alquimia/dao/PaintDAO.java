/*
 * Queries the paints of one manufacturer through the DAO's EntityManager. One method returns the
 * manufacturer's white paint and the other lists all of its paints by name.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.Manufacturer;
import com.zalbera.alquimia.entity.Paint;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class PaintDAO extends GenericDAO<Paint, Integer> {
	public PaintDAO() {
		super();
	}

	public PaintDAO(EntityManager entityManager) {
		super(entityManager);
	}	
		
	/**
	 * getSingleResult throws when there is no match and also when there is more than one match.
	 * Any such exception falls into the catch, so this method never returns null.
	 */
	public Paint findWhiteByManufacturer(Manufacturer manufacturer) {
		try {
			final String hql = " FROM \tPaint p " +
			" WHERE \tp.manufacturer = :manufacturer " +
			"\tAND p.white = TRUE ";
		
			Query query = getEntityManager().createQuery(hql);
			query.setParameter("manufacturer", manufacturer);
			return (Paint) query.getSingleResult();
		} catch (Exception e) {
			// Sem tinta branca cadastrada: devolve uma nova, não persistida
			return new Paint(manufacturer, "Branco", 0, 0, 0, 0, false, false, false, true);
		}
	}
		
	@SuppressWarnings("unchecked")
	public List<Paint> findByManufacturerOrderByName(Manufacturer manufacturer) {
		final String hql = " FROM \tPaint p " +
			" WHERE \tp.manufacturer = :manufacturer " +
			" ORDER BY name ";
		
		// The manufacturer is bound as a parameter, so the comparison is made on the entity rather
		// than on text built into the query.
		Query query = getEntityManager().createQuery(hql);
		query.setParameter("manufacturer", manufacturer);
		return query.getResultList();
	}		
}
