package analytics;

import kotlin.enums.EnumEntries;

public enum SheetEditAction {
    Edit,
    Add;

    /**
     * ENTRIES comes from values(), so it keeps declaration order: Edit, then Add.
     */
    private static final EnumEntries ENTRIES = X6.e_2.N(values());

    private SheetEditAction() {
    }
}
