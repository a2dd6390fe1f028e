/*
 * Reads and removes the curve points that belong to one paint through JPQL queries on the DAO's
 * EntityManager. Reading opens no transaction, while the bulk delete is wrapped in begin and end,
 * so it commits only when this DAO created its own EntityManager.
 */
package com.zalbera.alquimia.dao;

import com.zalbera.alquimia.entity.CurvePoint;
import com.zalbera.alquimia.entity.Paint;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class CurvePointDAO extends GenericDAO<CurvePoint, Integer> {
	public CurvePointDAO() {
		super();
	}

	public CurvePointDAO(EntityManager entityManager) {
		super(entityManager);
	}	
		
	@SuppressWarnings("unchecked")
	public List<CurvePoint> findByPaintOrderByPercentage(Paint paint) {
		final String hql = " FROM \tCurvePoint cp " +
			" WHERE \tcp.paint = :paint " +
			" ORDER BY\tcp.percentage ";
		
		Query query = getEntityManager().createQuery(hql);
		query.setParameter("paint", paint);
		return query.getResultList();
	}
		
	public void deleteAllByPaint(Paint paint) {
		// A bulk executeUpdate needs an active transaction, so a caller that supplied the
		// EntityManager must already have begun one.
		begin();
		final String hql = " DELETE FROM \tCurvePoint cp " +
				" WHERE \tcp.paint = :paint ";
	
		Query query = getEntityManager().createQuery(hql);
		query.setParameter("paint", paint);
		query.executeUpdate();
		end();
	}
}
