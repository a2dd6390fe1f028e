package com.zalbera.alquimia.ga;

import java.awt.Color;
import java.io.Serializable;

/**
 * Subtractive colour with a black channel. Components are percentages, and only sum clamps them.
 */
public class CMYK implements Serializable {

    private static final long serialVersionUID = 1L;

    // Cached RGB value, computed on first request and cleared by the setters
    private RGB _rgb = null;

    // [0..100%]
    private double _cyan = 0.0;
    private double _magenta = 0.0;
    private double _yellow = 0.0;
    private double _black = 0.0;

    // Constructors

    public CMYK() {
    }

    public CMYK(double cyan, double magenta, double yellow, double black) {
        _cyan = cyan;
        _magenta = magenta;
        _yellow = yellow;
        _black = black;
    }

    /**
     * CMYK constructor receiving a CMY object. For the conversion from CMYK to
     * CMY see the CMY constructor @see CMY#CMY(CMYK cmyk) This operation is
     * not necessarily reversible. Because the conversion to CMY to CMYK keeps
     * the smaller CMY value. In order to keep the brightness of the color after
     * this operation a conversion from CMY to CMYK and the return to CMY value
     * is not reversible.
     * 
     * @param cmy
     * @see CMY#CMY(CMYK cmyk)
     */
    public CMYK(CMY cmy) {
        // Black is the smallest CMY component. For example, C 60, M 40 and Y 80 give K 40, C 33.3,
        // M 0 and Y 66.7.
        _black = Math.min(cmy.getCyan(), Math.min(cmy.getMagenta(), cmy.getYellow())) / 100;

        _cyan = cmy.getCyan() / 100;
        _magenta = cmy.getMagenta() / 100;
        _yellow = cmy.getYellow() / 100;

        // Exact comparison. This guard keeps the division below from dividing by zero when all
        // three inputs are 100.
        if (_black == 1) {
            // pure black: nothing left for the other inks
            _cyan = 0;
            _magenta = 0;
            _yellow = 0;
        } else {
            _cyan = (_cyan - _black) / (1 - _black);
            _magenta = (_magenta - _black) / (1 - _black);
            _yellow = (_yellow - _black) / (1 - _black);
        }

        // change to %
        _cyan *= 100;
        _magenta *= 100;
        _yellow *= 100;
        _black *= 100;
    }

    /**
     * Generates a new CMYK object maintaining their members to the %. The
     * result of this operation can yield a percent over 100%. This allows
     * operations of generating colors such as rgb(279,8,23); But the
     * displayable color on the screen will be rgb(255,8,23)
     * 
     * @param cmyk
     *            The CMYK object
     * @param constant
     *            The constant
     * @return A new CMYK object equals to the original multiplied by constant
     */
    public static CMYK constantMultiply(CMYK cmyk, double constant) {
        // Unlike sum, nothing is clamped. A factor of 2 on C 60 gives C 120.
        CMYK newCMYK = new CMYK();
        newCMYK.setCyan(cmyk.getCyan() * constant);
        newCMYK.setMagenta(cmyk.getMagenta() * constant);
        newCMYK.setYellow(cmyk.getYellow() * constant);
        newCMYK.setBlack(cmyk.getBlack() * constant);
        return newCMYK;
    }

    /**
     * Generates a new CMYK object maintaining their members to the %. Each
     * member of the sum is clamped to the range [0..100%].
     * 
     * @param first
     *            First CMYK
     * @param second
     *            Second CMYK
     * @return A new CMYK object equals to the clamped sum of first and second.
     */
    public static CMYK sum(CMYK first, CMYK second) {
        // Each channel is clamped separately. For example, K 70 + 50 gives 100 and a negative
        // total gives 0.
        CMYK newCMYK = new CMYK();
        double color = 0.0;

        color = first.getCyan() + second.getCyan();
        if (color > 100)
            color = 100;
        if (color < 0)
            color = 0;
        newCMYK.setCyan(color);

        color = first.getMagenta() + second.getMagenta();
        if (color > 100)
            color = 100;
        if (color < 0)
            color = 0;
        newCMYK.setMagenta(color);

        color = first.getYellow() + second.getYellow();
        if (color > 100)
            color = 100;
        if (color < 0)
            color = 0;
        newCMYK.setYellow(color);

        color = first.getBlack() + second.getBlack();
        if (color > 100)
            color = 100;
        if (color < 0)
            color = 0;
        newCMYK.setBlack(color);

        return newCMYK;
    }

    /**
     * Not clamped. The result stays inside [0..100] only when both inputs do.
     */
    public static CMYK average(CMYK first, CMYK second) {
        CMYK newCMYK = new CMYK();
        newCMYK.setCyan((first.getCyan() + second.getCyan()) / 2);
        newCMYK.setMagenta((first.getMagenta() + second.getMagenta()) / 2);
        newCMYK.setYellow((first.getYellow() + second.getYellow()) / 2);
        newCMYK.setBlack((first.getBlack() + second.getBlack()) / 2);
        return newCMYK;
    }

    public static CMYK cyan() {
        return new CMYK(100, 0, 0, 0);
    }

    public static CMYK magenta() {
        return new CMYK(0, 100, 0, 0);
    }

    public static CMYK yellow() {
        return new CMYK(0, 0, 100, 0);
    }

    public static CMYK black() {
        return new CMYK(0, 0, 0, 100);
    }

    public double getCyan() {
        return _cyan;
    }

    /**
     * Math.round rounds halves up, so 42.5 gives 43 and -0.5 gives 0.
     */
    public int getCyanAsInteger() {
        return (int) Math.round(_cyan);
    }

    public void setCyan(double cyan) {
        _cyan = cyan;
        _rgb = null;
    }

    public double getMagenta() {
        return _magenta;
    }

    public int getMagentaAsInteger() {
        return (int) Math.round(_magenta);
    }

    public void setMagenta(double magenta) {
        _magenta = magenta;
        _rgb = null;
    }

    public double getYellow() {
        return _yellow;
    }

    public int getYellowAsInteger() {
        return (int) Math.round(_yellow);
    }

    public void setYellow(double yellow) {
        _yellow = yellow;
        _rgb = null;
    }

    public double getBlack() {
        return _black;
    }

    public int getBlackAsInteger() {
        return (int) Math.round(_black);
    }

    public void setBlack(double black) {
        _black = black;
        _rgb = null;
    }

    @Override
    public String toString() {
        return String.format("C: %6.2f | M: %6.2f | Y: %6.2f | K: %6.2f ",
                _cyan, _magenta, _yellow, _black);
    }

    /**
     * Black is folded into CMY, then each channel is inverted to 0..255. Example: C 20 and K 50
     * give c = 0.6, so red = round(255 * 0.4) = 102.
     */
    public static Color convertToColor(double cyan, double magenta,
            double yellow, double black) {
        double c, m, y, k;
        c = cyan / 100;
        m = magenta / 100;
        y = yellow / 100;
        k = black / 100;

        // Only values above 1 are capped. A negative fraction gives a channel above 255, which the
        // Color constructor rejects with IllegalArgumentException.
        c = (c * (1 - k)) + (1 * k);
        if (c > 1)
            c = 1;
        m = (m * (1 - k)) + (1 * k);
        if (m > 1)
            m = 1;
        y = (y * (1 - k)) + (1 * k);
        if (y > 1)
            y = 1;

        // convert to 0..255 range from 0..1
        int r = (int) Math.round(255 * (1 - c));
        int g = (int) Math.round(255 * (1 - m));
        int b = (int) Math.round(255 * (1 - y));
        return new Color(r, g, b);
    }

    public Color getColor() {
        return convertToColor(this._cyan, this._magenta, this._yellow,
                this._black);
    }

    /**
     * The value is computed on the first call and reused until a setter changes a channel. It
     * equals convertToColor, because (1 - k)(1 - c) = 1 - (c(1 - k) + k), but the result is left
     * unrounded as doubles.
     */
    public RGB getRgb() {
        if (this._rgb == null) {
            this._rgb = new RGB();
            double c = this.getCyan() / 100;
            double m = this.getMagenta() / 100;
            double y = this.getYellow() / 100;
            double k = this.getBlack() / 100;

            // From here on, k is the share of light that black lets through.
            k = 1 - k;

            double r = k * (1 - c);
            if (r > 1)
                r = 1;
            double g = k * (1 - m);
            if (g > 1)
                g = 1;
            double b = k * (1 - y);
            if (b > 1)
                b = 1;

            _rgb.setRed(r * 255);
            _rgb.setGreen(g * 255);
            _rgb.setBlue(b * 255);
        }
        return _rgb;
    }

    /**
     * The cached RGB is left out, so computing it never changes equality or the hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(_black);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_cyan);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_magenta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_yellow);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof CMYK))
            return false;
        CMYK other = (CMYK) obj;
        if (Double.doubleToLongBits(_black) != Double
                .doubleToLongBits(other._black))
            return false;
        if (Double.doubleToLongBits(_cyan) != Double
                .doubleToLongBits(other._cyan))
            return false;
        if (Double.doubleToLongBits(_magenta) != Double
                .doubleToLongBits(other._magenta))
            return false;
        if (Double.doubleToLongBits(_yellow) != Double
                .doubleToLongBits(other._yellow))
            return false;
        return true;

    }
}
