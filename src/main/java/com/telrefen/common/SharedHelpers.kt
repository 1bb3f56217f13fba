/*
 * Both calls pass their arguments unchanged to BundleFactory and return its result, so their
 * behaviour, including nulls and errors, is BundleFactory's.
 */
package com.telrefen.common

import android.content.Context
import com.telrefen.network.ApiRequester
import com.telrefen.view.model.ResponseModel
import retrofit2.Call

/** The user token and the request runner under the names CustomMediaViewModel uses. */
object SharedHelpers {
    @JvmStatic
    fun getRequestKey(context: Context, checked: Any?, name: String): String? = BundleFactory.getAppKey(context, checked, name)

    @JvmStatic
    fun createRequest(call: Call<ResponseModel>): ApiRequester = BundleFactory.getResponseObserver(call)
}
