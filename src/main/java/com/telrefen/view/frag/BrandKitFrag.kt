/*
 * Shows a business's brand kit: its name and logo, a web profile preview, a horizontal list of its
 * frames, and controls to connect or disconnect Facebook and Instagram. onViewCreated reads the
 * current Facebook token and either fills scheduleRequest from it or registers a login callback,
 * then wires the clicks. onResume calls getBusinessData, which observes the view model, parses the
 * response into BrandKitData and binds a new BrandKitFrameAdapter. A Facebook login started in
 * fbConnectRequest comes back through onActivityResult into callbackManager, and then to the
 * callback from setupFbLogin. That callback calls doGraphApi, which loads the user and their pages
 * into scheduleRequest.
 */
package com.telrefen.view.frag

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.AddBusinessDetailsActivity
import com.telrefen.view.activity.BrandKitFrameActivity
import com.telrefen.view.activity.BusinessCardActivity
import com.telrefen.view.activity.BusinessSetupFlowActivity
import com.telrefen.view.activity.DigitalCardActivity
import com.telrefen.view.activity.FrameTrashActivity
import com.telrefen.view.activity.GenerateTicketActivity
import com.telrefen.view.activity.PoliticalUserRegisterActivity
import com.telrefen.view.activity.WebProfileActivity
import com.telrefen.view.model.BKTicketData
import com.telrefen.view.model.BrandKitData
import com.telrefen.view.model.BusinessDetailsModel
import com.telrefen.view.model.FbPageResponse
import com.telrefen.view.model.Frame
import com.telrefen.view.model.ScheduleShareRequest
import com.telrefen.view.viewmodel.BrandKitVM
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

/**
 * Fragment behind the brand kit screen. Its nested adapter calls back into it to reload data after
 * a frame is deleted and to log option clicks.
 */
class BrandKitFrag : Fragment() {


    /**
     * Created in onViewCreated before setupFbLogin registers against it. onActivityResult feeds it
     * every activity result, which is how a Facebook login result reaches the registered callback.
     */
    var callbackManager: CallbackManager? = null
    /**
     * Assigned only in onViewCreated, from the token current at that moment. The login callback
     * hands its new token straight to doGraphApi without storing it here, and the connect handlers
     * and fbConnectRequest read this value.
     */
    var accessToken: AccessToken? = null
    var prefsUtils: PrefsUtils? = null
    /**
     * Scoped to this fragment through ViewModelProvider, so frame deletion in the adapter and the
     * data load here use the same instance.
     */
    var brandKitVM: BrandKitVM? = null
    /**
     * Collects the Facebook token, the AccessToken object, the user id and name, and the page
     * list. These come either from the token found at start or from a fresh login followed by
     * doGraphApi.
     */
    var scheduleRequest = ScheduleShareRequest()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_brand_kit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must exist before setupFbLogin runs below, since registerCallback takes this manager.
        callbackManager = CallbackManagerImpl()
        prefsUtils = PrefsUtils(requireActivity())

        AnalyticsHelper().logScreenView(
            requireActivity(),
            "Brand Kit Screen"
        )

        brandKitVM = ViewModelProvider(this).get(BrandKitVM::class.java)
        view.findViewById<TextView>(R.id.txtBusiness)?.apply {
            // Reads the name through a separate PrefsUtils built on the same activity rather than
            // through the prefsUtils field.
            setText(PrefsUtils(requireActivity()).getBusinessName())
        }

        AnalyticsHelper().loadImage(
            requireActivity(),
            prefsUtils?.getBusinessLogo(),
            view.findViewById<AppCompatImageView>(R.id.imgLogo)
        )

        view.findViewById<AppCompatTextView>(R.id.txtFramePrice)?.apply {
            // OR-ing the flag keeps any paint flags already set and adds a strike-through line to
            // the price.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }


        // Three cases. With no token or an expired one, the login callback is registered for a
        // later connect. With a valid token, its values go into scheduleRequest, both logout icons
        // are shown, and the stored Facebook user name goes on both profile labels. setupFbLogin
        // runs only in the two unusable-token branches.
        accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken == null) {
            setupFbLogin()
        } else if (!accessToken?.isExpired!!) {
            scheduleRequest.fb_token = accessToken!!.token
            scheduleRequest.accessToken = accessToken
            view.findViewById<AppCompatImageView?>(R.id.imgLogoutFB)?.visibility = View.VISIBLE
            view.findViewById<AppCompatImageView?>(R.id.imgLogoutInsta)?.visibility = View.VISIBLE
            // The Facebook and Instagram labels both show the Facebook user name, because both
            // connections use the same Facebook token.
            view.findViewById<AppCompatTextView?>(R.id.txtFbProfile)?.setText(prefsUtils?.getFbUserName())
            view.findViewById<AppCompatTextView?>(R.id.txtInstaProfile)?.setText(prefsUtils?.getFbUserName())
        } else {
            setupFbLogin()
        }
        // Runs last, after the view exists, because every listener is attached through
        // view?.findViewById.
        onViewClicks()
    }


    /**
     * Fetches the data again each time the fragment resumes, so the list is reloaded whenever the
     * user returns from an activity started here.
     */
    override fun onResume() {
        super.onResume()
        getBusinessData()
    }


    /**
     * Shows the shimmer, then adds an observer to the LiveData returned by the view model. The
     * observer is bound to viewLifecycleOwner, so it stops when the fragment's view is destroyed.
     * A null response leaves the shimmer visible and the content hidden.
     */
    private fun getBusinessData() {
        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerBrandKit)?.visibility = View.VISIBLE
        brandKitVM?.let {
            it.getBusinessData(requireActivity())
                ?.observe(viewLifecycleOwner, Observer { res ->
                    res?.let { response ->
                        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerBrandKit)?.visibility = View.GONE
                        view?.findViewById<NestedScrollView?>(R.id.ltKitMain)?.visibility = View.VISIBLE
                        // The response's string form is parsed again by Gson, so it must be JSON
                        // text whose keys match BrandKitData's fields.
                        val brandKitData = Gson().fromJson(
                            response.toString(),
                            BrandKitData::class.java
                        )
                        brandKitData.apply {
                            eprofile_data.apply {
                                // The theme preview is shown only when eprofile_publish equals "Y"
                                // and the preview URL is not empty. For example, a published
                                // profile with an empty preview still gets the placeholder.
                                if (eprofile_publish == "Y" && eprofile_theme_preview.length > 0) {
                                    view?.findViewById<AppCompatImageView>(R.id.imgPlaceHolder)?.visibility = View.GONE
                                    view?.findViewById<AppCompatImageView>(R.id.imgThemePreview)?.visibility = View.VISIBLE
                                    AnalyticsHelper().loadImage(
                                        requireActivity(),
                                        eprofile_theme_preview,
                                        view?.findViewById<AppCompatImageView>(R.id.imgThemePreview)
                                    )
                                } else {
                                    view?.findViewById<AppCompatImageView>(R.id.imgPlaceHolder)?.visibility = View.VISIBLE
                                    view?.findViewById<AppCompatImageView>(R.id.imgThemePreview)?.visibility = View.GONE
                                }
                            }
                            // The adapter shows these frames after a leading add-frame tile. Three
                            // frames therefore give four items.
                            val mList = business_data.frame_data
                            val linearLayoutManager = LinearLayoutManager(requireActivity())
                            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                            // A new layout manager and a new adapter are set on every response, so
                            // each reload rebuilds the list from its start.
                            view?.findViewById<RecyclerView>(R.id.rvFrames)?.layoutManager = linearLayoutManager
                            view?.findViewById<RecyclerView>(R.id.rvFrames)?.setHasFixedSize(true)
                            // Passing the fragment lets the adapter observe deletion results on
                            // viewLifecycleOwner and call getBusinessData afterwards.
                            view?.findViewById<RecyclerView>(R.id.rvFrames)?.adapter = BrandKitFrameAdapter(
                                requireActivity(),
                                mList,
                                business_data,
                                this@BrandKitFrag,
                                ticket_data
                            )
                        }
                    }
                })
        }
    }

    /**
     * Attaches every click listener once, from onViewCreated. Most option taps first log a
     * "brand_kit_<option>_click" event through addOptionEvent and then start an activity.
     */
    private fun onViewClicks() {
        view?.findViewById<RelativeLayout>(R.id.ltEprofileNew)?.setOnClickListener {
            addOptionEvent("eProfile")
            val intent = Intent(requireActivity(), WebProfileActivity::class.java)
            intent.putExtra("previousScreen", "Brand Kit Screen")
            startActivity(intent)
        }

        view?.findViewById<RelativeLayout>(R.id.ltDigitalCardNew)?.setOnClickListener {
            addOptionEvent("DigitalBusinessCard")
            // This tile logs two events: the addOptionEvent one above and this direct Firebase
            // Analytics event with fixed category, action and label values.
            FirebaseAnalytics.getInstance(requireActivity()).apply {
                Bundle().apply {
                    putString("eventCategory", "androidApp")
                    putString("eventAction", "private")
                    putString("eventLabel", "BrandKit_Digital_Card")
                    putInt("eventValue", 1)
                }.let { bundle ->
                    logEvent("BrandKit_Digital_Card", bundle)
                }
            }
            val intent = Intent(requireActivity(), DigitalCardActivity::class.java)
            intent.putExtra("previousScreen", "Brand Kit Screen")
            startActivity(intent)
        }

        // This card and cardPremiumFrame below do the same thing: they log "PremiumFrame" and open
        // AddBusinessDetailsActivity.
        view?.findViewById<CardView>(R.id.ltCustomNew)?.apply {
            setOnClickListener {
                addOptionEvent("PremiumFrame")
                startActivity(
                    Intent(
                        requireActivity(),
                        AddBusinessDetailsActivity::class.java
                    )
                )
            }
        }

        view?.findViewById<LinearLayoutCompat?>(R.id.ltVisitingCard)?.setOnClickListener {
            addOptionEvent("VisitingCardWallet")
            startActivity(
                Intent(
                    requireActivity(),
                    BusinessCardActivity::class.java
                )
            )
        }

        // The destination depends on whether the stored main category id equals
        // AppGlobals.CONSTITUENCY_BUSINESS_MAIN_CAT_ID. If it matches, the political registration
        // screen opens for a result. Otherwise the business setup flow opens, with the same
        // business ids and the "Edit" frame extra.
        view?.findViewById<RelativeLayout>(R.id.rvMyLogo)?.setOnClickListener {

            if (prefsUtils?.getBusinessMainCategoryId() == AppGlobals.CONSTITUENCY_BUSINESS_MAIN_CAT_ID) {
                val intent = Intent(
                    activity, PoliticalUserRegisterActivity::class.java
                )
                intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
                intent.putExtra("from", "business")
                intent.putExtra("businessId", prefsUtils?.getBusinessId())
                intent.putExtra("frame", "Edit")
                intent.putExtra("previousScreen", "My Businesses")
                // The result comes back through onActivityResult, which only forwards it to
                // callbackManager.
                startActivityForResult(intent, 888)
            } else {
                val intent = Intent(
                    activity, BusinessSetupFlowActivity::class.java
                )
                intent.putExtra("businessId", prefsUtils?.getBusinessId())
                intent.putExtra("businessTypeId", prefsUtils?.getBusinessCategoryId())
                intent.putExtra("frame", "Edit")
                intent.putExtra("from", "business")
                startActivity(intent)
            }
        }

        view?.findViewById<CardView?>(R.id.cardPremiumFrame)?.setOnClickListener {
            addOptionEvent("PremiumFrame")
            startActivity(
                Intent(
                    requireActivity(),
                    AddBusinessDetailsActivity::class.java
                )
            )
        }

        // Opens the frame trash screen. This is the only option here that logs no event.
        view?.findViewById<LinearLayoutCompat>(R.id.linTrash)?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    FrameTrashActivity::class.java
                )
            )
        }

        // Both connect rows check the accessToken field captured in onViewCreated. If it is null
        // or expired they start the same Facebook flow; otherwise they only show a toast.
        view?.findViewById<LinearLayoutCompat>(R.id.linConnectFacebook)?.setOnClickListener {
            if (accessToken == null || accessToken!!.isExpired) {
                fbConnectRequest()
            } else {
                Toast.makeText(
                    requireActivity(),
                    "Facebook is already connected",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        view?.findViewById<LinearLayoutCompat>(R.id.linConnectInsta)?.setOnClickListener {
            if (accessToken == null || accessToken!!.isExpired) {
                fbConnectRequest()
            } else {
                Toast.makeText(
                    requireActivity(),
                    "Instagram is already connected",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Both logout icons do the same thing. They end the shared LoginManager session, hide both
        // icons, reset both labels to their connect prompts and store an empty user name.
        view?.findViewById<AppCompatImageView?>(R.id.imgLogoutFB)?.setOnClickListener {
            LoginManager.getInstance().logOut()
            view?.findViewById<AppCompatImageView>(R.id.imgLogoutFB)?.visibility = View.GONE
            view?.findViewById<AppCompatImageView>(R.id.imgLogoutInsta)?.visibility = View.GONE
            view?.findViewById<AppCompatTextView>(R.id.txtFbProfile)?.setText("Connect Facebook Account")
            view?.findViewById<AppCompatTextView>(R.id.txtInstaProfile)?.setText("Connect Instagram Account")
            prefsUtils?.setFbUserName("")
            Toast.makeText(
                requireActivity(),
                "Facebook disconnected successfully!, Connect again to schedule post",
                Toast.LENGTH_SHORT
            ).show()
        }
        view?.findViewById<AppCompatImageView>(R.id.imgLogoutInsta)?.setOnClickListener {
            LoginManager.getInstance().logOut()
            view?.findViewById<AppCompatImageView>(R.id.imgLogoutFB)?.visibility = View.GONE
            view?.findViewById<AppCompatImageView>(R.id.imgLogoutInsta)?.visibility = View.GONE
            view?.findViewById<AppCompatTextView>(R.id.txtFbProfile)?.setText("Connect Facebook Account")
            view?.findViewById<AppCompatTextView>(R.id.txtInstaProfile)?.setText("Connect Instagram Account")
            prefsUtils?.setFbUserName("")
            Toast.makeText(
                requireActivity(),
                "Instagram disconnected successfully!, Connect again to schedule post",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Either reloads the user and pages directly with the still-valid token, or starts a Facebook
     * login. The login result arrives through onActivityResult and callbackManager at the callback
     * from setupFbLogin, which requires every permission asked for here.
     */
    private fun fbConnectRequest() {
        // A still valid token only needs the profile and pages to be loaded again
        if (accessToken != null && !accessToken?.isExpired!!) {
            // view!! is used here, so this must only run while the fragment's view exists. Click
            // handlers meet that condition.
            view!!.findViewById<AppCompatImageView>(R.id.imgLogoutFB).visibility = View.VISIBLE
            view!!.findViewById<AppCompatImageView>(R.id.imgLogoutInsta).visibility = View.VISIBLE
            doGraphApi(accessToken)
            return
        }
        // Passing the fragment makes the login result come back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            listOf(
                "email",
                "instagram_basic",
                "instagram_content_publish",
                "pages_show_list",
                "pages_manage_posts",
                "pages_read_engagement"
            )
        )
    }

    /**
     * Logs "brand_kit_" + option + "_click" with this screen's name, the previous screen, a fixed
     * category string and the user id. The previous screen is the second-to-last entry of
     * AppGlobals.screenStack. For example, a stack of [Home, Brand Kit Screen] gives "Home". With
     * one entry or none it falls back to "Brand Kit Screen".
     */
    fun addOptionEvent(option: String) {
        var previousScreenName = ""
        try {
            val screenName: String? = "Brand Kit Screen"

            // An exception here leaves previousScreenName as the empty string it started with.
            previousScreenName = if (AppGlobals.screenStack.size > 1) {
                AppGlobals.screenStack.get(AppGlobals.screenStack.size - 2)
            } else {
                screenName!!
            }
        } catch (e: Exception) {
            // The previous screen name stays empty
        }
        val screenName = "Brand Kit Screen"
        val eventBundle = Bundle().apply {
            putString("screen_name", screenName)
            putString("previous_screen_name", previousScreenName)
            putString("Cat1_Cat2_val_element", "Individual Value_Career_Marketability")
        }
        // The stored user id is used, and an empty string when it is absent.
        val currentUserId =
            PrefsUtils(requireActivity()).getUserId() ?: ""
        eventBundle.putString("user_ID", currentUserId)
        AnalyticsHelper().logEvent(requireActivity(),
            "brand_kit_" + option +
                    "_click", eventBundle
        )
    }

    /**
     * Sets the login to try the native Facebook app and fall back if needed. It then registers the
     * callback on the shared LoginManager through callbackManager. Cancelling does nothing, and an
     * error shows its message as a toast.
     */
    private fun setupFbLogin() {
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
        LoginManager.getInstance()
            .registerCallback(callbackManager, object :
                FacebookCallback<LoginResult> {
                override fun onCancel() {}
                override fun onError(error: FacebookException) {
                    Toast.makeText(requireActivity(), error.localizedMessage, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onSuccess(loginResult: LoginResult) {
                    // All six permissions requested in fbConnectRequest must be in the set granted
                    // by this login result. If any one is missing, the session is logged out at
                    // once and the user is asked to reconnect.
                    if (loginResult.recentlyGrantedPermissions.contains("email") &&
                        loginResult.recentlyGrantedPermissions.contains("pages_show_list") &&
                        loginResult.recentlyGrantedPermissions.contains("pages_manage_posts") &&
                        loginResult.recentlyGrantedPermissions.contains("pages_read_engagement") &&
                        loginResult.recentlyGrantedPermissions.contains("instagram_basic") &&
                        loginResult.recentlyGrantedPermissions.contains("instagram_content_publish")
                    ) {
                        // The token goes into scheduleRequest before the Graph call, which then
                        // adds the user and page details.
                        loginResult.accessToken?.let { accessToken ->
                            scheduleRequest.accessToken = accessToken
                            scheduleRequest.fb_token = loginResult.accessToken?.token!!
                            doGraphApi(accessToken)
                        }
                    } else {
                        LoginManager.getInstance().logOut()
                        Toast.makeText(
                            requireActivity(),
                            "Please grant all permissions to post and reconnect",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Shows a progress dialog the user cannot cancel, then runs an async Graph "me" request. The
     * callback writes the user id and name into scheduleRequest and builds the page list from
     * accounts.data. In each of its three branches the dialog is dismissed, and only a non-empty
     * page list updates the labels and the stored name.
     */
    fun doGraphApi(token: AccessToken?) {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(
            LayoutInflater.from(requireActivity())
                .inflate(R.layout.progress_dialog, null)
        )
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        val request =
            GraphRequest.newMeRequest(
                token
            ) { `object`, response ->
                response!!.jsonObject!!.let { details ->
                    scheduleRequest.fb_user_id = details.getString("id")
                    scheduleRequest.fb_user_name = details.getString("name")
                    // A missing accounts object, a missing data array and an empty array all lead
                    // to the same "no pages" toast.
                    if (details.has("accounts")) {
                        val account = details.getJSONObject("accounts")
                        if (account.has("data")) {
                            val accountPagesData = account.getJSONArray("data")
                            if (accountPagesData.length() > 0) {
                                val pagesList = arrayListOf<FbPageResponse>()
                                // Each page object is converted back to a string and parsed by
                                // Gson into FbPageResponse. Two page entries give a pagesList of
                                // two.
                                for (i in 0 until accountPagesData.length()) {
                                    pagesList.add(
                                        Gson().fromJson(
                                            accountPagesData.getJSONObject(i).toString(),
                                            FbPageResponse::class.java
                                        )
                                    )
                                }
                                // The UI and the stored name change only here. fb_user_id and
                                // fb_user_name above were already set whether or not pages exist.
                                scheduleRequest.fb_pages = pagesList
                                view?.findViewById<AppCompatImageView?>(R.id.imgLogoutFB)?.visibility = View.VISIBLE
                                view?.findViewById<AppCompatImageView?>(R.id.imgLogoutInsta)?.visibility = View.VISIBLE
                                view?.findViewById<AppCompatTextView?>(R.id.txtFbProfile)?.setText(details.getString("name"))
                                view?.findViewById<AppCompatTextView?>(R.id.txtInstaProfile)?.setText(details.getString("name"))
                                prefsUtils?.setFbUserName(details.getString("name"))
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    "Sorry! you don't have any facebook pages",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            dialog.dismiss()
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Sorry! you don't have any facebook pages",
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog.dismiss()
                        }
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "Sorry! you don't have any facebook pages",
                            Toast.LENGTH_SHORT
                        ).show()
                        dialog.dismiss()
                    }
                }
            }
        // Limits the request to id, name and accounts, which are the only keys the callback reads.
        request.parameters =
            Bundle().apply {
                putString("fields", "id,name,accounts")
            }
        request.executeAsync()
    }

    /**
     * Forwarding to callbackManager is what delivers the Facebook login result to the callback
     * registered in setupFbLogin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Inner class, so it can use the fragment's brandKitVM, addOptionEvent, activity and
     * startActivity. Position 0 is the add-frame tile, and each position p from 1 on shows
     * frames[p - 1]. For example, frames of size 3 give positions 1 to 3 mapping to indexes 0 to
     * 2.
     */
    inner class BrandKitFrameAdapter(
        val requireActivity: FragmentActivity,
        val frames: ArrayList<Frame>,
        val businessData: BusinessDetailsModel,
        val brandKitFrag: BrandKitFrag,
        val ticketData: BKTicketData,
    ) :
        RecyclerView.Adapter<BrandKitFrameAdapter.Holder>() {
        override fun getItemCount(): Int {
            // The extra item is the add-frame tile at position 0.
            return frames.size + 1
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Each row layout holds both tiles, and only one is made visible per position.
            if (position == 0) {
                holder.ltAddFrame.visibility = View.VISIBLE
                holder.ltFrame.visibility = View.GONE
            } else {
                holder.ltAddFrame.visibility = View.GONE
                holder.ltFrame.visibility = View.VISIBLE
                // Loads the frame image as a bitmap into a custom target. The tap-to-preview
                // listener is attached only in onResourceReady, so tapping before the image loads
                // opens nothing.
                Glide.with(requireActivity)
                    .asBitmap()
                    .load(frames[position - 1].org_img)
                    .apply(RequestOptions.placeholderOf(R.color.colorOnBackground))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?,
                        ) {
                            holder.imgFrame.setImageBitmap(resource)
                            // The preview is a square ImageView inside a titleless dialog with a
                            // white background. Its side is the screen width minus 32dp, converted
                            // to pixels with +0.5 rounding. For example, 1080 px at density 3
                            // gives 32 * 3 + 0.5 = 96.5, truncated to 96, so the side is 984 px.
                            // Tapping the image dismisses the dialog.
                            holder.imgFrame.setOnClickListener {
                                Dialog(activity!!).apply {
                                    setCancelable(true)
                                    // The window feature has to be requested before content is
                                    // added, which is why this comes before addContentView.
                                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    window?.apply {
                                        setBackgroundDrawable(ColorDrawable(Color.WHITE))
                                    }

                                    ImageView(activity!!).apply {
                                        setImageBitmap(resource)
                                        setOnClickListener {
                                            dismiss()
                                        }
                                    }.let {
                                        addContentView(
                                            it,
                                            RelativeLayout.LayoutParams(
                                                DisplayMetrics().also { metrics ->
                                                    activity!!.windowManager.defaultDisplay
                                                        .getMetrics(metrics)
                                                }.widthPixels - ((32 * activity!!.resources.displayMetrics.density + 0.5f).toInt()),
                                                DisplayMetrics().also { metrics ->
                                                    activity!!.windowManager
                                                        .defaultDisplay
                                                        .getMetrics(metrics)
                                                }.widthPixels - ((32 * activity!!.resources.displayMetrics.density + 0.5f).toInt())
                                            )
                                        )
                                    }
                                }.show()
                            }
                        }

                        // Left empty, so the image view keeps its last bitmap when Glide clears
                        // the target.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                // Only the last frame (position equal to frames.size) gets a 16dp left and 32dp
                // right margin. At density 2 that is 32 px and 64 px, converted with the same +0.5
                // rounding.
                if (position == frames.size) {
                    val param = holder.ltFrame.layoutParams as FrameLayout.LayoutParams
                    param.setMargins(
                        (16 * requireActivity.resources.displayMetrics.density + 0.5f).toInt(),
                        0,
                        (32 * requireActivity.resources.displayMetrics.density + 0.5f).toInt(),
                        0
                    )
                    holder.ltFrame.layoutParams = param
                }
                // A frame can be deleted only when more than one exists; with exactly one, a toast
                // is shown instead. After confirmation, a progress dialog stays up until the view
                // model's result arrives. A non-null result logs an event, reloads through
                // getBusinessData and closes the dialog. A null result leaves the dialog open.
                holder.txtDelete.setOnClickListener {
                    if (frames.size > 1) {
                        MaterialAlertDialogBuilder(activity!!, R.style.AlertDialogTheme).apply {
                            setCancelable(false)
                            setMessage("Are you sure want to delete this frame?")
                            setPositiveButton("Yes") { dialogInterface: DialogInterface, _: Int ->
                                dialogInterface.dismiss()
                                val dialog = Dialog(activity!!)
                                dialog.setContentView(
                                    LayoutInflater.from(activity!!)
                                        .inflate(R.layout.progress_dialog, null)
                                )
                                dialog.setCancelable(false)
                                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                dialog.show()
                                brandKitVM?.let {
                                    // The frame is deleted by its frame_id, with an empty string
                                    // as the third argument.
                                    it.deleteFrame(
                                        activity!!,
                                        frames[position - 1].frame_id,
                                        ""
                                    )?.observe(brandKitFrag.viewLifecycleOwner, Observer { res ->
                                        res?.let { response ->
                                            AnalyticsHelper().logEvent(
                                                requireActivity(),
                                                "frame_logo_delete_click", Bundle().apply {
                                                    // subscription_status is added only when the stored
                                                    // flag is non-empty. "Y" maps to "subscribed", and
                                                    // any other value maps to "non_subscribed".
                                                    if (!PrefsUtils(
                                                            requireActivity()
                                                        ).getIsBusinessSubscribe().isNullOrEmpty()
                                                    ) {
                                                        putString(
                                                            "subscription_status",
                                                            if (PrefsUtils(
                                                                    requireActivity()
                                                                ).getIsBusinessSubscribe() == "Y"
                                                            ) "subscribed" else "non_subscribed"
                                                        )
                                                    }
                                                    putString(
                                                        "Cat1_Cat2_val_element",
                                                        "Individual Value_Career_Designs Aesthetics"
                                                    )
                                                    val currentUserId =
                                                        PrefsUtils(
                                                            requireActivity()
                                                        ).getUserId() ?: ""
                                                    putString(
                                                        "user_ID",
                                                        currentUserId
                                                    )
                                                }
                                            )
                                            // The reload builds a new adapter from fresh data, so
                                            // this adapter's frames list is never changed in
                                            // place.
                                            brandKitFrag.getBusinessData()
                                            dialog.dismiss()
                                        }

                                    })
                                }


                            }
                            setNegativeButton("No") { dialogInterface: DialogInterface, _: Int ->
                                dialogInterface.dismiss()
                            }
                        }.show()
                    } else {
                        Toast.makeText(
                            activity,
                            "Your business need a at-least one frame",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Logs a Firebase event and an AnalyticsHelper event, then picks the edit path
                // from the frame. The is_json check comes first, so a frame with is_json "Y" and
                // frame_type "default" takes the first branch.
                holder.txtEditRequest.setOnClickListener {
                    activity?.let { context ->
                        FirebaseAnalytics.getInstance(context).apply {
                            Bundle().apply {
                                putString("eventCategory", "androidApp")
                                putString("eventAction", "private")
                                putString("eventLabel", "Account_Edit_Frame_Logo")
                                putInt("eventValue", 1)
                            }.let { bundle ->
                                logEvent("Account_Edit_Frame_Logo", bundle)
                            }
                        }
                    }

                    AnalyticsHelper().logEvent(
                        requireActivity(),
                        "frame_logo_edit_click", Bundle().apply {
                            if (!PrefsUtils(
                                    requireActivity()
                                ).getIsBusinessSubscribe().isNullOrEmpty()
                            ) {
                                putString(
                                    "subscription_status",
                                    if (PrefsUtils(
                                            requireActivity()
                                        ).getIsBusinessSubscribe() == "Y"
                                    ) "subscribed" else "non_subscribed"
                                )
                            }
                            putString(
                                "Cat1_Cat2_val_element",
                                "Individual Value_Career_Designs Aesthetics"
                            )
                            val currentUserId =
                                PrefsUtils(
                                    requireActivity()
                                ).getUserId()
                                    ?: ""
                            putString("user_ID", currentUserId)
                        }
                    )

                    if (frames[position - 1].is_json == "Y") {
                        // In both edit branches, a business whose main category equals the
                        // constituency id goes to the political registration screen with the same
                        // extras.
                        if (PrefsUtils(activity!!).getBusinessMainCategoryId() == AppGlobals.CONSTITUENCY_BUSINESS_MAIN_CAT_ID) {
                            val intent = Intent(
                                activity!!, PoliticalUserRegisterActivity::class.java
                            )
                            intent.putExtra(
                                "businessTypeId",
                                PrefsUtils(activity!!).getBusinessCategoryId()
                            )
                            intent.putExtra("from", "business")
                            intent.putExtra("frame", "Edit")
                            intent.putExtra("businessId", PrefsUtils(activity!!).getBusinessId())
                            intent.putExtra("previousScreen", "Brand Kit Screen")
                            startActivity(intent)
                        } else {
                            // For JSON frames, the list index, the full business and ticket
                            // models, and the frame id are sent so the edit screen can identify
                            // the frame.
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    AddBusinessDetailsActivity::class.java
                                ).apply {
                                    putExtra("type", "editFrame")
                                    putExtra("position", position - 1)
                                    putExtra("businessDetailsModel", businessData)
                                    putExtra("ticketDataModel", ticketData)
                                    putExtra("frameId", frames[position - 1].frame_id)
                                }
                            )
                        }
                    } else if (frames[position - 1].frame_type == "default") {
                        if (PrefsUtils(activity!!).getBusinessMainCategoryId() == AppGlobals.CONSTITUENCY_BUSINESS_MAIN_CAT_ID) {
                            val intent = Intent(
                                activity!!, PoliticalUserRegisterActivity::class.java
                            )
                            intent.putExtra(
                                "businessTypeId",
                                PrefsUtils(activity!!).getBusinessCategoryId()
                            )
                            intent.putExtra("from", "business")
                            intent.putExtra("frame", "Edit")
                            intent.putExtra("businessId", PrefsUtils(activity!!).getBusinessId())
                            intent.putExtra("previousScreen", "Brand Kit Screen")
                            startActivity(intent)
                        } else {
                            val intent = Intent(
                                activity!!, BusinessSetupFlowActivity::class.java
                            )
                            // This branch asserts the stored business id is non-null, unlike the
                            // other launches, which pass it as-is.
                            intent.putExtra("businessId", PrefsUtils(activity!!).getBusinessId()!!)
                            intent.putExtra("frame", "Edit")
                            intent.putExtra("from", "business")
                            startActivity(intent)
                        }

                    } else {
                        // Other frames go through the ticket flow. If is_generate_ticket is "Y"
                        // and the title is non-empty, a confirmation dialog opens. If the title is
                        // empty, GenerateTicketActivity opens directly. Any other flag value shows
                        // the limit message.
                        if (ticketData.is_generate_ticket == "Y") {
                            if (ticketData.ticket_generate_title!!.isNotEmpty()) {
                                generateTicketConformation(frames[position - 1].frame_id)
                            } else {
                                startActivity(
                                    Intent(
                                        activity,
                                        GenerateTicketActivity::class.java
                                    ).putExtra(
                                        "ticketType",
                                        "Frame"
                                    ).putExtra(
                                        "frameId",
                                        frames[position - 1].frame_id
                                    )
                                )
                            }
                        } else {
                            generateTicketError()
                        }
                    }

                }
            }
            // Set on every holder, but only reachable at position 0, where ltAddFrame is visible.
            // It logs "AddNewFrame" and opens the frame screen with the business data.
            holder.ltAddFrame.setOnClickListener {
                addOptionEvent("AddNewFrame")
                requireActivity.startActivity(
                    Intent(requireActivity, BrandKitFrameActivity::class.java).putExtra(
                        "businessData", businessData
                    )
                )
            }

        }

        /**
         * Shows the ticket title and message and cannot be cancelled from outside. Its positive
         * button opens GenerateTicketActivity with the same "Frame" type and frame id used by the
         * direct path.
         */
        private fun generateTicketConformation(frameId: String) {
            MaterialAlertDialogBuilder(
                activity!!,
                R.style.AlertDialogThemeWhite
            ).apply {
                setTitle(ticketData.ticket_generate_title)
                setMessage(ticketData.ticket_generate_message)
                setCancelable(false)
                setPositiveButton("Generate Ticket") { _, _ ->
                    startActivity(
                        Intent(activity, GenerateTicketActivity::class.java).putExtra(
                            "ticketType",
                            "Frame"
                        ).putExtra("frameId", frameId)
                    )
                }
                setNegativeButton(
                    resources.getString(R.string.cancel)
                ) { procPayDialog, _ -> procPayDialog.dismiss() }
            }.show()
        }

        /**
         * Shows only the limit message and a cancel button, so the user cannot go on to create a
         * ticket from here.
         */
        private fun generateTicketError() {
            MaterialAlertDialogBuilder(activity!!, R.style.AlertDialogThemeWhite).apply {
                setMessage(ticketData.ticket_generate_limit_over_msg)
                setCancelable(false)
                setNegativeButton(
                    resources.getString(R.string.cancel)
                ) { procPayDialog, _ -> procPayDialog.dismiss() }
            }.show()
        }

        /**
         * Every position inflates the same row layout, which contains both the add tile and the
         * frame tile.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(requireActivity)
                    .inflate(R.layout.row_brand_kit_frame, parent, false)
            )
        }

        override fun getItemViewType(position: Int): Int {
            // Returning the position makes each position its own view type. A holder is then only
            // reused for the same position, so the last item's margins and the per-position
            // listeners do not move to other rows.
            return position
        }

        /**
         * Looks up the five child views once, when the holder is created, so binding does no
         * further lookups.
         */
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgFrame = itemView.findViewById<AppCompatImageView>(R.id.imgFrame)
            val ltFrame = itemView.findViewById<CardView>(R.id.ltFrame)
            val ltAddFrame = itemView.findViewById<CardView>(R.id.ltAddFrame)
            val txtEditRequest = itemView.findViewById<TextView>(R.id.txtEditRequest)
            val txtDelete = itemView.findViewById<TextView>(R.id.txtDelete)
        }
    }
}
