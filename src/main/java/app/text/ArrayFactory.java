/*
 * Allocates an empty array whose element type is chosen by kind and whose length equals the number
 * of flows held. Each kind picks one element type: SettingStatus, Gh.m_2, String, List or Object.
 * CombineFlow builds one of these for each collection, using its own kind.
 */
package app.text;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.Flow;
import settings.SettingStatus;

public final class ArrayFactory implements Function0 {
    /**
     * Selects the array element type in invoke. CombineFlow passes only 0 to 16, so the Object
     * cases are reached only through direct construction.
     */
    public final int kind;
    /**
     * Only the length of this array is read here; the flows themselves are not touched.
     */
    public final Flow[] items;

    public ArrayFactory(Flow[] flows, int kind) {
        this.kind = kind;
        this.items = flows;
    }

    @Override
    public final Object invoke() {
        // Every element of the returned array is null. For example, kind 3 with four flows returns
        // a List[4] of nulls, and kind 6 with two flows returns a String[2].
        switch (this.kind) {
            case 0:
                return new SettingStatus[this.items.length];
            case 1:
                return new Gh.m_2[this.items.length];
            case 2:
                return new SettingStatus[this.items.length];
            case 3:
                return new List[this.items.length];
            case 4:
                return new List[this.items.length];
            case 5:
                return new List[this.items.length];
            case 6:
                return new String[this.items.length];
            case 7:
                return new SettingStatus[this.items.length];
            case 8:
                return new List[this.items.length];
            case 9:
                return new SettingStatus[this.items.length];
            case 10:
                return new List[this.items.length];
            case 11:
                return new List[this.items.length];
            case 12:
                return new List[this.items.length];
            case 13:
                return new List[this.items.length];
            case 14:
                return new List[this.items.length];
            case 15:
                return new List[this.items.length];
            case 16:
                return new List[this.items.length];
            case 17:
                return new Object[this.items.length];
            default:
                return new Object[this.items.length];
        }
    }
}
