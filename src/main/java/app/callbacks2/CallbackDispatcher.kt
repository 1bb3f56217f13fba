/*
 * Routes one argument to a ResultCallback by mode: mode 0 calls success at once with a String,
 * mode 1 posts a ResultTask carrying an Outcome, and any other mode posts one carrying an
 * Exception.
 */
package app.callbacks2

import android.os.Handler
import android.os.Looper
import dispatch.ResultTask
import outcome.Outcome
import result.ResultCallback

class CallbackDispatcher(val callback: ResultCallback, val mode: Int) : (Any?) -> Any? {

  /**
   * Each branch casts p1 to its expected type, so a mismatched argument throws ClassCastException,
   * and every branch returns Unit.
   */
  override fun invoke(p1: Any?): Any? =
      when (mode) {
        0 -> {
          callback.success(p1 as String)
          Unit
        }
        1 -> {
          val it = p1 as Outcome
          Handler(Looper.getMainLooper()).post(ResultTask(4, callback, it))
          Unit
        }
        else -> {
          val it = p1 as Exception
          Handler(Looper.getMainLooper()).post(ResultTask(5, it, callback))
          Unit
        }
      }
}
