/*
 * Provides arithmetic, equality and printing for the packed int offset described below, working on
 * raw longs so callers need not create IntOffset objects.
 */
package units;

/**
 * An integer offset packed into a long: x in the high 32 bits, y in the low 32 bits.
 */
public final class IntOffset {
    public final long packedValue;

    public IntOffset(long packedValue) {
        this.packedValue = packedValue;
    }

    // Bit 1 of mask keeps x from packedValue, bit 2 keeps y; otherwise the given coordinate is used.
    public static long copy(int x, int y, int mask, long packedValue) {
        // The y half is masked so that a negative y does not sign-extend over x. Example: copy(9,
        // 4, 1, packed (5, 3)) keeps x 5 and takes y 4, giving (5, 4).
        return ((mask & 2) != 0 ? (int) (packedValue & 0xffffffffL) : y) & 0xffffffffL
                | (long) ((mask & 1) != 0 ? (int) (packedValue >> 32) : x) << 32;
    }

    public static final boolean equalsPacked(long first, long second) {
        return first == second;
    }

    public static final long minus(long first, long second) {
        // Each half is subtracted as an int and wraps on overflow without borrowing from the other
        // half. Masking the low result stops a negative y from filling the high bits. Example: (5,
        // 3) minus (2, 7) gives (3, -4).
        return (long) ((int) (first >> 32) - (int) (second >> 32)) << 32
                | (int) (first & 0xffffffffL) - (int) (second & 0xffffffffL) & 0xffffffffL;
    }

    public static final long plus(long first, long second) {
        // Adds each half with the same int wrapping and masking as minus.
        return (long) ((int) (first >> 32) + (int) (second >> 32)) << 32
                | (int) (first & 0xffffffffL) + (int) (second & 0xffffffffL) & 0xffffffffL;
    }

    public static String toStringImpl(long packedValue) {
        return "(" + (int) (packedValue >> 32) + ", " + (int) (packedValue & 0xffffffffL) + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntOffset) {
            long otherValue = ((IntOffset) other).packedValue;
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
        return IntOffset.toStringImpl(this.packedValue);
    }
}
