package app.ui.common

import app.routes.RootRoute
import p1.W_2

/**
 * Sets [visible] when a previous back stack entry exists; leaves it unchanged on [RootRoute].
 */
class BackVisibilityListener(val visible: W_2<Boolean>) {
    fun updateVisibility(controller: Y4.B_2, destination: Y4.v_2) {
        val simpleName = RootRoute::class.java.simpleName
        // Destinations are matched by class simple name against RootRoute.
        if (destination.a != simpleName) {
            // True only while controller.j() returns non-null.
            visible.value = controller.j() != null
        }
    }
}
