/*
 * Keeps no field or state: each call returns a new map, bundle, builder, LiveData, helper or
 * requester, so no two callers share a result. The String arguments next to a checked value are
 * not data; they only become the message of the exception when the check fails. Java callers get
 * the same NullPointerException a failing Kotlin parameter check gives, because the Kotlin
 * runtime's Intrinsics does the checking. Within each group, changing the first method changes
 * every name that calls it.
 */
package com.telrefen.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrefen.network.ApiRequester;
import com.telrefen.view.model.ResponseModel;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * Small static helpers the screens and view models share: the user's request token, fresh
 * LiveData for a call's result, request parameters and bodies, multipart file parts, bundles,
 * string builders, sizes, view inflation and colours, preference writes and response logging.
 * Where a value is handed in with its parameter name, that value is checked to be non-null
 * (NullPointerException naming the parameter), as the callers' own Kotlin null checks were.
 * Several names stand for one job; each such name calls the job's method.
 */
public final class BundleFactory {

    /**
     * The class holds only static methods and is never instantiated.
     */
    private BundleFactory() {
    }

    // ---- user token (the first argument of every ApiService call) ----------------------------

    /** The stored user token, sent as the Authorization header. */
    public static String getAppKey(Context context, Object checked, String name) {
        // Throws NullPointerException with name as its text when checked is null, before any
        // preference is read. A new PrefsUtils is made on each call, so nothing here holds on to
        // an older token.
        Intrinsics.checkNotNullParameter(checked, name);
        return new PrefsUtils(context).getUserToken();
    }

    /**
     * Returns the same user token as getAppKey after the same null check. So do all the methods
     * down to getAppSecret.
     */
    public static String getDeviceId(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getAccessToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getApiKey(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getUserToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getAuthKey(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getAppKeyFromContext(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getSessionToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String userTokenOf(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getDeviceToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String requestToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getAuthToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getContextString(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String readContextString(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String uploadRequestToken(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    public static String getAppSecret(Context context, Object checked, String name) {
        return getAppKey(context, checked, name);
    }

    // ---- LiveData for one call's result -------------------------------------------------------

    public static <T> MutableLiveData<T> createLiveData(Object v1, String n1) {
        // Does only the check. The LiveData it returns is new and empty, so observers see nothing
        // until the caller posts a result.
        Intrinsics.checkNotNullParameter(v1, n1);
        return new MutableLiveData<>();
    }

    public static <T> MutableLiveData<T> createLiveData(Object v1, String n1, Object v2, String n2) {
        // Checks the later value first and then falls through to the shorter overload, so when v1
        // and v2 are both null the exception names n2.
        Intrinsics.checkNotNullParameter(v2, n2);
        return createLiveData(v1, n1);
    }

    public static <T> MutableLiveData<T> createLiveData(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        // When all three values are null the message is n3. A non-null v3 passes control down to
        // check v2 and then v1.
        Intrinsics.checkNotNullParameter(v3, n3);
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> newLiveData(Object v1, String n1) {
        return createLiveData(v1, n1);
    }

    public static <T> MutableLiveData<T> newLiveData(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    /**
     * All the two-value names below end in these same two checks. requireNonEmpty tests only for
     * null, so an empty string passes.
     */
    public static <T> MutableLiveData<T> createLiveDataWithArg(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> createLiveDataCheckingBoth(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> newLiveDataCheckingTwo(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> checkTwoNewLiveData(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> requireNonEmpty(Object v1, String n1, Object v2, String n2) {
        return createLiveData(v1, n1, v2, n2);
    }

    public static <T> MutableLiveData<T> newLiveDataCheckingThree(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        return createLiveData(v1, n1, v2, n2, v3, n3);
    }

    public static <T> MutableLiveData<T> checkThreeNewLiveData(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        return createLiveData(v1, n1, v2, n2, v3, n3);
    }

    public static <T> MutableLiveData<T> createCheckedLiveData(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        return createLiveData(v1, n1, v2, n2, v3, n3);
    }

    /**
     * requireAllNonEmpty also lets empty strings through; only null fails.
     */
    public static <T> MutableLiveData<T> requireAllNonEmpty(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        return createLiveData(v1, n1, v2, n2, v3, n3);
    }

    /**
     * createResponseData checks one value and createCheckedResponseData checks three, in the same
     * order as createLiveData.
     */
    public static <T> MutableLiveData<T> createResponseData(Object v1, String n1) {
        return createLiveData(v1, n1);
    }

    public static <T> MutableLiveData<T> createCheckedResponseData(Object v1, String n1, Object v2, String n2, Object v3, String n3) {
        return createLiveData(v1, n1, v2, n2, v3, n3);
    }

    /** Runs a call for a view model; the call itself is handed to callApi. */
    public static ApiRequester getResponseObserver(Call<ResponseModel> call) {
        // Only null-checks the call; the call is not run or kept. Every invocation returns a new
        // ApiRequester with nothing shared.
        Intrinsics.checkNotNullParameter(call, "call");
        return new ApiRequester();
    }

    // ---- request parameters and bodies --------------------------------------------------------

    public static ArrayMap<String, String> createParams(String k1, String v1, String k2, String v2) {
        // ArrayMap keeps keys unique, so createParams("id", "1", "id", "2") yields a single entry,
        // id=2, because the second put replaces the first. Null values are stored as given.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put(k1, v1);
        params.put(k2, v2);
        return params;
    }

    public static ArrayMap<String, String> createJsonParams(String k1, String v1, String k2, String v2) {
        // All four names below build the same two-entry map.
        return createParams(k1, v1, k2, v2);
    }

    public static ArrayMap<String, String> createParamMap(String k1, String v1, String k2, String v2) {
        return createParams(k1, v1, k2, v2);
    }

    public static ArrayMap<String, String> mapOf(String k1, String v1, String k2, String v2) {
        return createParams(k1, v1, k2, v2);
    }

    public static ArrayMap<String, String> paramsOf(String k1, String v1, String k2, String v2) {
        return createParams(k1, v1, k2, v2);
    }

    /** The parameters as JSON text, for a JSON request body. */
    public static String toJsonString(Map<?, ?> params, String what, String name, String receiver) {
        Intrinsics.checkNotNullParameter(params, receiver);
        // JSONObject copies the map's entries, so later changes to params do not alter the
        // returned text.
        String content = new JSONObject(params).toString();
        // Asserts that the JSON text is non-null, with what as the message.
        Intrinsics.checkNotNullExpressionValue(content, what);
        return content;
    }

    public static String toJson(Map<?, ?> params, String what, String name, String receiver) {
        return toJsonString(params, what, name, receiver);
    }

    public static String mapToJsonString(Map<?, ?> params, String what, String name, String receiver) {
        return toJsonString(params, what, name, receiver);
    }

    public static String toRequestBody(Map<?, ?> params, String what, String name, String receiver) {
        return toJsonString(params, what, name, receiver);
    }

    /** [mediaType] with [suffix] ("; charset=utf-8") added, for a type that names no charset. */
    public static MediaType withCharset(MediaType mediaType, String suffix, MediaType.Companion companion) {
        // Joins the type's text and the suffix before parsing, so application/json plus ";
        // charset=utf-8" becomes application/json; charset=utf-8. OkHttp's parse returns null
        // instead of throwing when the joined text is not a valid media type.
        return companion.parse(mediaType + suffix);
    }

    /**
     * Each name down to appendToMediaType runs withCharset unchanged.
     */
    public static MediaType parseMediaType(MediaType mediaType, String suffix, MediaType.Companion companion) {
        return withCharset(mediaType, suffix, companion);
    }

    public static MediaType parseWithSuffix(MediaType mediaType, String suffix, MediaType.Companion companion) {
        return withCharset(mediaType, suffix, companion);
    }

    public static MediaType appendMediaTypeParameter(MediaType mediaType, String suffix, MediaType.Companion companion) {
        return withCharset(mediaType, suffix, companion);
    }

    public static MediaType appendCharset(MediaType mediaType, String suffix, MediaType.Companion companion) {
        return withCharset(mediaType, suffix, companion);
    }

    public static MediaType appendToMediaType(MediaType mediaType, String suffix, MediaType.Companion companion) {
        return withCharset(mediaType, suffix, companion);
    }

    // ---- multipart files ----------------------------------------------------------------------

    public static File toFile(String path, String name, String receiver) {
        // Only the path is checked, under receiver. The File is neither created nor tested for
        // existence, so a missing file surfaces later, when the body is written.
        Intrinsics.checkNotNullParameter(path, receiver);
        return new File(path);
    }

    public static File newCheckedFile(String path, String name, String receiver) {
        return toFile(path, name, receiver);
    }

    public static File getFileFromPath(String path, String name, String receiver) {
        return toFile(path, name, receiver);
    }

    public static File createFileRequestBody(String path, String name, String receiver) {
        return toFile(path, name, receiver);
    }

    /** Adds [file] as the part [part] named [fileName]. */
    public static void addFilePart(File file, MediaType mediaType, MultipartBody.Builder builder, String part, String fileName) {
        // OkHttp reads the file's bytes when it writes the request, not here, so the file must
        // still exist until the upload is sent. fileName becomes the filename in the part's
        // Content-Disposition.
        builder.addFormDataPart(part, fileName, RequestBody.Companion.create(file, mediaType));
    }

    public static void addFormDataPart(File file, RequestBody body, MultipartBody.Builder builder, String part, String fileName) {
        // Adds the same kind of part as addFilePart but with a body already built, so the caller
        // chooses the media type and the body source.
        builder.addFormDataPart(part, fileName, body);
    }

    public static MediaType checkMediaType(MediaType.Companion companion, String type, File file, String name, File file2, String receiver) {
        // Checks both files before parsing. A type string that does not parse yields null, and
        // createFileBody then builds a body with no content type.
        Intrinsics.checkNotNullParameter(file, name);
        Intrinsics.checkNotNullParameter(file2, receiver);
        return companion.parse(type);
    }

    public static RequestBody createFileBody(MediaType.Companion companion, String type, File file, String name, File file2, String receiver) {
        return RequestBody.Companion.create(file, checkMediaType(companion, type, file, name, file2, receiver));
    }

    /** The last segment of [path]. */
    public static String getFileName(String path) {
        // Returns what follows the last separator, so dir/a/logo.png gives logo.png. A path with
        // no separator comes back whole.
        return new File(path).getName();
    }

    // ---- string builders ----------------------------------------------------------------------

    public static StringBuilder builderOf(String start) {
        // Each call returns a new builder that holds start. The appending methods below change
        // that builder in place.
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return builderOf(start);
    }

    public static StringBuilder builderWithString(String start) {
        return builderOf(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return builderOf(start);
    }

    public static StringBuilder startWith(String start) {
        return builderOf(start);
    }

    public static StringBuilder builderOfChar(char start) {
        // Appends the char instead of passing it to the constructor, where a char would widen to
        // an int capacity and leave the builder empty.
        return new StringBuilder().append(start);
    }

    public static StringBuilder builderWithChar(char start) {
        return builderOfChar(start);
    }

    public static StringBuilder builderStartingWith(char start) {
        return builderOfChar(start);
    }

    /** A file name: the builder's prefix, the current time in milliseconds and [suffix]. */
    public static String appendAndBuild(StringBuilder builder, String suffix) {
        // Changes builder as well as returning the text. With prefix "IMG_" and suffix ".jpg" the
        // result is IMG_, then the millisecond count, then .jpg. A second call on the same builder
        // appends another time and suffix after the first. Two calls in the same millisecond give
        // equal names.
        return builder.append(System.currentTimeMillis()).append(suffix).toString();
    }

    public static String buildName(StringBuilder builder, String suffix) {
        return appendAndBuild(builder, suffix);
    }

    public static String appendPath(StringBuilder builder, String first, String second) {
        // Appends first and then second to the builder's existing text and returns the whole, and
        // the builder keeps the added text.
        return builder.append(first).append(second).toString();
    }

    // ---- bundles and analytics ----------------------------------------------------------------

    public static Bundle createBundle(String k1, String v1) {
        Bundle bundle = new Bundle();
        // putString accepts null as a value, and getString later returns null for it.
        bundle.putString(k1, v1);
        return bundle;
    }

    public static Bundle createBundle(String k1, String v1, String k2, String v2) {
        Bundle bundle = createBundle(k1, v1);
        // A k2 equal to k1 replaces the first value, leaving a single entry.
        bundle.putString(k2, v2);
        return bundle;
    }

    public static Bundle bundleOf(String k1, String v1, String k2, String v2) {
        return createBundle(k1, v1, k2, v2);
    }

    /** The event bundle {eventCategory: androidApp, eventAction: private}. */
    public static Bundle createEventBundle(FirebaseAnalytics analytics, String what, Context context, String k1, String v1, String k2, String v2) {
        // Only the analytics instance is checked, under what. The returned bundle holds just the
        // two given pairs.
        Intrinsics.checkNotNullExpressionValue(analytics, what);
        return createBundle(k1, v1, k2, v2);
    }

    public static Bundle newEventBundle(FirebaseAnalytics analytics, String what, Context context, String k1, String v1, String k2, String v2) {
        return createEventBundle(analytics, what, context, k1, v1, k2, v2);
    }

    /** Puts the stored user id into [bundle] under [key] and returns a helper to log with. */
    public static AnalyticsHelper getAnalyticsHelper(PrefsUtils prefs, Bundle bundle, String key) {
        // Each name down to prepareEvent passes its three arguments straight to
        // AnalyticsHelper.create.
        return AnalyticsHelper.create(prefs, bundle, key);
    }

    public static AnalyticsHelper putUserId(PrefsUtils prefs, Bundle bundle, String key) {
        return getAnalyticsHelper(prefs, bundle, key);
    }

    public static AnalyticsHelper withUserId(PrefsUtils prefs, Bundle bundle, String key) {
        return getAnalyticsHelper(prefs, bundle, key);
    }

    public static AnalyticsHelper attachUserId(PrefsUtils prefs, Bundle bundle, String key) {
        return getAnalyticsHelper(prefs, bundle, key);
    }

    public static AnalyticsHelper addUserId(PrefsUtils prefs, Bundle bundle, String key) {
        return getAnalyticsHelper(prefs, bundle, key);
    }

    public static AnalyticsHelper prepareEvent(PrefsUtils prefs, Bundle bundle, String key) {
        return getAnalyticsHelper(prefs, bundle, key);
    }

    /** The helper whose processBitmap/removeBackground clean up a loaded logo bitmap. */
    public static AnalyticsHelper checkedHelper(Bitmap bitmap, String name) {
        // The bitmap is only checked, not handed on, so the caller passes it to the returned
        // helper's methods itself.
        Intrinsics.checkNotNullParameter(bitmap, name);
        return new AnalyticsHelper();
    }

    public static AnalyticsHelper newBitmapHelper(Bitmap bitmap, String name) {
        return checkedHelper(bitmap, name);
    }

    public static AnalyticsHelper bitmapProcessor(Bitmap bitmap, String name) {
        return checkedHelper(bitmap, name);
    }

    public static AnalyticsHelper imageHelper(Bitmap bitmap, String name) {
        return checkedHelper(bitmap, name);
    }

    // ---- sizes --------------------------------------------------------------------------------

    public static DisplayMetrics getDisplayMetrics(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, name);
        // Checks context before reading its resources, so a null context fails with name in the
        // message.
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics displayMetricsOf(Context context, String name) {
        return getDisplayMetrics(context, name);
    }

    /** The screen width in pixels, as measured. */
    public static int getUsableWidth(int widthPixels) {
        // Returns its argument unchanged, and so do the three names below it.
        return widthPixels;
    }

    public static int resolveWidth(int widthPixels) {
        return getUsableWidth(widthPixels);
    }

    public static int toPixelWidth(int widthPixels) {
        return getUsableWidth(widthPixels);
    }

    public static int toDpWidth(int widthPixels) {
        return getUsableWidth(widthPixels);
    }

    /** The height of a bottom sheet: the screen height divided by 1.3. */
    public static int percentOfHeight(int heightPixels) {
        // Divides as a double and truncates, so 1300 gives 1000 and 1920 gives 1476 (1476.9 cut
        // down).
        return (int) (heightPixels / 1.3);
    }

    /**
     * [size] scaled by the business-setup screen's logo height against the [base] (2000-unit)
     * design space: logoHeight * size / base. The screen is read through its getLogoHeight().
     */
    public static int scaleDimension(Activity activity, int size, int base) {
        int logoHeight;
        try {
            // getMethod finds only public methods, inherited ones included. The activity therefore
            // needs a public no-argument getLogoHeight returning an int or Integer, which is
            // unboxed here.
            logoHeight = (Integer) activity.getClass().getMethod("getLogoHeight").invoke(activity);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, including an exception thrown inside getLogoHeight, becomes
            // IllegalArgumentException carrying the class name and the original cause.
            throw new IllegalArgumentException(activity.getClass().getName() + " has no getLogoHeight()", e);
        }
        // Multiplies before dividing so small sizes survive integer division. With logoHeight 600,
        // size 500 and base 2000, 300000 / 2000 = 150, whereas dividing 500 / 2000 first would
        // give 0. A base of 0 throws ArithmeticException.
        return logoHeight * size / base;
    }

    public static int scaleToCard(Activity activity, int size, int base) {
        return scaleDimension(activity, size, base);
    }

    public static int cardScaledHeight(Activity activity, int size, int base) {
        return scaleDimension(activity, size, base);
    }

    // ---- views --------------------------------------------------------------------------------

    public static View inflate(Context context, int layout, ViewGroup parent, boolean attach, String what) {
        // With attach true and a non-null parent, LayoutInflater returns the parent, not the
        // inflated layout. With attach false, the layout's own root comes back unattached.
        View view = LayoutInflater.from(context).inflate(layout, parent, attach);
        Intrinsics.checkNotNullExpressionValue(view, what);
        return view;
    }

    public static View inflateLayout(Context context, int layout, ViewGroup parent, boolean attach, String what) {
        return inflate(context, layout, parent, attach, what);
    }

    public static View inflateView(Context context, int layout, ViewGroup parent, boolean attach, String what) {
        return inflate(context, layout, parent, attach, what);
    }

    public static void setCardColor(Fragment fragment, int colorRes, MaterialCardView view) {
        // requireContext throws IllegalStateException when the fragment is not attached, so these
        // three colour setters must run while it is attached.
        view.setCardBackgroundColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }

    public static void setImageTint(Fragment fragment, int colorRes, ImageView view) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(fragment.requireContext(), colorRes)));
    }

    public static void setLabelColor(Fragment fragment, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(fragment.requireContext(), colorRes));
    }

    // ---- preferences and logging --------------------------------------------------------------

    public static void putString(SharedPreferences prefs, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        prefs.edit().putString(key, value).apply();
    }

    /** Logs a response under [tag] for [className]. */
    public static void logResponse(Object response, String className, String classNameName, String tag, String tagName, String what) {
        // String.valueOf turns a null response into the text "null", so logging a null response
        // does not throw.
        LogUtils.log(className, tag, String.valueOf(response));
    }
}
