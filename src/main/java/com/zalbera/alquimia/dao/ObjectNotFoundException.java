/*
 * A checked exception that GenericDAO.findByPK throws when no row matches the key, so callers must
 * handle an absent entity.
 */
package com.zalbera.alquimia.dao;

public class ObjectNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException() {
		super();
	}

	public ObjectNotFoundException(String arg0) {
		super(arg0);
	}

	public ObjectNotFoundException(Throwable arg0) {
		super(arg0);
	}

	public ObjectNotFoundException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}
}
