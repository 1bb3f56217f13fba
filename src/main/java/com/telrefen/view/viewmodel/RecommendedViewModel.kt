/*
 * Sends authenticated requests for media downloads, favourites, image pages, frames, category
 * lists, random images and languages, and exposes each server reply as a LiveData of JsonObject.
 * Each method gathers its parameters as a multipart form, a JSON body or plain arguments, reads a
 * key from BundleFactory, and hashes the app's signing certificate. It then creates a Retrofit
 * call from Constants.getService() and hands it to ApiRequester, whose ApiCallback writes the
 * outcome into LiveData. Four methods publish into class-level LiveData shared by all their calls;
 * the rest create a new LiveData per call. Retry and error handling differ from method to method.
 */
package com.telrefen.view.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import android.widget.Toast
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.telrefen.common.BundleFactory
import com.telrefen.network.ApiCallback
import com.telrefen.network.ApiRequester
import com.telrefen.common.Constants
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.ResponseModel
import com.google.android.gms.common.wrappers.Wrappers
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import java.io.File
import java.security.MessageDigest

/**
 * Holds no constructor state. The Activity passed to each method supplies the package manager, the
 * stored business id, the key and the Toast context, and it is captured by that call's anonymous
 * callback.
 */
class RecommendedViewModel : ViewModel() {

    /**
     * Shared result of getContentImages. Every call and every retry writes here, so one observer
     * sees the replies for all pages, and a newly added observer at once receives the last stored
     * reply.
     */
    private val recommendedData: MutableLiveData<JsonObject> = MutableLiveData()
    /**
     * Shared result of getFrames. Every call and every retry writes here, so it has the same
     * sharing behaviour as recommendedData.
     */
    private val frameData: MutableLiveData<JsonObject> = MutableLiveData()
    /**
     * Shared result of getFestivals. Every call and retry writes here, the same way as
     * recommendedData.
     */
    private val festivalData: MutableLiveData<JsonObject> = MutableLiveData()
    /**
     * Shared result of getFavoriteImage. Every page request and retry writes here.
     */
    private val favImageData: MutableLiveData<JsonObject> = MutableLiveData()

    /**
     * Uploads a download record as a multipart form, with an image file if one is given. The
     * returned LiveData belongs to this call only. It receives either the server JsonObject or a
     * substitute object that carries an "error" property.
     */
    fun downloadImage(
        activity: Activity,
        templateId: String,
        imageId: String,
        dailyOrFestival: String,
        mediaType: String,
        isWatermark: String,
        downloadType: String,
        fromReel: String,
        file: File?,
        razorPayOrderId: String,
        isPersonal: String
    ): LiveData<JsonObject> {
        // Created fresh on each call, so replies from separate downloads never mix. The caller
        // must observe the returned object to get the result.
        val downloadImageData = MutableLiveData<JsonObject>()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("daily_festival_type", dailyOrFestival)
        builder.addFormDataPart("template_id", templateId)
        builder.addFormDataPart("image_id", imageId)
        // A business id must already be stored. If PrefsUtils yields null, the !! throws
        // NullPointerException before any request is built or sent.
        builder.addFormDataPart("business_id", PrefsUtils(activity).businessId!!)
        builder.addFormDataPart("type", mediaType)
        builder.addFormDataPart("is_watermark", isWatermark)
        builder.addFormDataPart("download_type", downloadType)
        builder.addFormDataPart("from_reel", fromReel)
        builder.addFormDataPart("razorpay_order_id", razorPayOrderId)
        builder.addFormDataPart("is_personal", isPersonal)

        if (file != null) {
            val fileBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            builder.addFormDataPart("image_file", file.name, fileBody)
        }
        val requestBody = builder.build()
        val service = Constants.getService()
        // Uploads use getAuthKey. The content, festival, frame, random-image and language requests
        // use getApiKey instead.
        val key: String = BundleFactory.getAuthKey(activity, activity, "context")
        // SHA-1 of the app's signing certificate, sent along with every request
        var signature = ""
        // Only the first entry of signatures is hashed. If the lookup or the hashing throws, the
        // stack trace is printed and signature stays empty. The request below is still sent with
        // that empty value.
        try {
            val info = activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_SIGNATURES
            )
            val md = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            // Base64.DEFAULT ends its output with a newline. A 20-byte SHA-1 digest encodes to 28
            // characters plus that newline, and the trim on the next line removes it, so a
            // single-line value is sent.
            signature = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // Argument order is key, signature, the literal "android", the literal "4.01", then the
        // payload. Every service call in this class uses this order.
        val responseModelCall: Call<ResponseModel> = service.uploadMedia(
            key,
            signature,
            "android",
            "4.01",
            requestBody,
        )
        val apiRequester = ApiRequester()
        // Assigning LiveData.value is only allowed on the main thread. Every callback in this
        // class therefore relies on ApiRequester delivering its results there.
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // A retry rebuilds the whole request by calling downloadImage again with the same
            // arguments, which also recomputes the key and signature. The retry's new LiveData is
            // observed with observeForever, and each value it gets is copied into
            // downloadImageData. The observer is never removed, so later values keep flowing
            // through.
            override fun onRetry() {
                downloadImage(
                    activity,
                    templateId,
                    imageId,
                    dailyOrFestival,
                    mediaType,
                    isWatermark,
                    downloadType,
                    fromReel,
                    file,
                    razorPayOrderId,
                    isPersonal
                ).observeForever { downloadImageData.value = it }
            }

            override fun onSuccess(response: JsonObject?) {
                downloadImageData.value = response
            }

            // Failure is reported as data rather than null. Gson serializes a new Wrappers
            // instance into a JsonObject, and the message is added under "error", so observers
            // tell failure from success by that key.
            override fun onError(error: String) {
                val gson = Gson()
                val err = gson.toJsonTree(Wrappers()) as JsonObject
                err.addProperty("error", error)
                downloadImageData.value = err
            }

            // Progress updates are ignored.
            override fun inProgress(progress: Boolean) {}
        })
        return downloadImageData
    }



    fun downloadVideo(
        activity: Activity,
        templateId: String,
        imageId: String,
        dailyOrFestival: String,
        mediaType: String,
        isMerge: String,
        file: File?,
        isAppFailed: String,
        isMusic: String,
        fromReel: String,
        razorPayOrderId: String,
        isAnimatedImage: String

    ): LiveData<JsonObject> {

        val resData = MutableLiveData<JsonObject>()

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("daily_festival_type", dailyOrFestival)
        builder.addFormDataPart("template_id", templateId)
        builder.addFormDataPart("image_id", imageId)
        // Same precondition as in downloadImage: a null stored business id makes the !! throw
        // before the request exists.
        builder.addFormDataPart("business_id", PrefsUtils(activity).businessId!!)
        builder.addFormDataPart("type", mediaType)
        builder.addFormDataPart("is_music", isMusic)
        builder.addFormDataPart("from_reel", fromReel)
        builder.addFormDataPart("razorpay_order_id", razorPayOrderId)
        builder.addFormDataPart("is_animated_image", isAnimatedImage)

        // Without a file, only the form fields are posted.
        if (file != null) {
            val fileBody = file.asRequestBody("video/*".toMediaTypeOrNull())
            builder.addFormDataPart("video_download", file.name, fileBody)
        }
        val requestBody = builder.build()
        val service = Constants.getService()
        val key: String =
            BundleFactory.getAuthKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        val responseModelCall: Call<ResponseModel> = service.uploadMedia(
            key,
            signature,
            "android",
            "4.01",
            requestBody,
        )

        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {

            // The retried call's LiveData is observed forever, and its values are copied into
            // resData. This lets the caller's original LiveData receive the retried reply.
            override fun onRetry() {
                downloadVideo(
                    activity,
                    templateId,
                    imageId,
                    dailyOrFestival,
                    mediaType,
                    isMerge,
                    file,
                    isAppFailed,
                    isMusic,
                    fromReel,
                    razorPayOrderId,
                    isAnimatedImage
                ).observeForever { resData.value = it }
            }

            override fun onSuccess(result: JsonObject?) {
                resData.value = result
            }

            // Observers get a JsonObject built from Wrappers with the message under "error", never
            // null.
            override fun onError(error: String) {
                val gson = Gson()
                val err: JsonObject = gson.toJsonTree(Wrappers()) as JsonObject
                err.addProperty("error", error)
                resData.value = err
            }

            override fun inProgress(progress: Boolean) {

            }
        })
        return resData


    }



    /**
     * Posts the type, image id, category id and business id as JSON to favoriteImage. The basicId
     * argument is sent under the "category_id" key. It returns a new LiveData that receives the
     * reply, or null on failure.
     */
    fun favImage(
        activity: Activity,
        type: String,
        imageId: String,
        basicId: String,
        businessId: String
    ): LiveData<JsonObject> {

        // Each key is set once. JSONObject copies the map entries into the request body.
        val params = ArrayMap<String, String>()
        params["type"] = type
        params["image_id"] = imageId
        params["category_id"] = basicId
        params["business_id"] = businessId


        val favImage = MutableLiveData<JsonObject>()

        val service = Constants.getService()
        val key: String =
            BundleFactory.getAuthKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The map is serialized to a JSON string and sent as application/json; charset=utf-8. The
        // download methods send multipart forms instead.
        val body = JSONObject(params as Map<out String, String>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

        val responseModelCall: Call<ResponseModel> = service.favoriteImage(
            key, signature,
            "android",
            "4.01", body
        )

        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // There is no retry. If ApiRequester asks for one, favImage never receives a value and
            // its observers wait without a result.
            override fun onRetry(){}
            override fun onSuccess(result: JsonObject?) {
                favImage.value = result
            }

            // Failure posts null, so observers must treat a null value as an error. No message is
            // shown to the user.
            override fun onError(error: String) {
                favImage.value = null
            }

            override fun inProgress(progress: Boolean) {

            }
        })
        return favImage
    }



    /**
     * Sends catId under "daily_id", together with paging, size, language, random-order, type,
     * sub-category and tracking fields. The reply is published into the shared recommendedData
     * rather than into a per-call LiveData.
     */
    fun getContentImages(
        activity: Activity,
        catId: String,
        businessId: String,
        imgId: String,
        sizeId: String,
        languageId: String,
        pageNo: String,
        randNumber: String,
        type: String,
        subCatId: String,
        notificationTrack: String
    ): LiveData<JsonObject> {

        val params = ArrayMap<String, String>()
        params["daily_id"] = catId
        params["business_id"] = businessId
        params["img_id"] = imgId
        params["size_id"] = sizeId
        params["lng_id"] = languageId
        params["page_no"] = pageNo
        params["rand_order"] = randNumber
        params["type"] = type
        params["sub_cat_id"] = subCatId
        params["notification_track"] = notificationTrack

        val service = Constants.getService()
        // Content listing uses getApiKey, not the auth key used by uploads and favourites.
        val key: String =
            BundleFactory.getApiKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val body = JSONObject(params as Map<out String, String>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getContentImages(
            key, signature,
            "android",
            "4.01", body
        )
        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retry calls the method again and ignores its return value. That return value is
            // the same recommendedData field, so the retried reply still reaches current observers
            // without any forwarding.
            override fun onRetry(){
                getContentImages(
                    activity,
                    catId,
                    businessId,
                    imgId,
                    sizeId,
                    languageId,
                    pageNo,
                    randNumber,
                    type,
                    subCatId,
                    notificationTrack
                )
            }

            override fun onSuccess(result: JsonObject?) {
                // The reply is passed to BundleFactory.logResponse before it is published.
                BundleFactory.logResponse(result, "ContentFrag", "className", "DailyRes", "tag", "log")
                recommendedData.value = result
            }

            // On error a short Toast shows the message, and recommendedData keeps its previous
            // value. Observers get no new emission and may still hold the last page.
            override fun onError(error: String) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()

            }

            override fun inProgress(progress: Boolean) {
            }
        })
        // Every call returns the same object. A caller that adds an observer on each call ends up
        // with several observers, and each of them receives every later page.
        return recommendedData
    }

    /**
     * Works like getContentImages but sends festId under "fest_id". The reply goes into the shared
     * festivalData.
     */
    fun getFestivals(
        activity: Activity,
        festId: String,
        businessId: String,
        pageNo: String,
        sizeId: String,
        languageId: String,
        imgId: String,
        randNumber: String,
        type: String,
        subCatId: String,
        notificationTrack: String
    ): LiveData<JsonObject>{

        val params = ArrayMap<String, String>()
        params["fest_id"] = festId
        params["business_id"] = businessId
        params["page_no"] = pageNo
        params["size_id"] = sizeId
        params["lng_id"] = languageId
        params["img_id"] = imgId
        params["rand_order"] = randNumber
        params["type"] = type
        params["sub_cat_id"] = subCatId
        params["notification_track"] = notificationTrack

        val service = Constants.getService()
        val key: String =
            BundleFactory.getApiKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val body = JSONObject(params as Map<out String, String>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getFestivals(
            key, signature,
            "android",
            "4.01", body
        )
        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retried reply lands in the same festivalData field, so the returned value can be
            // ignored.
            override fun onRetry(){
                getFestivals(
                    activity,
                    festId,
                    businessId,
                    pageNo,
                    sizeId,
                    languageId,
                    imgId,
                    randNumber,
                    type,
                    subCatId,
                    notificationTrack
                )
            }

            override fun onSuccess(result: JsonObject?) {
                // The reply is logged under the "FestivalRes" label before it is published.
                BundleFactory.logResponse(result, "ContentFrag", "className", "FestivalRes", "tag", "log")
                festivalData.value = result
            }

            // Only a Toast is shown. festivalData is not updated, so observers keep the previous
            // reply.
            override fun onError(error: String) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()

            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return festivalData
    }

    /**
     * Requests frames for one image size and business. sizeId is sent under "image_size_id". The
     * reply is written into the shared frameData.
     */
    fun getFrames(activity: Activity, businessId: String, sizeId: String, notificationTrack: String): LiveData<JsonObject>{

        val params = ArrayMap<String, String>()
        params["image_size_id"] = sizeId
        params["business_id"] = businessId
        params["notification_track"] = notificationTrack

        val service = Constants.getService()
        val key: String =
            BundleFactory.getApiKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val body = JSONObject(params as Map<out String, String>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getFrames(
            key, signature,
            "android",
            "4.01", body
        )
        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retry writes into frameData as well, so no forwarding is needed.
            override fun onRetry(){
                getFrames(activity,
                    businessId,
                    sizeId,
                    notificationTrack
                )
            }

            override fun onSuccess(result: JsonObject?) {
                frameData.value = result
            }

            // Errors show a Toast and leave frameData unchanged.
            override fun onError(error: String) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()

            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return frameData
    }


    /**
     * The business id is passed to the service as a plain argument, with no JSON body. The reply
     * goes into a new LiveData for this call, and the auth key is used.
     */
    fun getDailyFestivalCategoryList(activity: Activity, businessId: String): LiveData<JsonObject>{
        val dailyFestivalCategoryData = MutableLiveData<JsonObject>()
        val service = Constants.getService()
        val key: String =
            BundleFactory.getAuthKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val responseModelCall: Call<ResponseModel> = service.getDailyFestivalCategoryList(
            key, signature,
            "android",
            "4.01",
            businessId
        )
        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retry's LiveData is observed forever and copied into this call's LiveData, so
            // the first caller gets the retried reply.
            override fun onRetry(){
                getDailyFestivalCategoryList(activity,
                    businessId,
                ).observeForever { dailyFestivalCategoryData.value = it }
            }
            override fun onSuccess(result: JsonObject?) {
                BundleFactory.logResponse(result, "RecommendViewModel", "className", "PersonalData", "tag", "log")
                dailyFestivalCategoryData.value = result
            }

            // Errors are ignored: nothing is posted and nothing is shown. Observers of this call
            // never hear back after a failure.
            override fun onError(error: String) {

            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return dailyFestivalCategoryData
    }
    /**
     * Requests one page of favourite images, passing pageNo and businessId as plain arguments. The
     * reply is published into the shared favImageData.
     */
    fun getFavoriteImage(activity: Activity, pageNo: String, businessId: String): LiveData<JsonObject>{

        val service = Constants.getService()
        val key: String =
            BundleFactory.getAuthKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES)
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        val responseModelCall: Call<ResponseModel> = service.getFavoriteImage(
            key, signature,
            "android",
            "4.01",pageNo,businessId
        )
        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            override fun onRetry(){
                // The retry writes into the same favImageData, so its return value can be ignored.
                getFavoriteImage(activity,pageNo,businessId)
            }
            override fun onSuccess(result: JsonObject?) {
                BundleFactory.logResponse(result, "RecommendViewModel", "className", "FavImage", "tag", "log")
                favImageData.value = result
            }

            // Failures leave favImageData unchanged and show nothing.
            override fun onError(error: String) {

            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return favImageData
    }


    /**
     * BundleFactory.createParams seeds "fest_id" and "business_id", and the size, language, type
     * and sub-category fields are added after it. Unlike getFestivals, no page, image id or
     * random-order field is sent. The reply goes into a LiveData private to this call.
     */
    fun getRandomFestivalImage(
        activity: Activity, catId: String,
        businessId: String,
        sizeId: String,
        languageId: String,
        type: String,
        subCatId: String
    ): LiveData<JsonObject>{
        val randomImageData = MutableLiveData<JsonObject>()

        val params = BundleFactory.createParams(
            "fest_id",
            catId,
            "business_id",
            businessId
        )
        params["size_id"] = sizeId
        params["lng_id"] = languageId
        params["type"] = type
        params["sub_cat_id"] = subCatId

        val service = Constants.getService()
        val key: String = BundleFactory.getApiKey(activity, activity, "context")
        var signature = ""
        try {
            val info: PackageInfo = activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_SIGNATURES
            )
            val md = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The cast to a map with nullable types lets JSONObject take the params map returned by
        // createParams. The body is then sent as UTF-8 JSON.
        val body = JSONObject(params as Map<out String?, String?>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getRandomFestivalImage(
            key, signature, "android",
            "4.01", body
        )


        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retry's result is forwarded into randomImageData through an observer that is
            // never removed.
            override fun onRetry(){
                getRandomFestivalImage(activity,
                    catId,
                    businessId,
                    sizeId,
                    languageId,
                    type,
                    subCatId
                ).observeForever { randomImageData.value = it }
            }
            override fun onSuccess(result: JsonObject?) {
                randomImageData.value = result
            }



            // Failure posts null and shows no message, so observers must treat null as an error.
            override fun onError(error: String) {
                randomImageData.value = null
            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return randomImageData
    }


    /**
     * Same as getRandomFestivalImage, except that catId is sent under "daily_id" and the request
     * goes to getRandomDailyImage.
     */
    fun getRandomDailyImage(
        activity: Activity, catId: String,
        businessId: String,
        sizeId: String,
        languageId: String,
        type: String,
        subCatId: String
    ): LiveData<JsonObject>{
        val randomImageData = MutableLiveData<JsonObject>()

        val params = BundleFactory.createParams(
            "daily_id",
            catId,
            "business_id",
            businessId
        )
        params["size_id"] = sizeId
        params["lng_id"] = languageId
        params["type"] = type
        params["sub_cat_id"] = subCatId

        val service = Constants.getService()
        val key: String = BundleFactory.getApiKey(activity, activity, "context")
        var signature = ""
        try {
            val info: PackageInfo = activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_SIGNATURES
            )
            val md = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val body = JSONObject(params as Map<out String?, String?>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getRandomDailyImage(
            key, signature, "android",
            "4.01", body
        )


        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            // The retried call's values are forwarded into this call's randomImageData.
            override fun onRetry(){
                getRandomDailyImage(activity,
                    catId,
                    businessId,
                    sizeId,
                    languageId,
                    type,
                    subCatId
                ).observeForever { randomImageData.value = it }
            }
            override fun onSuccess(result: JsonObject?) {
                randomImageData.value = result
            }

            // Failure posts null, the same as in the festival variant.
            override fun onError(error: String) {
                randomImageData.value = null
            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return randomImageData
    }

    /**
     * Sends catId as "category_id", type as "category_type" and sizeId as "image_size_id", along
     * with the business id. The reply goes into a LiveData created for this call.
     */
    fun getLanguages(activity: Activity, catId: String, type: String, sizeId: String, businessId: String): LiveData<JsonObject> {

        val params = ArrayMap<String, String>()
        params["category_id"] = catId
        params["category_type"] = type
        params["image_size_id"] = sizeId
        params["business_id"] = businessId

        val langData = MutableLiveData<JsonObject>()

        val service = Constants.getService()
        val key: String =
            BundleFactory.getApiKey(activity, activity, "context")
        var signature: String = ""
        try {
            @SuppressLint("PackageManagerGetSignatures") val info: PackageInfo =
                activity.packageManager
                    .getPackageInfo(
                        activity.packageName,
                        PackageManager.GET_SIGNATURES
                    )
            val md: MessageDigest = MessageDigest.getInstance("SHA-1")
            md.update(info.signatures[0].toByteArray())
            signature = Base64.encodeToString((md.digest()), Base64.DEFAULT)
            signature = signature.trim()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val body = JSONObject(params as Map<out String, String>).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val responseModelCall: Call<ResponseModel> = service.getLanguages(
            key, signature, "android",
            "4.01", body
        )


        val apiRequester = ApiRequester()
        apiRequester.execute(activity, responseModelCall, object : ApiCallback {
            override fun onRetry(){
                // The retry forwards its reply into langData through a permanent observer.
                getLanguages(activity,
                    catId,
                    type,
                    sizeId,
                    businessId
                ).observeForever { langData.value = it }
            }
            override fun onSuccess(result: JsonObject?) {
                langData.value = result
            }

            // Errors show a Toast but post nothing, so langData stays empty after a failed first
            // attempt.
            override fun onError(error: String) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
            }

            override fun inProgress(progress: Boolean) {
            }
        })
        return langData
    }



}
