/*
 * One class serves two composables, chosen by $type set in the constructor. The form taking a
 * SheetConfig sets $type to 1, and invoke then calls SelectorContents.SelectorContent. The form
 * taking a Config and Selection sets $type to 0, and invoke then calls SheetContents.SheetContent.
 * Several fields are typed Object and hold a different kind of value in each form, so invoke casts
 * them according to $type. In both forms $selection holds the changed flags, which are OR-ed with
 * 1 and run through p1.d_2.W.
 */
package app.paymentsheet;

import config.Config;
import java.util.List;
import java.util.Set;
import options.SheetConfig;
import selection.Selection;
import sheetcontent.SelectorContents;
import sheetcontent.SheetContents;
import viewmodel.SheetViewModel;

public final class SheetContentLambda implements Uh.e_2 {
    public final boolean $enabled;
    /**
     * A SheetConfig in the $type 1 form and a Config in the $type 0 form, so a cast that does not
     * match $type fails with ClassCastException.
     */
    public final Object $config;
    /**
     * A Set in the $type 1 form and a Selection in the $type 0 form.
     */
    public final Object $items;
    public final Object $modifier;
    public final Uh.c_2 $onClick;
    public final int $selection;
    public final String $title;
    public final int $type;
    /**
     * A SheetViewModel in the $type 1 form and a Z0.W_2 in the $type 0 form.
     */
    public final Object $viewModel;
    public final List items;

    /**
     * Builds the SelectorContent form, where the int named selection is the changed flags and the
     * B1.p_2 goes into $modifier.
     */
    public SheetContentLambda(String str, boolean z, Uh.c_2 callback, SheetConfig sheetConfig, Set set, List list, SheetViewModel sheetViewModel, B1.p_2 modifier, int selection) {
        this.$type = 1;
        this.$title = str;
        this.$enabled = z;
        this.$onClick = callback;
        this.$config = sheetConfig;
        this.$items = set;
        this.items = list;
        this.$viewModel = sheetViewModel;
        this.$modifier = modifier;
        this.$selection = selection;
    }

    /**
     * Builds the SheetContent form, where the Uh.a_2 goes into $modifier and the int named changed
     * goes into $selection.
     */
    public SheetContentLambda(boolean z, String str, List list, Config config, Selection selection, Z0.W_2 viewModel, Uh.c_2 callback, Uh.a_2 function0, int changed) {
        this.$type = 0;
        this.$enabled = z;
        this.$title = str;
        this.items = list;
        this.$config = config;
        this.$items = selection;
        this.$viewModel = viewModel;
        this.$onClick = callback;
        this.$modifier = function0;
        this.$selection = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$type;
        p1.p_2 composer = (p1.p_2) obj;
        // $type selects which of the two constructors built this lambda
        switch (i) {
            case 0:
                int changed = p1.d_2.W(this.$selection | 1);
                boolean z = this.$enabled;
                String str = this.$title;
                List list = this.items;
                Config config = (Config) this.$config;
                Selection selection = (Selection) this.$items;
                Z0.W_2 viewModel = (Z0.W_2) this.$viewModel;
                Uh.c_2 callback = this.$onClick;
                Uh.a_2 function0 = (Uh.a_2) this.$modifier;
                SheetContents.SheetContent(z, str, list, config, selection, viewModel, callback, function0, composer, changed);
                return Gh.E_2.a;
            // Any $type other than 0 lands here, and only the first constructor produces one,
            // setting it to 1.
            default:
                int changed2 = p1.d_2.W(this.$selection | 1);
                SelectorContents.SelectorContent(this.$title, this.$enabled, this.$onClick, (SheetConfig) this.$config, (Set) this.$items, this.items, (SheetViewModel) this.$viewModel, (B1.p_2) this.$modifier, composer, changed2);
                return Gh.E_2.a;
        }
    }
}
