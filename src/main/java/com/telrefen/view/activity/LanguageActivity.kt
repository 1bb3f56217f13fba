/*
 * Lets the user pick the app language from three fixed entries, saves the choice and applies it as
 * the resource locale, then opens the next screen. onCreate sets the layout, pads the root for the
 * system bars, installs fade transitions, builds the list, and only then wires the Done button,
 * because the click handler reads the adapter that initView creates. The "fromFlag" extra decides
 * where Done leads. A layout listener shifts a title whenever the soft keyboard appears or hides.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.transition.Fade
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.LanguageAdapter
import com.telrefen.view.model.LanguageModel
import com.google.android.material.button.MaterialButton
import java.util.Locale

class LanguageActivity : AppCompatActivity() {

    var prefsUtils: PrefsUtils? = null
    /**
     * Parallel to languageCode: index i pairs a display name with its code, and the loop in
     * initView depends on both lists having the same size.
     */
    var language = listOf("English", "हिन्दी", "ગુજરતી")
    var languageCode = listOf("en", "hi", "gu")
    var languageList = ArrayList<LanguageModel>()
    var languageAdapter: LanguageAdapter? = null
    /**
     * Only the value "splash" sends Done to LoginActivity; null or any other value sends it to
     * MainActivity.
     */
    var fromFlag: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        fullscreen()
        handleTransition()
        initView()
        onClickView()
    }

    private fun onClickView() {
        findViewById<MaterialButton>(R.id.btnDone).setOnClickListener {
            prefsUtils?.setSelectedAppLanguageCode(languageAdapter?.selectedLangCode)
            prefsUtils?.setSelectedAppLanguage(languageAdapter?.selectedLang)
            val selectedLang = languageAdapter?.selectedLangCode
            val resources: Resources = this.resources
            val displayMetrics = resources.displayMetrics
            val configuration = resources.configuration
            // The !! throws if the adapter has no selected code when Done is tapped.
            val locale = Locale(selectedLang!!)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, displayMetrics)

            // From splash this activity stays on the back stack; otherwise finishAffinity closes
            // it and the activities below it in the task.
            if (fromFlag == "splash") {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            }

        }
    }

    private fun initView() {
        fromFlag = intent.getStringExtra("fromFlag")
        prefsUtils = PrefsUtils(this)
        for (i in 0 until language.size) {
            val model = LanguageModel()
            model.languageName = (language[i])
            model.languageCode = (languageCode[i])
            // With no stored code, only index 0 (English) is marked "Y". Otherwise the entry whose
            // code matches the stored one is marked, and an unrecognised stored code leaves
            // nothing selected.
            if (prefsUtils?.selectedAppLanguageCode.isNullOrEmpty())
            {
                if (i == 0) {
                    model.isSelected = ("Y")
                    prefsUtils?.setSelectedAppLanguageCode(languageAdapter?.selectedLangCode)
                    prefsUtils?.setSelectedAppLanguage(languageAdapter?.selectedLang)
                }
            }
            else
            {
                if (prefsUtils?.selectedAppLanguageCode == languageCode[i]) {
                    model.isSelected = ("Y")
                }
            }

            languageList.add(model)
        }

        findViewById<RecyclerView>(R.id.rvLanguage).layoutManager = LinearLayoutManager(this)
        languageAdapter = LanguageAdapter(this, languageList)
        findViewById<RecyclerView>(R.id.rvLanguage).adapter = languageAdapter

        // Moves the title up while the soft keyboard covers more than 15% of the screen.
        findViewById<MotionLayout>(R.id.mlLogin).viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            findViewById<MotionLayout>(R.id.mlLogin).getWindowVisibleDisplayFrame(r)
            // Root height minus the bottom of the visible frame. For example, a 2000 px root with
            // the frame ending at 1200 gives 800, which is above 300 (15%), so the keyboard counts
            // as shown.
            val heightDiff: Int = findViewById<MotionLayout>(R.id.mlLogin).rootView.height - r.bottom
            val params = findViewById<TextView>(R.id.textView2).layoutParams as ConstraintLayout.LayoutParams
            val keyBoardStatus = heightDiff > findViewById<MotionLayout>(R.id.mlLogin).rootView.height * 0.15

            if (keyBoardStatus) {
                // Converts dp to pixels with rounding: at density 2.75, 24 × 2.75 + 0.5 = 66.5,
                // which truncates to 66 px.
                params.topMargin = (24 * this.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                findViewById<TextView>(R.id.textView2).layoutParams = params
            } else {
                params.topMargin = (112 * this.applicationContext.resources.displayMetrics.density + 0.5f).toInt()
                findViewById<TextView>(R.id.textView2).layoutParams = params
            }
        }
    }


    /**
     * getIdentifier returns 0 when the named dimension is absent, so the padding for that bar
     * stays 0. Bottom padding is added only when the device has neither a permanent menu key nor a
     * hardware back key.
     */
    private fun fullscreen() {
        var statusBarHeight = 0
        var navigationBarHeight = 0
        val statusBarHeightId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
        }
        val hasMenuKey: Boolean = ViewConfiguration.get(this).hasPermanentMenuKey()
        val hasBackKey: Boolean = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        if (!hasMenuKey && !hasBackKey) {
            val navigationBarHeightId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (navigationBarHeightId > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(navigationBarHeightId)
            }
        }
        val viewToUpdate = findViewById<ConstraintLayout>(R.id.constraintLayout)
        viewToUpdate.setPadding(0, statusBarHeight, 0, navigationBarHeight)
    }

    /**
     * The same Fade serves as both enter and exit transition. The status bar, the navigation bar
     * backgrounds and R.id.view are excluded, so they stay still while the rest fades.
     */
    private fun handleTransition() {
        val fade = Fade()
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        fade.excludeTarget(R.id.view, true)
        window.enterTransition = fade
        window.exitTransition = fade
    }

}
