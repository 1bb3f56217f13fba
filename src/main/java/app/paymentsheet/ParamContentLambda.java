/*
 * Stores the arguments for SwitchComponents.ParamsContent and replays the call with a composer
 * when invoked. In invoke, $value is OR-ed with 1 before p1.d_2.W, $width goes through W
 * unchanged, and $expanded is passed as is.
 */
package app.paymentsheet;

public final class ParamContentLambda implements Uh.e_2 {
    public final int $badgeCount;
    public final boolean $checked;
    public final boolean $count;
    public final boolean $dismissible;
    public final boolean $enabled;
    public final int $expanded;
    public final String $hint;
    public final boolean $loading;
    public final Uh.a_2 onLongClick;
    public final boolean $selected;
    public final float $spaceHeightDp;
    public final String $tag;
    public final B1.p_2 $title;
    public final int $value;
    public final int $width;
    public final Integer hint;
    public final Uh.a_2 onClick;
    public final String title;

    /**
     * Parameter names do not match the fields they fill. onClick fills title, onLongClick fills
     * $hint, expanded fills onClick and dismissible2 fills onLongClick. The last three ints,
     * modifier, value and width, go into $value, $width and $expanded.
     */
    public ParamContentLambda(B1.p_2 title, float spaceHeightDp, boolean count, boolean dismissible, boolean enabled, boolean loading, boolean checked, int badgeCount, Integer hint, boolean selected, String onClick, String onLongClick, Uh.a_2 expanded, String tag, Uh.a_2 dismissible2, int modifier, int value, int width) {
        this.$title = title;
        this.$spaceHeightDp = spaceHeightDp;
        this.$count = count;
        this.$dismissible = dismissible;
        this.$enabled = enabled;
        this.$loading = loading;
        this.$checked = checked;
        this.$badgeCount = badgeCount;
        this.hint = hint;
        this.$selected = selected;
        this.title = onClick;
        this.$hint = onLongClick;
        this.onClick = expanded;
        this.$tag = tag;
        this.onLongClick = dismissible2;
        this.$value = modifier;
        this.$width = value;
        this.$expanded = width;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        p1.p_2 composer = (p1.p_2) obj;
        // Two flag words are built here, the first from $value with its low bit forced on and the
        // second from $width as stored; $expanded follows them untouched.
        SwitchComponents.ParamsContent(this.$title, this.$spaceHeightDp, this.$count, this.$dismissible, this.$enabled, this.$loading, this.$checked, this.$badgeCount, this.hint, this.$selected, this.title, this.$hint, this.onClick, this.$tag, this.onLongClick, composer, p1.d_2.W(this.$value | 1), p1.d_2.W(this.$width), this.$expanded);
        return Gh.E_2.a;
    }
}
