/*
 * Collector for values reaching a SheetController, with kind choosing how each value is applied.
 * Kind 0 only calls the controller's onPayload dispatcher. Kind 1 treats the value as a query
 * string and resolves a Config, an item list and a Selection for it through the controller's three
 * lookups. Kind 2 writes a Payload, and any other kind writes a Boolean. Every state change builds
 * a new SheetUiState with SheetUiState.copy from the current value and stores it with k.
 */
package app.paymentsheet;

import pe.ActionDispatcher;
import config.Config;
import controller.SheetController;
import java.util.List;
import lookup.Lookup;
import payload.Payload;
import resolvers.SelectionResolver;
import selection.Selection;

public final class OwnedStateAction implements ji.i_2 {
    public final int kind;
    public final SheetController controller;

    public OwnedStateAction(SheetController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object a(Object value, Kh.d_2 continuation) {
        // kind selects which state update this collector applies
        switch (this.kind) {
            case 0:
                {
                    ((ActionDispatcher) this.controller.onPayload).invoke();
                    return Gh.E_2.a;
                }
            case 1:
                {
                    String query = (String) value;
                    SheetController controller = this.controller;
                    // All three lookups get the same query, so the config, list and selection
                    // written together describe that one query.
                    Config config = (Config) ((Lookup) controller.configLookup).invoke(query);
                    List list = (List) ((Lookup) controller.itemsLookup).invoke(query);
                    Selection selection = (Selection) ((SelectionResolver) controller.selectionLookup).invoke(query);
                    ji.n0_2 state = (ji.n0_2) controller.uiState;
                    // getValue is read just before k, so the new SheetUiState starts from whatever
                    // state is current at that moment.
                    state.k(null, SheetUiState.copy((SheetUiState) state.getValue(), query, config, list, null, false, selection, 114));
                    return Gh.E_2.a;
                }
            case 2:
                {
                    Payload payload = (Payload) value;
                    ji.n0_2 state = (ji.n0_2) this.controller.uiState;
                    state.k(null, SheetUiState.copy((SheetUiState) state.getValue(), null, null, null, payload, false, null, 239));
                    return Gh.E_2.a;
                }
            default:
                {
                    // Unboxing throws NullPointerException for a null value and ClassCastException
                    // for a value that is not a Boolean.
                    boolean booleanValue = (Boolean) value;
                    ji.n0_2 state = (ji.n0_2) this.controller.uiState;
                    state.k(null, SheetUiState.copy((SheetUiState) state.getValue(), null, null, null, null, booleanValue, null, 223));
                    return Gh.E_2.a;
                }
        }
    }
}
