/*
 * Maps MANUFACTURER rows, each with a name of at most 50 characters and a selected flag, and holds
 * the paints that point at it through Paint.manufacturer. toString returns the name, so the entity
 * itself can sit in a combo box model. equals and hashCode compare id and name together, so a
 * freshly loaded copy matches an instance held elsewhere, which list indexOf lookups rely on.
 */
package com.zalbera.alquimia.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A paint maker. The selected flag marks the manufacturer shown when the program starts.
 */
@Entity
@Table(name = "MANUFACTURER", schema = "PUBLIC")
public class Manufacturer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null before the first save, so two unsaved manufacturers with the same name are equal.
	 */
	private Integer id;
    private String name;
    private boolean selected;
    /**
     * Starts empty and never null for a manufacturer built with the default constructor.
     */
    private Set<Paint> paints = new HashSet<Paint>(0);

	// Constructors

	/** default constructor */
    public Manufacturer() {
    }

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

    @Column(name = "NAME", nullable = false, length = 50)
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "SELECTED", nullable = false)
    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Inverse side of Paint.manufacturer. Changing only this set does not change the database.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "manufacturer")
    public Set<Paint> getPaints() {
        return this.paints;
    }

    public void setPaints(Set<Paint> paints) {
        this.paints = paints;
    }

    /**
     * The combo box of manufacturers shows this text.
     */
    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Compares id and name through the getters, so a lazy proxy compares by its loaded values.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Worked example: with id and name both null the result is 31 * (31 * 1 + 0) + 0 = 961.
        // Because both fields feed the hash, neither may change while the instance sits in a
        // hash-based collection.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof rather than a class comparison, so a proxy subclass of Manufacturer can still
        // equal a loaded instance.
        if (!(obj instanceof Manufacturer))
            return false;
        Manufacturer other = (Manufacturer) obj;
        if (getId() == null ? other.getId() != null : !getId().equals(other.getId()))
            return false;
        return getName() == null ? other.getName() == null : getName().equals(other.getName());
    }
}
