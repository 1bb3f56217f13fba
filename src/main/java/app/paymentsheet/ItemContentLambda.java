/*
 * Stores the title, style, selection flag, click callback, item list and modifier of one selector
 * item. When invoked with a composer, it forwards them to SelectorContents.ItemContent. The stored
 * $$changed is OR-ed with 1 and passed through p1.d_2.W, while $$default goes through as is.
 */
package app.paymentsheet;

import config.Config;
import java.util.List;
import sheetcontent.SelectorContents;

public final class ItemContentLambda implements Uh.e_2 {
    public final int $$changed;
    public final int $$default;
    public final B1.p_2 $modifier;
    public final Uh.c_2 $onClick;
    public final boolean $selected;
    public final Config $style;
    public final String $title;
    public final List items;

    public ItemContentLambda(String title, Config style, boolean selected, Uh.c_2 onClick, List list, B1.p_2 modifier, int changed, int changed1) {
        this.$title = title;
        this.$style = style;
        this.$selected = selected;
        this.$onClick = onClick;
        this.items = list;
        this.$modifier = modifier;
        // The constructor parameter named changed1 is the one stored in $$default.
        this.$$changed = changed;
        this.$$default = changed1;
    }

    @Override
    public final Object invoke(Object obj, Object changed) {
        p1.p_2 composer = (p1.p_2) obj;
        SelectorContents.ItemContent(this.$title, this.$style, this.$selected, this.$onClick, this.items, this.$modifier, composer, p1.d_2.W(this.$$changed | 1), this.$$default);
        return Gh.E_2.a;
    }
}
