/*
 * Configures a Firebase Dynamic Link builder: it sets the deep link to the referral URL and the
 * domain prefix given to the constructor, then fixed Android and iOS parameters.
 */
package com.telrefen.view.frag

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.appStoreId
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.minimumVersion

/**
 * Implements (DynamicLink.Builder) -> Unit, so an instance can be passed wherever a
 * builder-configuring function of that type is expected.
 */
class ShortLinkConfigurer(private val referralLink: String, private val uriPrefix: String) : (DynamicLink.Builder) -> Unit {
    override fun invoke(shortLinkAsync: DynamicLink.Builder) {
        shortLinkAsync.setLink(Uri.parse(referralLink))
        shortLinkAsync.domainUriPrefix = uriPrefix
        // Targets the com.telrefen package with minimum version code 21.
        shortLinkAsync.androidParameters("com.telrefen") { minimumVersion = 21 }
        shortLinkAsync.iosParameters("telrefen.com") {
            appStoreId = "YOUR_APP_STORE_ID"
            minimumVersion = "1.0"
        }
    }
}
