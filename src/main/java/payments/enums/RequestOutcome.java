/*
 * Defines three request outcomes, Failed, Canceled and Timeout, with no success constant.
 */
package payments.enums;

public enum RequestOutcome {
    Failed,
    Canceled,
    Timeout
}
