/*
 * Holds a primary button's corner radius, border stroke width and height as floats. equals
 * compares all three through v2.e_2.a, hashCode combines them starting from cornerRadius, and
 * toString prints each through v2.e_2.b.
 */
package app.paymentsheet;

public final class PrimaryButtonShape {
    public final float borderStrokeWidth;
    public final float cornerRadius;
    public final float height;

    @Override
    public final boolean equals(Object obj) {
        // The same reference short-circuits to true, while null or any other type fails instanceof
        // and yields false.
        if (this != obj) {
            if (obj instanceof PrimaryButtonShape) {
                PrimaryButtonShape primaryButtonShape = (PrimaryButtonShape) obj;
                float f = primaryButtonShape.cornerRadius;
                return v2.e_2.a(this.cornerRadius, f) && v2.e_2.a(this.borderStrokeWidth, primaryButtonShape.borderStrokeWidth) && v2.e_2.a(this.height, primaryButtonShape.height);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.height) + T0.c_2.b(this.borderStrokeWidth, Float.hashCode(this.cornerRadius) * 31, 31);
    }

    @Override
    public final String toString() {
        String cornerRadiusText = v2.e_2.b(this.cornerRadius);
        String borderStrokeWidthText = v2.e_2.b(this.borderStrokeWidth);
        String heightText = v2.e_2.b(this.height);
        return A.l_2.m(T0.c_2.v("PrimaryButtonShape(cornerRadius=", cornerRadiusText, ", borderStrokeWidth=", borderStrokeWidthText, ", height="), heightText,
                ")");
    }

    /**
     * Arguments come in the order cornerRadius, borderStrokeWidth, height, the same order toString
     * prints them.
     */
    public PrimaryButtonShape(float f, float f2, float f3) {
        this.cornerRadius = f;
        this.borderStrokeWidth = f2;
        this.height = f3;
    }
}
