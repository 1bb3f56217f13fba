/*
 * Resolves Throwable's public addSuppressed(Throwable) method by reflection, once, when the object
 * initializes, and exposes it as a static field through @JvmField. The field stays null when no
 * such method is found.
 */
package app.reflect

import java.lang.reflect.Method

object SuppressedExceptions {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val throwableMethods: Array<Method> = Throwable::class.java.methods
        var addSuppressed: Method? = null
        for (m in throwableMethods) {
            // Checking the name, arity and parameter type picks the exact overload, and the first
            // match ends the search.
            if (m.name == "addSuppressed" && m.parameterTypes.size == 1 && m.parameterTypes[0] == Throwable::class.java) {
                addSuppressed = m
                break
            }
        }
        addSuppressedMethod = addSuppressed

        // getSuppressed is searched for as well, but the result is not kept.
        for (m in throwableMethods) {
            if (m.name == "getSuppressed") {
                break
            }
        }
    }
}
