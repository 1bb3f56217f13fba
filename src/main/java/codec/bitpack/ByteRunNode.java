/*
 * Writes a stored span of the caller's byte array into a bit output, with length headers before
 * it, as a node that takes the previous node of the chain it extends. start and length are
 * narrowed to short, so values above 32767 wrap.
 */
package codec.bitpack;

public final class ByteRunNode extends WebViewPointFlags {

    public final short start;
    public final short length;

    public ByteRunNode(WebViewPointFlags prev, int start, int length) {
        super(prev);
        this.start = (short) start;
        this.length = (short) length;
    }

    @Override
    public void write(db.a_2 out, byte[] bytes) {
        for (int i = 0; i < length; i++) {
            // A header goes before byte 0, and runs of 32 to 62 bytes get a second header before
            // byte 31; e.g. length 40 writes 31 and 31 in 5 bits each, 31 bytes, then 31 and 9,
            // then the last 9 bytes.
            if (i == 0 || i == 31 && length <= 62) {
                out.c(31, 5);

                if (length > 62) {
                    // Runs over 62 bytes get one 16-bit count holding length minus 31, e.g. 100
                    // writes 69, and no second header.
                    out.c(length - 31, 16);
                } else if (i == 0) {
                    out.c(Math.min(length, 31), 5);
                } else {
                    out.c(length - 31, 5);
                }
            }

            // Byte i is read at start plus i, so bytes must hold at least start plus length
            // entries.
            out.c(bytes[start + i], 8);
        }
    }

    @Override
    public String toString() {
        // The range shown is inclusive: start 5 and length 3 print as <5::7>.
        return '<' + String.valueOf(start) + "::" + (start + this.length - 1) + '>';
    }
}
