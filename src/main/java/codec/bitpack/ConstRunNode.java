/*
 * A chain node that writes one stored value at a stored bit width and ignores the byte array;
 * EncodingState uses it for switch, shift and value codes.
 */
package codec.bitpack;

public final class ConstRunNode extends WebViewPointFlags {

    public final short value;
    public final short width;

    public ConstRunNode(WebViewPointFlags prev, int value, int width) {
        super(prev);
        this.value = (short) value;
        this.width = (short) width;
    }

    @Override
    public void write(db.a_2 out, byte[] bytes) {
        out.c(value, width);
    }

    @Override
    public String toString() {
        // Setting the bit just above the masked value keeps leading zeros, which substring(1) then
        // drops; e.g. value 5 at width 5 gives 100101 and prints <00101>.
        int padded = 1 << width | value & (1 << width) - 1;
        return '<' + Integer.toBinaryString(padded).substring(1) + '>';
    }
}
