// Stand-in for budiyev's code-scanner CodeScanner (not served): no camera is driven here, so no frame is decoded and neither callback is called.
package com.budiyev.android.codescanner

import android.content.Context

class CodeScanner(context: Context, scannerView: CodeScannerView) {
    fun setDecodeCallback(callback: DecodeCallback?) {
    }

    fun setErrorCallback(callback: ErrorCallback?) {
    }

    fun startPreview() {
    }

    fun releaseResources() {
    }
}
