/*
 * Converts between px, dp and sp using a density and a font scale that implementations supply. dp
 * to px multiplies by the density, and px to dp divides by it. sp conversions divide or multiply
 * by the font scale, and switch to a FontScaleConverter from FontScaleConverters when the scale is
 * at least 1.03. Sizes, offsets and sp results are packed into longs.
 */
package units;

import elements.SizePacker;

import util.Packing;

import fontscale.FontScaleConverter;

import fontscale.FontScaleConverters;

import geometry.OffsetUtils;

public interface Density {
    default long dpToSp(float dp) {
        // Reading the table makes sure the converter lookup is initialized.
        float[] scaleKeys = FontScaleConverters.scaleKeys;
        // A NaN font scale also takes this linear path, because the comparison fails. Example:
        // fontScale 1.0 and dp 12 give 12, packed with the type value that TextUnit reads as sp.
        if (!(this.getFontScale() >= 1.03F)) {
            return Packing.pack(dp / this.getFontScale(), 4294967296L);
        }
        FontScaleConverter converter = FontScaleConverters.forScale(this.getFontScale());
        // forScale may return no converter, and then the same linear division used below 1.03
        // applies.
        return Packing.pack(converter != null ? converter.pxToSp(dp) : dp / this.getFontScale(), 4294967296L);
    }

    float getDensity();

    float getFontScale();

    default float dpToPx(float dp) {
        return this.getDensity() * dp;
    }

    default int spToPxRounded(long value) {
        return Math.round(this.spToPx(value));
    }

    default int dpToPxRounded(float dp) {
        float px = this.dpToPx(dp);
        // Math.round turns NaN into 0, while an infinite product is mapped to Integer.MAX_VALUE by
        // this check.
        return Float.isInfinite(px) ? Integer.MAX_VALUE : Math.round(px);
    }

    default long pxToSp(float px) {
        // Converts to dp first, then applies the font-scale division of dpToSp.
        return this.dpToSp(this.pxToDp(px));
    }

    default float pxToDp(float px) {
        return px / this.getDensity();
    }

    default float intPxToDp(int px) {
        return px / this.getDensity();
    }

    // 9205357640488583168L is the packed "unspecified" size and is passed through unchanged.
    default long dpSizeToPx(long size) {
        return size != 9205357640488583168L ? SizePacker.pack(this.dpToPx(DpSize.widthOf(size)), this.dpToPx(DpSize.heightOf(size))) : 9205357640488583168L;
    }

    /**
     * The result is scaled by the font scale only; spToPx multiplies it by the density afterwards.
     */
    default float spToPxScaled(long value) {
        if (!TextUnitType.areEqual(TextUnit.getType(value), 4294967296L)) {
            throw new IllegalStateException("Only Sp can convert to Px");
        }
        // Reading the table makes sure the converter lookup is initialized.
        float[] scaleKeys = FontScaleConverters.scaleKeys;
        if (this.getFontScale() >= 1.03F) {
            FontScaleConverter converter = FontScaleConverters.forScale(this.getFontScale());
            float sp = TextUnit.getValue(value);
            if (converter != null) {
                return converter.spToPx(sp);
            }
            return this.getFontScale() * sp;
        }
        float sp = TextUnit.getValue(value);
        return this.getFontScale() * sp;
    }

    default float spToPx(long value) {
        if (!TextUnitType.areEqual(TextUnit.getType(value), 4294967296L)) {
            throw new IllegalStateException("Only Sp can convert to Px");
        }
        // Example: with density 2 and fontScale 1, the value 10.sp gives 10 from spToPxScaled, and
        // times the density that is 20 px.
        return this.dpToPx(this.spToPxScaled(value));
    }

    // 9205357640488583168L is the packed "unspecified" offset and is passed through unchanged.
    default long pxOffsetToDp(long offset) {
        if (offset != 9205357640488583168L) {
            float x = this.pxToDp(OffsetUtils.xOf(offset));
            float y = this.pxToDp(OffsetUtils.yOf(offset));
            return com.bumptech.glide.e_2.f(x, y);
        } else {
            return 9205357640488583168L;
        }
    }
}
