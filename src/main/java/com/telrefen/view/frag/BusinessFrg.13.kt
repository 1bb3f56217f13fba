package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.common.BundleFactory as OutlinedCalls
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BonanzaOfferActivity
import com.telrefen.view.activity.BusinessProfilePreviewActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.telrefen.view.activity.ReferEarnActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.model.HomeDataModel
import com.telrefen.view.model.SubscriptionDataModel
import com.telrefen.view.viewmodel.HomeViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.resources.TextAppearance

class BusinessFrg : Fragment() {

    private var previousScreen:String=""

    /**
     * scale and sizeId are passed as-is to the setup flow and the image editor.
     */
    var scale: String = "1:1"

    private var sizeId = "2"

    var currentItem = 0
    private var slideLimit = 0
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null

    private var cityId = ""
    private var cityName = ""
    private var districtname = ""
    private var stateName = ""
    private var stateShortName = ""
    private var countryName = ""
    private var countryShortName = ""

    private var homeViewModel: HomeViewModel = HomeViewModel()

    private var pbAddCity: ProgressBar? = null

    // Advances the trending pager one page and schedules the next tick
    private fun slideTrending(frag: BusinessFrg) {
        // With slideLimit 3 the pager shows pages 0, 1, 2, then one 2500 ms tick only resets the
        // counter, so page 0 returns on the tick after.
        if (frag.currentItem < frag.slideLimit) {
            frag.view?.findViewById<ViewPager2>(R.id.pagerTrending)?.setCurrentItem(frag.currentItem)
            frag.currentItem++
        } else {
            frag.currentItem = 0
        }
        // The safe call skips the whole call, argument included, when mHandler is null; once a
        // handler is set, mRunnable must be non-null or the !! throws.
        frag.mHandler?.postDelayed(frag.mRunnable!!, 2500)
    }

    fun addCity() {
        // With no city chosen the user only gets a toast; no request is sent and touches stay
        // enabled.
        if (cityName.isNotEmpty()) {
            pbAddCity?.visibility = View.VISIBLE

            val currentActivity = requireActivity()
            pbAddCity?.visibility = View.VISIBLE
            // Blocks touches while the city is being saved
            currentActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
            // onCityAdded never runs against a dead view.
            homeViewModel.addUserCity(
                requireActivity(),
                cityId,
                cityName,
                districtname,
                stateName,
                stateShortName,
                countryName,
                countryShortName
            ).observe(viewLifecycleOwner, { m1 ->
                onCityAdded(this, m1)
            })
        } else {
            Toast.makeText(
                activity,
                "Please select your city...",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun sharePopupData(model: SubscriptionDataModel?) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_TEXT,
            "${model?.shareLink}\n\n${model?.shareContent}"
        )
        // The 3456 request code is how the result of this chooser is recognised when it comes
        // back.
        startActivityForResult(Intent.createChooser(share, "Choose App"), 3456)
    }

    /**
     * Suppressed because the Material TextAppearance constructor is marked as library-restricted.
     */
    @SuppressLint("RestrictedApi")
    private fun setupTags() {
        val tags = arrayOf(
            "#COVID19",
            "#SayNoToUGCGuidelines",
            "#MONSOON",
            "#Allah_is_kabir",
            "#MakeSens",
            "#BlackLivesMatter",
            "#Rathyatra",
            "#Navratri",
            "#Simahdri",
            "#Rajgruha",
            "#ENGvWI"
        )
        // The range 0..10 is 11 steps, one for each tag; adding a tag without widening it leaves
        // the tag unused, and removing one makes tags[i] throw.
        for (i in 0..10) {
            val mChip = Chip(activity)
            mChip.text = tags[i]
            // Chip takes this minimum height in pixels, not dp.
            mChip.chipMinHeight = 72F
            mChip.setTextColor(Color.WHITE)
            when {
                i % 2 == 0 -> {
                    mChip.setChipBackgroundColorResource(R.color.c1)
                }
                // i % 2 is tested first, so even indices (including 6) get c1, only the odd
                // multiples of 3 (3 and 9) get c2, and 1, 5 and 7 get c3.
                i % 3 == 0 -> {
                    mChip.setChipBackgroundColorResource(R.color.c2)
                }
                else -> {
                    mChip.setChipBackgroundColorResource(R.color.c3)
                }
            }
            mChip.setTextAppearance(
                TextAppearance(
                    requireActivity(),
                    R.style.chipTextAppearance
                )
            )
            // Nothing removes existing chips first, so each call appends another 11; if the view
            // is gone, the chips are built but never added.
            view?.findViewById<ChipGroup>(R.id.chipTags)?.addView(mChip)
        }

    }

    private fun openDigitalCard(
        frag: BusinessFrg,
        it: View
    ) {
        val eP =
            Intent(frag.requireActivity(), DigitalCardActivity::class.java)
        eP.putExtra("previousScreen", "Home Screen")
        frag.startActivity(eP)
        val bundle = Bundle()
        bundle.putString("screen_name", "Home Screen")
        // previousScreen is sent as previous_screen_name in every click event below.
        bundle.putString("previous_screen_name", frag.previousScreen)
        bundle.putString("banner_name", "Digital Card Banner")
        bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        // subscription_status is left out when the preference is null or empty; "Y" maps to
        // subscribed and any other value to non_subscribed.
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        // Digital card, small and promo banner clicks all log the same mini_banner_click event and
        // are told apart only by banner_name.
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    private fun onSmallBannerClick(
        model: HomeDataModel,
        frag: BusinessFrg,
        it: View
    ) {
        // Only promotion_offer and refer_earn open a screen; other types still log the click.
        if (model.small_promotional_banner.type == "promotion_offer") {
            val intent = Intent(frag.activity, BonanzaOfferActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        } else if (model.small_promotional_banner.type == "refer_earn") {
            val intent = Intent(frag.activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        }

        val bundle = bundleOf(
            "screen_name" to "Home Screen",
            "previous_screen_name" to frag.previousScreen,
            "banner_name" to model.small_promotional_banner.type + "_Banner",
            "Cat1_Cat2_val_element" to "Individual Value_Career_Fun & Perks"
        )

        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    private fun onPromoBannerClick(
        model: HomeDataModel,
        frag: BusinessFrg,
        it: View
    ) {
        // This reads small_promotional_banner, the same field onSmallBannerClick uses.
        if (model.small_promotional_banner.type == "promotion_offer") {
            val intent = Intent(frag.activity, BonanzaOfferActivity::class.java)
            intent.putExtra("notificationTrack", "")
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        } else if (model.small_promotional_banner.type == "refer_earn") {
            val intent = Intent(frag.activity, ReferEarnActivity::class.java)
            intent.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(intent)
        }

        val bundle = bundleOf(
            "screen_name" to "Home Screen",
            "previous_screen_name" to frag.previousScreen,
            "banner_name" to model.small_promotional_banner.type,
            "Cat1_Cat2_val_element" to "Individual Value_Career_Fun & Perks"
        )

        val isBusinessSubscribe = PrefsUtils(frag.requireActivity()).isBusinessSubscribe
        if (!isBusinessSubscribe.isNullOrEmpty()) {
            bundle.putString(
                "subscription_status",
                if (PrefsUtils(frag.requireActivity()).isBusinessSubscribe == "Y") {
                    "subscribed"
                } else "non_subscribed"
            )
        }

        val analytics =
            OutlinedCalls.prepareEvent(
                PrefsUtils(frag.requireActivity()),
                bundle,
                "user_ID"
            )
        analytics.logEvent(frag.requireActivity(), "mini_banner_click", bundle)
    }

    private fun adjustPublishedLayout(frag: BusinessFrg) {
        val imgHeight = frag.view?.findViewById<AppCompatImageView>(R.id.imgCustom)?.height
        when {
            // A non-zero measured height is copied, so the published strip matches the custom
            // image.
            imgHeight == null || imgHeight != 0 -> {
                frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.layoutParams?.height =
                    imgHeight!!
            }
            else -> {
                // Falls back to 88dp while the image has no height yet
                frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.layoutParams?.height =
                    (88 * frag.requireActivity().resources.displayMetrics.density + 0.5f).toInt()
            }
        }

        frag.view?.findViewById<LinearLayout>(R.id.ltPublished)?.visibility =
            View.VISIBLE
    }


    private fun openEProfilePdf(
        eProfilePdfUrl: String,
        frag: BusinessFrg,
        it: View
    ) {
        // If no installed app can view this URI, startActivity throws ActivityNotFoundException.
        val eProfile = Intent(Intent.ACTION_VIEW)
        eProfile.data = Uri.parse(eProfilePdfUrl)
        frag.startActivity(eProfile)
    }

    private fun openWebProfile(
        frag: BusinessFrg,
        it: View
    ) {
        val intent = Intent(frag.activity, WebProfileActivity::class.java)
        intent.putExtra("previousScreen", "Home Screen")
        frag.activity?.startActivity(intent)
    }

    private fun openProfilePreview(
        frag: BusinessFrg,
        model: HomeDataModel?,
        eProfilePdfUrl: String,
        it: View
    ) {
        // model must be non-null here, or the !! throws before anything opens.
        val intent =
            Intent(frag.activity, BusinessProfilePreviewActivity::class.java).apply {
                putExtra(
                    "url",
                    model!!.eprofile_website_url
                )
                putExtra("from", "preview")
                putExtra("pdfUrl", eProfilePdfUrl)
            }
        frag.activity?.startActivity(intent)
    }

    private fun copyEProfileLink(
        frag: BusinessFrg,
        model: HomeDataModel?,
        it: View
    ) {
        // The fragment must be attached; with no activity the cast of null to ClipboardManager
        // throws.
        val clipboard =
            frag.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText(
            "eProfile Link",
            model!!.eprofile_website_url
        )
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            frag.activity,
            "Link copied to ClipBoard successfully!",
            Toast.LENGTH_SHORT
        ).show()
    }


    private fun shareEProfileLink(
        model: HomeDataModel?,
        frag: BusinessFrg,
        it: View
    ) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                model!!.eprofile_website_url
            )
        }
        frag.startActivity(Intent.createChooser(shareIntent, "Share via"))
    }

    private fun openRecommended(
        frag: BusinessFrg,
        model: HomeDataModel,
        it: View
    ) {
        // Users with no business name go through the setup flow first; everyone else goes straight
        // to the image editor with the same category and size.
        if (PrefsUtils(frag.requireActivity()).businessName.isNullOrEmpty()) {
            val businessSetup =
                Intent(frag.activity, BusinessSetupFlowActivity::class.java)
            businessSetup.putExtra(
                "catId", (model.recommended_data.image[0]).cat_id
            )
            businessSetup.putExtra("scale", frag.scale)
            businessSetup.putExtra("imgId", "")
            businessSetup.putExtra("content", model.recommended_data.available_data)
            businessSetup.putExtra("title", model.recommended_data.title)
            businessSetup.putExtra("from", "daily")
            businessSetup.putExtra("content", model.recommended_data.available_data)
            businessSetup.putExtra("sizeId", frag.sizeId)
            frag.activity?.startActivity(businessSetup)
        } else {
            val createImage =
                Intent(frag.activity, CreateImageActivity::class.java)
            createImage.putExtra("scale", frag.scale)
            createImage.putExtra(
                "catId", (model.recommended_data.image[0]).cat_id
            )
            createImage.putExtra("content", model.recommended_data.available_data)
            createImage.putExtra("imgId", "")
            createImage.putExtra("content", model.recommended_data.available_data)
            createImage.putExtra("title", model.recommended_data.title)
            createImage.putExtra("from", "daily")
            createImage.putExtra("sizeId", frag.sizeId)
            createImage.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(createImage)
        }
    }

    private fun openTopCharts(
        frag: BusinessFrg,
        model: HomeDataModel,
        it: View
    ) {
        if (PrefsUtils(frag.requireActivity()).businessName.isNullOrEmpty()) {
            val businessSetup =
                Intent(frag.activity, BusinessSetupFlowActivity::class.java)
            businessSetup.putExtra(
                "catId",
                (model.top_charts_data.image[0]).cat_id
            )
            // Unlike openRecommended, content comes from the first image rather than from the
            // section itself.
            businessSetup.putExtra(
                "content",
                (model.top_charts_data.image[0]).available_data
            )
            businessSetup.putExtra("scale", frag.scale)
            businessSetup.putExtra("imgId", "")
            businessSetup.putExtra("title", model.top_charts_data.title)
            businessSetup.putExtra("from", "daily")
            businessSetup.putExtra("sizeId", frag.sizeId)
            frag.activity?.startActivity(businessSetup)
        } else {
            val createImage =
                Intent(frag.activity, CreateImageActivity::class.java)
            createImage.putExtra("scale", frag.scale)
            createImage.putExtra(
                "catId",
                (model.top_charts_data.image[0]).cat_id
            )
            createImage.putExtra(
                "content",
                (model.top_charts_data.image[0]).available_data
            )
            createImage.putExtra("imgId", "")
            createImage.putExtra("title", model.top_charts_data.title)
            createImage.putExtra("from", "daily")
            createImage.putExtra("sizeId", frag.sizeId)
            createImage.putExtra("previousScreen", "Home Screen")
            frag.activity?.startActivity(createImage)
        }
    }

    private fun setLtBackground(s: String, it: View) {
        // override caps the decoded bitmap at 1000 x 1000 pixels, which bounds its memory use as a
        // background.
        Glide.with(requireActivity()).asBitmap().load(s).override(1000, 1000)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val drawable = BitmapDrawable(it.resources, bitmap)
                    try {
                        // The catch covers the case where the layout does not contain
                        // ltDynamicLayout and findViewById returns null.
                        it.findViewById<LinearLayout>(R.id.ltDynamicLayout).background =
                            drawable
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
