/*
 * Reads the current value of every StateFlow in a list and reduces those values to one result
 * chosen by kind. Each call takes a fresh snapshot in list order, so a value that changes
 * afterwards is seen only on the next invoke. Kinds 0, 1 and 6 reduce through Hh.m_2.L0 and P0 to
 * a SettingStatus. Kinds 2 to 4, 7, 9, 10, 13 and 14 pass through Hh.m_2.m1 and then Hh.n_2.w0;
 * kinds 11 and 12 add Hh.B_2.w0 on top of that. Kind 5 joins through Hh.m_2.U0, kind 8 picks the
 * first non-null value, and any other kind returns the m1 result directly.
 */
package app.text;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.StateFlow;
import settings.SettingStatus;

public final class ListValueMapper implements Function0 {
    /**
     * Any kind from 15 upward, or below 0, takes the default branch, which expects source to be an
     * Ih.c_2 rather than an ArrayList.
     */
    public final int kind;
    /**
     * Every element must be a StateFlow. The loops cast each element to StateFlow, so any other
     * element throws ClassCastException when invoke runs.
     */
    public final AbstractList source;

    public ListValueMapper(AbstractList source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The cast to ArrayList fails for any other AbstractList, so branches 0 to 14 need
                // an ArrayList source.
                Iterable iterable = (ArrayList) this.source;
                // The result of Hh.n_2.v0(iterable, 10) is used only as the starting capacity; the
                // list grows as values are added.
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                // Snapshots values in list order. Null values are kept, so the snapshot always has
                // the same size as the source.
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // The result of Hh.m_2.P0 is cast to SettingStatus, so it must be null or a
                // SettingStatus.
                return (SettingStatus) Hh.m_2.P0(Hh.m_2.L0(arrayList));
            }
            case 1: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Kind 1 repeats kind 0 exactly.
                return (SettingStatus) Hh.m_2.P0(Hh.m_2.L0(arrayList));
            }
            case 2: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Unlike kinds 0 and 1, the result here is not cast, so it is returned as whatever
                // type Hh.n_2.w0 gives back.
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 3: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 4: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 5: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Calls Hh.m_2.U0 with an empty string, three nulls and 62. Nothing else in this
                // branch depends on the snapshot's element type.
                return Hh.m_2.U0(arrayList, "", null, null, null, 62);
            }
            case 6: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Kind 6 is handled the same way as kinds 0 and 1.
                return (SettingStatus) Hh.m_2.P0(Hh.m_2.L0(arrayList));
            }
            case 7: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 8: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Scans the snapshot in list order and returns the first value that is not null.
                // For example, values [null, A, B] return A. An empty list, or one holding only
                // nulls, returns null.
                Iterator it = arrayList.iterator();
                SettingStatus status;
                while (it.hasNext()) {
                    status = (SettingStatus) it.next();
                    if (status != null) {
                        // Any non-null value that is not a SettingStatus throws ClassCastException
                        // here.
                        return status;
                    }
                }
                status = null;
                return status;
            }
            case 9: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 10: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 11: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Kinds 11 and 12 pass the kind 2 style result through Hh.B_2.w0 as one more step.
                return Hh.B_2.w0(Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList)));
            }
            case 12: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.B_2.w0(Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList)));
            }
            case 13: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            case 14: {
                Iterable iterable = (ArrayList) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                return Hh.n_2.w0((Iterable) Hh.m_2.m1(arrayList));
            }
            default: {
                // This branch casts to Ih.c_2 instead of ArrayList. An ArrayList source that falls
                // into this branch would throw ClassCastException.
                Iterable iterable = (Ih.c_2) this.source;
                ArrayList arrayList = new ArrayList(Hh.n_2.v0(iterable, 10));
                for (StateFlow flow : (Iterable<StateFlow>) iterable) {
                    arrayList.add(flow.getValue());
                }
                // Returns the Hh.m_2.m1 result directly, with no w0 step after it.
                return Hh.m_2.m1(arrayList);
            }
        }
    }
}
