// Stand-in for budiyev's code-scanner CodeScanner (not served): no camera is driven; frames handed to decodeFrame are decoded with the served ZXing core.
package com.budiyev.android.codescanner

import android.content.Context
import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class CodeScanner(val context: Context, val scannerView: CodeScannerView) {
    private var decodeCallback: DecodeCallback? = null
    private var errorCallback: ErrorCallback? = null

    var isPreviewActive = false
        private set

    fun setDecodeCallback(callback: DecodeCallback?) {
        decodeCallback = callback
    }

    fun setErrorCallback(callback: ErrorCallback?) {
        errorCallback = callback
    }

    fun startPreview() {
        isPreviewActive = true
    }

    fun stopPreview() {
        isPreviewActive = false
    }

    fun releaseResources() {
        isPreviewActive = false
    }

    /**
     * Decodes one camera frame while the preview runs; a found code goes to the decode callback and stops
     * the preview, as the scanner does after each result. Returns whether a code was found.
     */
    fun decodeFrame(frame: Bitmap): Boolean {
        if (!isPreviewActive) return false
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        val result = try {
            MultiFormatReader().decode(bitmap)
        } catch (e: NotFoundException) {
            return false
        } catch (e: RuntimeException) {
            errorCallback?.onError(e)
            return false
        }
        isPreviewActive = false
        decodeCallback?.onDecoded(result)
        return true
    }
}
