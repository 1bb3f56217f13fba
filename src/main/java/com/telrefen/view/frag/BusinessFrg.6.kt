package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrefen.common.BundleFactory
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.model.BusinessModel
import com.telrefen.view.model.FestivalDailyTagModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.webengage.sdk.android.WebEngage
import java.util.ArrayList

class BusinessFrg : Fragment() {

    private var prefsUtils: PrefsUtils? = null

    private var businessList = ArrayList<BusinessModel>()

    /**
     * This is sent as the sizeId extra to both screens a chip can open, alongside scale.
     */
    private var sizeId = "2"
    private var scale = "1:1"

    private var previousScreen = ""

    @SuppressLint("RestrictedApi")
    private fun manageFestivalDailyTag(festivalDailyTagData: ArrayList<FestivalDailyTagModel>) {
        // Clear first so that calling this again replaces the chips rather than appending
        // duplicates.
        view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.removeAllViews()

        for (i in 0 until festivalDailyTagData.size) {
            val festivalDailyTagModel = festivalDailyTagData[i]
            val chip = Chip(requireActivity())
            chip.text = festivalDailyTagModel.name
            // This is raw pixels, unlike maxWidth, which is scaled by density.
            chip.minHeight = 32
            val context = requireActivity()
            // 172dp converted to pixels
            chip.maxWidth = (172 * context.resources.displayMetrics.density + 0.5f).toInt()
            chip.ellipsize = TextUtils.TruncateAt.END
            // Without this, Material pads each chip out to the 48dp minimum touch target, so the
            // rows grow taller than the chip.
            chip.setEnsureMinTouchTargetSize(false)
            chip.setTextColor(d.j.k.a_2.c(requireActivity(), R.color.colorOnPrimary))
            // Only the exact string "Y" highlights the stroke. Any other value, including null,
            // gets the variant colour.
            if (festivalDailyTagModel.is_today == "Y") {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(d.j.k.a_2.b(requireActivity(), R.color.colorSecondary))
                )
            } else {
                chip.setChipStrokeColor(
                    ColorStateList.valueOf(d.j.k.a_2.b(requireActivity(), R.color.colorOnSurfaceVariant))
                )
            }
            chip.setChipStrokeWidth(2.0f)
            if (festivalDailyTagModel.is_new == "Y") {
                chip.setCheckedIconVisible(true)
                chip.setChipIconResource(R.drawable.ic_new_chip)
            } else {
                chip.setCheckedIconVisible(false)
            }
            // With checking off, a tap only runs the click listener and never toggles a checked
            // state.
            chip.setCheckable(false)
            chip.setClickable(true)
            chip.setChipBackgroundColor(d.j.k.a_2.c(requireActivity(), R.color.bg_chip_my_biz))
            chip.setTextAppearance(c.r.a.e.f0.b(requireActivity(), R.style.chipTextAppearance))

            // If the fragment has no view at this point, the chip is never added, although its
            // listener below is still attached.
            view?.findViewById<ChipGroup>(R.id.cgFestivalDailyTag)?.addView(chip)

            // The trending_content_click event is logged before either screen is opened.
            chip.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("screen_name", "Home Screen")
                bundle.putString("previous_screen_name", previousScreen)
                bundle.putString("trending_content", festivalDailyTagModel.name)
                bundle.putString("Cat1_Cat2_val_element", "Inspirational_Purpose_Social Responsibility")
                val analyticsHelper =
                    BundleFactory.withUserId(PrefsUtils(requireActivity()), bundle, "user_ID")
                analyticsHelper.logEvent(requireActivity(), "trending_content_click", bundle)

                // With no stored business name, the tap opens the business setup flow tagged
                // "daily". Otherwise it goes straight to image creation, tagged with the tag's own
                // type.
                if (PrefsUtils(requireActivity()).businessName.isNullOrEmpty()) {
                    val currentActivity = activity
                    if ("Y" == "Y" && currentActivity != null) {
                        val analytics = FirebaseAnalytics.getInstance(currentActivity)
                        val eventBundle = BundleFactory.newEventBundle(
                            analytics, "getInstance(con!!)", currentActivity, "eventCategory",
                            "androidApp", "eventAction", "private"
                        )
                        eventBundle.putString("eventLabel", "HomeTag_Daily")
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent("HomeTag_Daily", eventBundle)
                    }
                    val intent = Intent(requireActivity(), BusinessSetupFlowActivity::class.java)
                    intent.putExtra("catId", festivalDailyTagModel.id)
                    intent.putExtra("scale", scale)
                    intent.putExtra("title", festivalDailyTagModel.name)
                    intent.putExtra("content", festivalDailyTagModel.available_data)
                    intent.putExtra("imgId", "")
                    intent.putExtra("from", "daily")
                    intent.putExtra("sizeId", sizeId)
                    requireActivity().startActivity(intent)
                } else {
                    val currentActivity = activity
                    if ("Y" == "Y" && currentActivity != null) {
                        val analytics = FirebaseAnalytics.getInstance(currentActivity)
                        val eventBundle = BundleFactory.newEventBundle(
                            analytics, "getInstance(con!!)", currentActivity, "eventCategory",
                            "androidApp", "eventAction", "private"
                        )
                        eventBundle.putString("eventLabel", "HomeTag_Festival")
                        eventBundle.putInt("eventValue", 1)
                        analytics.logEvent("HomeTag_Festival", eventBundle)
                    }
                    val intent = Intent(requireActivity(), CreateImageActivity::class.java)
                    intent.putExtra("title", festivalDailyTagModel.name)
                    intent.putExtra("scale", scale)
                    intent.putExtra("catId", festivalDailyTagModel.id)
                    intent.putExtra("content", festivalDailyTagModel.available_data)
                    intent.putExtra("imgId", "")
                    intent.putExtra("from", festivalDailyTagModel.type)
                    intent.putExtra("sizeId", sizeId)
                    intent.putExtra("previousScreen", "Home Screen")
                    requireActivity().startActivity(intent)
                }
            }
        }
    }

    private fun manageSelectedBusiness() {

        if (businessList.size > 0) {
            // An empty businessId means nothing is selected yet, so the first business is adopted
            // and cached. prefsUtils and businessId must both be non-null here, or !! throws.
            if (prefsUtils!!.businessId!!.isEmpty()) {
                prefsUtils?.isBusinessSubscribe = businessList[0].is_subscribe
                prefsUtils?.businessId = businessList[0].business_id
                prefsUtils?.businessName = businessList[0].business_name
                WebEngage.get().user().setCompany(businessList[0].business_name)
                prefsUtils?.businessLogo = businessList[0].business_logo
                prefsUtils?.businessCategoryId = businessList[0].business_type_id
                prefsUtils?.businessMainCategoryId = businessList[0].main_business_type_id
                prefsUtils?.businessCategory = businessList[0].business_type_name
                prefsUtils?.businessUserType = businessList[0].user_type
                prefsUtils?.businessFrameId = businessList[0].frame_id
                prefsUtils?.businessPackStartDate = businessList[0].subscription_start_date
                prefsUtils?.businessPackEndDate = businessList[0].subscription_end_date
                prefsUtils?.businessPackName = businessList[0].pkg_data.package_name
                prefsUtils?.businessPackDays = businessList[0].pkg_data.pack_days
                prefsUtils?.businessPackRemainDays = businessList[0].pkg_data.pack_remaining_days
                prefsUtils?.businessPackPrice = businessList[0].pkg_data.package_price
                prefsUtils?.businessPackCurrency = businessList[0].pkg_data.curr_type
                prefsUtils?.isCustomFrame = businessList[0].is_custom_frame
                prefsUtils?.cityName = businessList[0].city_name
                prefsUtils?.bs = businessList[0].bs
                prefsUtils?.businessAddress = businessList[0].address
                prefsUtils?.businessEmail = businessList[0].email
                prefsUtils?.businessMobile = businessList[0].mobile
                prefsUtils?.businessWebsite = businessList[0].website
                // Only the first entry is flagged here. The selected values of the other entries
                // are left unchanged.
                businessList[0].selected = "Y"
            } else {
                // Re-sync the cached fields from the business whose id matches and mark every
                // other entry "N". If no id matches, all entries end up "N" and the cached values
                // stay as they were.
                for (i in 0 until businessList.size) {
                    if (businessList[i].business_id == prefsUtils?.businessId) {
                        prefsUtils?.isBusinessSubscribe = businessList[i].is_subscribe
                        prefsUtils?.businessId = businessList[i].business_id
                        prefsUtils?.businessName = businessList[i].business_name
                        prefsUtils?.businessLogo = businessList[i].business_logo
                        prefsUtils?.businessCategoryId = businessList[i].business_type_id
                        prefsUtils?.businessMainCategoryId =
                            businessList[i].main_business_type_id
                        prefsUtils?.businessCategory = businessList[i].business_type_name
                        prefsUtils?.businessUserType = businessList[i].user_type
                        prefsUtils?.businessFrameId = businessList[i].frame_id
                        prefsUtils?.businessPackStartDate =
                            businessList[i].subscription_start_date
                        prefsUtils?.businessPackEndDate = businessList[i].subscription_end_date
                        prefsUtils?.businessPackName = businessList[i].pkg_data.package_name
                        prefsUtils?.businessPackDays = businessList[i].pkg_data.pack_days
                        prefsUtils?.businessPackRemainDays =
                            businessList[i].pkg_data.pack_remaining_days
                        prefsUtils?.businessPackPrice = businessList[i].pkg_data.package_price
                        prefsUtils?.businessPackCurrency = businessList[i].pkg_data.curr_type
                        prefsUtils?.isCustomFrame = businessList[i].is_custom_frame
                        prefsUtils?.cityName = businessList[i].city_name
                        prefsUtils?.businessAddress = businessList[i].address
                        prefsUtils?.businessEmail = businessList[i].email
                        prefsUtils?.businessMobile = businessList[i].mobile
                        prefsUtils?.businessWebsite = businessList[i].website
                        prefsUtils?.bs = businessList[i].bs
                        businessList[i].selected = "Y"
                    } else {
                        businessList[i].selected = "N"
                    }
                }
            }
        }

        // businessName must be non-null, or !! throws. An empty name shows the add-business prompt
        // instead.
        if (prefsUtils!!.businessName!!.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.txtBusiness)
                ?.let {
                    it.text = prefsUtils?.businessName
                }
        } else {
            view?.findViewById<TextView>(R.id.txtBusiness)
                ?.let {
                    it.text = resources.getString(R.string.add_business_details)
                }
        }

        // The logo is loaded as a Bitmap only to record its pixel width and height in prefs. The
        // bitmap itself is not kept.
        val bitmapRequest: c.j.a.i<Bitmap> = c.j.a.b.i(requireActivity()).a()
        val logoRequest = bitmapRequest.L(prefsUtils?.businessLogo)
        logoRequest.H(object : c.j.a.r.l.c_2<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: c.j.a.r.m.b<in Bitmap>?
            ) {
                prefsUtils?.businessLogoWidth = resource.width
                prefsUtils?.businessLogoHeight = resource.height
            }

            // Nothing is held from the loaded bitmap, so there is nothing to release when the load
            // is cleared.
            override fun onLoadCleared(drawable: Drawable?) {}
        }, null, logoRequest, c.j.a.t.e.a)
    }

}
