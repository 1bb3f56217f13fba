// Stand-in for viewstimerstory's MomentzView (not served): one story page and how long it shows.
package com.bolaware.viewstimerstory

import android.view.View

data class MomentzView(val view: View, val durationInSeconds: Int)
