package com.zalbera.alquimia.dao;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Classe com as principais operações para manipular um javax.persistence.EntityManager.
 * 
 * @param	<Entity>	Tipo da Entidade que será manipulada.
 * @param	<PK>	Tipo da PrimaryKey da entidade.
 */
public class GenericDAO<Entity, PK> {
	private static final long serialVersionUID = -6834307145880528379L;
	
	@PersistenceContext
	private EntityManager _entityManager;

	private Class<Entity> _persistentClass = null;
	private boolean _externalTransaction = false;

	/**
	 * @brief Construtor que cria um novo EntityManager.
	 * 
	 * Constrói um GenericDAO com um EntityManager padrão(persistence.xml). 
	 * Cada operação abre e confirma a sua própria transação.
	 */
	@SuppressWarnings("unchecked")
	public GenericDAO() {
		// Gets the entity class from the subclass's generic superclass, so PaintDAO yields
		// Paint.class. This works only through a subclass that fixes Entity directly; a plain
		// GenericDAO has no ParameterizedType superclass and the cast throws.
		_entityManager = ConnectionManager.createEntityManager();
		_persistentClass = (Class<Entity>) ((ParameterizedType) getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
	}
	
	/**
	 * @brief Construtor atribui a transação já iniciada.
	 * 
	 * As operações não abrem nem confirmam transações; isso fica a cargo
	 * de quem forneceu o <code>entityManager</code>.
	 * 
	 * @param 	entityManager javax.persistence.EntityManager, gerenciador de entidades.
	 * 
	 * @see EntityManager
	 */
	@SuppressWarnings("unchecked")
	public GenericDAO(EntityManager entityManager) {
		_entityManager = entityManager;
		_persistentClass = (Class<Entity>) ((ParameterizedType) getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
		
		// From here on begin() and end() do nothing, and the caller owns the transaction.
		_externalTransaction = true;
	}

	public void insert(Entity entity) {
		begin();

		_entityManager.persist(entity);
		// Sends the insert now, so database errors surface here even when the transaction is
		// external.
		_entityManager.flush();

		end();
	}
	
	public Entity update(Entity entity) {
		begin();

		Entity result = _entityManager.merge(entity);
		_entityManager.flush();
		
		end();
		return result;
	}

	public void delete(Entity entity) {
		begin();

		// remove() accepts only managed instances, so a detached entity is merged first.
		entity = _entityManager.merge(entity);
		_entityManager.remove(entity);
		_entityManager.flush();

		end();
	}
	
	public Entity refreshEntity(Entity entity) {
		begin();

		// refresh() needs a managed instance, and the reload overwrites the state just merged.
		Entity result = _entityManager.merge(entity);
		_entityManager.refresh(result);

		end();
		return result;
	}

	/**
	 * Throws instead of returning null when no row has this key.
	 */
	public Entity findByPK(PK pk) throws ObjectNotFoundException {
		Entity result = _entityManager.find(_persistentClass, pk);

		if (result == null) {
			throw new ObjectNotFoundException();
		}

		return result;
	}

	@SuppressWarnings({ "unchecked" })
	public ArrayList<Entity> findAll() {
		// The query text is "FROM " plus the fully qualified class name, e.g. "FROM
		// com.zalbera.alquimia.entity.Paint".
		return new ArrayList<Entity>(_entityManager.createQuery(
				new StringBuilder("FROM ").append(_persistentClass.getName())
						.toString()).getResultList());
	}

	/**
	 * Starts a transaction only when this DAO created its own EntityManager. One that an operation
	 * left open when it failed is rolled back first.
	 */
	protected void begin() {
		if (!_externalTransaction) {
			if (_entityManager.getTransaction().isActive()) {
				_entityManager.getTransaction().rollback();
			}
			_entityManager.getTransaction().begin();
		}
	}

	protected void end() {
		if (!_externalTransaction) {
			_entityManager.getTransaction().commit();
		}
	}
	
	/**
	 * @brief Força a sincronização de todas as entidades com o Banco de Dados.
	 */
	public void flush() {
		begin();
		_entityManager.flush();
		end();
	}
	
	/**
	 * @brief Retorna o EntityManager, gerenciador de Persistência.
	 * @return EntityManager
	 */
	public EntityManager getEntityManager() {
		return _entityManager;
	}
}
