/*
 * Two composables share this class, chosen by kind. The three-argument constructor sets kind 0,
 * and invoke calls Toggle.Content with $enabled, the x1.a_2 in $content and flags from $modifier
 * OR-ed with 1. The four-argument constructor sets kind 1, and invoke calls
 * SwitchComponents.SwitchableContent with $modifier, flags from W(1), the B1.p_2 in $content and
 * $enabled.
 */
package app.paymentsheet;

import chipui.Toggle;

public final class SwitchableContentLambda implements Uh.e_2 {
    public final int kind;
    public final boolean $enabled;
    public final int $modifier;
    /**
     * An x1.a_2 when kind is 0 and a B1.p_2 when kind is 1, and invoke casts to match.
     */
    public final Object $content;

    public SwitchableContentLambda(boolean enabled, int modifier, B1.p_2 content, int changed) {
        this.kind = 1;
        this.$enabled = enabled;
        this.$modifier = modifier;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        int kind = this.kind;
        p1.p_2 composer = (p1.p_2) obj;
        // kind selects which composable this lambda renders
        switch (kind) {
            case 0:
                {
                    int flags = p1.d_2.W(this.$modifier | 1);
                    x1.a_2 content = (x1.a_2) this.$content;
                    Toggle.Content(this.$enabled, content, composer, flags);
                    return Gh.E_2.a;
                }
            default:
                {
                    // This branch builds its flags from the constant 1 and passes $modifier itself
                    // as the first argument.
                    int flags = p1.d_2.W(1);
                    SwitchComponents.SwitchableContent(this.$modifier, flags, (B1.p_2) this.$content, composer, this.$enabled);
                    return Gh.E_2.a;
                }
        }
    }

    public SwitchableContentLambda(boolean enabled, x1.a_2 content, int modifier) {
        this.kind = 0;
        this.$enabled = enabled;
        this.$content = content;
        this.$modifier = modifier;
    }
}
