// Stand-in for androidmads' QRGenerator (not served): the content types.
package androidmads.library.qrgenearator;

public final class QRGContents {
    private QRGContents() {
    }

    /**
     * The library's Type also defines email, phone and other types. This stub has only TEXT.
     */
    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";

        private Type() {
        }
    }
}
