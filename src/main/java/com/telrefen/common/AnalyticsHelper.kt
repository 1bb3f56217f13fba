/*
 * Wraps several Android services behind one class with no fields: events and user properties go to
 * Firebase Analytics, images load through Glide, bitmaps are trimmed or filled, colour strings are
 * parsed, and picked content is copied into the cache directory. Because no instance holds state,
 * a new helper per call, as getInstance and create give, behaves exactly like a shared one. Most
 * public names are one-line aliases, so changes in behaviour belong in logEvent, setUserProperty,
 * trackScreen, initialize, loadImage, processLogoBitmap, createBitmap, d and getPathFromUri. Most
 * failures are swallowed or turned into null or "" rather than thrown, but a malformed colour
 * string still throws from d.
 */
package com.telrefen.common

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import io.branch.referral.Branch
import java.io.File
import java.io.FileOutputStream

/**
 * The app's catch-all helper: analytics events (handed on to Firebase Analytics; the callers send
 * their AppsFlyer and Facebook events themselves), image loading, logo bitmap clean-up, colours,
 * and copying picked content into files. Several names stand for one job; each such name is one line
 * that calls the job's method.
 */
class AnalyticsHelper() {

    /** Puts the user's id into [bundle] under "user_ID", for the event logged next with it. */
    constructor(bundle: Bundle, userId: String) : this() {
        // The helper keeps no reference to the bundle, so the id is only sent if the caller passes
        // this same bundle to a later logEvent.
        bundle.putString("user_ID", userId)
    }

    companion object {
        /**
         * Returns a new helper on every call; nothing is cached or shared.
         */
        @JvmStatic
        fun getInstance(): AnalyticsHelper = AnalyticsHelper()

        /** Puts the stored user id into [bundle] under [key] and returns a helper to log with. */
        @JvmStatic
        fun create(prefs: PrefsUtils, bundle: Bundle, key: String): AnalyticsHelper {
            // Writes into the caller's bundle in place, so the key travels with whatever event
            // that bundle is logged with later.
            bundle.putString(key, prefs.userId)
            return AnalyticsHelper()
        }
    }

    // ---- events -------------------------------------------------------------------------------

    fun logEvent(context: Context?, name: String, params: Bundle?) {
        // Without a context there is no Firebase instance to fetch, so the event is dropped
        // silently.
        val context = context ?: return
        // A null params becomes an empty Bundle, so Firebase always receives a non-null parameter
        // set.
        FirebaseAnalytics.getInstance(context).logEvent(name, params ?: Bundle())
    }

    fun logEvent(context: Context?, name: String) = logEvent(context, name, Bundle())

    /**
     * This overload takes no event name and always logs VIEW_ITEM with params.
     */
    fun logEvent(context: Context?, params: Bundle?) = logViewItem(context, params)

    fun trackEvent(context: Context?, name: String, params: Bundle?) = logEvent(context, name, params)

    fun trackEvent(context: Context?, name: String) = logEvent(context, name, Bundle())

    /**
     * A String third argument sets a user property instead of logging an event: trackEvent(ctx,
     * "plan", "pro") sets property plan to pro, while trackEvent(ctx, "plan", bundle) logs an
     * event named plan.
     */
    fun trackEvent(context: Context?, name: String, value: String) = setUserProperty(context, name, value)

    /**
     * Same overload rule as trackEvent: the String value is stored as a user property, not sent as
     * an event.
     */
    fun logEvent(context: Context?, name: String, value: String) = setUserProperty(context, name, value)

    fun track(context: Context?, name: String) = logEvent(context, name, Bundle())

    fun logStringEvent(context: Context?, name: String, value: String) = setUserProperty(context, name, value)

    /**
     * With only a bundle, sendEvent logs SELECT_ITEM; the FBAnalytics entry point uses the named
     * three-argument logEvent instead.
     */
    fun sendEvent(context: Context?, params: Bundle?) = logSelectItem(context, params)

    fun logGtmEvent(context: Context?, name: String, params: Bundle?) = logEvent(context, name, params)

    fun setUserProperty(context: Context?, name: String, value: String?) {
        val context = context ?: return
        // Any exception from Firebase is caught and discarded, so a failing property never reaches
        // the caller; a null value is passed through unchanged.
        try {
            FirebaseAnalytics.getInstance(context).setUserProperty(name, value)
        } catch (e: Exception) {
        }
    }

    fun setProperty(context: Context?, name: String, value: String?) = setUserProperty(context, name, value)

    // ---- screen views -------------------------------------------------------------------------

    fun trackScreen(context: Context?, screenName: String?) {
        val bundle = Bundle()
        bundle.putString("screen_name", screenName)
        // The runtime class name of context, such as the activity's simple name; a null context
        // puts null here, and logEvent then drops the whole event anyway.
        bundle.putString("screen_class", context?.javaClass?.simpleName)
        logEvent(context, "screen_view", bundle)
    }

    /**
     * Every alias below logs the same screen_view; trackPreviousScreen sends the given name as an
     * ordinary current screen.
     */
    fun logScreenView(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun logScreen(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun setScreenName(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun setCurrentScreen(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun recordScreenView(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun sendScreen(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun setScreenTitle(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun logScreenEvent(context: Context?, screenName: String?) = trackScreen(context, screenName)
    fun trackPreviousScreen(context: Context?, screenName: String?) = trackScreen(context, screenName)

    // ---- e-commerce ---------------------------------------------------------------------------

    fun logViewItemList(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.VIEW_ITEM_LIST, params)
    /**
     * Both aliases log VIEW_ITEM_LIST with params as given.
     */
    fun sendViewItemListEvent(context: Context?, params: Bundle?) = logViewItemList(context, params)
    fun logEventItems(context: Context?, params: Bundle?) = logViewItemList(context, params)

    fun logViewItem(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.VIEW_ITEM, params)
    fun logItemView(context: Context?, params: Bundle?) = logViewItem(context, params)

    fun logSelectItem(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.SELECT_ITEM, params)
    fun sendSelectItemEvent(context: Context?, params: Bundle?) = logSelectItem(context, params)
    fun logItemSelectEvent(context: Context?, params: Bundle?) = logSelectItem(context, params)

    fun logAddToCart(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.ADD_TO_CART, params)

    fun logBeginCheckout(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.BEGIN_CHECKOUT, params)
    fun logCheckout(context: Context?, params: Bundle?) = logBeginCheckout(context, params)

    fun logPurchase(context: Context?, params: Bundle?) = logEvent(context, FirebaseAnalytics.Event.PURCHASE, params)

    // ---- activity set-up (called from onCreate) -----------------------------------------------

    /** Brings up the analytics SDKs for [activity] and records it as the current screen class. */
    fun initialize(activity: Activity) {
        // One try covers all three SDK calls, so an exception from Firebase skips the Branch and
        // Facebook set-up for this call, and the failure is swallowed.
        try {
            FirebaseAnalytics.getInstance(activity)
            // The app has no Application class: the launch screen's Branch session needs the instance made here.
            Branch.getAutoInstance(activity.applicationContext)
            // Passes the Application, not the activity, so the Facebook logger is bound to the
            // app-wide context.
            AppEventsLogger.activateApp(activity.application)
        } catch (e: Exception) {
        }
    }

    /**
     * All aliases run the same analytics set-up; setupWindow and applyScreenSettings change no
     * window or screen settings.
     */
    fun init(activity: Activity) = initialize(activity)
    fun initActivity(activity: Activity) = initialize(activity)
    fun setUp(activity: Activity) = initialize(activity)
    fun setupActivity(activity: Activity) = initialize(activity)
    fun setupWindow(activity: Activity) = initialize(activity)
    fun attach(activity: Activity) = initialize(activity)
    fun applyAnalytics(activity: Activity) = initialize(activity)
    fun applyScreenSettings(activity: Activity) = initialize(activity)

    // ---- images -------------------------------------------------------------------------------

    fun loadImage(context: Context?, url: String?, targetImageView: ImageView?) {
        // A missing context or view makes this a no-op.
        if (context == null || targetImageView == null) return
        // Glide.with throws for a destroyed activity, so finishing or destroyed activities are
        // skipped before the request starts.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        // A null url is handed to Glide as is; the request is tied to context's lifecycle.
        Glide.with(context).load(url).into(targetImageView)
    }

    fun showImage(context: Context?, url: String?, target: ImageView?) = loadImage(context, url, target)
    fun setImage(context: Context?, url: String?, target: ImageView?) = loadImage(context, url, target)
    fun loadFlag(context: Context?, url: String?, target: ImageView?) = loadImage(context, url, target)

    // ---- bitmaps ------------------------------------------------------------------------------

    /**
     * Cuts a logo down to its visible part: the smallest rectangle holding every pixel that is
     * not fully transparent. Returns null when no pixel is visible.
     */
    fun processLogoBitmap(context: Context?, bitmap: Bitmap): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        // Copies every pixel at once, so a 1000 x 1000 logo needs about four megabytes of ints.
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // Bounds start inverted so the first visible pixel sets all four; right still at -1 after
        // the scan means none was found.
        var left = w
        var top = h
        var right = -1
        var bottom = -1
        for (y in 0 until h) {
            for (x in 0 until w) {
                // Only alpha counts: any opacity, even alpha 1, keeps a pixel, and colour is
                // ignored, so an opaque white background is not cut away.
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    if (x < left) left = x
                    if (x > right) right = x
                    if (y < top) top = y
                    if (y > bottom) bottom = y
                }
            }
        }
        if (right < 0) return null
        // Visible pixels spanning x 3..7 and y 2..4 give a 5 x 3 crop starting at (3, 2).
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }

    /**
     * All aliases, removeBackground included, only trim fully transparent borders; no colour is
     * removed.
     */
    fun processBitmap(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)
    fun process(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)
    fun trimBitmap(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)
    fun removeBackground(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)
    fun convertBitmap(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)
    /**
     * v returns the same trimmed bitmap, or null when nothing is visible.
     */
    fun v(context: Context?, bitmap: Bitmap): Bitmap? = processLogoBitmap(context, bitmap)

    /** A mutable ARGB_8888 copy of [bitmap]. */
    fun convertToMutable(context: Context?, bitmap: Bitmap): Bitmap? = bitmap.copy(Bitmap.Config.ARGB_8888, true)

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // Drawables without an intrinsic size report -1, so each side is raised to 1; a plain
        // colour drawable thus becomes a 1 x 1 bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must match the canvas or the drawable paints at whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** A [width] x [height] bitmap filled with [color] (transparent when null or empty). */
    fun createBitmap(width: Int, height: Int, color: String?): Bitmap? {
        // Bitmap.createBitmap throws on a non-positive size, so that case returns null instead.
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A malformed colour string makes d throw, and that exception passes out of this method.
        bitmap.eraseColor(d(color))
        return bitmap
    }

    fun createColorBitmap(width: Int, height: Int, color: String?): Bitmap? = createBitmap(width, height, color)
    fun createPlaceholderBitmap(width: Int, height: Int, color: String?): Bitmap? = createBitmap(width, height, color)
    /**
     * Sizes are raised to 1, so createBitmap never takes its null path and the non-null assertion
     * holds; a(0, 5, null) gives a transparent 1 x 5 bitmap.
     */
    fun a(width: Int, height: Int, color: String?): Bitmap =
        createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), color)!!

    // ---- colours ------------------------------------------------------------------------------

    /** Parses "#RRGGBB", "#AARRGGBB" or the same without '#'; null or empty is transparent. */
    fun d(color: String?): Int {
        if (color.isNullOrEmpty()) return Color.TRANSPARENT
        // A missing '#' is added, so "FF0000" and "#FF0000" both give opaque red; anything else,
        // such as "red" becoming "#red" or a three-digit "#F00", makes Color.parseColor throw
        // IllegalArgumentException.
        return Color.parseColor(if (color.startsWith("#")) color else "#$color")
    }

    /**
     * Both aliases parse exactly as d does, including its exceptions.
     */
    fun parseColor(color: String?): Int = d(color)
    fun toColorInt(color: String?): Int = d(color)

    // ---- files and uris -----------------------------------------------------------------------

    /** The display name of [uri], or its last path segment when the provider gives none. */
    fun getFileName(uri: Uri?, context: Context?): String? {
        if (uri == null) return null
        // Only content uris are queried for a display name; file and other schemes go straight to
        // the last path segment.
        if (context != null && uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                // An empty cursor, a missing column or a null name falls through to the path
                // segment.
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0 && !it.isNull(index)) return it.getString(index)
                }
            }
        }
        // May itself be null, for a uri with no path.
        return uri.lastPathSegment
    }

    /**
     * Copies the content behind [uri] into the app's cache directory and returns the copy's
     * absolute path ("" when it cannot be read). [kind] ("image", "video") names the copy when
     * the provider gives no display name.
     */
    fun getPathFromUri(context: Context?, uri: Uri?, kind: String?): String {
        if (context == null || uri == null) return ""
        // A file uri already names a readable path, so it is returned unchanged without a copy.
        if (uri.scheme == "file") return uri.path ?: ""
        // Only the name's last segment is kept and empty, "." and ".." are refused, so the copy
        // always lands directly in cacheDir; otherwise the name is kind (or "file") plus "_" and
        // the current millis. Two picks with the same display name write to the same cache file,
        // the later one replacing the earlier.
        val name = getFileName(uri, context)?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "${kind ?: "file"}_${System.currentTimeMillis()}"
        val file = File(context.cacheDir, name)
        return try {
            // A provider returning a null stream gives "" rather than a path.
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            // use closes both streams, even when the copy throws.
            input.use { i -> FileOutputStream(file).use { o -> i.copyTo(o) } }
            file.absolutePath
        } catch (e: Exception) {
            ""
        }
    }

    fun getFilePath(context: Context?, uri: Uri?, kind: String?): String = getPathFromUri(context, uri, kind)
    /**
     * Declared nullable but forwards a non-null result, so it never returns null.
     */
    fun getPath(context: Context?, uri: Uri?, kind: String?): String? = getPathFromUri(context, uri, kind)
    fun getRealPath(context: Context?, uri: Uri?, kind: String?): String = getPathFromUri(context, uri, kind)

    // ---- time ---------------------------------------------------------------------------------

    /** Minutes followed by two-digit seconds, e.g. 85 000 ms gives "125" (1 min 25 s). */
    fun format(millis: Long): String {
        val seconds = millis / 1000
        // No separator between minutes and seconds, and minutes are not capped: 61 min 5 s gives
        // "6105", so reading it back means taking the last two digits as seconds.
        return String.format("%d%02d", seconds / 60, seconds % 60)
    }

    /** "mm:ss" for [millis]. */
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        // Minutes do not roll into hours and leftover milliseconds are dropped: 3 725 000 ms gives
        // "62:05" and 999 ms gives "00:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
