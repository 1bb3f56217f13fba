// Stand-in for the Flutter embedding's MethodCall (not served): a method name and its arguments.
package io.flutter.plugin.common

import org.json.JSONObject

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The argument named [key], from a map or JSON object of arguments; null when absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        null -> null
        is Map<*, *> -> arguments[key] as T?
        is JSONObject -> arguments.opt(key) as T?
        else -> throw ClassCastException()
    }
}
