/*
 * Shows the signed-in user's details and a menu of account screens, each row starting its own
 * activity. onViewCreated logs the screen, gets the fragment-scoped view model and wires the
 * clicks. onResume refills name, mobile and photo from PrefsUtils every time the tab comes back.
 * Logout goes through AccountViewModel, and only a non-null response clears the stored token and
 * id and restarts at LaunchScreenActivity in a fresh task. The how-it-works entry plays
 * AppGlobals.introVideoPath in a dialog, and dismissing that dialog stops and releases the player.
 */
package com.telrefen.view.frag

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.potyvideo.library.AndExoPlayerView
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.BusinessActivity
import com.telrefen.view.activity.LaunchScreenActivity
import com.telrefen.view.activity.MyBusinessCatActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.activity.ProfileActivity
import com.telrefen.view.activity.SettingsActivity
import com.telrefen.view.viewmodel.AccountViewModel

/**
 * The Account tab of MainActivity: the user's name, mobile and photo, and the screens that belong
 * to the account (profile, businesses, business categories, packages, settings), the how-it-works
 * video and logout.
 */
class Account : Fragment() {

    /**
     * Reassigned in onViewCreated with the instance from ViewModelProvider, which is the one
     * logout uses.
     */
    private var accountViewModel = AccountViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper().logScreenView(requireActivity(), "Account Screen")
        accountViewModel = ViewModelProvider(this)[AccountViewModel::class.java]
        // Listeners are set once per view. The texts are filled in onResume instead, because that
        // runs after every return to the tab.
        onClickViews(view)
    }

    /** Read on every resume, so a profile edited on ProfileActivity shows when the user is back. */
    override fun onResume() {
        super.onResume()
        val prefsUtils = PrefsUtils(requireActivity())
        view?.findViewById<AppCompatTextView>(R.id.txtName)?.text = prefsUtils.getProfileName()
        view?.findViewById<AppCompatTextView>(R.id.txtMobile)?.text = prefsUtils.getMobile()
        val imgProfile = view?.findViewById<AppCompatImageView>(R.id.imgProfile)
        // The photo loads only for a non-empty stored URL. With none, the view keeps its layout
        // image. The circle crop makes the photo round.
        if (imgProfile != null && !prefsUtils.getProfileImage().isNullOrEmpty()) {
            Glide.with(this).load(prefsUtils.getProfileImage())
                .apply(RequestOptions.circleCropTransform()).into(imgProfile)
        }
    }

    private fun onClickViews(view: View) {
        view.findViewById<LinearLayoutCompat>(R.id.linProfile).setOnClickListener {
            startActivity(Intent(requireActivity(), ProfileActivity::class.java))
        }
        view.findViewById<LinearLayoutCompat>(R.id.linMyBusiness).setOnClickListener {
            startActivity(Intent(requireActivity(), BusinessActivity::class.java))
        }
        view.findViewById<LinearLayoutCompat>(R.id.linBusinessCategory).setOnClickListener {
            startActivity(Intent(requireActivity(), MyBusinessCatActivity::class.java))
        }
        view.findViewById<LinearLayoutCompat>(R.id.linPackages).setOnClickListener {
            val intent = Intent(requireActivity(), PackageActivity::class.java)
            // Sends the business id stored in prefs, with fromFlag and eventFrom both set to
            // "Account" so the package screen gets its origin.
            intent.putExtra("businessId", PrefsUtils(requireActivity()).getBusinessId())
            intent.putExtra("fromFlag", "Account")
            intent.putExtra("eventFrom", "Account")
            startActivity(intent)
        }
        view.findViewById<LinearLayoutCompat>(R.id.linSettings).setOnClickListener {
            startActivity(Intent(requireActivity(), SettingsActivity::class.java))
        }
        view.findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro(AppGlobals.introVideoPath)
        }
        view.findViewById<LinearLayoutCompat>(R.id.linLogout).setOnClickListener { logout() }
    }

    /**
     * Logs out on the server, then forgets the session here: with no user token the splash screen
     * routes to login.
     */
    private fun logout() {
        view?.findViewById<ProgressBar>(R.id.pbAccount)?.visibility = View.VISIBLE
        // The observer is tied to the view's lifecycle, so a response that arrives after the view
        // is destroyed is not delivered.
        accountViewModel.logout(requireActivity()).observe(viewLifecycleOwner) { response ->
            view?.findViewById<ProgressBar>(R.id.pbAccount)?.visibility = View.GONE
            // A null response only hides the progress bar. The user stays signed in and sees no
            // message.
            if (response != null) {
                val prefsUtils = PrefsUtils(requireActivity())
                prefsUtils.setUserToken("")
                prefsUtils.setUserId("")
                val intent = Intent(requireActivity(), LaunchScreenActivity::class.java)
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back
                // cannot return to the signed-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }
        }
    }

    /** The how-it-works video in a dialog; closing it stops the player. */
    private fun dialogIntro(videoPath: String) {
        val dialog = Dialog(requireActivity(), R.style.DialogTheme)
        val vDialog = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_intro, null)
        dialog.setContentView(vDialog)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)
        val vidIntro = vDialog.findViewById<AndExoPlayerView>(R.id.vidIntro)
        vDialog.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            // The player may not exist if the video never started, so release is skipped then.
            if (vidIntro.player != null) {
                vidIntro.stopPlayer()
                vidIntro.player?.release()
            }
        }
        // The source is set before show, with autoplay on, controls shown and the full-screen
        // button hidden.
        vidIntro.setSource(videoPath)
        vidIntro.setPlayWhenReady(true)
        vidIntro.setShowController(true)
        vidIntro.setShowFullScreen(false)
        vidIntro.setExoPlayerCallBack(AccountDialogIntroListener())
        dialog.show()
    }
}
