/*
 * One dial-in number with its pattern, type, location, name and display text. Equality and the
 * hash code depend only on the number string, which must therefore be non-null. TYPE_ORDER sorts
 * entries by their type. A dial pattern is either supplied directly or built by appending a dii
 * suffix to the number.
 */
package engine.com.att.connect.callcontrol;

import com.att.log.Logger2;

import java.util.Comparator;

public final class DialInNumber implements Comparable {
    public static final Comparator<DialInNumber> TYPE_ORDER = new DialInNumberComparator();
    String dialInPattern;
    public String displayString;
    public String location;
    public String name;
    public String number;
    String overridePattern;
    String type;

    public DialInNumber(String pattern, String dialInLocation, String dialInTelephoneNumber, String dialInNumberType, String dialInName, String dialInDisplayString) {
        this.dialInPattern = pattern;
        this.location = dialInLocation;
        this.number = dialInTelephoneNumber;
        this.type = dialInNumberType;
        this.name = dialInName;
        this.displayString = dialInDisplayString;
    }

    /**
     * The dial pattern starts as null until applyDiiPattern fills it, and overridePattern is set
     * directly.
     */
    public DialInNumber(String location2, String num, String type2, String name2, String displayString2, String overridePattern2, byte nothing) {
        this(null, location2, num, type2, name2, displayString2);
        this.overridePattern = overridePattern2;
    }

    public final String getEffectiveNumber() {
        // When an override is set it takes the place of the plain number, for example in the
        // merged entries of getDialInNumbers.
        return this.overridePattern != null ? this.overridePattern : this.number;
    }

    public final String getDialString() {
        if (this.dialInPattern == null) {
            return null;
        }
        // Every 'P' becomes a comma, so "100P22#" becomes "100,22#". The result is null while no
        // pattern is set.
        return this.dialInPattern.replace("P", ",");
    }

    public final void applyDiiPattern(String diiPattern) {
        // For example, number "200" with suffix "P22#" gives "200P22#". Any earlier pattern is
        // replaced.
        this.dialInPattern = this.number + diiPattern;
        Logger2.info(" update speed dial number with diiPattern: %s", this.dialInPattern);
    }

    @Override
    public final String toString() {
        return "DialInTelephoneNumber [dialInPattern=" + this.dialInPattern + ", type=" + this.type + ", location=" + this.location + ", number=" + this.number + ", displayString=" + this.displayString;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        // Returns 0 when the numbers are equal and -1 otherwise, whatever their order.
        return ((DialInNumber) other).number.equals(this.number) ? 0 : -1;
    }

    @Override
    public final boolean equals(Object other) {
        if (compareTo(other) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.number.hashCode();
    }
}
