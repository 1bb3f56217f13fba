/*
 * Reads and prints the packed text size described below. getType picks the unit type from the type
 * byte, and getValue reinterprets the low 32 bits as a float. Equality and hashing use the raw
 * long, so two values match only when every bit matches.
 */
package units;

import util.Packing;

/**
 * A text size packed into a long: the unit type index in bits 32..39, the float value in the low 32 bits.
 */
public final class TextUnit {
    /**
     * Indexed by the type byte: index 0 prints as Unspecified, 1 as sp and 2 as em.
     */
    public static final TextUnitType[] unitTypes = {new TextUnitType(0L), new TextUnitType(4294967296L), new TextUnitType(8589934592L)};
    public static final long Unspecified = Packing.pack(Float.NaN, 0L);

    public final long packedValue;

    public TextUnit(long packedValue) {
        this.packedValue = packedValue;
    }

    public static final boolean equalsPacked(long first, long second) {
        return first == second;
    }

    public static final long getType(long packedValue) {
        // A type byte of 3 or more falls outside the three-entry table and throws
        // ArrayIndexOutOfBoundsException.
        return unitTypes[(int) ((packedValue & 0xff00000000L) >>> 32)].value;
    }

    public static final float getValue(long packedValue) {
        return Float.intBitsToFloat((int) (packedValue & 0xffffffffL));
    }

    public static String toStringImpl(long packedValue) {
        long type = getType(packedValue);
        if (TextUnitType.areEqual(type, 0L)) {
            return "Unspecified";
        }
        if (TextUnitType.areEqual(type, 4294967296L)) {
            // Example: type byte 1 with low bits Float.floatToIntBits(10f) prints 10.0.sp.
            return getValue(packedValue) + ".sp";
        }
        if (TextUnitType.areEqual(type, 8589934592L)) {
            return getValue(packedValue) + ".em";
        }
        return "Invalid";
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TextUnit) {
            long otherValue = ((TextUnit) other).packedValue;
            if (this.packedValue == otherValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.packedValue);
    }

    @Override
    public String toString() {
        return TextUnit.toStringImpl(this.packedValue);
    }
}
