/*
 * Static bit-level helpers that share no state. writeSymmetric feeds coordinate pairs to an
 * output. encodeWords packs a bit sequence into fixed-width words, hands them to an encoder with a
 * count of spare words, and re-emits them behind zero padding. packBits regroups bits so that no
 * emitted group is all zeros or all ones.
 */
package codec.bitpack;

import b6.m_2;

public abstract class CodecUtil {
    public static final int[] EMPTY_INTS = new int[0];

    /**
     * For layer 0, 2, 4 and so on below size, passes every point on the border of the square of
     * half-width layer centred on (offset, offset); at layer 0 all four calls pass the centre. Six
     * points near the corners of the half-width size square follow.
     */
    public static void writeSymmetric(db.b_2 out, int offset, int size) {
        for (int layer = 0; layer < size; layer += 2) {
            for (int axis = offset - layer; axis <= offset + layer; ++axis) {
                out.c(axis, offset - layer);
                out.c(axis, offset + layer);
                out.c(offset - layer, axis);
                out.c(offset + layer, axis);
            }
        }

        out.c(offset - size, offset - size);
        out.c(offset - size + 1, offset - size);
        out.c(offset - size, offset - size + 1);
        out.c(offset + size, offset - size);
        out.c(offset + size, offset - size + 1);
        out.c(offset + size, offset + size - 1);
    }

    public static db.a_2 encodeWords(db.a_2 src, int maxBits, int positionBits) {
        // Integer division drops trailing bits that do not fill a word; e.g. 50 bits at width 6
        // give 8 words and the last 2 bits are ignored. If this count exceeds maxBits /
        // positionBits, the store into words throws.
        int dataWordCount = src.b / positionBits;
        eb.a_2 field;
        // Only widths 4, 6, 8, 10 and 12 have a field constant; any other width throws before any
        // work.
        switch (positionBits) {
            case 4 -> field = eb.a_2.j;
            case 6 -> field = eb.a_2.i;
            case 8 -> field = eb.a_2.l;
            case 10 -> field = eb.a_2.h;
            case 12 -> field = eb.a_2.g;
            default -> throw new IllegalArgumentException("Unsupported word size " + positionBits);
        }

        m_2 encoder = new m_2(field);
        int[] words = new int[maxBits / positionBits];

        for (int i = 0; i < dataWordCount; ++i) {
            int word = 0;

            for (int j = 0; j < positionBits; ++j) {
                // Bits go most significant first: the first bit of each group lands at bit
                // positionBits minus 1.
                word |= src.e(i * positionBits + j) ? 1 << positionBits - j - 1 : 0;
            }

            words[i] = word;
        }

        encoder.o(words, words.length - dataWordCount);
        // The leading zero bits make the output exactly maxBits long; e.g. maxBits 100 at width 6
        // gives 16 words and 4 header bits.
        int headerSize = maxBits % positionBits;
        db.a_2 destBits = new db.a_2();
        destBits.c(0, headerSize);

        for (int i : words) {
            destBits.c(i, positionBits);
        }

        return destBits;
    }

    public static db.a_2 packBits(db.a_2 bits, int maxDataBits) {
        db.a_2 packedBits = new db.a_2();
        int bitCount = bits.b;
        // Covers every bit of a group except the lowest, e.g. 62 (binary 111110) for width 6.
        int maxBitValue = (1 << maxDataBits) - 2;

        for (int i = 0; i < bitCount; i += maxDataBits) {
            int currentValue = 0;

            for (int j = 0; j < maxDataBits; ++j) {
                // Positions past the end read as 1, so a short final group is padded with ones.
                if (i + j >= bitCount || bits.e(i + j)) {
                    currentValue |= 1 << maxDataBits - 1 - j;
                }
            }

            int masked = currentValue & maxBitValue;
            // If all bits but the lowest are 1, the lowest is forced to 0 and i steps back one, so
            // the dropped bit starts the next group; e.g. 111111 writes 111110 and the loop
            // advances by 5, not 6.
            if (masked == maxBitValue) {
                packedBits.c(masked, maxDataBits);
                --i;
            } else if (masked == 0) {
                packedBits.c(currentValue | 1, maxDataBits);
                --i;
            } else {
                packedBits.c(currentValue, maxDataBits);
            }
        }

        return packedBits;
    }
}
