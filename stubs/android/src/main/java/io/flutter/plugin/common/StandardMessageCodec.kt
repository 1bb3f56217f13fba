// Stand-in for the Flutter embedding's MessageCodec/StandardMessageCodec (not served): messages stay objects, so nothing is encoded.
package io.flutter.plugin.common

interface MessageCodec<T>

class StandardMessageCodec : MessageCodec<Any?> {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}
