/*
 * Chooses between two bodies when invoked, after the skip check. If expanded is true,
 * ListComposables.ListContent renders the stored state, items and click callback. Otherwise
 * ContentBox.content receives titleRes, B1.b_2.e, B1.m_2.a and a fixed flags value. Each branch is
 * bracketed by it.R with its own int key and a closing it.p(false).
 */
package app.paymentsheet;

import java.util.List;
import listui.ListComposables;
import sheetcontent.ContentBox;

public final class ListContentLambda implements Uh.e_2 {
    public final boolean expanded;
    public final ListContentState state;
    /**
     * Typed Object, but the constructor only ever assigns it a List, so the cast in invoke holds.
     */
    public final Object items;
    public final Uh.c_2 onClick;
    public final int titleRes;

    public ListContentLambda(boolean expanded, ListContentState state, List list, Uh.c_2 onClick, int titleRes) {
        this.expanded = expanded;
        this.state = state;
        this.items = list;
        this.onClick = onClick;
        this.titleRes = titleRes;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p1.p_2 it = (p1.p_2) obj;
        // Skip when nothing changed and the composer allows skipping
        if ((((Number) obj2).intValue() & 3) == 2 && it.x()) {
            it.L();
        } else if (this.expanded) {
            // Each R call is paired with the p(false) at the end of its own branch, so keep that
            // pairing when editing either branch.
            it.R(557926537);
            ListComposables.ListContent(this.state, (List) this.items, this.onClick, it, 0);
            it.p(false);
        } else {
            it.R(558172305);
            B1.g center = B1.b_2.e;
            B1.m_2 arrangement = B1.m_2.a;
            ContentBox.content(this.titleRes, null, center, arrangement, it, 3504);
            it.p(false);
        }
        return Gh.E_2.a;
    }
}
