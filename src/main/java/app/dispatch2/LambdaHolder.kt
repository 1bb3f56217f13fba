/*
 * Stores a host with a callback cast to kotlin.jvm.internal.j, throwing otherwise.
 */
package app.dispatch2

import Uh.c_2 as Callback

class LambdaHolder(callback: Callback, host: A5.i_2) {
    val callback: kotlin.jvm.internal.j
    val host: A5.i_2

    init {
        this.callback = callback as kotlin.jvm.internal.j
        this.host = host
    }
}
