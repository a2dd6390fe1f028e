/*
 * Maps one row of PAINT: the paint's manufacturer, its name, four integer ink channels and several
 * required flags, plus inverse views of the mixtures and curve points that refer to it. buildCMYK
 * copies the channels into a new CMYK for the colour code, and restoreCMYK rounds a CMYK's values
 * back into these fields. All mapping annotations sit on getters, so the persistence provider
 * works through the accessors, not the fields directly.
 */
package com.zalbera.alquimia.entity;

import com.zalbera.alquimia.ga.CMYK;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "PAINT", schema = "PUBLIC")
public class Paint implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
    private Manufacturer manufacturer;
    private String name;
    private int cyan;
    private int magenta;
    private int yellow;
    private int black;
    private boolean selected;
    private boolean IHave;
    private boolean measured;
    private boolean white;
    /**
     * Both sets start empty, so a paint built with either of the first two constructors can be
     * iterated at once; the full constructor replaces them with whatever sets it is passed.
     */
    private Set<Mixture> mixtures = new HashSet<Mixture>(0);
    private Set<CurvePoint> curvePoints = new HashSet<CurvePoint>(0);

	// Constructors

	/** default constructor */
    public Paint() {
    }

	/** minimal constructor */
	public Paint(Manufacturer manufacturer, String name, int cyan,
			int magenta, int yellow, int black, boolean selected, boolean IHave, boolean measured, boolean white) {
		// Leaves id null for the database to assign and keeps both collections as the empty sets
		// created at declaration.
		this.manufacturer = manufacturer;
		this.name = name;
		this.cyan = cyan;
		this.magenta = magenta;
		this.yellow = yellow;
		this.black = black;
		this.selected = selected;
		this.IHave = IHave; 
		this.measured = measured;
		this.white = white;
	}

	/** full constructor */
    public Paint(Manufacturer manufacturer, String name, int cyan, int magenta,
            int yellow, int black, boolean selected, boolean IHave, boolean measured, boolean white, Set<Mixture> mixtures,
            Set<CurvePoint> curvePoints) {
        this.manufacturer = manufacturer;
        this.name = name;
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.black = black;
        this.selected = selected;
        this.IHave = IHave;
        this.measured = measured;
        this.white = white;
        this.mixtures = mixtures;
        this.curvePoints = curvePoints;
    }

	// Property accessors
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID", unique = true, nullable = false)
    public Integer getId() {
        // Stays null on a new paint until the insert runs, because IDENTITY takes the key the
        // database generates for the row.
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The manufacturer is required and lazily fetched, so it may only be loaded when first used
     * rather than with the paint.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "MANUFACTURER_ID", nullable = false)
    public Manufacturer getManufacturer() {
        return this.manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Column(name = "NAME", nullable = false, length = 50)
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Column(name = "SELECTED", nullable = false)
    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Column(name = "I_HAVE", nullable = false)
    public boolean isIHave() {
        return this.IHave;
    }

    public void setIHave(boolean IHave) {
        this.IHave = IHave;
    }

    @Column(name = "MEASURED", nullable = false)
    public boolean isMeasured() {
        return this.measured;
    }

    public void setMeasured(boolean measured) {
        this.measured = measured;
    }

    @Column(name = "WHITE", nullable = false)
    public boolean isWhite() {
        return this.white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    /**
     * This set is the inverse side of the relation (mappedBy), so adding or removing elements here
     * writes nothing; the stored link comes from the Mixture side, through its embedded key.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "paint")
    public Set<Mixture> getMixtures() {
        return this.mixtures;
    }

    public void setMixtures(Set<Mixture> mixtures) {
        this.mixtures = mixtures;
    }

    /**
     * Also an inverse side: the foreign key is written from each CurvePoint, not from this set.
     */
    @OneToMany(fetch=FetchType.LAZY, mappedBy = "paint")
    public Set<CurvePoint> getCurvePoints() {
        return curvePoints;
    }

    public void setCurvePoints(Set<CurvePoint> curvePoints) {
        this.curvePoints = curvePoints;
    }
    
    /**
     * Builds a fresh CMYK on every call from the stored ints, so changing the result leaves this
     * paint untouched until restoreCMYK is called with it; for example, cyan 40 becomes 40.0.
     */
    public CMYK buildCMYK(){
        return new CMYK(this.cyan,this.magenta,this.yellow,this.black);
    }
    
    /**
     * Each channel is rounded half up with Math.round and narrowed to int, with no clamping: 42.5
     * stores 43, 42.49 stores 42, and 103.2 stores 103. A CMYK taken from buildCMYK and left
     * unchanged restores the same values.
     */
    public void restoreCMYK(CMYK cmyk){
        this.setCyan((int)Math.round(cmyk.getCyan()));
        this.setMagenta((int)Math.round(cmyk.getMagenta()));
        this.setYellow((int)Math.round(cmyk.getYellow()));
        this.setBlack((int)Math.round(cmyk.getBlack()));
    }

}
