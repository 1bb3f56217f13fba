/*
 * Adapts one of three targets into a flow collector, chosen by kind. Kind 0 launches a coroutine
 * that applies each value to a host, kind 1 writes each polling state into a view model's state
 * flow, and any other kind stores the value in an atomic reference. Equality and hashing go
 * through the function reference built for the same kind and target.
 */
package app.ui.adapters

import androidx.lifecycle.j0_2
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.AdaptedFunctionReference
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import polling.PollingState
import polling.PollingViewModel

/**
 * Flow collector that forwards each emitted value to the target selected by [kind].
 */
class CallbackAdapter(
    val target: Any?,
    val kind: Int
) : FlowCollector<Any?>, FunctionAdapter {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val host = target as TopAppBarHost
                // Emit does not wait for the host update; it launches a coroutine in the scope
                // obtained for the host and returns at once.
                j0_2.j(host).launch { host.applyTopAppBarState(value) }
            }
            1 -> {
                val pollingState = value as PollingState
                (target as PollingViewModel)._pollingState.update { it.copy(pollingState = pollingState) }
            }
            else -> (target as AtomicReference<Any?>).set(value)
        }
    }

    /**
     * Accepts any collector that is also a FunctionAdapter and compares only delegate references;
     * hashCode uses the same delegate, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is FlowCollector<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    /**
     * A target whose type does not match its kind fails the cast here, just as it does in emit.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0 -> AdaptedFunctionReference(
            2, target as TopAppBarHost, TopAppBarHost::class.java, "updateHostWithTopAppBarState",
            "updateHostWithTopAppBarState(Ljava/lang/Object;)V", 4
        )
        1 -> AdaptedFunctionReference(
            2, target as PollingViewModel, PollingViewModel::class.java, "updatePollingState",
            "updatePollingState(Lcom/stripe/android/paymentsheet/paymentdatacollection/polling/PollingState;)V", 4
        )
        else -> AdaptedFunctionReference(
            2, target as AtomicReference<*>, AtomicReference::class.java, "set",
            "set(Ljava/lang/Object;)V", 4
        )
    }
}
