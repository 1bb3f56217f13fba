/*
 * Parses a collage JSON string with Gson and stores the result on the adapter's frame at position
 * as its offline JSON. It then builds the holder's views from that result. A null or empty string
 * does nothing.
 */
package com.telrefen.view.frag

import com.telrefen.view.model.CollageJsonNew
import com.telrefen.view.model.Frame
import com.google.gson.Gson

suspend fun setFrameFromJson(result: String?, adapter: DesignerChoiceFrameFrag.DSFrameAdapter, position: Int, holder: DesignerChoiceFrameFrag.DSFrameAdapter.Holder, frm: Frame) {
    if (result != null && result.isNotEmpty()) {
        val cjn: CollageJsonNew = Gson().fromJson(result, CollageJsonNew::class.java)
        adapter.frameList[position].frame_json_offline = cjn
        adapter.setupViewFromJson(adapter.frameList[position], cjn, holder, frm)
    }
}
