/*
 * When the frame template page finishes loading in a holder's WebView, this gathers the user
 * token, business id, logo sizes and first background image. It then calls the page's
 * window.getTemplateInfo with them. The holder's progress bar shows while the script runs.
 */
package com.telrefen.view.frag

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupActivity
import com.telrefen.view.model.DefaultFrameJSONModel
import org.json.JSONObject

class FramePageFinishedClient(private val holder: BusinessPartThreeFrg.FramePagerAdapterNew.Holder,
                              private val adapter: BusinessPartThreeFrg.FramePagerAdapterNew,
                              private val frameData: DefaultFrameJSONModel,
                              private val dpWidth:Float
):WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        holder.pbWeb.visibility = View.VISIBLE
        val userToken =
                PrefsUtils(
                        adapter.businessPartThreeFrg.requireActivity()
                )
                        .userToken
        // Only the first randomImageList entry is used, and an empty list throws here.
        val bgImage = (adapter.businessPartThreeFrg.randomImageList[0]).img
        // This cast throws ClassCastException unless the fragment is hosted by
        // BusinessSetupActivity.
        val businessId =
                (adapter.businessPartThreeFrg.requireActivity() as BusinessSetupActivity).businessId
        val logoHeight =
               ( adapter.businessPartThreeFrg.requireActivity() as BusinessSetupActivity).logoHeight
        val logoHeightNew =
               ( adapter.businessPartThreeFrg.requireActivity() as BusinessSetupActivity).logoHeightNew
        val logoWidthNew =
               ( adapter.businessPartThreeFrg.requireActivity() as BusinessSetupActivity).logoWidthNew
        // Strings go through JSONObject.quote so that quotes or backslashes in them stay valid
        // JavaScript. Numbers are inserted raw. The template size is fixed at 2000 by 2000, and
        // width is dpWidth.
        val js =
                "window.getTemplateInfo({detail: {user_token:${JSONObject.quote("$userToken")}, business_id: $businessId, is_call_business: " +
                        "1, template_id: " +
                        "${JSONObject.quote("${frameData.frame_json}")}," +
                        " type:\"frame\", width:" + (dpWidth) + "," +
                        " template_height:" +
                        " 2000, template_width:2000,bg_image:${JSONObject.quote("$bgImage")}" +
                        ", app_logo_height:$logoHeight, logo_img_size: { height: $logoHeightNew, width: $logoWidthNew}}})"
        // The callback runs once the script has finished and hides the progress bar. A null
        // webview throws here.
        holder.webview!!.evaluateJavascript(js) { holder.pbWeb.visibility = View.GONE }
    }
}
