/*
 * A no-argument callback whose invoke does nothing when called.
 */
package com.telrefen.view.frag

class PickImageOnPermissionsChecked1 : (() -> Unit) {

    override fun invoke() {

    }
}
