/*
 * Base for analytics events whose parameters join three boolean flags with extras from the
 * subclass. Subclasses supply the flag getters and getExtras, and buildParams puts them together.
 */
package analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

public abstract class AnalyticsEvent implements Mc.a_2 {
    /**
     * Pairs the keys is_decoupled, link_enabled and google_pay_enabled with the boxed getter
     * results, then passes those pairs and getExtras() to Hh.B_2 helpers. The getters run on every
     * call, so each map reflects the values at that moment.
     */
    public final LinkedHashMap buildParams() {
        return Hh.B_2.r0(Hh.B_2.o0(new Pair[]{new Pair("is_decoupled", Boolean.valueOf(isDecoupled())), new Pair("link_enabled", Boolean.valueOf(isLinkEnabled())), new Pair("google_pay_enabled", Boolean.valueOf(isGooglePayEnabled()))}), getExtras());
    }

    public abstract Map getExtras();

    public abstract boolean isDecoupled();

    public abstract boolean isGooglePayEnabled();

    public abstract boolean isLinkEnabled();
}
