/*
 * Builds a table indexed by PaymentMethodType ordinal that gives Card 1, Link 2, SepaDebit 3 and
 * USBankAccount 4. Any other constant keeps Java's default of 0.
 */
package app.paymentsheet;

import sheetcontent.PaymentMethodType;

public abstract class PaymentMethodTypeMapping {
    public static final int[] $SwitchMap$sheetcontent$PaymentMethodType;

    static {
        // Sized from values().length at class load, so every ordinal present at runtime has a
        // slot.
        int[] is = new int[PaymentMethodType.values().length];
        try {
            is[PaymentMethodType.Card.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[PaymentMethodType.Link.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[PaymentMethodType.SepaDebit.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[PaymentMethodType.USBankAccount.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$sheetcontent$PaymentMethodType = is;
    }
}
