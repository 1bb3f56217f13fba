/*
 * Wraps a Retrofit call so that its result reaches an ApiCallback as one inProgress pair and a
 * single outcome, with every reply-side callback moved onto the main looper. A canceled call only
 * ends inProgress, with no error and no dialog. request, execute and callApi behave identically.
 */
package com.telrefen.network

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import com.telrefen.R
import com.telrefen.view.model.ResponseModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one backend call (Retrofit enqueue) and reports it to an [ApiCallback] on the main thread:
 * status 1 hands the reply's data object to onSuccess, any other status hands its message to
 * onError, and a failed connection gives onError with the reason and then offers a retry (onRetry)
 * in a dialog on [Activity].
 */
open class ApiRequester {

    fun request(activity: Activity, call: Call<ResponseModel>, callback: ApiCallback) {
        callback.inProgress(true)
        call.enqueue(object : Callback<ResponseModel> {
            override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                onMain {
                    callback.inProgress(false)
                    val body = response.body()
                    when {
                        // The body is null for a non-2xx reply, whose error body is not read here,
                        // and for 204 or 205. An empty reason phrase falls back to the code, so a
                        // 404 with none gives onError("HTTP 404").
                        body == null -> callback.onError(response.message().ifEmpty { "HTTP ${response.code()}" })
                        body.status == 1 -> callback.onSuccess(body.data)
                        else -> callback.onError(body.message ?: "")
                    }
                }
            }

            override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                onMain {
                    callback.inProgress(false)
                    if (call.isCanceled) return@onMain
                    // A Throwable without a message falls back to its class name, such as
                    // "SocketTimeoutException", so onError and the dialog never receive null.
                    val reason = t.message ?: t.javaClass.simpleName
                    callback.onError(reason)
                    offerRetry(activity, reason, callback)
                }
            }
        })
    }

    fun execute(activity: Activity, call: Call<ResponseModel>, callback: ApiCallback) = request(activity, call, callback)

    fun callApi(activity: Activity, call: Call<ResponseModel>, callback: ApiCallback) = request(activity, call, callback)

    private fun offerRetry(activity: Activity, reason: String, callback: ApiCallback) {
        // The dialog is skipped for an activity that is finishing or destroyed, so only onError is
        // delivered in that case.
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setMessage(reason)
            .setPositiveButton(R.string.retry) { dialog, _ ->
                dialog.dismiss()
                // A Retrofit Call runs only once, so onRetry must pass a new or cloned call to
                // request.
                callback.onRetry()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
