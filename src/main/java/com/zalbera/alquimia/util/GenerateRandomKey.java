/*
 * Hands out random version 4 UUID strings; each call is independent and no state is kept between
 * calls.
 */
package com.zalbera.alquimia.util;

import java.util.UUID;

/**
 * Gera chaves únicas, usadas por exemplo como nomes nos testes.
 */
public class GenerateRandomKey {
	/**
	 * Returns a new random UUID, 36 characters long, whatever the owner passed in. The owner only
	 * says who asks for the key.
	 */
	public static String generateGUID(Object owner) {
		return UUID.randomUUID().toString();
	}
}
