/*
 * Turns tab selections into brand kit display by passing the activity the brand_kit_data entry at
 * the selected tab's position.
 */
package com.telrefen.view.activity

import com.telrefen.view.model.BrandKitDataModel
import com.google.android.material.tabs.TabLayout

class BrandKitTabListener(
    private val activity: EditCustomTemplateActivity,
    private val brandKitDataModel: BrandKitDataModel
) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab order must match the brand_kit_data indices.
        activity.showBrandKitElements(brandKitDataModel.brand_kit_data[tab!!.position])
    }
}
