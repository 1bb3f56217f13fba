// Stand-in for FancyShowCaseView (not served): the app only keeps fields of this type, so it is an empty view.
package me.toptas.fancyshowcase

import android.content.Context
import android.widget.FrameLayout

class FancyShowCaseView(context: Context) : FrameLayout(context)
