/*
 * Payment error that carries an integer error code. The code is also kept as its decimal string,
 * and equality and hashing use only the integer.
 */
package analytics;

public final class GooglePayError extends PaymentError {
    public final String code;
    public final int errorCodeInt;

    public GooglePayError(int i) {
        this.errorCodeInt = i;
        // The string is fixed at construction, so for 7 the code is "7" and the description is
        // "googlePay_7".
        this.code = String.valueOf(i);
    }

    @Override // analytics.PaymentError
    public final String getCode() {
        return this.code;
    }

    @Override // analytics.PaymentError
    public final String getDescription() {
        return "googlePay_" + this.code;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GooglePayError)) {
            return false;
        }
        // Only errorCodeInt decides equality, so two instances built with the same int are equal,
        // which matches hashCode.
        return this.errorCodeInt == ((GooglePayError) obj).errorCodeInt;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.errorCodeInt);
    }

    @Override
    public final String toString() {
        return T0.c_2.p(new StringBuilder("GooglePay(errorCodeInt="), this.errorCodeInt, ")");
    }
}
