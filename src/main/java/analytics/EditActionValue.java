/*
 * Enum of edit actions in which each constant carries a lowercase string value, for example Edit
 * gives "edit".
 */
package analytics;

import kotlin.enums.EnumEntries;

public enum EditActionValue {
    Edit("edit"),
    Add("add");

    private static final EnumEntries ENTRIES = X6.e_2.N(values());
    private final String value;

    EditActionValue(String str) {
        this.value = str;
    }

    public final String getValue() {
        return this.value;
    }
}
