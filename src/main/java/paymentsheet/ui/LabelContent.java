/*
 * Draws an icon button with a description by calling AppHelpers.IconButtonWithDescription with the
 * stored icon, description, modifier, click handler and default mask.
 */
package paymentsheet.ui;

import modifier.Modifier;
import functions.Function0;
import functions.Invokable2;
import base.Unit;
import runtime.Composer;
import runtime.ComposerKt;
import app.helpers.AppHelpers;

public final class LabelContent implements Invokable2 {
    public final int iconRes;
    public final String description;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    public LabelContent(int iconRes, String description, Modifier modifier, Function0 onClick, int changed, int defaults) {
        this.iconRes = iconRes;
        this.description = description;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // functions.Invokable2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming flags are ignored, and the stored value has its low bit set before
        // conversion. For example, changed 6 becomes 7 and changed 1 stays 1.
        int updateChangedFlags = ComposerKt.updateChangedFlags(this.changed | 1);
        Function0 onClick = this.onClick;
        int defaults = this.defaults;
        AppHelpers.IconButtonWithDescription(this.iconRes, this.description, this.modifier, onClick, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
