/*
 * Singleton callback taking no arguments; every invocation returns null.
 */
package app.callbacks

import Uh.a_2
import kotlin.jvm.internal.n_2

object NullFunction : n_2(0),
    a_2<Any?> {

    override fun invoke(): Any? {
        return null
    }
}
