package app.events

import callbacks.EventConsumer
import kotlin.jvm.internal.FunctionAdapter
import model.Feature

// Consumer backed by a function; two adapters are equal when they wrap the same function.
internal class EventConsumerAdapter(private val function: (Feature) -> Unit) :
    EventConsumer, FunctionAdapter {
    override fun onEvent(event: Feature) = function(event)

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any EventConsumer that is a FunctionAdapter counts, not only this class; hashCode must stay
     * on the function to match.
     */
    override fun equals(other: Any?): Boolean =
        other is EventConsumer && other is FunctionAdapter &&
            function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}
