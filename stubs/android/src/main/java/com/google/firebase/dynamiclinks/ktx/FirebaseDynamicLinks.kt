// Stand-in for firebase-dynamic-links-ktx (not served): Kotlin extensions over the served FirebaseDynamicLinks 18.0.0,
// whose short links come from a Google service no host here reaches: the short link is the long link, built locally.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase
import java.util.Collections
import java.util.WeakHashMap

/** The FirebaseDynamicLinks instance of the default app. */
val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** The link [init] sets on a new builder: its long form, built from the link's own parameters, stands for the short one. */
fun FirebaseDynamicLinks.shortLinkAsync(suffix: Int, init: DynamicLink.Builder.() -> Unit): Task<ShortDynamicLink> {
    // suffix is ignored here, whereas the library passes it to the link service to choose a short
    // or an unguessable path.
    val builder = createDynamicLink()
    builder.init()
    val longLink = builder.buildDynamicLink().uri
    // The task is already complete when it is returned; the library's task finishes only once the
    // link service answers.
    return Tasks.forResult(object : ShortDynamicLink {
        override fun getShortLink(): Uri = longLink

        // This is always null here; the library's answer carries a preview link made by the
        // service.
        override fun getPreviewLink(): Uri? = null

        override fun getWarnings(): List<ShortDynamicLink.Warning> = emptyList()
    })
}

/** Sets the Android parameters of the link for [packageName]. */
fun DynamicLink.Builder.androidParameters(packageName: String, init: DynamicLink.AndroidParameters.Builder.() -> Unit) {
    val builder = DynamicLink.AndroidParameters.Builder(packageName)
    builder.init()
    setAndroidParameters(builder.build())
}

/** Sets the iOS parameters of the link for [bundleId]. */
fun DynamicLink.Builder.iosParameters(bundleId: String, init: DynamicLink.IosParameters.Builder.() -> Unit) {
    val builder = DynamicLink.IosParameters.Builder(bundleId)
    builder.init()
    setIosParameters(builder.build())
}

// The served 18.0.0 builders have setters only; these properties keep what was set so that it can be read back.
private val values: MutableMap<Any, MutableMap<String, Any?>> = Collections.synchronizedMap(WeakHashMap())

private fun Any.put(key: String, value: Any?) {
    values.getOrPut(this) { HashMap() }[key] = value
}

@Suppress("UNCHECKED_CAST")
private fun <T> Any.read(key: String): T = values[this]?.get(key) as T

var DynamicLink.Builder.link: Uri
    get() = read("link")
    set(value) {
        setLink(value)
        put("link", value)
    }

var DynamicLink.Builder.domainUriPrefix: String
    get() = read("domainUriPrefix")
    set(value) {
        setDomainUriPrefix(value)
        put("domainUriPrefix", value)
    }

var DynamicLink.AndroidParameters.Builder.minimumVersion: Int
    get() = read<Int?>("minimumVersion") ?: 0
    set(value) {
        setMinimumVersion(value)
        put("minimumVersion", value)
    }

var DynamicLink.IosParameters.Builder.minimumVersion: String
    get() = read("minimumVersion")
    set(value) {
        setMinimumVersion(value)
        put("minimumVersion", value)
    }

var DynamicLink.IosParameters.Builder.appStoreId: String
    get() = read("appStoreId")
    set(value) {
        setAppStoreId(value)
        put("appStoreId", value)
    }
