/*
 * Boolean setting with two layouts chosen by which constructor is used: kind 1 from the
 * enabled-only constructor, kind 0 from the one that also takes a string. In both layouts,
 * setEnabled writes a boolean into the mutable flow that feeds valueFlow, and getFlow returns that
 * valueFlow. getState returns a flow created with null in either layout.
 */
package app.text;

import kotlinx.coroutines.flow.StateFlow;
import res.BasicDrawable;
import settings.Setting;

public final class ToggleSetting implements Setting {
    public final int kind;
    /**
     * In kind 1 this holds the enabled flag. In kind 0 it holds the settings-link label built from
     * the string, and setEnabled never writes to it there.
     */
    public final ji.n0_2 mutableFlow;
    /**
     * In kind 0 this is the flag flow itself, and current refers to the same object. In kind 1 it
     * wraps mutableFlow.
     */
    public final Object source;
    public final Object current;
    public final ji.U_2 stateFlow;
    public final ng.c_2 valueFlow;

    public ToggleSetting(boolean enabled) {
        this.kind = 1;
        // For kind 1 the respect-system title is stored here, but getState returns current rather
        // than this field.
        this.stateFlow = X6.e_2.I0(
                BasicDrawable.nid(R.string.p_respect_system_title, new Object[0], Hh.t_2.a));
        this.mutableFlow = ji.a0_2.b(enabled);
        this.source = new ji.U_2(this.mutableFlow);
        // Kind 1 chain: mutableFlow goes to source, then through ValueMapper(27) and
        // ValueMapper(28) into valueFlow, so writes from setEnabled reach getFlow.
        ng.c_2 mapped = X6.e_2.u0((StateFlow) this.source,
                new app.ui.mapping.ValueMapper(27));
        this.current = X6.e_2.I0(null);
        X6.e_2.I0(true);
        this.valueFlow = X6.e_2.u0(mapped, new app.ui.mapping.ValueMapper(28));
    }

    @Override
    public final StateFlow getState() {
        switch (this.kind) {
            case 0:
            default:
                return this.stateFlow;
            case 1:
                return (ji.U_2) this.current;
        }
    }

    @Override
    public final ng.c_2 getFlow() {
        switch (this.kind) {
            case 0:
                return this.valueFlow;
            default:
                return this.valueFlow;
        }
    }

    @Override
    public final void setEnabled(String str) {
        switch (this.kind) {
            case 0:
                // A null result from di.p_2.N0 is written as true, so kind 0 falls back to
                // enabled.
                Boolean parsed = di.p_2.N0(str);
                boolean booleanValue = parsed != null ? parsed.booleanValue() : true;
                // Writes into the flag flow that current aliases, the one mapped through
                // SettingLambda(7) for valueFlow.
                ji.n0_2 target = (ji.n0_2) this.source;
                target.getClass();
                target.k(null, booleanValue);
                return;
            default:
                Boolean parsed2 = di.p_2.N0(str);
                boolean booleanValue2 = parsed2 != null ? parsed2.booleanValue() : true;
                // Kind 1 writes to mutableFlow, which source wraps, so the change reaches
                // valueFlow through the mapping chain.
                ji.n0_2 target2 = this.mutableFlow;
                target2.getClass();
                target2.k(null, booleanValue2);
                return;
        }
    }

    public ToggleSetting(String str, boolean enabled) {
        this.kind = 0;
        // For kind 0, mutableFlow holds the link label made from str rather than a boolean.
        this.mutableFlow = ji.a0_2.b(BasicDrawable.nid(R.string.p_settings_link_label, new Object[]{str}, Hh.t_2.a));
        this.source = ji.a0_2.b(enabled);
        this.current = this.source;
        ng.c_2 mapped = X6.e_2.u0((StateFlow) this.current, new SettingLambda(7));
        this.stateFlow = X6.e_2.I0(null);
        // Combines a flow created with true and the mapped flag through X6.e_2.F with
        // SwitchLambda(16) to form the flow that getFlow returns.
        this.valueFlow = X6.e_2.F(X6.e_2.I0(true), mapped, new app.dispatch.SwitchLambda(16));
    }

    @Override
    public StateFlow getValueState() {
        throw null;
    }
}
