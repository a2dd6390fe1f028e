/*
 * Maps one row of CURVE_POINT through JPA property access, since the mapping annotations sit on
 * the getters, and ties it to its Paint through the PAINT_ID column. The colour is held in four
 * int fields. buildCMYK turns them into a CMYK value for calculation, and restoreCMYK writes a
 * CMYK back with rounding, so a point that is read and restored unchanged keeps its numbers.
 */
package com.zalbera.alquimia.entity;

import com.zalbera.alquimia.ga.CMYK;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The colour a paint shows at one percentage of its mix with white, stored like Paint as
 * whole-number CMYK percentages. PaintGA interpolates between these points.
 */
@Entity
@Table(name = "CURVE_POINT", schema = "PUBLIC")
public class CurvePoint implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new point until it is saved; the database fills it on insert because of the
	 * IDENTITY strategy.
	 */
	private Integer id;
    /**
     * Required owner; as a LAZY many-to-one it may be a proxy that loads the paint only when first
     * used.
     */
    private Paint paint;
    /**
     * A plain int, so a point built with the default constructor sits at 0 until setPercentage is
     * called.
     */
    private int percentage;
    private int cyan;
    private int magenta;
    private int yellow;
    private int black;

	// Constructors

	/** default constructor */
    public CurvePoint() {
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

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PAINT_ID", nullable = false)
    public Paint getPaint() {
        return this.paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Column(name = "PERCENTAGE", nullable = false)
    public int getPercentage() {
        return this.percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Column(name = "CYAN", nullable = false)
    public int getCyan() {
        return this.cyan;
    }

    public void setCyan(int cyan) {
        this.cyan = cyan;
    }

    @Column(name = "MAGENTA", nullable = false)
    public int getMagenta() {
        return this.magenta;
    }

    public void setMagenta(int magenta) {
        this.magenta = magenta;
    }

    @Column(name = "YELLOW", nullable = false)
    public int getYellow() {
        return this.yellow;
    }

    public void setYellow(int yellow) {
        this.yellow = yellow;
    }

    @Column(name = "BLACK", nullable = false)
    public int getBlack() {
        return this.black;
    }

    public void setBlack(int black) {
        this.black = black;
    }

    /**
     * Returns a new CMYK built from the stored integers, as Paint.buildCMYK does.
     */
    public CMYK buildCMYK(){
        return new CMYK(this.cyan,this.magenta,this.yellow,this.black);
    }

    /**
     * Each component is rounded to the nearest integer, as in Paint.restoreCMYK.
     */
    public void restoreCMYK(CMYK cmyk){
        // Math.round rounds half up, so 12.5 becomes 13 and 12.4 becomes 12; the int cast covers
        // the case where round returns a long for a double.
        this.setCyan((int)Math.round(cmyk.getCyan()));
        this.setMagenta((int)Math.round(cmyk.getMagenta()));
        this.setYellow((int)Math.round(cmyk.getYellow()));
        this.setBlack((int)Math.round(cmyk.getBlack()));
    }

}
