/*
 * Maps one row of MIXTURE, which links a custom paint to a base paint with a rate and is keyed by
 * the pair of their ids. The composite key and the two associations share the same columns, and
 * only the key writes them, so a new mixture needs its MixtureId set to match the paints it refers
 * to.
 */
package com.zalbera.alquimia.entity;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "MIXTURE", schema = "PUBLIC")
public class Mixture implements Serializable {

	private static final long serialVersionUID = 1L;

	private MixtureId id;
    private CustomPaint customPaint;
    private Paint paint;
    private double rate;

	// Constructors

	/** default constructor */
    public Mixture() {
    }

	/** full constructor */
    public Mixture(MixtureId id, CustomPaint customPaint, Paint paint, double rate) {
        this.id = id;
        this.customPaint = customPaint;
        this.paint = paint;
        this.rate = rate;
    }

	// Property accessors
    @EmbeddedId
    @AttributeOverrides( {
        // These overrides put the key fields on the same columns the two lazy associations join
        // on; because the id annotation sits on a getter, the provider reads and writes state
        // through these accessors.
        @AttributeOverride(name = "customPaintId", column = @Column(name = "CUSTOM_PAINT_ID", nullable = false)),
        @AttributeOverride(name = "paintId", column = @Column(name = "PAINT_ID", nullable = false)) })
    public MixtureId getId() {
        return this.id;
    }

    public void setId(MixtureId id) {
        this.id = id;
    }

    /**
     * Setting this field alone never changes the stored link, since the join column is neither
     * insertable nor updatable; the matching id inside MixtureId must change as well.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CUSTOM_PAINT_ID", nullable = false, insertable = false, updatable = false)
    public CustomPaint getCustomPaint() {
        return this.customPaint;
    }

    public void setCustomPaint(CustomPaint customPaint) {
        this.customPaint = customPaint;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PAINT_ID", nullable = false, insertable = false, updatable = false)
    public Paint getPaint() {
        return this.paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * The column is required, so the primitive double is always written; a mixture built with the
     * default constructor stores a rate of 0.0.
     */
    @Column(name = "RATE", nullable = false, precision = 17, scale = 0)
    public double getRate() {
        return this.rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
