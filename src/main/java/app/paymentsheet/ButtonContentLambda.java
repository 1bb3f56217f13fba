/*
 * Captures the arguments for ButtonComposables.Button as final fields so the call can be replayed
 * later with a composer. The constructor stores the values, and invoke casts its first argument to
 * p1.p_2 and passes the fields straight through. The stored $changed goes through p1.d_2.W with
 * its low bit forced on, while $default is passed as stored.
 */
package app.paymentsheet;

import buttonui.ButtonComposables;

public final class ButtonContentLambda implements Uh.e_2 {
    public final int $changed;
    public final int $default;
    public final B1.p_2 $style;
    public final f1.Y_2 border;
    public final p2.H_2 colors;
    public final boolean enabled;
    public final e1.e_2 icon;
    public final boolean loading;
    public final Uh.c_2 onClick;
    public final k1.s0_2 padding;
    /**
     * Holds the constructor argument named composableLambda, which invoke passes as the fifth
     * argument of Button.
     */
    public final x1.a_2 shape;
    public final String subtitle;
    public final f1.X_2 textStyle;
    public final String title;

    public ButtonContentLambda(String str, String str2, B1.p_2 modifier, Uh.c_2 callback, x1.a_2 composableLambda, boolean z, boolean z2, p2.H_2 buttonColors, f1.Y_2 borderStroke, f1.X_2 textStyle, e1.e_2 icon, k1.s0_2 padding, int i, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.$style = modifier;
        this.onClick = callback;
        this.shape = composableLambda;
        this.enabled = z;
        this.loading = z2;
        this.colors = buttonColors;
        this.border = borderStroke;
        this.textStyle = textStyle;
        this.icon = icon;
        this.padding = padding;
        this.$changed = i;
        this.$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p1.p_2 composer = (p1.p_2) obj;
        String str = this.title;
        String str2 = this.subtitle;
        B1.p_2 modifier = this.$style;
        Uh.c_2 callback = this.onClick;
        x1.a_2 composableLambda = this.shape;
        boolean z = this.enabled;
        boolean z2 = this.loading;
        p2.H_2 buttonColors = this.colors;
        f1.Y_2 borderStroke = this.border;
        f1.X_2 textStyle = this.textStyle;
        e1.e_2 icon = this.icon;
        k1.s0_2 padding = this.padding;
        // OR-ing with 1 sets the low bit of the value W receives, whatever was stored in $changed.
        int updateChangedFlags = p1.d_2.W(this.$changed | 1);
        // Unlike $changed, $default is forwarded untouched.
        int $default = this.$default;
        ButtonComposables.Button(str, str2, modifier, callback, composableLambda, z, z2, buttonColors, borderStroke, textStyle, icon, padding, composer, updateChangedFlags, $default);
        return Gh.E_2.a;
    }
}
