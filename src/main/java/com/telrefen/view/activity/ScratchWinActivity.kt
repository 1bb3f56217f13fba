/*
 * Shows a scratch-card discount offer. On create it reads the source and notification-tracking
 * values from the intent and asks SpinToWinViewModel for the offer with an empty status, keeping
 * the content hidden behind a progress bar. Scratching the card off fades it out and repeats the
 * request with status "active" and no progress bar. An "active" response shows the discount text,
 * plays the burst animation and sound, and shows the claim button. A "completed" response leaves
 * the screen. The fields percentage, endDate and angle are overwritten by each response.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.telrefen.common.AnalyticsHelper;
import com.telrefen.common.Constant;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.telrefen.R;
import com.telrefen.common.PrefsUtils;
import com.telrefen.view.model.SpinWinModel;
import com.telrefen.view.viewmodel.SpinToWinViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import kotlinx.android.synthetic.main.activity_scratch_win.*;

class ScratchWinActivity : AppCompatActivity() {
    var spinToWinViewModel = SpinToWinViewModel()
    /**
     * Holds 10 until the first response replaces it with the parsed win_pr value.
     */
    var percentage: Int = 10
    var angle: Int? = 310
    var endDate: String? = ""
    var from: String = ""
    var notificationTrack: String? = ""

    /**
     * Time of the last accepted claim tap, taken from elapsedRealtime so that wall-clock changes
     * do not affect the one-second gap.
     */
    var mLastLongClick: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scratch_win)
        initView()
        onClickView()
    }

    private fun initView() {
        AnalyticsHelper().trackScreen(this, "Scratch Win")
        if (intent?.extras != null && intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from")!!
        }
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }
        // A "from" query parameter on the launch URI overrides the extra; when the parameter is
        // absent, the value from the extra is kept.
        if (intent.data != null) {
            val sharedUri = intent?.data
            sharedUri?.let {
                from = it.getQueryParameter("from") ?: from
            }
        }

        // Replaces the field's initial instance with the activity-scoped one; this must happen
        // before userSpintoWin, which reads the field.
        spinToWinViewModel =
            ViewModelProvider(this).get(SpinToWinViewModel::class.java)
        // An empty status with flag true makes the first request, which hides the content until
        // the offer image settles.
        userSpintoWin("", true)

        // Once the card counts as revealed, it fades out and the claim button becomes visible at
        // the same time.
        scratchView.setRevealListener(object : ScratchView.IRevealListener {
            override fun onRevealed(scratchView: ScratchView) {
                fadeOutAnimation()
                btnClaimNow.visibility = View.VISIBLE
            }

            override fun onRevealPercentChangedListener(scratchView: ScratchView, percent: Float) {
            }
        })
    }

    private fun onClickView() {
        imgBackButton.setOnClickListener {
            onBackPressed()
        }
        btnClaimNow.setOnClickListener {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastLongClick < 1000) return@setOnClickListener

            // The time is stored only when a tap is accepted. For example, taps at 0, 600 and 1200
            // ms: the 600 ms tap is ignored and the 1200 ms tap passes because 1200 - 0 is at
            // least 1000.
            mLastLongClick = SystemClock.elapsedRealtime()
            // The size check runs first, so index 0 is read only when exactly one business exists.
            // That business must also have an empty package_price to go straight to its packages;
            // otherwise the user picks a business in BusinessActivity.
            if (Constant.businessList.size == 1 && Constant.businessList[0].pkg_data.package_price == "") {
                val businessModel = Constant.businessList[0]
                val packType: String? = "Y"
                if (packType == "Y") {
                    // Logs a Scratch_Win event under the user id stored in PrefsUtils before the
                    // package screen opens.
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this!!)
                    mFirebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                    val bundle = Bundle()
                    bundle.putString("eventCategory", "androidApp")
                    bundle.putString("eventAction", "private")
                    bundle.putString("eventLabel", "Scratch_Win")
                    bundle.putInt("eventValue", 1)
                    mFirebaseAnalytics.logEvent("Scratch_Win", bundle)
                }
                val intent = Intent(this, PackageActivity::class.java)
                intent.putExtra("businessId", businessModel.business_id)
                intent.putExtra("businessModel", businessModel)
                intent.putExtra("fromFlag", "MyBusinessAdapter")
                intent.putExtra("eventFrom", "Scratch_Win")
                intent.putExtra("previousScreen", "Scratch Win")
                intent.putExtra("previousEventName", "scratch_win_offer")
                startActivityForResult(intent, 999)
            } else {
                val intent = Intent(this, BusinessActivity::class.java)
                intent.putExtra("previousScreen", "Scratch Win")
                startActivityForResult(intent, 999)
            }
        }
    }

    /**
     * spinStatus is sent with notificationTrack to the view model; flag is true only on the first
     * load and controls whether the progress bar is shown and later hidden.
     */
    private fun userSpintoWin(spinStatus: String, flag: Boolean) {
        if (flag) {
            linMain.visibility = View.GONE
            pbScratchWin.visibility = View.VISIBLE
        }
        spinToWinViewModel.getSpinToWinData(this, spinStatus, notificationTrack).observe(this, {
            if (it != null) {
                // The observed value is turned into a string and parsed by Gson into SpinWinModel.
                val spinWinData: SpinWinModel =
                    Gson().fromJson(it.toString(), SpinWinModel::class.java)
                // For example, a win_pr of 25 sets percentage to 25, which the "active" branch
                // then uses in its text.
                this.percentage = spinWinData.win_pr?.toInt()!!
                endDate = spinWinData.spin_end_date
                // This description stays on screen unless the status is "active", in which case
                // the text below replaces it.
                txtDescription.text = spinWinData.spin_desc
                val requestBuilder: RequestBuilder<Bitmap> =
                    Glide.with(this).asBitmap().load(spinWinData.win_pr_img)
                requestBuilder.into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                            bitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                    ) {
                        imgOfferImage.setImageBitmap(bitmap)
                        // Only the first load keeps the content hidden. It appears when the offer
                        // bitmap is ready or fails to load, not when the data arrives.
                        if (flag) {
                            linMain.visibility = View.VISIBLE
                            pbScratchWin.visibility = View.GONE
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (flag) {
                            linMain.visibility = View.VISIBLE
                            pbScratchWin.visibility = View.GONE
                        }
                    }
                })
                angle = spinWinData.angle
                // Any status other than "active" or "completed" leaves the scratch card in place
                // for the user to scratch.
                when {
                    spinWinData.spin_status.equals("active", true) -> {
                        // Skips the animation, sound and text updates once the activity is
                        // finishing.
                        if (!isFinishing) {
                            // With percentage 25 and no end date this shows "25% discount" and
                            // "unlocked" on two lines; with an end date it shows "Your 25%
                            // discount expires on " followed by that date and "Avail it NOW!".
                            if (endDate.isNullOrEmpty()) {
                                txtDescription.text = "${percentage}% discount\n unlocked"
                            } else {
                                txtDescription.text =
                                    "Your $percentage% discount expires on $endDate. Avail it NOW!"
                            }
                            // Hides the card both after a scratch and when the first response is
                            // already "active", so a used offer is not scratched again.
                            scratchView.visibility = View.GONE
                            if (afterSpinAnimation != null) {
                                afterSpinAnimation.visibility = View.VISIBLE
                            }
                            afterSpinAnimation.playAnimation()
                            val mediaPlayer =
                                    MediaPlayer.create(this, R.raw.crackerburst)
                            mediaPlayer.start()
                            btnClaimNow.visibility = View.VISIBLE
                        }
                    }

                    spinWinData.spin_status.equals("completed", true) -> {
                        // Leaves through onBackPressed, so a screen at the task root still opens
                        // MainActivity.
                        onBackPressed()
                    }
                }
            }
        })
    }

    /**
     * The card is hidden and the "active" request is sent only when the fade ends, so the status
     * changes after the user has seen the reveal.
     */
    private fun fadeOutAnimation() {
        val animFadeOut: Animation =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)
        scratchView.startAnimation(animFadeOut)

        animFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                scratchView.visibility = View.GONE
                // Passing flag false keeps the content visible, so no progress bar appears during
                // this second request.
                userSpintoWin("active", false)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    override fun onBackPressed() {
        // When this screen is the task root, MainActivity is opened and "Scratch Win" is recorded
        // in screenHistory before finishing, so closing this screen still leaves the app on a
        // screen.
        if (isTaskRoot) {
            Constant.screenHistory.add("Scratch Win")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
    }
}
