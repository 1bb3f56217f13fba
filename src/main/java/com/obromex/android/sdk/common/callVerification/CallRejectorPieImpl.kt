/*
 * Ends the current call through TelecomManager on Android P and later, returning endCall's result;
 * any exception, for example a missing call permission, yields false instead of propagating.
 */
package com.obromex.android.sdk.common.callVerification

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.telecom.TelecomManager

@TargetApi(Build.VERSION_CODES.P)
internal class CallRejectorPieImpl(context: Context) : CallRejector {
    private val telecomManager: TelecomManager =
        context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager

    override fun reject(): Boolean {
        return try {
            telecomManager.endCall()
        } catch (e: Exception) {
            false
        }
    }
}
