/*
 * Shows a list of business categories and decides what a tap on a row does. The list is either the
 * top-level entries in businessType or the entries in subCategory, chosen by whether type equals
 * "mainCat". onCreateViewHolder inflates row_business_type into a Holder that caches its five
 * views. onBindViewHolder styles the row as a compact horizontal entry or as a grid cell, fills in
 * the name and image, and attaches a fresh click listener. The `from` string picks the listener's
 * action: register through BusinessTypeViewModel, hand a result back to the caller, delegate to
 * the activity's changeCategory, or start another screen and finish this one.
 */
package com.telrefen.view.adapter;

import android.app.Activity.RESULT_OK;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.AppGlobals;

import com.appsflyer.AppsFlyerLib;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.activity.BusinessSetupFlowActivity;
import com.telrefen.view.activity.BusinessTypeActivity;
import com.telrefen.view.activity.PoliticalUserRegisterActivity;
import com.telrefen.view.model.BusinessTypeModel;
import com.telrefen.view.model.SubCategoryModel;
import com.telrefen.view.viewmodel.BusinessTypeViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list matching type must be non-null: businessType when type is "mainCat", subCategory
 * otherwise. getItemCount and the bind path dereference it with !!. searchText and
 * isBusinessSetupOnBoard are read only when a row is tapped, so reassigning these vars takes
 * effect on the next click. isPopular is read at bind time instead.
 */
class BusinessTypeAdapter(
    val activity: BusinessTypeActivity,
    val businessType: ArrayList<BusinessTypeModel>?,
    val type: String?,
    val from: String?,
    val referralCode: String?,
    val cityId: String?,
    val subCategory: ArrayList<SubCategoryModel>?,
    val mainCatId: String?,
    var searchText: String?,
    var isBusinessSetupOnBoard: String?,
    var isPopular: String?
) : RecyclerView.Adapter<BusinessTypeAdapter.Holder>() {

    /**
     * Any type other than "mainCat", including null, counts subCategory. If the chosen list is
     * null, the !! throws NullPointerException.
     */
    override fun getItemCount(): Int {
        return if (type == "mainCat") businessType!!.size else subCategory!!.size
    }

    /**
     * Layout is set first from isPopular and does not depend on which list is shown. Content and
     * the click action are set second from type and from. The listener is rebuilt on every bind,
     * so a recycled row never keeps the action of the item it showed before.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {

        // Kotlin's null-safe String?.equals returns false for a null isPopular, so null takes the
        // grid branch below.
        if (isPopular.equals("N")) {
            holder.imgBusinessType.visibility = View.GONE
            holder.viewVertical.visibility = View.GONE
            // With the image and divider gone, the text is the only visible child of linCat and is
            // laid out horizontally.
            holder.linCat.orientation = LinearLayout.HORIZONTAL
            val businessTypeNameParams: LinearLayoutCompat.LayoutParams
            businessTypeNameParams = LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 16dp converted to pixels
            val margin = (16 * activity.resources.displayMetrics.density + 0.5f).toInt()
            val margin2 = 0
            val margin3 = 0
            val margin4 = 0
            // setMargins takes left, top, right, bottom, so only the left edge gets a margin. At
            // density 2.0 the value is (32 + 0.5).toInt() = 32 px; at 1.5 it is 24.5, which
            // truncates to 24, so the +0.5 rounds to the nearest pixel.
            businessTypeNameParams.setMargins(margin, margin2, margin3, margin4)
            businessTypeNameParams.gravity = Gravity.START
            // Assigning new LayoutParams replaces the view's previous params completely, so only
            // wrap_content size, the left margin and START gravity remain.
            holder.txtBusinessType.layoutParams = businessTypeNameParams

        } else {
            // Reserving two lines keeps cells the same height whether a name wraps or not, which
            // also keeps the divider heights equal.
            holder.txtBusinessType.minLines = 2
            holder.txtBusinessType.gravity = Gravity.CENTER
            // post defers the work until after layout, when linMain has its measured height. Read
            // during bind, height would be 0 for a new view or stale for a recycled one. The
            // divider is then stretched to the cell's full height.
            holder.linMain.post {
                holder.viewVertical.layoutParams.height = holder.linMain.height
                holder.viewVertical.requestLayout()
            }

            // Hide the vertical line after every 3rd position.
            if (((position + 1) % 3) == 0) {
                // position is zero-based, so (position + 1) % 3 == 0 hides the divider at
                // positions 2, 5, 8 and so on. For example, position 2 gives 3 % 3 = 0 and is
                // hidden, while position 3 gives 4 % 3 = 1 and is kept. The posted height change
                // still runs, but the divider stays GONE.
                holder.viewVertical.visibility = View.GONE
                holder.viewVertical.requestLayout()
            }

        }


        if (type == "mainCat") {

            val businessModel = businessType?.get(position)
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N);
            // older devices use the single-argument form. Names are rendered as HTML, so markup in
            // them shows as styling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                holder.txtBusinessType.text =
                    Html.fromHtml(
                        businessModel?.name, Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                holder.txtBusinessType.text =
                    Html.fromHtml(
                        businessModel?.name
                    )
            }
            // The image URL and the circular view are handed to AnalyticsHelper.loadImage.
            AnalyticsHelper().loadImage(
                activity,
                businessModel?.business_type_img,
                holder.imgBusinessType
            )

            val urlListener: View.OnClickListener = View.OnClickListener {
                // A non-empty sub_category list opens the sub-category bottom sheet instead of
                // acting on the main category. A null model or a null sub_category list throws
                // here through !!. Past this check, businessModel is smart-cast to non-null, which
                // is why the branches below use it without ?.
                if ((businessModel?.sub_category?.size!! > 0)) {
                    activity.subCatBottomSheet(businessModel)
                } else {
                    // A null or empty from selects direct registration of the tapped category.
                    if (from.isNullOrEmpty()) {
                        val viewModel = ViewModelProvider(activity).get(
                            BusinessTypeViewModel::class.java
                        )
                        // FLAG_NOT_TOUCHABLE makes the window ignore all touches, so a second tap
                        // cannot start another registration while this one runs. This adapter
                        // never clears the flag.
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                        // id, referralCode, searchText and sub_category_id are force-unwrapped, so
                        // any of them being null throws before registerBusiness is called.
                        viewModel.registerBusiness(
                            activity,
                            businessModel.id!!,
                            referralCode!!,
                            cityId,
                            searchText!!,
                            isBusinessSetupOnBoard,
                            null,
                            mainCatId,
                            businessModel.name,
                            "N",
                            businessModel.sub_category_id!!
                        )

                    } else if (from == "changeCat") {
                        // Returns the chosen id and name to the caller with RESULT_OK. The caller
                        // receives them only if it started this activity for a result.
                        val intent = Intent()
                        intent.putExtra("catId", businessModel.id)
                        intent.putExtra("catName", businessModel.name)
                        activity.setResult(RESULT_OK, intent)
                        activity.finish()
                    } else if (from == "home_home") {
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra(
                            "businessTypeId",
                            businessModel.id
                        )
                        intent.putExtra("from", from)
                        intent.putExtra("frame", "")
                        // businessId comes from PrefsUtils at click time, not from the model.
                        intent.putExtra(
                            "businessId",
                            PrefsUtils(activity).businessId
                        )
                        intent.putExtra(
                            "subCategoryId",
                            businessModel.sub_category_id
                        )
                        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to
                        // BusinessSetupFlowActivity. The caller that started this screen for a
                        // result therefore gets its result from the setup flow. The finish() that
                        // follows removes this screen from the back stack.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        activity.startActivity(intent)
                        activity.finish()
                    } else if (from == "home_change_cat" || from == "my_biz_change_cat" || from == "account_change_cat") {
                        if ("Y" == "Y") {
                            // For the three change-category sources, a Firebase event is logged
                            // under the stored user id before the activity receives the new id,
                            // name and image.
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                            firebaseAnalytics.setUserId(PrefsUtils(activity).userId)
                            val eventBundle = Bundle()
                            eventBundle.putString("eventCategory", "androidApp")
                            eventBundle.putString("eventAction", "private")
                            eventBundle.putString("eventLabel", "biz_category_change_click")
                            eventBundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("biz_category_change_click", eventBundle)
                        }
                        activity.changeCategory(
                            businessModel.id,
                            businessModel.name,
                            businessModel.business_type_img
                        )
                    } else {
                        // Any other from value logs business_category_click to two analytics
                        // paths, then opens the setup flow. Unlike the home_home path, this intent
                        // carries no businessId or frame extra.
                        val bundle = Bundle()
                        // The lazy regex strips each tag separately, so "<b>Salon</b> Spa" becomes
                        // "Salon Spa". A greedy pattern would instead remove everything from the
                        // first '<' to the last '>'.
                        bundle.putString(
                            "business_category",
                            businessModel.name?.replace(Regex("\\<.*?\\>"), "")
                        )
                        bundle.putString("screen_name", "Business Category")
                        bundle.putString("previous_screen_name", "My Businesses")
                        // subscription_status is added only when the stored value is non-empty:
                        // "Y" maps to subscribed and any other non-empty value to non_subscribed.
                        if (!PrefsUtils(activity).isBusinessSubscribe.isNullOrEmpty()) {
                            bundle.putString(
                                "subscription_status",
                                if (PrefsUtils(activity).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                            )
                        }
                        bundle.putString(
                            "Cat1_Cat2_val_element",
                            "Ease Of Doing Business Value_Relationship_Variety"
                        )
                        if (!PrefsUtils(activity).userId.isNullOrEmpty()) {
                            bundle.putString("user_ID", PrefsUtils(activity).userId)
                        }

                        AnalyticsHelper().logEvent(
                            activity,
                            "business_category_click",
                            bundle
                        )

                        // The name!! and userId!! inside this block throw when null. The catch
                        // swallows that, so the AppsFlyer event is skipped while the Firebase
                        // event above and the navigation below still happen.
                        try {
                            val hasMap = HashMap<String, Any>()
                            hasMap["business_category"] = businessModel.name!!.replace(
                                Regex("\\<.*?\\>"),
                                ""
                            )
                            hasMap["screen_name"] = "Business Category"
                            hasMap["previous_screen_name"] = "My Businesses"
                            if (!PrefsUtils(activity).isBusinessSubscribe.isNullOrEmpty()) {
                                hasMap["subscription_status"] =
                                    if (PrefsUtils(activity).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                            }
                            hasMap["user_ID"] = PrefsUtils(activity).userId!!
                            if ("Y" == "Y") {
                                AppsFlyerLib.getInstance().logEvent(
                                    activity,
                                    "business_category_click", hasMap
                                )
                            }
                        } catch (e: Exception) {
                            // Analytics failures are ignored
                        }

                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra(
                            "businessTypeId",
                            businessModel.id
                        )
                        intent.putExtra("from", from)
                        intent.putExtra(
                            "subCategoryId",
                            businessModel.sub_category_id
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }
            }

            //Start main Category clicks

            holder.itemView.setOnClickListener(urlListener)
        } else {
            // The sub-category path reads every field through ?. except where !! forces it.
            val businessModel = subCategory?.get(position)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.txtBusinessType.text =
                    Html.fromHtml(
                        businessModel?.name,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                holder.txtBusinessType.text =
                    Html.fromHtml(
                        businessModel?.name
                    )
            }
            AnalyticsHelper().loadImage(
                activity,
                businessModel?.business_type_img,
                holder.imgBusinessType
            )
            val urlListener: View.OnClickListener = View.OnClickListener {
                // changeCat is tested before the political-category check, so a change-category
                // caller gets a result even for political sub-categories.
                if (from == "changeCat") {
                    val intent = Intent()
                    intent.putExtra("catId", businessModel?.id)
                    intent.putExtra("catName", businessModel?.name)
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()

                } else if (mainCatId == AppGlobals.politicalCategoryId) {
                    // When mainCatId equals AppGlobals.politicalCategoryId, taps never reach
                    // registerBusiness. The change-category sources still go through
                    // changeCategory; every other source opens PoliticalUserRegisterActivity.
                    if (from == "home_change_cat" || from == "my_biz_change_cat" || from == "account_change_cat") {
                        if ("Y" == "Y") {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                            firebaseAnalytics.setUserId(PrefsUtils(activity).userId)
                            val eventBundle = Bundle()
                            eventBundle.putString("eventCategory", "androidApp")
                            eventBundle.putString("eventAction", "private")
                            eventBundle.putString("eventLabel", "biz_category_change_click")
                            eventBundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("biz_category_change_click", eventBundle)
                        }

                        activity.changeCategory(
                            businessModel?.id,
                            businessModel?.name,
                            businessModel?.business_type_img
                        )
                    } else {
                        // PoliticalUserRegisterActivity receives the tapped id, the original from,
                        // a blank businessId and "Business Category" as the previous screen. The
                        // result target is forwarded as on the other paths.
                        val intent = Intent(
                            activity,
                            PoliticalUserRegisterActivity::class.java
                        )
                        intent.putExtra(
                            "businessTypeId",
                            businessModel?.id
                        )
                        intent.putExtra("from", from)
                        intent.putExtra("businessId", "")
                        intent.putExtra("previousScreen", "Business Category")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        activity.startActivity(intent)
                        activity.finish()

                    }
                } else {
                    // Unlike the main path, there is no sub_category check here, so a tap acts on
                    // the row directly.
                    if (from.isNullOrEmpty()) {
                        val viewModel = ViewModelProvider(activity).get(
                            BusinessTypeViewModel::class.java
                        )
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                        // businessModel?.id!! throws for a null model or id. Once it passes,
                        // businessModel is smart-cast to non-null, so .name and .sub_category_id
                        // are read without ?.
                        viewModel.registerBusiness(
                            activity,
                            businessModel?.id!!,
                            referralCode!!,
                            cityId,
                            searchText!!,
                            isBusinessSetupOnBoard,
                            null,
                            mainCatId,
                            businessModel.name,
                            "N",
                            businessModel.sub_category_id!!
                        )


                    } else if (from == "home_home") {
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("businessTypeId", businessModel?.id)
                        intent.putExtra("from", from)
                        intent.putExtra("frame", "")
                        intent.putExtra(
                            "businessId",
                            PrefsUtils(activity).businessId
                        )
                        intent.putExtra(
                            "subCategoryId",
                            businessModel?.sub_category_id
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        activity.startActivity(intent)
                        activity.finish()
                    } else if (from == "home_change_cat" || from == "my_biz_change_cat" || from == "account_change_cat") {
                        if ("Y" == "Y") {
                            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                            firebaseAnalytics.setUserId(PrefsUtils(activity).userId)
                            val eventBundle = Bundle()
                            eventBundle.putString("eventCategory", "androidApp")
                            eventBundle.putString("eventAction", "private")
                            eventBundle.putString("eventLabel", "biz_category_change_click")
                            eventBundle.putInt("eventValue", 1)
                            firebaseAnalytics.logEvent("biz_category_change_click", eventBundle)
                        }
                        activity.changeCategory(
                            businessModel?.id,
                            businessModel?.name,
                            businessModel?.business_type_img
                        )
                    } else {
                        val bundle = Bundle()
                        // Here the raw name goes into the bundle as is, without the tag stripping
                        // used on the main-category path.
                        bundle.putString("business_category", businessModel?.name)
                        bundle.putString("screen_name", "Business Category")
                        bundle.putString("previous_screen_name", "My Businesses")
                        if (!PrefsUtils(activity).isBusinessSubscribe.isNullOrEmpty()) {
                            bundle.putString(
                                "subscription_status",
                                if (PrefsUtils(activity).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                            )
                        }
                        bundle.putString(
                            "Cat1_Cat2_val_element",
                            "Ease Of Doing Business Value_Relationship_Variety"
                        )
                        if (!PrefsUtils(activity).userId.isNullOrEmpty()) {
                            bundle.putString("user_ID", PrefsUtils(activity).userId)
                        }
                        AnalyticsHelper().logEvent(
                            activity,
                            "business_category_click",
                            bundle
                        )
                        try {
                            val hasMap = HashMap<String, Any>()
                            // A null name throws here and is caught below, which skips the
                            // AppsFlyer event.
                            hasMap["business_category"] = businessModel?.name!!
                            hasMap["screen_name"] = "Business Category"
                            hasMap["previous_screen_name"] = "My Businesses"
                            if (!PrefsUtils(activity).isBusinessSubscribe.isNullOrEmpty()) {
                                hasMap["subscription_status"] =
                                    if (PrefsUtils(activity).isBusinessSubscribe == "Y") "subscribed" else "non_subscribed"
                            }
                            hasMap["user_ID"] = PrefsUtils(activity).userId!!
                            if ("Y" == "Y") {
                                AppsFlyerLib.getInstance().logEvent(
                                    activity,
                                    "business_category_click", hasMap
                                )
                            }
                        } catch (e: Exception) {
                            // Analytics failures are ignored
                        }
                        // As on the main-category fallback, this intent carries only
                        // businessTypeId, from and subCategoryId, and forwards the result target.
                        val intent = Intent(
                            activity,
                            BusinessSetupFlowActivity::class.java
                        )
                        intent.putExtra("businessTypeId", businessModel?.id)
                        intent.putExtra("from", from)
                        intent.putExtra(
                            "subCategoryId",
                            businessModel?.sub_category_id
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT
                        activity.startActivity(intent)
                        activity.finish()
                    }
                }

            }

            //Start sub Category clicks
            holder.itemView.setOnClickListener(urlListener)


        }

    }

    /**
     * Each row is inflated from row_business_type with attachToRoot false. The parent supplies the
     * layout params, and the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        return Holder(
            LayoutInflater.from(activity).inflate(
                R.layout.row_business_type, parent, false
            )
        )
    }

    /**
     * Caches the row's child views once per ViewHolder, so binding never repeats findViewById.
     * viewVertical is the divider whose height and visibility onBindViewHolder controls.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgBusinessType: CircleImageView = view.findViewById(R.id.imgBusinessType)
        val txtBusinessType: TextView = view.findViewById(R.id.txtBusinessType)
        val viewVertical: LinearLayoutCompat = view.findViewById(R.id.viewVertical)
        val linCat: LinearLayoutCompat = view.findViewById(R.id.linCat)
        val linMain: LinearLayoutCompat = view.findViewById(R.id.linMain)

    }

}
