/*
 * Zero-argument action that, when invoked, takes the element at $index in $items and passes it to
 * $onSelected.
 */
package app.paymentsheet;

import java.util.List;

public final class ListItemClickAction implements Uh.a_2 {
    public final int $index;
    public final List $items;
    public final Uh.c_2 $onSelected;

    public ListItemClickAction(int i, Uh.c_2 callback, List list) {
        this.$onSelected = callback;
        this.$items = list;
        this.$index = i;
    }

    @Override
    public final Object invoke() {
        Uh.c_2 callback = this.$onSelected;
        // The lookup happens at invoke time, so an index at or past the list's size at that moment
        // raises IndexOutOfBoundsException.
        Object itemAt = this.$items.get(this.$index);
        callback.invoke(itemAt);
        return Gh.E_2.a;
    }
}
