/*
 * Maps the CUSTOM_PAINT table with a single identity key, which the database assigns on insert and
 * which is reached through the annotated getter.
 */
package com.zalbera.alquimia.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A paint made from other paints; Mixture holds its parts.
 */
@Entity
@Table(name = "CUSTOM_PAINT", schema = "PUBLIC")
public class CustomPaint implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until the entity is persisted.
	 */
	private Integer id;

	// Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
