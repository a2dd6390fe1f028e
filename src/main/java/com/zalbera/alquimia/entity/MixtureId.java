/*
 * Embeddable pair of int ids that identifies one Mixture row; equality and hashing use both ids,
 * so keys are matched by value.
 */
package com.zalbera.alquimia.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Composite key of Mixture: the custom paint and one of its paints. Mixture maps the columns.
 */
@Embeddable
public class MixtureId implements Serializable {

	private static final long serialVersionUID = 1L;

	private int customPaintId;
    private int paintId;

    public int getCustomPaintId() {
        return this.customPaintId;
    }

    public void setCustomPaintId(int customPaintId) {
        this.customPaintId = customPaintId;
    }

    public int getPaintId() {
        return this.paintId;
    }

    public void setPaintId(int paintId) {
        this.paintId = paintId;
    }

    @Override
    public int hashCode() {
        // Example: customPaintId 2 and paintId 5 give 31 * 2 + 5 = 67, while the swapped pair
        // gives 157, so order matters.
        return 31 * customPaintId + paintId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A null argument fails instanceof, so no separate null check is needed.
        if (!(obj instanceof MixtureId))
            return false;
        MixtureId other = (MixtureId) obj;
        return customPaintId == other.customPaintId && paintId == other.paintId;
    }
}
