/*
 * Wraps an array of flows as one Flow whose collect hands them to ki.c_2.a, together with a
 * collector, an array allocator and a transform. The ArrayFactory and the CombineTransform in each
 * call receive the same kind, so the allocated element type and the transform always match. Kinds
 * 0 to 15 pass through unchanged, and any other kind is treated as 16.
 */
package app.text;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CombineFlow implements Flow {
    /**
     * Any value outside 0 to 15, negative ones included, falls into the default branch, which uses
     * kind 16.
     */
    public final int kind;
    /**
     * The same array is passed both to the ArrayFactory, which takes its length from it, and to
     * ki.c_2.a as the final argument.
     */
    public final Flow[] flows;

    public CombineFlow(Flow[] flows, int kind) {
        this.kind = kind;
        this.flows = flows;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                Flow[] flows = this.flows;
                // Kind 0 allocates a SettingStatus array sized to the flows.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 0), new CombineTransform(3, null, 0), collector, flows);
                // Returning the marker unchanged keeps the suspension intact. Returning Unit here
                // instead would make the caller act as if collection had already finished.
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Flow[] flows = this.flows;
                // Kind 1 is the only kind that allocates a Gh.m_2 array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 1), new CombineTransform(3, null, 1), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Flow[] flows = this.flows;
                // Kind 2 allocates a SettingStatus array, like kinds 0, 7 and 9.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 2), new CombineTransform(3, null, 2), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Flow[] flows = this.flows;
                // Kinds 3, 4 and 5 each allocate a List array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 3), new CombineTransform(3, null, 3), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 4), new CombineTransform(3, null, 4), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 5), new CombineTransform(3, null, 5), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Flow[] flows = this.flows;
                // Kind 6 is the only kind that allocates a String array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 6), new CombineTransform(3, null, 6), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Flow[] flows = this.flows;
                // Kind 7 allocates a SettingStatus array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 7), new CombineTransform(3, null, 7), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Flow[] flows = this.flows;
                // Kind 8 allocates a List array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 8), new CombineTransform(3, null, 8), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Flow[] flows = this.flows;
                // Kind 9 allocates a SettingStatus array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 9), new CombineTransform(3, null, 9), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Flow[] flows = this.flows;
                // Kinds 10 through 15 each allocate a List array.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 10), new CombineTransform(3, null, 10), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 11: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 11), new CombineTransform(3, null, 11), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 12: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 12), new CombineTransform(3, null, 12), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 13: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 13), new CombineTransform(3, null, 13), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 14: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 14), new CombineTransform(3, null, 14), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 15: {
                Flow[] flows = this.flows;
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 15), new CombineTransform(3, null, 15), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            default: {
                Flow[] flows = this.flows;
                // Using the fixed kind 16 means an out-of-range kind still gets a List array. It
                // never reaches ArrayFactory's Object branches.
                Object result = ki.c_2.a(continuation, new ArrayFactory(flows, 16), new CombineTransform(3, null, 16), collector, flows);
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
                return Unit.INSTANCE;
            }
        }
    }
}
