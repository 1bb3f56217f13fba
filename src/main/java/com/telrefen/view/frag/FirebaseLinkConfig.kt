/*
 * Acts as a builder block for a Firebase dynamic link: an instance can be passed wherever a
 * DynamicLink.Builder lambda is expected, and it sets the caller's referral link and domain prefix
 * plus fixed Android and iOS app parameters.
 */
package com.telrefen.view.frag

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.appStoreId
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.link
import com.google.firebase.dynamiclinks.ktx.minimumVersion

class FirebaseLinkConfig(private val referralLink: String, private val uriPrefix: String) : ((DynamicLink.Builder) -> Unit) {

    override fun invoke(shortLinkAsync: DynamicLink.Builder) {
        shortLinkAsync.apply {
            link = Uri.parse(referralLink)
            domainUriPrefix = uriPrefix
            androidParameters("com.example.app") {
                // The Android minimumVersion is the app's version code, not an API level.
                minimumVersion = 21
            }
            iosParameters("app.example") {
                appStoreId = "YOUR_APP_STORE_ID"
                minimumVersion = "1.0"
            }

        }
    }
}
