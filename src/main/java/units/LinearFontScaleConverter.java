/*
 * Scales font size linearly: sp to px multiplies by fontScale and px to sp divides by it, so the
 * two are inverses for a non-zero scale.
 */
package units;

import fontscale.FontScaleConverter;

public final class LinearFontScaleConverter implements FontScaleConverter {
    public float spToPx(float sp) {
        // Example: fontScale 1.5 turns 12 into 18, and pxToSp(18) returns 12.
        return sp * this.fontScale;
    }

    public float pxToSp(float px) {
        return px / this.fontScale;
    }

    public final float fontScale;

    public String toString() {
        return "LinearFontScaleConverter(fontScale=" + this.fontScale + ')';
    }

    public LinearFontScaleConverter(float fontScale) {
        this.fontScale = fontScale;
    }

    /**
     * Compares with Float.compare, so two NaN scales count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LinearFontScaleConverter)) {
            return false;
        } else {
            return Float.compare(this.fontScale, ((LinearFontScaleConverter)other).fontScale) == 0;
        }
    }

    public int hashCode() {
        int result = Float.hashCode(this.fontScale);
        return result;
    }
}
