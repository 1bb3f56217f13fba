/*
 * Plays a welcome Lottie animation, then swaps it for a four-page ViewPager2 slider whose pages
 * each play their own animation. Pages 0 to 2 move to the next page when their animation ends, and
 * page 3 leaves the intro. Each page change updates currentPage, the NEXT/FINISH label and the dot
 * indicators. The Next button calls goNext, and Skip calls nextScreen. Both pick a destination
 * from stored preferences and the isBusinessSetupOnBoard extra, then start it in a cleared task.
 * prefsUtils is created in onCreate and must exist before either exit runs, since both dereference
 * it with !!.
 */
package com.telrefen.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.telrefen.R
import com.telrefen.common.PrefsUtils

class IntroVideoActivity : AppCompatActivity() {
    /**
     * Index of the visible page, 0 to 3. pageChangeCallback and goNext write it, and it decides
     * both the label and whether goNext leaves the intro.
     */
    var currentPage = 0
    var prefsUtils: PrefsUtils? = null
    /**
     * Stays empty unless the launching intent carries this extra. Only the value "Y" changes
     * routing.
     */
    var isBusinessSetupOnBoard = ""

    /**
     * [SliderAdapter] for intro slider
     */
    class SliderAdapter(val activity: IntroVideoActivity?) :
        RecyclerView.Adapter<SliderAdapter.SliderHolder>() {

        class SliderHolder(view: View) :
            RecyclerView.ViewHolder(view) {
            val imgSliderIntro: LottieAnimationView = view.findViewById(R.id.imgSliderIntro)
        }

        /**
         * Defers to the default, so every page shares one view type and the row_intro_slider
         * layout.
         */
        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun onBindViewHolder(holder: SliderHolder, position: Int) {
            // Holders are recycled, so listeners from an earlier bind are removed first. Without
            // this, one animation end could call goNext or nextScreen several times.
            holder.imgSliderIntro.removeAllAnimatorListeners()

            // Positions 0 to 2 differ only in their asset folder and JSON file, and each advances
            // on end. Position 3 ends the intro instead; getItemCount keeps positions within 0 to
            // 3.
            when (position) {
                0 -> {
                    holder.imgSliderIntro.setImageAssetsFolder("intro_one/")
                    holder.imgSliderIntro.setAnimation("intro_one.json")
                    holder.imgSliderIntro.playAnimation()
                    holder.imgSliderIntro.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // The activity reference is nullable; if it is null, the slider simply
                            // stays on this page.
                            activity?.goNext()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                    })
                }

                1 -> {
                    holder.imgSliderIntro.setImageAssetsFolder("intro_two/")
                    holder.imgSliderIntro.setAnimation("intro_two.json")
                    holder.imgSliderIntro.playAnimation()
                    holder.imgSliderIntro.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            activity?.goNext()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                    })
                }

                2 -> {
                    holder.imgSliderIntro.setImageAssetsFolder("intro_three/")
                    holder.imgSliderIntro.setAnimation("intro_three.json")
                    holder.imgSliderIntro.playAnimation()
                    holder.imgSliderIntro.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            activity?.goNext()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                    })
                }

                3 -> {
                    holder.imgSliderIntro.setImageAssetsFolder("intro_four/")
                    holder.imgSliderIntro.setAnimation("intro_four.json")
                    holder.imgSliderIntro.playAnimation()
                    holder.imgSliderIntro.addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // On the last page, finishing the animation goes through nextScreen
                            // rather than goNext, so the setupBusinessFlow checks apply here too.
                            activity?.nextScreen()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                    })
                }
            }
        }

        /**
         * Passing parent with false gives the row the parent's layout params without attaching it,
         * because RecyclerView attaches holders itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
            val root =
                LayoutInflater.from(activity).inflate(R.layout.row_intro_slider, parent, false)
            return SliderHolder(root)
        }

        override fun getItemCount(): Int {
            // Fixed at four, matching the four when cases, the indicator loop and the index 3
            // checks in goNext and pageChangeCallback.
            return 4
        }

    }

    /**
     * Runs for every selected page, whether swiped or set by goNext, so tapping Next after a swipe
     * continues from the visible page.
     */
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            if (currentPage == 3) {
                findViewById<AppCompatTextView>(R.id.txtNext).text = "FINISH"
            } else {
                findViewById<AppCompatTextView>(R.id.txtNext).text = "NEXT"
            }
            // Dots are rebuilt from scratch on each selection; for example, position 2 yields
            // normal, normal, active, normal.
            findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews()
            for (i in 0 until 4) {
                addIndicator(position, i)
            }
        }

    }

    /**
     * used to add indicator according to selected page
     */
    private fun addIndicator(selectedPage: Int, index: Int) {
        // The dot is inflated unattached using the indicator's layout params, then added
        // explicitly at the end.
        val itemView: View =
            LayoutInflater.from(this).inflate(R.layout.row_dot, findViewById<LinearLayoutCompat>(R.id.linIndicator), false)
        val imgDot = itemView.findViewById<AppCompatImageView>(R.id.imgDot)
        if (selectedPage == index) {
            imgDot.setBackgroundResource(R.drawable.bg_circle_black_active)
        } else {
            imgDot.setBackgroundResource(R.drawable.bg_circle_black_normal)
        }
        val group: ViewGroup? = findViewById<LinearLayoutCompat>(R.id.linIndicator)
        group?.addView(itemView)
    }

    /**
     * used to perform click on views
     */
    private fun onClickView() {
        // Next moves one page or, on the last page, exits through goNext. Skip always exits
        // through nextScreen, from any page.
        findViewById<AppCompatTextView>(R.id.txtNext).setOnClickListener {
            goNext()
        }

        findViewById<AppCompatTextView>(R.id.txtSkip).setOnClickListener {
            nextScreen()
        }
    }

    /**
     * used to go on next screen
     */
    fun goNext() {
        // On the last page, a non-empty country other than "IN" (ignoring case, so "in" also
        // counts as IN) goes to BusinessSetupFlowActivity. So does the flag "Y", and both send
        // "from" = "otherCountry". Anything else goes to MainActivity, and setupBusinessFlow is
        // not consulted here.
        if (currentPage == 3) {
            // Both prefsUtils and countryIso are asserted non-null, so a missing stored country
            // throws here.
            if (!prefsUtils!!.countryIso!!.isEmpty() && !prefsUtils!!.countryIso.equals(
                    "IN",
                    true
                )
            ) {
                val intent = Intent(this, BusinessSetupFlowActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the
                // destination does not return to the intro.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("businessId", prefsUtils?.getBusinessId())
                intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
                intent.putExtra("from", "otherCountry")
                startActivity(intent)
            } else if (isBusinessSetupOnBoard == "Y") {
                val intent = Intent(this, BusinessSetupFlowActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("businessId", prefsUtils?.getBusinessId())
                intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
                intent.putExtra("from", "otherCountry")
                startActivity(intent)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)

            }
        }

        // A separate check rather than an else: once page 3 has launched a destination, it is
        // skipped because currentPage is 3. Setting currentItem also fires pageChangeCallback,
        // which rewrites currentPage with the same value.
        if (currentPage < 3) {
            currentPage++
            findViewById<ViewPager2>(R.id.pagerIntro).currentItem = currentPage
        }
    }

    /**
     * [nextScreen] used to move to the next screen on skip or at the end of the intro
     */
    fun nextScreen() {
        // Checks run in order: country first, then setupBusinessFlow "2" or "3", then the flag,
        // then MainActivity. For example, country "IN", flow "3" and flag "Y" lead to
        // BusinessSetupActivity, because the flow check comes before the flag.
        if (!prefsUtils!!.countryIso!!.isEmpty() && !prefsUtils!!.countryIso.equals(
                "IN",
                true
            )
        ) {
            val intent = Intent(this, BusinessSetupFlowActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("businessId", prefsUtils?.getBusinessId())
            intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
            // Passes "home" here, where goNext passes "otherCountry" for the same destination.
            intent.putExtra("from", "home")
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("2")) {
            val intent = Intent(this, BusinessSetupActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else if (prefsUtils?.setupBusinessFlow.equals("3")) {
            val intent = Intent(this, BusinessSetupActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else if (isBusinessSetupOnBoard == "Y") {
            val intent = Intent(this, BusinessSetupFlowActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("businessId", prefsUtils?.getBusinessId())
            intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
            intent.putExtra("from", "home")
            startActivity(intent)
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // The slider container is shown only when this welcome animation ends.
        val imgIntro = findViewById<View>(R.id.imgIntro) as LottieAnimationView
        imgIntro.setImageAssetsFolder("welcomebs/")
        imgIntro.setAnimation("welcomebs.json")
        imgIntro.playAnimation()
        prefsUtils = PrefsUtils(this@IntroVideoActivity)

        // The extra is copied only when present; otherwise isBusinessSetupOnBoard stays empty and
        // the "Y" branches never match.
        if (intent.getStringExtra("isBusinessSetupOnBoard") != null) {
            isBusinessSetupOnBoard = intent.getStringExtra("isBusinessSetupOnBoard")!!
        }
        imgIntro.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Swaps the finished welcome animation for the slider container.
                findViewById<RelativeLayout>(R.id.relIntro).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.imgIntro).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        findViewById<ViewPager2>(R.id.pagerIntro).adapter = SliderAdapter(this)
        // Registered after the adapter is set, so the label and dots are built from the adapter's
        // page selections.
        findViewById<ViewPager2>(R.id.pagerIntro).registerOnPageChangeCallback(pageChangeCallback)
        onClickView()
    }
}
