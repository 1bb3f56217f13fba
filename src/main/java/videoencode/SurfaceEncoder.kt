/*
 * Mp4SurfaceEncoder implements this contract. Draw on inputSurface, call drain as frames are drawn
 * and drain(true) once at the end, then call close.
 */
package videoencode

import android.view.Surface

/**
 * A video encoder fed through a Surface: frames are drawn on [inputSurface], [drain] moves the encoded
 * output on, and [close] ends it.
 */
interface SurfaceEncoder {
    val inputSurface: Surface

    /** Writes out the encoded output that is ready; with endOfStream it first ends the input and writes all. */
    fun drain(endOfStream: Boolean)

    fun close()
}
