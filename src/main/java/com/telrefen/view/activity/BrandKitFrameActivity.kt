/*
 * Shows two pages of frame fragments in a pager, with two hand-built chips acting as its tabs. The
 * selectedTab field keeps the chips and the pager in step. onCreate reads the optional business
 * details from the intent, then builds the chips, then attaches the adapter that passes those
 * details to each page, then wires the toolbar's back action. A chip click sets selectedTab,
 * rebuilds the chips and moves the pager. A swipe sets selectedTab and rebuilds the chips.
 */
package com.telrefen.view.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.frag.DesignerChoiceFrameFrag
import com.telrefen.view.frag.FreeFrameFrag
import com.telrefen.view.model.BusinessDetailsModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.resources.TextAppearance

class BrandKitFrameActivity : AppCompatActivity() {

    /**
     * Index of the page being shown, 0 or 1. Both the chips' checked state and the pager's current
     * item are read from it.
     */
    var selectedTab = 0

    private var businessData: BusinessDetailsModel? = null

    /**
     * Each page is built fresh with a Bundle that holds the same business details under
     * "businessData". If no details arrived, null is stored as it is.
     */
    class FrameTabAdapter(fm: FragmentManager, lifecycle: Lifecycle, val businessData: BusinessDetailsModel?) : FragmentStateAdapter(fm, lifecycle) {
        /**
         * One page per chip: Designer's Choice at 0 and Free Templates at 1.
         */
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Any position other than 0 gives the free-templates page.
            val fragment = if (position == 0) {
                DesignerChoiceFrameFrag()
            } else {
                FreeFrameFrag()
            }

            val bundle = Bundle()
            bundle.putSerializable("businessData", businessData)

            fragment.arguments = bundle

            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand_kit_frames)
        // Must run before initPager, because the adapter keeps the businessData value it receives
        // when it is constructed.
        getData()
        setupTabs()
        initPager()
        onClickView()
    }

    private fun getData() {
        AnalyticsHelper().trackEvent(this, "Add New Frame")
        // With no extras, businessData stays null and every page is handed null.
        if (intent.extras != null) {
            businessData = intent.getSerializableExtra("businessData") as BusinessDetailsModel
        }
    }

    private fun initPager() {
        findViewById<ViewPager2>(R.id.pagerFrames).adapter = FrameTabAdapter(supportFragmentManager, lifecycle, businessData)
        findViewById<ViewPager2>(R.id.pagerFrames).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A swipe changes the page without going through a chip, so the chips are rebuilt
                // here to move the checked mark.
                selectedTab = position
                setupTabs()
            }
        })
    }

    private fun onClickView() {
        findViewById<Toolbar>(R.id.toolbar2).setNavigationOnClickListener {
            onBackPressed()
        }

    }

    @SuppressLint("RestrictedApi")
    private fun setupTabs() {

        // The chips are recreated on every call rather than toggled, so the old views and
        // listeners are removed first. Without this, each call would add two more chips.
        findViewById<ChipGroup>(R.id.cgTabs).removeAllViews()
        val designerchiped = Chip(this)

        designerchiped.text = "Designer's Choice"
        designerchiped.apply {
            // This minimum height is in raw pixels, unlike maxWidth, which is scaled by density.
            minHeight = 32
            setCheckedIcon(null)
            // 184dp converted to pixels
            maxWidth = (184 * this@BrandKitFrameActivity.resources.displayMetrics.density + 0.5f).toInt()
            ellipsize = TextUtils.TruncateAt.END
            setEnsureMinTouchTargetSize(false)
            setTextColor(ContextCompat.getColorStateList(this@BrandKitFrameActivity, R.color.brand_kit_chip_text))
            isCheckable = true
            // The checked state comes only from selectedTab: 0 checks this chip and 1 checks the
            // second.
            isChecked = selectedTab == 0
            isClickable = true
            chipBackgroundColor = ContextCompat.getColorStateList(this@BrandKitFrameActivity, R.color.bg_chip)
            setTextAppearance(TextAppearance(this@BrandKitFrameActivity, R.style.chipTextAppearance))
        }

        findViewById<ChipGroup>(R.id.cgTabs).addView(designerchiped)
        designerchiped.setOnClickListener {
            selectedTab = 0
            // Rebuilding the chips before moving the pager shows the new check at once. If the
            // page really changes, onPageSelected then rebuilds the chips a second time.
            setupTabs()
            changePage()
        }

        val freeTemplates = Chip(this)
        freeTemplates.text = "Free Templates"
        freeTemplates.apply {
            minHeight = 32
            setCheckedIcon(null)
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, at density
            // 2.0 the width is 184 × 2 + 0.5 = 368.5, which becomes 368.
            maxWidth = (184 * this@BrandKitFrameActivity.resources.displayMetrics.density + 0.5f).toInt()
            ellipsize = TextUtils.TruncateAt.END
            setEnsureMinTouchTargetSize(false)
            setTextColor(
                ContextCompat.getColorStateList(
                    this@BrandKitFrameActivity,
                    R.color.brand_kit_chip_text
                )
            )
            isCheckable = true
            isChecked = selectedTab == 1
            isClickable = true
            chipBackgroundColor =
                ContextCompat.getColorStateList(this@BrandKitFrameActivity, R.color.bg_chip)
            setTextAppearance(
                TextAppearance(
                    this@BrandKitFrameActivity,
                    R.style.chipTextAppearance
                )
            )
        }

        findViewById<ChipGroup>(R.id.cgTabs).addView(freeTemplates)
        freeTemplates.setOnClickListener {
            selectedTab = 1
            setupTabs()
            changePage()
        }
    }

    private fun changePage() {
        // Setting the index the pager already shows does nothing and fires no page callback.
        findViewById<ViewPager2>(R.id.pagerFrames).currentItem = selectedTab
    }
}
