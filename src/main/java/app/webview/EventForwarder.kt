/*
 * Adapts one callback to another: invoke converts its argument according to kind and hands the
 * result to delegate. Kinds 0 and 7 unwrap an Envelope's content into a RequestWrapper or
 * ErrorWrapper. Kinds 1 to 4 and 9 wrap the argument in a typed wrapper. Kinds 5, 6 and 8 pass a
 * String through, and any other kind forwards a HeaderEntry's pair value.
 */
package app.webview

import results.Envelope
import callbacks.Callback
import wrappers.ImageWrapper
import wrappers.PayloadWrapper
import wrappers.TextWrapper
import wrappers.ViewWrapper
import app.parcel2.ViewData
import app.cards.ColorValue
import cookies.CookieData
import payloads.Payload
import headers.HeaderEntry
import errors.ErrorWrapper
import links.UrlWrapper

class EventForwarder(kind: Int, val delegate: Callback) : Callback {

    /**
     * Discards the delegate's result and returns Gh.E_2.a. An argument of the wrong type fails at
     * the cast, before delegate is called.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                delegate.invoke(RequestWrapper((p1 as Envelope).content))
            }
            1 -> {
                delegate.invoke(PayloadWrapper(p1 as Payload))
            }
            2 -> {
                delegate.invoke(ViewWrapper(p1 as ViewData))
            }
            3 -> {
                delegate.invoke(ImageWrapper(p1 as ColorValue))
            }
            4 -> {
                delegate.invoke(TextWrapper(p1 as CookieData))
            }
            5 -> {
                delegate.invoke(p1 as String)
            }
            6 -> {
                delegate.invoke(p1 as String)
            }
            7 -> {
                delegate.invoke(ErrorWrapper((p1 as Envelope).content))
            }
            8 -> {
                delegate.invoke(p1 as String)
            }
            9 -> {
                delegate.invoke(UrlWrapper(p1 as String))
            }
            else -> {
                delegate.invoke((p1 as HeaderEntry).pair.value)
            }
        }
        return Gh.E_2.a
    }

    val kind = kind
}
