/*
 * Shows a single drawable in the page's imgFrame image view: onCreateView only inflates the page
 * layout, and onViewCreated, once the view exists, reads the resource id from the arguments and
 * sets it.
 */
package com.telrefen.view.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.telrefen.R

/**
 * One page of the frame demo pager in the home feed's frame sheet. The drawable to show comes in
 * the "frameUrl" argument (a drawable resource id), so the page still has it after a recreation.
 */
class FrameDemoFrg : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_frame_demo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the argument the page stays empty.
        val frame = arguments?.getInt("frameUrl") ?: 0
        // Bundle.getInt yields 0 for an absent key, and 0 names no resource, so this check keeps
        // setImageResource from ever receiving it.
        if (frame != 0) {
            view.findViewById<AppCompatImageView>(R.id.imgFrame).setImageResource(frame)
        }
    }
}
