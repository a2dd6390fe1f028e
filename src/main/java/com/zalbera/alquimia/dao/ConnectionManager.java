package com.zalbera.alquimia.dao;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * @brief Gerenciador das conexões com os bancos de dados.
 * 
 * Essa classe é responsável por criar o javax.persistence.EntityManagerFactory,
 * e fornecer um javax.persistence.EntityManager.
 * 
 * @see Persistence#createEntityManagerFactory(String)
 * @see EntityManagerFactory#createEntityManager()
 */
public class ConnectionManager {
	private static EntityManagerFactory _factory = null;

	static {
		// Runs once, the first time the class is used; if it throws, the class fails to initialize
		// and every later call fails as well.
		_factory = Persistence.createEntityManagerFactory("alquimia");
	}

	/**
	 * Each call returns a new EntityManager from the one shared factory.
	 */
	public static EntityManager createEntityManager() {
		return (_factory.createEntityManager());
	}
}
