package app.events

import callbacks.Action
import kotlin.jvm.internal.FunctionAdapter

// Action backed by a function; two adapters are equal when they wrap the same function.
internal class ActionAdapter(private val function: () -> Unit) : Action, FunctionAdapter {
    override fun run() = function()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any Action that is a FunctionAdapter wrapping the same function; hashCode below
     * follows it.
     */
    override fun equals(other: Any?): Boolean =
        other is Action && other is FunctionAdapter &&
            function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}
