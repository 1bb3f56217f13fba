/*
 * Immutable Density holding a fixed density and font scale, with value equality over both floats.
 */
package units;

public final class DensityImpl implements Density {
    public final float density;
    public final float fontScale;

    @Override
    public float getFontScale() {
        return this.fontScale;
    }

    @Override
    public float getDensity() {
        return this.density;
    }

    public String toString() {
        return "DensityImpl(density=" + this.density + ", fontScale=" + this.fontScale + ')';
    }

    public DensityImpl(float density, float fontScale) {
        this.density = density;
        this.fontScale = fontScale;
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DensityImpl)) {
            return false;
        } else if (Float.compare(this.density, ((DensityImpl)other).density) != 0) {
            return false;
        } else {
            return Float.compare(this.fontScale, ((DensityImpl)other).fontScale) == 0;
        }
    }

    public int hashCode() {
        // Float.hashCode follows the same bit-level equality as Float.compare, so equal instances
        // hash alike.
        int result = Float.hashCode(this.density) * 31 + Float.hashCode(this.fontScale);
        return result;
    }

}
