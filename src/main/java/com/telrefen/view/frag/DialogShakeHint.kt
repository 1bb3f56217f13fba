/*
 * Shows a full-screen dialog that plays the phone_shake.json Lottie animation, with a close icon
 * that dismisses it.
 */
package com.telrefen.view.frag

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R

class DialogShakeHint() : DialogFragment() {

    // The fragment manager recreates it (rotation, process restore) through the no-argument constructor.
    constructor(activity: Activity) : this()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the full-screen theme
        // applies to it.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_shake_hint, container, false)

        val anim: LottieAnimationView = view.findViewById(R.id.imgShakeAnim)
        val close: ImageView = view.findViewById(R.id.imgCloseShake)
        close.setOnClickListener {
            this.dismiss()
        }
        // The animation is loaded by asset name and started right away, while the view is still
        // being created.
        anim.setAnimation("phone_shake.json")
        anim.playAnimation()

        return view
    }
}
