// Stand-in for budiyev's code-scanner CodeScannerView (not served): the frame where the camera preview would show; no camera here.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
