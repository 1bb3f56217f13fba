/*
 * Wraps a ResultCallback as a FunctionAdapter whose delegate is the bound success reference, so
 * equality and hashing follow that delegate.
 */
package app.callbacks2

import kotlin.jvm.internal.FunctionAdapter
import result.ResultCallback

class CallbackAdapter(val callback: ResultCallback) : FunctionAdapter {

  override val functionDelegate: Function<*>
    get() = callback::success

  override fun equals(other: Any?): Boolean =
      other is CallbackAdapter && functionDelegate == other.functionDelegate

  override fun hashCode(): Int = functionDelegate.hashCode()
}
