/*
 * Receives Firebase Cloud Messaging data messages and turns each one into an Android notification
 * whose tap opens an app screen picked from the payload. It also passes each new FCM token to
 * local preferences and to WebEngage. onMessageReceived routes by sender in a fixed order.
 * WebEngage payloads carry a JSON string in message_data, bot messages open the support screen at
 * once, Freshchat messages go to that SDK, and every other message is dispatched on its type key.
 * On the WebEngage and generic paths, a row keyed by business id and a derived type string is
 * inserted or refreshed in the local notification table before the notification is built. Each
 * branch wraps its Intent in a PendingIntent and passes it to one of five show helpers, two of
 * which share a custom RemoteViews layout.
 */
package com.telrefen.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.widget.RemoteViews

import com.telrefen.db.entity.NotificationEntity as NotificationInfo
import app.core.notification.NotificationImageRunnable
import com.telrefen.common.AppGlobals
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.Transition

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.db.AppDatabase
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.AnimatedReelsActivity
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessCardActivity
import com.telrefen.view.activity.BusinessInsightsActivity
import com.telrefen.view.activity.BusinessMemberRequestActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.ChangeCatRequestActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomCollageListActivity
import com.telrefen.view.activity.CustomCreateVideoActivity
import com.telrefen.view.activity.CustomTemplateActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.telrefen.view.activity.DownloadFromNotificationActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.FreeGiftVoucherActivity
import com.telrefen.view.activity.GenerateTicketActivity
import com.telrefen.view.activity.HelpSupportActivity
import com.telrefen.view.activity.HelpSupportNewActivity
import com.telrefen.view.activity.ImageToVideoActivity
import com.telrefen.view.activity.LaunchScreenActivity
import com.telrefen.view.activity.LoginActivity
import com.telrefen.view.activity.LogoTemplateListActivity
import com.telrefen.view.activity.MainActivity
import com.telrefen.view.activity.ManageBusinessMemberActivity
import com.telrefen.view.activity.MarketplaceWebActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.activity.ProfileActivity
import com.telrefen.view.activity.ReadyTemplateActivity
import com.telrefen.view.activity.ReelsActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.ScratchWinActivity
import com.telrefen.view.activity.SocialMediaPackageActivity
import com.telrefen.view.activity.TicketDetailsActivity
import com.telrefen.view.activity.VideoTemplateListActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.activity.WebViewActivity
import com.telrefen.view.activity.WpEnquiryActivity
import com.freshchat.consumer.sdk.Freshchat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.webengage.sdk.android.WebEngage

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends FirebaseMessagingService, whose onNewToken and onMessageReceived callbacks the Firebase
 * library invokes on a background thread rather than the main thread; the custom-layout helpers
 * post their image work to the main looper for that reason.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Passed to setPriority. A value of 0 equals NotificationCompat.PRIORITY_DEFAULT, so
         * notifications posted below Android O, where channels do not exist, get default ranking.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Assigned at the top of onMessageReceived and read only inside it, through prefs?.… followed
     * by !!. Any read reached before that assignment would throw, so the assignment has to stay
     * the first statement. The show helpers never use it.
     */
    private var prefs: PrefsUtils? = null

    /**
     * Called when FCM issues or rotates this device's registration token. It builds its own
     * PrefsUtils instead of using the prefs field, which stays null until the first message
     * arrives.
     */
    override fun onNewToken(token: String) {
        PrefsUtils(this).setFCMToken(token)
        // Hands the same token to the WebEngage SDK as its registration ID, alongside the copy
        // saved in preferences.
        WebEngage.get().setRegistrationID(token)
    }
    /**
     * Entry point for every data message. Most paths build an Intent, wrap it in a PendingIntent
     * with a per-millisecond request code, and post a notification. Messages of type silent and
     * Freshchat messages post nothing from this method, and bot messages start an activity instead
     * of notifying.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Re-created for each message, so placeholder values, app versions and the business id
        // come from the latest stored preferences.
        prefs = PrefsUtils(this)
        // On Android 11 (API 30) and above the PendingIntent is immutable. Below that,
        // FLAG_UPDATE_CURRENT lets a PendingIntent that matches an existing one replace its
        // extras.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            PendingIntent.FLAG_IMMUTABLE
        else
            PendingIntent.FLAG_UPDATE_CURRENT
        // The branches are tested in order: WebEngage source, then a botId key, then Freshchat
        // source, then everything else. A message carrying both source webengage and a botId
        // therefore only takes the WebEngage path.
        if (remoteMessage.data.containsKey("source")
            && remoteMessage.data["source"] == "webengage"
        ) {
            // Any exception in this block is logged by the catch at its end, and no notification
            // is shown. Examples are a JSONException from malformed message_data or a
            // NumberFormatException from a tab position. A database write already made before the
            // failure stays in place.
            try {
                // Collects a flat copy of the payload: the five fixed fields first, then every
                // custom key and value. Its JSON text is what gets stored in the notification
                // table, and its type entry decides whether storing happens at all.
                val messageDataObject = JSONObject()
                // These empty defaults let the loop and the has checks below run unchanged when
                // custom or expandableDetails is missing. An empty array gives zero loop
                // iterations, and an empty object has no image.
                val defaultArray = JSONArray()
                val defaultExpandObj = JSONObject()
                // If message_data is absent, toString yields the text null. The JSONObject
                // constructor rejects that with a JSONException, so the message ends in the catch
                // without a notification.
                val messageData = remoteMessage.data["message_data"].toString()
                val jsonObjectData = JSONObject(messageData)
                val title: String
                // A missing key falls back to an empty string, so each of these fields is a
                // non-null String by the time it is copied into messageDataObject.
                if (jsonObjectData.has("title"))
                    title = jsonObjectData.getString("title")
                else
                    title = ""

                val message: String
                if (jsonObjectData.has("message"))
                    message = jsonObjectData.getString("message")
                else
                    message = ""

                // rt and rm are what the user sees. Both show calls below take rm as the message
                // and rt as the title, while title is only used to name the notification channel.
                val rt: String
                if (jsonObjectData.has("rt"))
                    rt = jsonObjectData.getString("rt")
                else
                    rt = ""

                val rm: String
                if (jsonObjectData.has("rm"))
                    rm = jsonObjectData.getString("rm")
                else
                    rm = ""

                if (jsonObjectData.has("bckColor")) {
                    val bckColor = jsonObjectData.getString("bckColor")
                }
                var customArray: JSONArray
                var basicImageJsonObj: JSONObject

                // getJSONArray throws if custom exists but is not an array. getJSONObject in the
                // loop throws if an element is not an object. Both cases end in the catch.
                if (jsonObjectData.has("custom"))
                    customArray = jsonObjectData.getJSONArray("custom")
                else
                    customArray = defaultArray
                // Only the image field of expandableDetails is read. A non-empty value selects the
                // RemoteViews layout with a picture; an empty or missing one selects the colorized
                // text layout.
                if (jsonObjectData.has("expandableDetails"))
                    basicImageJsonObj = jsonObjectData.getJSONObject("expandableDetails")
                else
                    basicImageJsonObj = defaultExpandObj
                var imageExpandUrl: String
                if (basicImageJsonObj.has("image"))
                    imageExpandUrl = basicImageJsonObj.getString("image")
                else
                    imageExpandUrl = ""

                // The fixed fields are put first, so a custom entry keyed title, message, rt, rm
                // or image overwrites the value stored here, because JSONObject.put replaces an
                // existing key. The local title and rt variables used for display are not
                // affected.
                messageDataObject.put("title", title)
                messageDataObject.put("message", message)
                messageDataObject.put("rt", rt)
                messageDataObject.put("rm", rm)
                messageDataObject.put("image", imageExpandUrl)
                // Starts as an empty Intent. The first custom entry replaces it with one aimed at
                // the mapped activity, and later entries add extras to that replacement.
                var intent = Intent()
                // Holds the value of the first custom entry, whatever that entry's key is, and
                // decides how later entries are applied. It is separate from the type key in
                // messageDataObject, which comes from whichever entry is keyed type.
                var type = ""
                // Example: custom holds [{key:type, value:reels}, {key:notification_track,
                // value:t1}]. The tap opens ReelsActivity with extra notification_track=t1, and
                // messageDataObject gains type=reels and notification_track=t1.
                for (i in 0 until customArray.length()) {
                    val dataObject = customArray.getJSONObject(i)
                    val key: String
                    if (dataObject.has("key"))
                        // An entry without a key or a value contributes an empty string in its
                        // place; an entry with neither adds an empty key to messageDataObject.
                        key = dataObject.getString("key")
                    else
                        key = ""

                    val value: String
                    if (dataObject.has("value"))
                        value = dataObject.getString("value")
                    else
                        value = ""

                    // Every entry, the first one included, is copied here. When two entries share
                    // a key, the later one wins.
                    messageDataObject.put(key, value)
                    var classToLaunch: Class<*>
                    if (i == 0) {
                        // the first custom entry names the redirection type
                        type = value
                        // Maps the redirection value to an activity. Six values open
                        // CreateImageActivity and four open PackageActivity. Any unlisted value,
                        // an empty one included, falls back to LaunchScreenActivity. Unlike the
                        // generic path, there is no app-version check, so the mapped screen opens
                        // even when the stored app version is behind the server version.
                        when (value) {
                            "business_subscribe" -> classToLaunch = PackageActivity::class.java
                            "ticket" -> classToLaunch = HelpSupportNewActivity::class.java
                            "setup_user_profile" -> classToLaunch = ProfileActivity::class.java
                            "user_reminder" -> classToLaunch = CreateImageActivity::class.java
                            "eprofile_general_lead" -> classToLaunch = WpEnquiryActivity::class.java
                            "custom_tab" -> classToLaunch = MainActivity::class.java
                            "reels" -> classToLaunch = ReelsActivity::class.java
                            "daily_cat_ntf" -> classToLaunch = CreateImageActivity::class.java
                            "upcoming_festival" -> classToLaunch = CreateImageActivity::class.java
                            "pkg_expired" -> classToLaunch = PackageActivity::class.java
                            "pkg_offer" -> classToLaunch = PackageActivity::class.java
                            "promotion_offer" -> classToLaunch = BonanzaOfferActivity::class.java
                            "generate_ticket" -> classToLaunch = GenerateTicketActivity::class.java
                            "ticket_list" -> classToLaunch = HelpSupportActivity::class.java
                            "new_daily_category" -> classToLaunch = CreateImageActivity::class.java
                            "visiting_card" -> classToLaunch = BusinessCardActivity::class.java
                            "business_setup_reminder" -> classToLaunch =
                                BusinessSetupFlowActivity::class.java
                            "daily_bonus" -> classToLaunch = MainActivity::class.java
                            "add_business_member_request" -> classToLaunch =
                                BusinessMemberRequestActivity::class.java
                            "logo_template" -> classToLaunch = LogoTemplateListActivity::class.java
                            "grid_collage" -> classToLaunch = CustomCollageListActivity::class.java
                            "launch_web" -> classToLaunch = WebViewActivity::class.java
                            "video_template" -> classToLaunch = VideoTemplateListActivity::class.java
                            "marketplace" -> classToLaunch = MarketplaceWebActivity::class.java
                            "custom_text" -> classToLaunch = EditCustomTemplateActivity::class.java
                            "add_business_member_request_suspend" -> classToLaunch =
                                BusinessMemberRequestActivity::class.java
                            "add_business_member_request_accept_reject" -> classToLaunch =
                                ManageBusinessMemberActivity::class.java
                            "eProfile" -> classToLaunch = WebProfileActivity::class.java
                            "business_subscribe_expire" -> classToLaunch =
                                PackageActivity::class.java
                            "business_insights" -> classToLaunch =
                                BusinessInsightsActivity::class.java
                            "launch_browser" -> classToLaunch =
                                WebViewActivity::class.java
                            "digital_business_card" -> classToLaunch =
                                DigitalCardActivity::class.java
                            "change_cat_request" -> classToLaunch =
                                ChangeCatRequestActivity::class.java
                            "add_business_details" -> classToLaunch =
                                AddBusinessDetailsActivity::class.java
                            "create_custom_video" -> classToLaunch =
                                CustomCreateVideoActivity::class.java
                            "animated_video" -> classToLaunch =
                                AnimatedReelsActivity::class.java
                            "gift_voucher" -> classToLaunch =
                                FreeGiftVoucherActivity::class.java
                            "custom_template" -> classToLaunch =
                                CustomTemplateActivity::class.java
                            "image_to_video" -> classToLaunch =
                                ImageToVideoActivity::class.java
                            "refer_earn_point" -> classToLaunch =
                                ReferEarnActivity::class.java
                            "refer_earn" -> classToLaunch =
                                ReferEarnActivity::class.java
                            "custom_frame_created" -> classToLaunch =
                                CreateImageActivity::class.java
                            "custom_text_image" -> classToLaunch =
                                EditCustomTemplateActivity::class.java
                            "premium_image_download" -> classToLaunch =
                                DownloadFromNotificationActivity::class.java
                            "image_download_bonus" -> classToLaunch =
                                CreateImageActivity::class.java
                            "spin_win" -> classToLaunch =
                                ScratchWinActivity::class.java
                            "scratch_win" -> classToLaunch = ScratchWinActivity::class.java
                            else -> classToLaunch = LaunchScreenActivity::class.java
                        }
                        // Because this replaces the Intent, the routing entry has to be at index
                        // 0. Its position is what selects the screen, and only entries after it
                        // can become extras.
                        intent = Intent(this, classToLaunch)
                    } else {

                        // For custom_tab, the tab position is put as an Int, so value "1" becomes
                        // 1; any other key goes in as a String extra. A non-numeric position
                        // throws NumberFormatException, and the message ends in the catch.
                        if (type == "custom_tab") {
                            if (key == "selected_tab_position") {
                                intent.putExtra(key, value.toInt())
                            } else {
                                intent.putExtra(key, value)
                            }
                        } else if (type == "launch_browser") {
                            // For launch_browser only web_link is used. It replaces the
                            // WebViewActivity intent with an ACTION_VIEW intent for that URL,
                            // resolved by whatever app handles it. Other keys for this type reach
                            // messageDataObject but not the intent. Without web_link, the
                            // WebViewActivity intent stays with no extras.
                            if (key == "web_link") {
                                intent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(value))
                            }
                        } else {
                            // For every other type, each later pair becomes a String extra under
                            // its own key.
                            intent.putExtra(key, value)
                        }
                    }
                }
                // Payloads of type ticket_rpl or silent are not stored. getString throws if no
                // custom entry is keyed type, as happens with an empty custom array. The catch
                // then drops the message before any notification is built.
                if (messageDataObject.getString("type") != "ticket_rpl" && messageDataObject.getString(
                        "type"
                    ) != "silent"
                ) {
                    val db = AppDatabase.getInstance(this)
                    var catId = ""
                    var festivalDate = ""
                    // catId comes from a catId entry, and a customTemplateCatId entry, checked
                    // afterwards, overrides it. festivalDate stays empty unless festival_date is
                    // present.
                    catId = if (messageDataObject.has("catId")) {
                        messageDataObject.getString("catId")
                    } else {
                        ""
                    }
                    if (messageDataObject.has("festival_date")) {
                        festivalDate = messageDataObject.getString("festival_date")
                    }
                    if (messageDataObject.has("customTemplateCatId")) {
                        catId = messageDataObject.getString("customTemplateCatId")
                    }
                    // Example: type daily_cat_ntf with catId 45 is stored as daily_cat_ntf_45, so
                    // each category keeps its own row. A type with no catId keeps a single row per
                    // business.
                    val type = if (catId.isNotEmpty()) {
                        messageDataObject.getString("type") + "_" + catId
                    } else {
                        messageDataObject.getString("type")
                    }
                    // Looks up rows for the current business with exactly this type string.
                    // getBusinessId()!! throws if no business id is stored, and a null database
                    // makes the size!! below throw; here both land in the catch.
                    val existingNotificationInfo =
                        db?.notificationDao()?.getNotificationsByType(
                            prefs?.getBusinessId()!!,
                            type
                        )
                    val notificationInfo: NotificationInfo
                    // When matches exist, only the first one is changed, in place, with the new
                    // JSON and the current time. Further matches are left as they are.
                    if (existingNotificationInfo?.size!! > 0) {
                        notificationInfo = existingNotificationInfo[0]
                        // This call passes no festival date or catId, so an updated row keeps the
                        // values it was first created with.
                        db!!.notificationDao().updateNotification(
                            prefs?.getBusinessId()!!, messageDataObject.toString(),
                            notificationInfo.id!!, System.currentTimeMillis(), "webengage"
                        )
                    } else {
                        // A new row is built positionally from: null, the business id, the source
                        // label webengage, the composed type, the JSON text, the time in
                        // milliseconds, the literal N, the festival date and the catId.
                        notificationInfo = NotificationInfo(
                            null,
                            prefs?.getBusinessId(),
                            "webengage",
                            type,
                            messageDataObject.toString(),
                            System.currentTimeMillis().toLong(),
                            "N",
                            festivalDate,
                            catId
                        )
                        db!!.notificationDao().insertNotification(notificationInfo)
                    }
                }
                // CLEAR_TOP: if the target activity is already in the task, the activities above
                // it are finished when the notification is tapped.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The request code is the current time truncated to Int, so notifications built in
                // different milliseconds get separate PendingIntents rather than sharing one.
                // Truncation keeps the low 32 bits; for example, 4294967297 ms gives 1.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    System.currentTimeMillis().toInt(),
                    intent, flag
                )
                // rm becomes the body, rt the title and title the channel name. With an image URL
                // the RemoteViews layout is used and the picture is added after posting; otherwise
                // the colorized text layout is used.
                if (imageExpandUrl.isNotEmpty()) {
                    showCustomChannelNotification(rm, rt, imageExpandUrl, title, pendingIntent)
                } else {
                    showColorizedNotification(rm, rt, title, pendingIntent)
                }
            } catch (e: Exception) {
                // Only the exception text is logged. The message is not retried and nothing is
                // shown for it.
                Log.e("NotificaitonE", ":$e")
            }
        } else if (remoteMessage.data.containsKey("botId")) {
            // A botId message starts the support screen immediately, with no notification and no
            // database row. The previousScreen extra carries the same label the generic branches
            // use.
            val intent = Intent(this, HelpSupportNewActivity::class.java)
            // NEW_TASK is required because startActivity is called from a Service context, which
            // has no activity task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("previousScreen", "system notification")
            startActivity(intent)
        } else if (remoteMessage.data.containsKey("source") && remoteMessage.data["source"] == "freshchat_user") {
            // Freshchat messages are passed whole to that SDK; this method stores and posts
            // nothing for them.
            Freshchat.handleFcmMessage(this, remoteMessage)
        } else {
            val data = "" + remoteMessage.data
            // The raw data map. Every key read below is an optional string. This path has no
            // try/catch, so a !! on a missing key throws out of this method.
            val notifyData = remoteMessage.data

            // title and message stay null when their key is absent, and branches that later use
            // title!! or message!! then throw.
            val rawTitle = notifyData["title"]
            val rawMessage = notifyData["message"]

            // placeholders in title and message are filled from the stored profile
            var title: String? = null
            var message: String? = null
            if (rawTitle != null) {
                // Placeholders are replaced case-insensitively (the third argument is true), so
                // #businesscategory# matches too. Example: "Offers for #BusinessCategory#" with
                // stored category Bakery becomes "Offers for Bakery". Each stored profile value
                // must be non-null, or its !! throws.
                title =
                    rawTitle.replace(
                        "#BusinessCategory#",
                        prefs?.getBusinessCategory()!!,
                        true
                    )
                // The replacements run in sequence. A business name that itself contains
                // #ClientName# would therefore have that text replaced by the client name on the
                // next line.
                title = title.replace("#BusinessName#", prefs?.getBusinessName()!!, true)
                title = title.replace("#ClientName#", prefs?.getClientName()!!, true)
                title = title.replace("#cityName#", prefs?.getClientCityName()!!, true)
            }
            if (rawMessage != null) {
                message =
                    rawMessage.replace(
                        "#BusinessCategory#",
                        prefs?.getBusinessCategory()!!,
                        true
                    )
                message = message.replace("#BusinessName#", prefs?.getBusinessName()!!, true)
                message = message.replace("#ClientName#", prefs?.getClientName()!!, true)
                message = message.replace("#cityName#", prefs?.getClientCityName()!!, true)
            }
            // Every type except ticket_rpl and silent is stored, including types that have no
            // branch below. equals on a null type returns false, so a message with no type key
            // also enters here.
            if (!notifyData["type"].equals("ticket_rpl") && !notifyData["type"].equals("silent")) {
                val db = AppDatabase.getInstance(this)
                var catId = ""
                // The three id keys are checked in order, and each one found overwrites catId.
                // custom_image_cat_id therefore beats category_id, which beats festival_id.
                // Example: festival_id 7 together with category_id 9 gives 9.
                if (notifyData.containsKey("festival_id")) {
                    catId = notifyData["festival_id"]!!
                }

                if (notifyData.containsKey("category_id")) {
                    catId = notifyData["category_id"]!!
                }
                if (notifyData.containsKey("custom_image_cat_id")) {
                    catId = notifyData["custom_image_cat_id"]!!
                }
                // festival_date is saved with a new row and is empty when the key is absent.
                var festivalDate = ""
                if (notifyData.containsKey("festival_date")) {
                    festivalDate = notifyData["festival_date"]!!
                }
                // Gson serializes the whole data map as one JSON object, with title and message in
                // their raw form from before placeholder replacement.
                val nJson = Gson().toJson(notifyData)
                // Example: upcoming_festival with festival_id 7 becomes upcoming_festival_7. With
                // no id, the type alone is used, and its !! throws if the type key is missing.
                // With an id but no type, string concatenation yields null_7.
                val type = if (catId.isNotEmpty())
                    notifyData["type"] + "_" + catId
                else
                    notifyData["type"]!!

                // Same lookup as on the WebEngage path, but here a null business id or a null
                // database throws with no catch around it.
                val existingNotificationInfo =
                    db?.notificationDao()?.getNotificationsByType(prefs?.getBusinessId()!!, type)
                val notificationInfo: NotificationInfo
                if (existingNotificationInfo?.size!! > 0) {
                    notificationInfo = existingNotificationInfo[0]
                    // Updates only the first match, stamping the generic source label and the
                    // current time, while keeping the row's id.
                    db!!.notificationDao().updateNotification(prefs?.getBusinessId()!!, nJson.toString(),
                        notificationInfo.id!!, System.currentTimeMillis(),
                        "brands.live"
                    )
                } else {
                    // Same positional layout as the WebEngage insert, differing only in the source
                    // label.
                    notificationInfo = NotificationInfo(
                        null,
                        prefs?.getBusinessId(),
                        "brands.live",
                        type,
                        nJson.toString(),
                        System.currentTimeMillis().toLong(),
                        "N",
                        festivalDate,
                        catId
                    )
                    db!!.notificationDao().insertNotification(notificationInfo)
                }
            }

            // an outdated app version always opens the launch screen
            if (notifyData["type"].equals("user_approval")) {
                // Here the type selects one branch of an else-if chain; the first matching type
                // wins, and unlisted types fall to the last branch. user_approval has no version
                // test and targets LaunchScreenActivity either way, carrying notification_track
                // when present.
                val intent = Intent(this, LaunchScreenActivity::class.java)
                if (notifyData.containsKey("notification_track")) {
                    intent.putExtra("notification_track", notifyData["notification_track"])
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                // An image key selects the RemoteViews layout; without it, plain text is used.
                if (notifyData.containsKey("image")) {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showTextNotification(message!!, title!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("business_subscribe")) {
                // Saves the business id and sets the subscription flag to Y as soon as the message
                // is handled, before and regardless of any tap. A missing business_id key passes
                // null.
                prefs?.setBusinessId(notifyData["business_id"])
                prefs?.setIsBusinessSubscribe("Y")
                var intent = Intent()
                // This version gate is shared by most branches. When the stored app version is
                // below the last server version, for example 5.1 against 5.2, the tap opens
                // LaunchScreenActivity with no extras; otherwise it opens the branch's own screen.
                // The app_update branch updates the server version.
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if ("Y" == "Y") {
                        // The analytics event is logged while the message is being processed, not
                        // when the notification is tapped, and only when the version gate passes.
                        val instance = FirebaseAnalytics.getInstance(this)
                        instance.setUserId(PrefsUtils(this).getUserId())
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "nft_click_business_subscribe")
                        bundle.putInt("eventValue", 1)
                        instance.logEvent("nft_click_business_subscribe", bundle)
                    }
                    // PackageActivity gets the business id, a fromFlag of pushNotification and
                    // event-name extras; notification_track is added only when present.
                    intent = Intent(this, PackageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("businessId", notifyData["business_id"])
                    intent.putExtra("fromFlag", "pushNotification")
                    intent.putExtra("eventFrom", "nft_click_business_subscribe")
                    intent.putExtra("previousScreen", "system notification")
                    intent.putExtra("previousEventName", "nft_click_pkg_offer")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                // Always the plain text layout; an image key is ignored for this type.
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("business_subscribe_expire")) {
                // Differs from business_subscribe in three ways: there are no preference writes,
                // business_id is added only when present, and an image key switches to the
                // RemoteViews layout.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if ("Y" == "Y") {
                        val instance = FirebaseAnalytics.getInstance(this)
                        instance.setUserId(PrefsUtils(this).getUserId())
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "nft_click_business_subscribe_expire")
                        bundle.putInt("eventValue", 1)
                        instance.logEvent("nft_click_business_subscribe_expire", bundle)
                    }
                    intent = Intent(this, PackageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    if (notifyData.containsKey("business_id")) {
                        intent.putExtra("businessId", notifyData["business_id"])
                    }
                    intent.putExtra("fromFlag", "pushNotification")
                    intent.putExtra("eventFrom", "nft_click_business_subscribe_expire")
                    intent.putExtra("previousScreen", "system notification")
                    intent.putExtra("previousEventName", "nft_click_pkg_offer")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (notifyData.containsKey("image")) {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showTextNotification(message!!, title!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("pkg_expired")) {
                // Same pattern as business_subscribe, with its own event name, text layout only
                // and no preference writes.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if ("Y" == "Y") {
                        val instance = FirebaseAnalytics.getInstance(this)
                        instance.setUserId(PrefsUtils(this).getUserId())
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "nft_click_pkg_expired")
                        bundle.putInt("eventValue", 1)
                        instance.logEvent("nft_click_pkg_expired", bundle)
                    }
                    intent = Intent(this, PackageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("businessId", notifyData["business_id"])
                    intent.putExtra("fromFlag", "pushNotification")
                    intent.putExtra("eventFrom", "nft_click_pkg_expired")
                    intent.putExtra("previousScreen", "system notification")
                    intent.putExtra("previousEventName", "nft_click_pkg_offer")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("pkg_offer")) {
                // Built like the other package branches, but also forwards the offer key as
                // offerPer.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if ("Y" == "Y") {
                        val instance = FirebaseAnalytics.getInstance(this)
                        instance.setUserId(PrefsUtils(this).getUserId())
                        val bundle = Bundle()
                        bundle.putString("eventCategory", "androidApp")
                        bundle.putString("eventAction", "private")
                        bundle.putString("eventLabel", "nft_pkg_offer")
                        bundle.putInt("eventValue", 1)
                        instance.logEvent("nft_pkg_offer", bundle)
                    }
                    intent = Intent(this, PackageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("offerPer", notifyData["offer"])
                    intent.putExtra("businessId", notifyData["business_id"])
                    intent.putExtra("fromFlag", "pushNotification")
                    intent.putExtra("eventFrom", "nft_clik_pkg_offer")
                    intent.putExtra("previousScreen", "system notification")
                    intent.putExtra("previousEventName", "nft_click_pkg_offer")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                // Unlike most branches, this passes the raw title and message, so placeholders are
                // not replaced. It requires the message, title and image keys; any missing one
                // throws.
                showCustomNotification(
                    notifyData["message"]!!,
                    notifyData["title"]!!,
                    notifyData["image"]!!,
                    pendingIntent
                )
            } else if (notifyData["type"].equals("upcoming_festival")) {
                // Opens CreateImageActivity for a festival. festival_name is the title extra and
                // festival_id the catId, with from set to festival, scale 1:1 and sizeId 2.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", notifyData["festival_name"])
                    intent.putExtra("content", notifyData["available_data"])
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["festival_id"])
                    if (notifyData.containsKey("imgId")) {
                        intent.putExtra("imgId", notifyData["imgId"])
                    }
                    intent.putExtra("from", "festival")
                    // imgId, mType and subCatId are added only when their keys exist, so the
                    // activity sees them as absent rather than empty.
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                // Below Android 7.0 (API 24) the Glide big-picture helper is used; from 24 on, the
                // RemoteViews layout is used. Either way the image key is required.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    showImageNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("new_daily_category")) {
                // Same extras as the festival branch, except that category_name, category_id and a
                // from value of daily are used.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", notifyData["category_name"])
                    intent.putExtra("content", notifyData["available_data"])
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["category_id"])
                    if (notifyData.containsKey("imgId")) {
                        intent.putExtra("imgId", notifyData["imgId"])
                    }
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    showImageNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("app_update")) {
                // Saves the server's app version, which the version gate in the other branches
                // compares against. A non-numeric app_version throws NumberFormatException; a
                // missing one passes null.
                prefs?.setAppServerVersion(notifyData["app_version"]?.toFloat())
                // Opens the store listing for this package through ACTION_VIEW. There is no
                // version gate, and the notification shows the raw title and message.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.telrefen")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(notifyData["message"]!!, notifyData["title"]!!, pendingIntent)
            } else if (notifyData["type"].equals("user_reminder")) {
                // Saves business_id first, then opens CreateImageActivity with the daily extras.
                // This branch always uses the text layout.
                prefs?.setBusinessId(notifyData["business_id"])
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", notifyData["category_name"])
                    intent.putExtra("content", notifyData["available_data"])
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["category_id"])
                    if (notifyData.containsKey("imgId")) {
                        intent.putExtra("imgId", notifyData["imgId"])
                    }
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("custom_text_image")) {
                // Opens EditCustomTemplateActivity with custom_image_cat_id as catId and an empty
                // templateId, and shows the raw title and message. custom_text below builds the
                // same intent but shows the placeholder-replaced text.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, EditCustomTemplateActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("catId", notifyData["custom_image_cat_id"])
                    intent.putExtra("templateId", "")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(notifyData["message"]!!, notifyData["title"]!!, pendingIntent)
            } else if (notifyData["type"].equals("custom_text")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, EditCustomTemplateActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("catId", notifyData["custom_image_cat_id"])
                    intent.putExtra("templateId", "")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("custom_template")) {
                // Passes size_id, width and height straight from the payload as strings, and
                // cat_name only when present. imageId is always empty.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CustomTemplateActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("sizeId", notifyData["size_id"])
                    intent.putExtra("customTemplateCatId", notifyData["custom_image_cat_id"])
                    if (notifyData.containsKey("cat_name")) {
                        intent.putExtra("catName", notifyData["cat_name"])
                    }
                    intent.putExtra("width", notifyData["width"])
                    intent.putExtra("height", notifyData["height"])
                    intent.putExtra("imageId", "")
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("ready_edit_template")) {
                // This and the next several branches only choose a screen and forward
                // notification_track, plus previousScreen for some. The layout is always plain
                // text.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ReadyTemplateActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("grid_collage")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CustomCollageListActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("image_to_video")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ImageToVideoActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("create_custom_video")) {
                // Fixes sizeId at 2 and scale at 1:1 regardless of the payload.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CustomCreateVideoActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("scale", "1:1")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("ticket_rpl")) {
                // Sends a local broadcast with a fixed action first. It reaches only receivers
                // registered with LocalBroadcastManager in this process, and it is sent whether or
                // not the notification is ever tapped.
                val broadcastIntent = Intent("com.telrefen.push.Receiver")
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)
                // There is no version gate here, so the tap always opens TicketDetailsActivity
                // with the id and ticket_id keys.
                val intent = Intent(this, TicketDetailsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("id", notifyData["id"])
                intent.putExtra("ticketId", notifyData["ticket_id"])
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                // Only an image value equal to the empty string picks the text layout, using the
                // raw title and message. A missing image key is null rather than empty, so it
                // reaches an image branch where !! throws.
                if (notifyData["image"] == "") {
                    showTextNotification(notifyData["message"]!!, notifyData["title"]!!, pendingIntent)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    showImageNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("daily_cat_ntf")) {
                // Saves business_id, then builds the same intent as new_daily_category. An empty
                // image value falls back to the text layout.
                prefs?.setBusinessId(notifyData["business_id"])
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", notifyData["category_name"])
                    intent.putExtra("content", notifyData["available_data"])
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["category_id"])
                    if (notifyData.containsKey("imgId")) {
                        intent.putExtra("imgId", notifyData["imgId"])
                    }
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (notifyData["image"] == "") {
                    showTextNotification(message!!, title!!, pendingIntent)
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    showImageNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("custom_frame_created")) {
                // Same extras as daily_cat_ntf, but always uses the text layout.
                prefs?.setBusinessId(notifyData["business_id"])
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", notifyData["category_name"])
                    intent.putExtra("content", notifyData["available_data"])
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["category_id"])
                    if (notifyData.containsKey("imgId")) {
                        intent.putExtra("imgId", notifyData["imgId"])
                    }
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("spin_win")) {
                // Requires a logged-in user: an empty or missing user token sends the tap to
                // LoginActivity instead of ScratchWinActivity. notification_track is attached to
                // whichever intent results.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent.putExtra("from", "pushNotification")
                        intent = Intent(this, ScratchWinActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("eProfile")) {
                // Same login check as spin_win. previousScreen is added only when the user is
                // logged in.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent = Intent(this, WebProfileActivity::class.java)
                        intent.putExtra("previousScreen", "system notification")
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("eprofile_general_lead")) {
                // Same login check, with WpEnquiryActivity for a logged-in user.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent = Intent(this, WpEnquiryActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("scratch_win")) {
                // Builds the same intent as the spin_win branch.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent.putExtra("from", "pushNotification")
                        intent = Intent(this, ScratchWinActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("refer_earn")) {
                // refer_earn and refer_earn_point build identical intents. previousScreen is added
                // even when the target is LoginActivity.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent = Intent(this, ReferEarnActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("refer_earn_point")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (prefs?.getUserToken().isNullOrEmpty()) {
                        intent = Intent(this, LoginActivity::class.java)
                    } else {
                        intent = Intent(this, ReferEarnActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("business_setup_reminder")) {
                // is_politics equal to Y opens PoliticalUserRegisterActivity; any other value, or
                // none, opens BusinessSetupFlowActivity.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    if (notifyData["is_politics"] == "Y") {
                        intent = Intent(this, PoliticalUserRegisterActivity::class.java)
                    } else {
                        intent = Intent(this, BusinessSetupFlowActivity::class.java)
                    }
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    // Payload ids take precedence. The stored business id and category id fill in
                    // when the keys are missing.
                    if (notifyData.containsKey("business_id")) {
                        intent.putExtra("businessId", notifyData["business_id"])
                    } else {
                        intent.putExtra("businessId", prefs?.getBusinessId())
                    }
                    if (notifyData.containsKey("biz_type_id")) {
                        intent.putExtra("businessTypeId", notifyData["biz_type_id"])
                    } else {
                        intent.putExtra("businessTypeId", prefs?.getBusinessCategoryId())
                    }
                    intent.putExtra("previousScreen", "system notification")
                    intent.putExtra("from", "pushNotification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("setup_user_profile")) {
                // This and the next three branches open a fixed screen, adding only
                // notification_track.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ProfileActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("add_business_details")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, AddBusinessDetailsActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("visiting_card")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, BusinessCardActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("reels")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ReelsActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("custom_tab")) {
                // Adds notification to the AppGlobals entry sources while the message is handled,
                // before any tap, then opens MainActivity at tab position 1. daily_bonus below
                // does the same with position 0.
                AppGlobals.getEntrySources().add("notification")
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("selected_tab_position", 1)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("launch_web")) {
                // Opens WebViewActivity with web_link as the url extra and the raw title key as
                // the page title. The notification itself shows the replaced title.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, WebViewActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("url", notifyData["web_link"])
                    intent.putExtra("title", notifyData["title"])
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("ticket")) {
                // Opens HelpSupportNewActivity, the same screen the botId path starts directly,
                // but only after the version gate.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, HelpSupportNewActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("social_media_pack")) {
                // social_media_pack has no entry in the WebEngage mapping, so from that path this
                // value falls to LaunchScreenActivity.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, SocialMediaPackageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("business_insights")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, BusinessInsightsActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("daily_bonus")) {
                AppGlobals.getEntrySources().add("notification")
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, MainActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("selected_tab_position", 0)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("image_download_bonus")) {
                // Sends empty title, content and imgId extras. Only category_id and the optional
                // media_type and sub_cat_id come from the payload.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, CreateImageActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("title", "")
                    intent.putExtra("content", "")
                    intent.putExtra("scale", "1:1")
                    intent.putExtra("catId", notifyData["category_id"])
                    intent.putExtra("imgId", "")
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", "2")
                    intent.putExtra("previousScreen", "system notification")
                    if (notifyData.containsKey("media_type")) {
                        intent.putExtra("mType", notifyData["media_type"])
                    }
                    if (notifyData.containsKey("sub_cat_id")) {
                        intent.putExtra("subCatId", notifyData["sub_cat_id"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("premium_image_download")) {
                // Forwards image_id and image_type to DownloadFromNotificationActivity.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, DownloadFromNotificationActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("imageId", notifyData["image_id"])
                    intent.putExtra("image_type", notifyData["image_type"])
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("promotion_offer")) {
                // This branch and the next four each open one fixed screen, adding previousScreen
                // for most.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, BonanzaOfferActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("digital_business_card")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, DigitalCardActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("change_cat_request")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ChangeCatRequestActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("video_template")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, VideoTemplateListActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("logo_template")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, LogoTemplateListActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("add_business_member_request")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, BusinessMemberRequestActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("add_business_member_request_accept_reject")) {
                // Forwards business_id and business_name to ManageBusinessMemberActivity.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, ManageBusinessMemberActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    intent.putExtra("businessId", notifyData["business_id"])
                    intent.putExtra("businessName", notifyData["business_name"])
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("add_business_member_request_suspend")) {
                // The suspend notice opens the same BusinessMemberRequestActivity intent as a new
                // member request.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, BusinessMemberRequestActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("gift_voucher")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, FreeGiftVoucherActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("animated_video")) {
                // catId is forwarded only when the payload contains it.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, AnimatedReelsActivity::class.java)
                    if (notifyData.containsKey("notification_track")) {
                        intent.putExtra("notification_track", notifyData["notification_track"])
                    }
                    if (notifyData.containsKey("catId")) {
                        intent.putExtra("catId", notifyData["catId"])
                    }
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("launch_browser")) {
                // Skips the version gate and hands web_link to ACTION_VIEW. A missing web_link
                // makes Uri.parse throw.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notifyData["web_link"]))
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            } else if (notifyData["type"].equals("marketplace")) {
                // marketplace, ticket_list and generate_ticket forward no notification_track. An
                // image key selects the RemoteViews layout.
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, MarketplaceWebActivity::class.java)
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (notifyData.containsKey("image")) {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showTextNotification(message!!, title!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("ticket_list")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, HelpSupportActivity::class.java)
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (notifyData.containsKey("image")) {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showTextNotification(message!!, title!!, pendingIntent)
                }
            } else if (notifyData["type"].equals("generate_ticket")) {
                var intent = Intent()
                if (prefs?.getAppVersion()!! < prefs?.getAppServerVersion()!!) {
                    intent = Intent(this, LaunchScreenActivity::class.java)
                } else {
                    intent = Intent(this, GenerateTicketActivity::class.java)
                    intent.putExtra("previousScreen", "system notification")
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                if (notifyData.containsKey("image")) {
                    showCustomNotification(message!!, title!!, notifyData["image"]!!, pendingIntent)
                } else {
                    showTextNotification(message!!, title!!, pendingIntent)
                }
            } else if (!notifyData["type"].equals("silent")) {
                val intent = Intent(this, LaunchScreenActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val pendingIntent = PendingIntent.getActivity(this, System.currentTimeMillis().toInt(), intent, flag)
                showTextNotification(message!!, title!!, pendingIntent)
            }
        }
    }

    /**
     * Posts a standard notification whose expanded form shows the whole message through
     * BigTextStyle. Title and message may contain HTML, which is rendered as styled text.
     */
    private fun showTextNotification(
        message: String, title: String,
        pendingIntent: PendingIntent
    ) {
        // COMPACT mode separates block elements with single line breaks. Text without tags passes
        // through, apart from entities such as &amp; being decoded.
        val builderTitle: Spanned = HtmlCompat.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)
        val builderMessage: Spanned = HtmlCompat.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)

        // Every helper uses this one channel id from resources, so all notifications from this
        // class share a single channel.
        val channelId = getString(R.string.default_notification_channel_id)
        // The channel's visible name is set to the current title. Re-creating an existing channel
        // updates its name and description, so the name shown in system settings follows the most
        // recent title.
        val channelName = title
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        // The default sound and vibration, plus the explicit sound URI below, take effect below
        // Android O. From O on, the channel's settings decide them.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        notificationBuilder.setContentTitle(builderTitle)
        notificationBuilder.setContentText(builderMessage)
        notificationBuilder.setSound(defaultSoundUri)
        val bigTextStyle = NotificationCompat.BigTextStyle()

        bigTextStyle.bigText(builderMessage)
        // attach the style to the builder
        notificationBuilder.setStyle(bigTextStyle)
        // Priority matters only below O; from O on, the channel's IMPORTANCE_DEFAULT takes its
        // place.
        notificationBuilder.setPriority(DEFAULT_VALUE)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true) // clear notification after click
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the channel already exists, the system keeps its original importance and only
            // applies the new name and description.
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            // The description is the raw message string, HTML tags included, not the parsed
            // Spanned.
            channel.description = message
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val nm = NotificationManagerCompat.from(this)
        // Each call uses a new id from the current millisecond, so notifications pile up in the
        // shade rather than replacing each other. Two calls in the same millisecond would share an
        // id, and the second would replace the first.
        nm.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    /**
     * Same as showTextNotification, but colorized. The channel is named
     * by channelName, not by the shown title.
     */
    private fun showColorizedNotification(
        message: String,
        title: String,
        channelName: String,
        pendingIntent: PendingIntent
    ) {
        // Same HTML parsing as showTextNotification. The WebEngage path passes rt as the title and
        // rm as the message.
        val builderTitle: Spanned = HtmlCompat.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)
        val builderMessage: Spanned = HtmlCompat.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        notificationBuilder.setContentTitle(builderTitle)
        notificationBuilder.setContentText(builderMessage)
        notificationBuilder.setSound(defaultSoundUri)
        val bigTextStyle = NotificationCompat.BigTextStyle()

        bigTextStyle.bigText(builderMessage)
        // attach the style to the builder
        notificationBuilder.setStyle(bigTextStyle)
        notificationBuilder.setPriority(DEFAULT_VALUE)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true) // clear notification after click
        // Asks the system to use the colorPrimary color set above as the notification's
        // background, rather than only as its accent.
        notificationBuilder.setColorized(true)


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Because channelName is the WebEngage title here, WebEngage messages also rename the
            // shared channel.
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = message
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val nm = NotificationManagerCompat.from(this)
        // Same per-millisecond id scheme as the text helper.
        nm.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    /**
     * Posts a notification with a custom RemoteViews layout holding title, description and an
     * image view. It then posts NotificationImageRunnable with the image URL and a target pointing
     * at that same notification id. The generic path uses it for image payloads, and title also
     * names the channel.
     */
    private fun showCustomNotification(
        message: String, title: String,
        imageUrl: String,
        pendingIntent: PendingIntent,
    ) {
        // The channel is created before building, so that on O and above the notification has a
        // channel to post into.
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = title
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = message
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        val builderTitle: Spanned = HtmlCompat.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)
        val builderMessage: Spanned = HtmlCompat.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        // The layout resource must contain the three view ids used here, because RemoteViews can
        // only set views that exist in the inflated layout.
        val rv = RemoteViews(packageName, R.layout.layout_push_notification)
        rv.setTextViewText(
            R.id.txtNotificationTitle,
            builderTitle
        )
        rv.setTextViewText(
            R.id.txtNotificationDescription,
            builderMessage
        )
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        // DecoratedCustomViewStyle keeps the system header, small icon and app name around the
        // custom content.
        val customViewStyle: NotificationCompat.Style = NotificationCompat.DecoratedCustomViewStyle()
        // attach the style to the builder
        notificationBuilder.setStyle(customViewStyle)
        // The same RemoteViews serves as both collapsed and expanded content, so expanding shows
        // the same layout.
        notificationBuilder.setCustomContentView(rv)
        notificationBuilder.setCustomBigContentView(rv)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true) // clear notification after click

        // Built before the target is created, because NotificationTarget needs the Notification
        // object and its id to re-post it once the bitmap arrives.
        val mNotification = notificationBuilder.build()
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // notify and the target must use the same id; with a different id, the image update would
        // post a second notification instead of changing this one.
        val mId = System.currentTimeMillis().toInt()
        mNotificationManager.notify(mId, mNotification)
        // the image is loaded into the already shown notification
        val imageTarget = NotificationTarget(
            this,
            R.id.imgNotification,
            rv,
            mNotification,
            mId
        )
        // onMessageReceived runs on a background thread, so the runnable is posted to the main
        // looper. The text-only notification is already visible before the runnable runs.
        Handler(Looper.getMainLooper()).post(NotificationImageRunnable(this, imageUrl, imageTarget))
    }

    /**
     * Same as showCustomNotification, but the channel name comes from the caller and the image is
     * loaded the same way.
     */
    private fun showCustomChannelNotification(
        message: String, title: String,
        imageUrl: String,
        channelName: String,
        pendingIntent: PendingIntent,
    ) {
        // Builds the same layout as showCustomNotification. The WebEngage path calls it with rm as
        // the message, rt as the title and the WebEngage title as channelName.
        val channelId = getString(R.string.default_notification_channel_id)
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, the shared channel is created, or renamed to channelName if it
            // already exists.
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = message
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // HTML in rt and rm is rendered into the layout's two text views.
        val builderTitle: Spanned = HtmlCompat.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)
        val builderMessage: Spanned = HtmlCompat.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        val rv = RemoteViews(packageName, R.layout.layout_push_notification)
        rv.setTextViewText(
            R.id.txtNotificationTitle,
            builderTitle
        )
        rv.setTextViewText(
            R.id.txtNotificationDescription,
            builderMessage
        )
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
        notificationBuilder.setColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        val customViewStyle: NotificationCompat.Style = NotificationCompat.DecoratedCustomViewStyle()
        // attach the style to the builder
        notificationBuilder.setStyle(customViewStyle)
        notificationBuilder.setCustomContentView(rv)
        notificationBuilder.setCustomBigContentView(rv)
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setAutoCancel(true) // clear notification after click

        // Built before the target for the same reason as in showCustomNotification: the target
        // re-posts this exact Notification.
        val mNotification = notificationBuilder.build()
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mId = System.currentTimeMillis().toInt()
        // Shares the id with the NotificationTarget below, so the image update replaces this
        // notification.
        mNotificationManager.notify(mId, mNotification)
        // the image is loaded into the already shown notification
        val imageTarget = NotificationTarget(
            this,
            R.id.imgNotification,
            rv,
            mNotification,
            mId
        )
        // Posted to the main looper because this method runs on the messaging service's background
        // thread.
        Handler(Looper.getMainLooper()).post(NotificationImageRunnable(this, imageUrl, imageTarget))
    }

    /**
     * Loads the image with Glide first and posts the notification only when the bitmap arrives,
     * using BigPictureStyle. It is called only below Android 7.0 (API 24). If the load fails,
     * nothing is shown, because only onResourceReady posts.
     */
    private fun showImageNotification(
        message: String, title: String,
        imageUrl: String,
        pendingIntent: PendingIntent
    ) {
        // asBitmap is needed because BigPictureStyle takes a Bitmap, not a Drawable.
        val request = Glide.with(this).asBitmap().load(imageUrl)
        request.into(object : CustomTarget<Bitmap>() {
            // Glide calls this on the main thread with the decoded image at its original size,
            // since CustomTarget's no-argument constructor requests SIZE_ORIGINAL.
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // No channel is created here. This helper only runs below API 24, where channels
                // do not exist, so the platform ignores the channel id.
                val channelId = getString(R.string.default_notification_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this@MyFirebaseMessagingService, channelId)
                notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
                notificationBuilder.setColor(
                    ContextCompat.getColor(
                        this@MyFirebaseMessagingService,
                        R.color.colorPrimary
                    )
                )
                // Title and message are used as plain strings, without the fromHtml step the other
                // helpers apply, so HTML tags would appear as literal text.
                notificationBuilder.setContentTitle(title)
                notificationBuilder.setContentText(message)
                notificationBuilder.setSound(defaultSoundUri)
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                bigPictureStyle.bigPicture(resource) // big picture in notification
                // The summary line under the picture repeats the message.
                bigPictureStyle.setSummaryText(message)
                // attach the style to the builder
                notificationBuilder.setStyle(bigPictureStyle)
                notificationBuilder.setPriority(DEFAULT_VALUE)
                notificationBuilder.setContentIntent(pendingIntent)

                notificationBuilder.setAutoCancel(true) // clear notification after click
                val nm = NotificationManagerCompat.from(this@MyFirebaseMessagingService)
                // With a fixed id of 0, each notification from this helper replaces the previous
                // one, unlike the per-millisecond ids used elsewhere.
                nm.notify(0, notificationBuilder.build())
            }

            // Nothing to release: the bitmap is passed to the notification builder and not kept by
            // this target.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
