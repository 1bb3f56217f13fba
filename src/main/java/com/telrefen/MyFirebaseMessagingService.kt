/*
 * Logs every incoming message payload and forwards it to WebEngage only when its "source" entry
 * equals "webengage". Each new token is logged and set as WebEngage's registration ID.
 */
package com.telrefen

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.webengage.sdk.android.WebEngage
import app.dispatch3.q_2

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun c(message: q_2) {
        val data = message.data
        Log.e("Webengage","Message received==>"+data)
        if (data.containsKey("source") && "webengage" == data["source"]) {
            WebEngage.get().receive(data)
        }
    }

    override fun d(token: String) {
        Log.e("FCMToenn==>", ":" + token)
        WebEngage.get().setRegistrationID(token)
    }
}
