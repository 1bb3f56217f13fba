/*
 * Throwable base for payment errors; each subtype supplies a code string and a description string.
 */
package analytics;

public abstract class PaymentError extends Throwable {
    public abstract String getCode();

    public abstract String getDescription();
}
