/*
 * Concrete event whose name is chosen by the int type and whose three flags come from the
 * constructor. Only a() depends on type: getExtras and the flag getters give the same answer for
 * every type. ReportEventCoroutine can report such an event through its buildParams().
 */
package analytics;

import java.util.Map;

public final class PaymentSheetEvent extends AnalyticsEvent {
    // 0: card number completed, 1: dismiss, 2: cancel edit screen, otherwise: open edit screen
    public final int type;
    public final boolean decoupled;
    public final boolean linkEnabled;
    public final boolean googlePayEnabled;

    public PaymentSheetEvent(int type, boolean decoupled, boolean linkEnabled, boolean googlePayEnabled) {
        this.type = type;
        this.decoupled = decoupled;
        this.linkEnabled = linkEnabled;
        this.googlePayEnabled = googlePayEnabled;
    }

    @Override
    public final String a() {
        switch (this.type) {
            case 0:
                return "mc_card_number_completed";
            case 1:
                return "mc_dismiss";
            case 2:
                return "mc_cancel_edit_screen";
            default:
                return "mc_open_edit_screen";
        }
    }

    @Override
    public final Map getExtras() {
        // Every branch returns the same shared Hh.u_2.a value, so the extras do not depend on
        // type.
        switch (this.type) {
            case 0:
                return Hh.u_2.a;
            case 1:
                return Hh.u_2.a;
            case 2:
                return Hh.u_2.a;
            default:
                return Hh.u_2.a;
        }
    }

    @Override
    public final boolean isDecoupled() {
        // Each branch returns the constructor flag, so the switch never changes the result; the
        // Google Pay and link getters below follow the same pattern.
        switch (this.type) {
            case 0:
                return this.decoupled;
            case 1:
                return this.decoupled;
            case 2:
                return this.decoupled;
            default:
                return this.decoupled;
        }
    }

    @Override
    public final boolean isGooglePayEnabled() {
        switch (this.type) {
            case 0:
                return this.googlePayEnabled;
            case 1:
                return this.googlePayEnabled;
            case 2:
                return this.googlePayEnabled;
            default:
                return this.googlePayEnabled;
        }
    }

    @Override
    public final boolean isLinkEnabled() {
        switch (this.type) {
            case 0:
                return this.linkEnabled;
            case 1:
                return this.linkEnabled;
            case 2:
                return this.linkEnabled;
            default:
                return this.linkEnabled;
        }
    }
}
