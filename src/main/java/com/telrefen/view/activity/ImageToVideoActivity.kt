/*
 * Runs the photo-to-video editor: the user picks images and chooses a frame overlay, filter,
 * transition and music, and the result is then rendered, uploaded and shared. A DemoPresenter does
 * the rendering. The activity feeds it photos, a watermark bitmap and a music URI, and gives it
 * the GLTextureView to draw into through the IDemoView methods. Frame data comes from
 * CustomTemplateViewModel, and choosing a frame turns its image into a square watermark sized by
 * setupScale. Editing stays blocked until photos are picked; a download then runs saveVideo,
 * uploadVideo and a share chooser, and returning from that chooser opens the downloads screen.
 */
package com.telrefen.view.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals
import app.core.video.movie.effect.EffectInfo
import app.core.video.movie.effect.TransferInfo
import com.potyvideo.library.globalInterfaces.ExoPlayerCallBack

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.videoeditor.photomovie.render.GLTextureView
import com.telrefen.videoeditor.photomovie.widget.MovieBottomView
import com.telrefen.videoeditor.photomovie.widget.MovieFilterView
import com.telrefen.videoeditor.photomovie.widget.MovieTransferView
import com.telrefen.view.imagetovideo.DemoPresenter
import com.telrefen.view.imagetovideo.IDemoView
import com.telrefen.view.model.Frame
import com.telrefen.view.model.FrameData
import com.telrefen.view.viewmodel.CustomTemplateViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.potyvideo.library.AndExoPlayerView

import java.io.File
import java.util.Objects

class ImageToVideoActivity : AppCompatActivity(), IDemoView,
    MovieBottomView.ClickCallback {

    /**
     * Request code for the audio picker, matched in onActivityResult. Photo picking uses 111 and
     * the share chooser uses 666.
     */
    private val REQUEST_MUSIC = 234
    private var mFilterView: MovieFilterView? = null
    private var mTransferView: MovieTransferView? = null
    private val mDemoPresenter = DemoPresenter()
    /**
     * Both lists start empty and are replaced when the presenter calls setFilters or setTransfers.
     * Each menu copies whichever list is present at the moment it is first inflated.
     */
    private var mFilters: List<EffectInfo> = ArrayList()
    private var mTransfers: List<TransferInfo> = ArrayList()
    private var mSelectView: View? = null
    /**
     * Square side in pixels, computed by setupScale. It sizes the watermark bitmap and is passed
     * to saveVideo.
     */
    var waterMarkWidth = 0
    var waterMarkHeight = 0
    private var mBottomView: MovieBottomView? = null
    /**
     * Replaced in onCreate by the ViewModelProvider instance before loadFrames first uses it.
     */
    private var customTemplateViewModel = CustomTemplateViewModel()

    /**
     * Last frame chosen through selectFrame. Its frame_id is sent with the upload.
     */
    private var selectedFrame: Frame? = null
    var prefsUtils: PrefsUtils? = null
    private var mGLTextureView: GLTextureView? = null
    /**
     * Replaced as a whole by each frames response in loadFrames.
     */
    var frames = arrayListOf<Frame>()

    /**
     * URL of the intro video. A non-empty value shows the how-it-works button, and tapping it
     * plays this URL.
     */
    var videoImageToVideo: String? = ""

    /**
     * Grows across picks: each pick appends, and the presenter always receives the whole list.
     */
    var photos = ArrayList<String>()
    var notificationTrack: String? = ""
    /**
     * Comma-separated names of the edit tools used, built by manageEditFeature and attached to
     * analytics events.
     */
    var editFeature = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_to_video)
        prefsUtils = PrefsUtils(this)

        // notificationTrack keeps its empty-string default unless the extra is present, so
        // loadFrames can rely on it being non-null.
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }
        AnalyticsHelper().logScreen(this, "Image To Video Screen")

        mGLTextureView = findViewById(R.id.gl_texture)
        // setupScale must run after mGLTextureView is found, because it resizes that view's layout
        // params.
        setupScale()
        mBottomView = findViewById(R.id.movie_bottom_layout)
        mSelectView = findViewById(R.id.movie_add)
        // The presenter is attached before any click callback or lifecycle call can reach it.
        mDemoPresenter.attachView(this)
        if (mBottomView != null) {
            mBottomView!!.setCallback(this)
        }
        if (mSelectView != null) {
            mSelectView!!.setOnClickListener { requestPhotos() }
        }
        // The ViewModel must be in place before loadFrames, which observes its LiveData.
        customTemplateViewModel =
            ViewModelProvider(this).get(CustomTemplateViewModel::class.java)
        loadFrames()
        onViewClicks()
        sendItemViewEvent("itemView")

    }

    override fun onDestroy() {
        super.onDestroy()
        mDemoPresenter.detachView()
    }

    /**
     * Returns true when the touch's raw Y is below the view's top edge as given by
     * getLocationInWindow. Only the vertical position is compared, so any touch lower than the
     * menu's top counts as inside.
     */
    private fun checkInArea(view: View, ev: MotionEvent): Boolean {
        val toolWindow = IntArray(2)
        view.getLocationInWindow(toolWindow)
        return ev.rawY > toolWindow[1]
    }

    /**
     * Only ACTION_DOWN is intercepted. Returning true consumes the touch so it does not also act
     * on the views under the menu that just closed. The filter menu is checked first, so one touch
     * closes at most one menu.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // A touch above an open menu closes it and brings the bottom bar back
            if (mFilterView != null && mFilterView!!.getVisibility() == View.VISIBLE && !checkInArea(
                    mFilterView!!,
                    ev
                )
            ) {
                if (mFilterView != null) {
                    mFilterView!!.hide()
                }
                mBottomView!!.setVisibility(View.VISIBLE)
                return true
            }
            if (mTransferView != null && mTransferView!!.getVisibility() == View.VISIBLE && !checkInArea(
                    mTransferView!!,
                    ev
                )
            ) {
                if (mTransferView != null) {
                    mTransferView!!.hide()
                }
                mBottomView!!.setVisibility(View.VISIBLE)
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun getActivity(): Activity? {
        return this
    }

    override fun getGLView(): GLTextureView? {
        return mGLTextureView
    }

    /**
     * Stores the list only. A filter menu that is already inflated keeps its earlier list.
     */
    override fun setFilters(filters: MutableList<out EffectInfo>) {
        mFilters = filters
    }

    override fun setTransfers(items: MutableList<out TransferInfo>) {
        mTransfers = items
    }

    fun onNextClick() {}

    /**
     * Blocked until photos are picked. The chosen audio comes back in onActivityResult under
     * REQUEST_MUSIC.
     */
    override fun onMusicClick() {
        if (checkInit()) return
        manageEditFeature("music")
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        val intent = Intent()
        intent.type = "audio/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(intent, REQUEST_MUSIC)
    }

    /**
     * Toggles the frame strip. On opening, it reuses frames already loaded, or fetches them when
     * the list is empty.
     */
    override fun onFrameClick() {
        if (checkInit()) return
        manageEditFeature("frame")
        // Each findViewById looks the strip up again. Visible hides it; any other state shows it.
        if (findViewById<LinearLayout>(R.id.ltElements).visibility == View.VISIBLE)
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.ltElements).visibility = View.VISIBLE
            if (frames.size > 0)
                setupFrames()
            else
                loadFrames()
        }
    }

    /**
     * Hides the frame strip and slides up the filter menu, which is inflated on first use. Its
     * selections go straight to the presenter through setFilterCallback.
     */
    override fun onFilterClick() {
        if (checkInit()) return
        manageEditFeature("filter")
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        if (mFilterView == null) {
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // stub is looked up only while mFilterView is still null.
            mFilterView = findViewById<View>(R.id.movie_menu_filter_stub)
                .let { it as ViewStub }
                .inflate()
                .let {
                    it as MovieFilterView
                }
            if (mFilterView != null) {
                mFilterView!!.setVisibility(View.GONE)
            }
            if (mFilterView != null) {
                mFilterView!!.setItemList(mFilters)
            }
            if (mFilterView != null) {
                mFilterView!!.setFilterCallback(mDemoPresenter)
            }
        }
        if (mFilterView != null) {
            // The menu starts one menu height below its resting place and fully transparent, then
            // slides up and fades in over 400 ms. setListener(null) clears any listener left on
            // this view's reused animator.
            mFilterView!!.setTranslationY(mFilterView!!.resources.getDimensionPixelSize(R.dimen.demo_menu_height).toFloat())
            mFilterView!!.setAlpha(0.0f)
            mFilterView!!.setVisibility(View.VISIBLE)
            mFilterView!!.animate()
                .setDuration(400)
                .alpha(1.0f)
                .translationY(0.0f)
                .setListener(null)
                .start()
        }
    }

    /**
     * Uses the same lazy inflation and slide-in as the filter menu, for the transition menu whose
     * selections go to the presenter.
     */
    override fun onTransferClick() {
        if (checkInit()) return
        manageEditFeature("animation")
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE
        if (mTransferView == null) {
            // The stub disappears once inflated, so this lookup runs only on the first click.
            mTransferView = findViewById<ViewStub>(R.id.movie_menu_transfer_stub)
                .inflate() as MovieTransferView
            if (mTransferView != null) {
                mTransferView!!.setVisibility(View.GONE)
            }
            if (mTransferView != null) {
                mTransferView!!.setItemList(mTransfers)
            }
            if (mTransferView != null) {
                mTransferView!!.setTransferCallback(mDemoPresenter)
            }
        }
        if (mTransferView != null) {
            mTransferView!!.setTranslationY(mTransferView!!.resources.getDimensionPixelSize(R.dimen.demo_menu_height).toFloat())
            mTransferView!!.setAlpha(0.0f)
            mTransferView!!.setVisibility(View.VISIBLE)
            mTransferView!!.animate()
                .setDuration(400)
                .alpha(1.0f)
                .translationY(0.0f)
                .setListener(null)
                .start()
        }
    }

    /**
     * Shows a toast and returns true while the initial add-photo view is still visible.
     * onActivityResult hides that view after a successful pick, which unlocks every editing action
     * and the download button.
     */
    private fun checkInit(): Boolean {
        if (mSelectView!!.visibility == View.VISIBLE) {
            Toast.makeText(
                this, "Please add photos first",
                Toast.LENGTH_LONG
            ).show()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes first, then the render thread is woken.
        mDemoPresenter.onResume()
        // Resume the GL render thread and wait until it is running again
        val glThread = mGLTextureView!!.glThread
        Objects.requireNonNull(glThread)
        val threadManager = GLTextureView.threadManager
        // The whole handshake happens under the shared threadManager monitor, which the GL thread
        // also waits on and notifies.
        synchronized(threadManager) {
            Log.i("GLThread", "onResume tid=" + glThread.id)
            // Clears the pause request and asks for a fresh frame; notifyAll then wakes the render
            // thread so it sees these flags.
            glThread.requestPaused = false
            glThread.requestRender = true
            glThread.renderComplete = false
            (threadManager as java.lang.Object).notifyAll()
            // Blocks the main thread until the render thread has exited, has left the paused
            // state, or has finished a frame.
            while (!glThread.exited && glThread.paused && !glThread.renderComplete) {
                Log.i("Main thread", "onResume waiting for !mPaused.")
                try {
                    (GLTextureView.threadManager as java.lang.Object).wait()
                } catch (ex: InterruptedException) {
                    // Restores the interrupt flag rather than dropping it.
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mDemoPresenter.onPause()
        // Pause the GL render thread and wait until it has stopped
        val glThread = mGLTextureView!!.glThread
        Objects.requireNonNull(glThread)
        val threadManager = GLTextureView.threadManager
        synchronized(threadManager) {
            Log.i("GLThread", "onPause tid=" + glThread.id)
            // Sets the pause request and wakes the render thread so it can act on it.
            glThread.requestPaused = true
            (threadManager as java.lang.Object).notifyAll()
            // Waits until the render thread reports it is paused or has exited, so it is not
            // drawing once the activity is paused.
            while (!glThread.exited && !glThread.paused) {
                Log.i("Main thread", "onPause waiting for mPaused.")
                try {
                    (GLTextureView.threadManager as java.lang.Object).wait()
                } catch (ex: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    /**
     * Plays the intro video from the given URL in a dialog with player controls and no full-screen
     * button.
     */
    private fun dialogIntro(url: String) {
        val dialog = Dialog(this, R.style.DialogTheme)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_intro, null)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawableResource(R.color.colorDialogBg)

        val imgCancel = view.findViewById<AppCompatImageView>(R.id.imgClose)
        val vidIntro = view.findViewById<AndExoPlayerView>(R.id.vidIntro)

        imgCancel.setOnClickListener {
            dialog.dismiss()
        }
        // Dismissing by any route, including the close icon, stops the player if one was created.
        dialog.setOnDismissListener {
            if (vidIntro.player != null)
                vidIntro.stopPlayer()
        }

        // Errors while setting up the player are swallowed, and the dialog is still shown.
        try {
            vidIntro.setSource(url)
            vidIntro.setPlayWhenReady(true)
            vidIntro.setShowController(true)
            vidIntro.setShowFullScreen(false)
            vidIntro.setExoPlayerCallBack(object : ExoPlayerCallBack {
                override fun onError() {
                }

                override fun onLoading() {
                }

                override fun onReady() {
                }

                override fun onEnd() {
                }
            })
        } catch (ex: Exception) {
        }

        dialog.show()
    }

    /**
     * Bounces the how-it-works icon to draw attention to it.
     */
    private fun playHowItWorkVideoAnimation() {
        val bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
        findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(bounceAnim)

        bounceAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            // Restarting the same animation each time it ends makes the bounce loop for as long as
            // the view exists.
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<AppCompatImageView>(R.id.imgHowItWork)?.startAnimation(animation)
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    /**
     * Horizontal list of frame thumbnails. Tapping one hands that frame to the activity's
     * selectFrame.
     */
    class FrameAdapter(
        val activity: ImageToVideoActivity,
        val frames: ArrayList<Frame>
    ) :
        RecyclerView.Adapter<FrameAdapter.Holder>() {
        /**
         * Each position gets its own view type, so holders are never reused across positions, and
         * the margins set for item 0 stay on item 0.
         */
        override fun getItemViewType(position: Int): Int = position
        override fun getItemCount(): Int = frames.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (position == 0) {
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // 8 dp rounded to pixels. At density 3.0 this is 8*3 + 0.5 = 24.5, truncated to
                // 24.
                params.marginStart = (8 * activity.resources.displayMetrics
                    .density + 0.5f).toInt()
                params.marginEnd = (8 * activity.resources.displayMetrics
                    .density + 0.5f).toInt()
                holder.itemView.layoutParams = params
            }

            Glide.with(activity).load(frames[position].thumb_img)
                .into(holder.imgElement)

            // An empty frame_id marks the no-frame entry, which shows a black label over its
            // thumbnail.
            if (frames[position].frame_id.isEmpty()) {
                holder.txtNoFrame.visibility = View.VISIBLE
                holder.txtNoFrame.setTextColor(Color.BLACK)
            } else {
                holder.txtNoFrame.visibility = View.GONE
            }
            holder.imgElement.setBackgroundColor(Color.WHITE)
            holder.itemView.setOnClickListener {
                // Captures the bound position, which indexes the same list the adapter was built
                // with.
                activity.selectFrame(frames.get(position))

            }

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.row_custom_element, parent, false)
            return Holder(view)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgElement = view.findViewById<AppCompatImageView>(R.id.imgCustomElement)
            val txtNoFrame = view.findViewById<AppCompatTextView>(R.id.txtNoFrame)
        }
    }

    /**
     * Requests storage write permission through Dexter before opening the picker.
     */
    private fun requestPhotos() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // No rationale is shown; the request just continues.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // The picker opens only when every requested permission is granted, and a
                    // denial does nothing. EXTRA_ALLOW_MULTIPLE lets the result come back as
                    // clipData.
                    if (report!!.areAllPermissionsGranted()) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            111
                        )
                    }

                }
            }).check()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MUSIC) {
            // A result with no data passes a null URI to the presenter.
            mDemoPresenter.setMusic(if (data != null) data.data else null)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // A multi-select result fills clipData. A single pick comes back in data instead,
            // which the else branch reads.
            if (data?.clipData != null) {
                val count = data.clipData!!.itemCount
                for (i in 0 until count) {
                    val imageUri = data.clipData!!.getItemAt(i).uri
                    val path = AnalyticsHelper().getFilePath(applicationContext, imageUri, "image")
                    photos.add(path)

                }
            } else {
                val imageUri = data?.data
                val path = AnalyticsHelper().getFilePath(applicationContext, imageUri!!, "image")
                photos.add(path)

            }
            // The presenter gets the whole accumulated list, not only this pick.
            mDemoPresenter.onPhotoPick(photos)
            findViewById<TextView>(R.id.imgAdd).visibility = View.VISIBLE
            // Hiding the placeholder is what makes checkInit pass from now on; the smaller add
            // button takes over for later picks.
            mSelectView!!.visibility = View.GONE
            sendItemViewEvent("addToCart")

        } else if (requestCode == 666) {
            AppGlobals.screenHistory.add("Image To Video Screen")
            val intent = Intent(this, DownloadsActivity::class.java)
            intent.putExtra("type", "custom")
            startActivity(intent)
            this.finishAffinity()
        }
    }

    /**
     * Builds a new adapter over the current frames list on each call, so a list that has been
     * replaced is shown.
     */
    private fun setupFrames() {
        findViewById<TextView>(R.id.txtElementTitle).text = "Frames"
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvElements).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvElements).adapter = FrameAdapter(this, frames)
        findViewById<RecyclerView>(R.id.rvElements).setHasFixedSize(true)
    }

    private fun selectFrame(frame: Frame?) {
        // Kept for uploadVideo, which sends its frame_id.
        selectedFrame = frame
        if (frame?.org_img?.isNotEmpty()!!) {
            // Glide loads the frame image asynchronously. The bitmap is scaled to the watermark
            // square before it reaches the presenter, for example 1032x1032 in the setupScale
            // example.
            val glideRequest = Glide.with(this).asBitmap().load(frame.org_img)
            glideRequest.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        resource,
                        waterMarkWidth,
                        waterMarkHeight,
                        true
                    )
                    mDemoPresenter.setWaterMark(scaledBitmap)

                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

        } else {
            // A frame with no image, such as the no-frame entry, uses the transparent drawable as
            // its watermark.
            mDemoPresenter.setWaterMark(
                BitmapFactory
                    .decodeResource(
                        resources,
                        R.drawable.transparent
                    )
            )
        }
    }

    private fun loadFrames() {
        // The observer is bound to this activity's lifecycle. Each response is turned into a
        // string and parsed by Gson into FrameData.
        customTemplateViewModel.getFrames(
            this, PrefsUtils(this).getBusinessId()!!,
            "2", notificationTrack!!
        ).observe(this, { response ->
            val pojo = Gson().fromJson(
                response.toString(),
                FrameData::class.java
            )
            videoImageToVideo = pojo.video_image_to_video
            // The how-it-works button and its looping bounce appear only when the response carries
            // a non-empty intro video URL.
            if (videoImageToVideo?.isNotEmpty()!!) {
                findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.VISIBLE
                playHowItWorkVideoAnimation()
            } else {
                findViewById<AppCompatImageView>(R.id.imgHowItWork).visibility = View.GONE
            }
            frames = pojo.frame_data
            // The first frame is selected automatically, so a watermark is already set before the
            // user taps any frame.
            if (frames.size > 0)
                selectFrame(frames[0])
            setupFrames()
        });
    }

    private fun onViewClicks() {
        // The toolbar's back arrow behaves like the system back action.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.imgAdd).setOnClickListener {
            requestPhotos()
        }

        // The download path starts with the same photo check as the editing tools.
        findViewById<AppCompatImageView>(R.id.imgDownload).setOnClickListener {
            if (checkInit()) return@setOnClickListener
            val params = bundleOf(
                "screen_name" to "Image To Video Screen",
                "previous_screen_name" to "Custom Content"
            )

            // These fields are logged with the download_click event; edit_feature lists every tool
            // used so far.
            params.putString(
                "custom_content",
                "Image To Video"
            )
            params.putString(
                "edit_feature",
                editFeature
            )
            params.putString("content_type", "Video")
            params.putString("creative_type", "Image to Video")
            params.putString("download_type", "Custom")
            params.putString("Content_type", "Freemium")
            params.putString(
                "Cat1_Cat2_val_element",
                "Individual Value_Career_Designs Aesthetics"
            )
            params.putString("user_ID", PrefsUtils(this).getUserId())
            params.putString(
                "content_tag",
                "Image_To_Video_Cat"
            )
            params.putString(
                "business_category",
                PrefsUtils(this).getBusinessCategory()
            )
            AnalyticsHelper().logEvent(
                this,
                "download_click",
                params
            )
            // The checkout and purchase events are sent before rendering starts.
            sendItemViewEvent("checkout")
            sendPurchaseEvent()
            // Swaps the button for a spinner and renders at the square watermark size.
            // FLAG_NOT_TOUCHABLE then stops the window from taking touches until uploadVideo's
            // observer clears it.
            findViewById<ProgressBar>(R.id.pbDownload).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.imgDownload).visibility = View.GONE
            mDemoPresenter.saveVideo(waterMarkWidth, waterMarkHeight)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }

        findViewById<AppCompatImageView>(R.id.imgHowItWork).setOnClickListener {
            dialogIntro(videoImageToVideo!!)
        }
    }

    /**
     * Makes the preview and watermark square, one side being the screen width minus 16 dp.
     * Example: a width of 1080 px at density 3.0 gives 16*3 + 0.5 = 48.5, truncated to 48, so the
     * side is 1032.
     */
    private fun setupScale() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val heightInPixels =
            (16 * resources.displayMetrics.density + 0.5f).toInt()
        val height = width - heightInPixels
        waterMarkWidth = height
        waterMarkHeight = height
        // Both lines edit the view's own params object. This runs in onCreate before the first
        // layout pass, so the GL view is laid out at height x height.
        val layoutParams1 = mGLTextureView?.layoutParams
        layoutParams1?.width = height
        val layoutParams2 = mGLTextureView?.layoutParams
        layoutParams2?.height = height
    }

    /**
     * Public entry that passes a rendered file to uploadVideo.
     */
    fun getVideo(file: File) {
        uploadVideo(file)
    }

    private fun uploadVideo(outputFile: File) {
        // Uploads the file with the selected frame's id, tagged as image_to_video in square
        // format.
        customTemplateViewModel.uploadCustomVideo(this, selectedFrame?.frame_id!!, outputFile.absolutePath, "image_to_video","square").observe(this, {
            // Runs on every response: it restores the button, and setFlags(0, FLAG_NOT_TOUCHABLE)
            // clears only that flag so the window takes touches again.
            findViewById<ProgressBar>(R.id.pbDownload).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.imgDownload).visibility = View.VISIBLE
            window.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Only a non-null response leads to sharing; otherwise the user stays on this screen.
            if (it != null) {
                // The file is shared through a FileProvider content URI rather than a file path.
                val videoURI = FileProvider.getUriForFile(
                    this,
                    "com.telrefen.fileprovider", outputFile
                )
                val videoShare = Intent()
                videoShare.action = Intent.ACTION_SEND
                videoShare.type = "video/*"
                videoShare.putExtra(Intent.EXTRA_STREAM, videoURI)
                val chooser = Intent.createChooser(
                    videoShare,
                    "Choose App"
                )
                // Grants read and write on the URI to each package resolved for the chooser
                // intent.
                for (resolveInfo in packageManager.queryIntentActivities(
                    chooser,
                    PackageManager.MATCH_DEFAULT_ONLY
                )) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(
                        packageName, videoURI,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                }
                // Request code 666 makes onActivityResult open the downloads screen once the
                // chooser returns.
                startActivityForResult(chooser, 666)

            }
        })
    }

    /**
     * Appends a tool name once. Example: "frame", then "music", then "frame" again gives
     * "frame,music". Matching uses contains on the whole string, so a name already inside it is
     * not added again.
     */
    fun manageEditFeature(option: String) {
        if (!this.editFeature.contains(option)) {
            if (this.editFeature.isNotEmpty()) {
                this.editFeature =
                    "${this.editFeature},$option"
            } else
                this.editFeature = option
        }
    }

    /**
     * Builds an ecommerce-style analytics bundle for the given stage. Only "itemView", "addToCart"
     * and "checkout" are logged; any other value builds the bundle and sends nothing.
     */
    fun sendItemViewEvent(eventType: String) {
        val params = Bundle()
        params.putString("user_ID", prefsUtils?.getUserId())
        params.putString("screen_name", "Image To Video Screen")
        params.putString("previous_screen_name", "Custom Content")
        params.putString("content_tag", "Image_To_Video_Cat")
        params.putString("custom_content", "Image To Video")
        params.putString("edit_feature", editFeature)
        // The stage decides the Cat1_Cat2_val_element value. addToCart also sets quantity 1, and
        // both addToCart and checkout add the download type.
        when (eventType) {
            "itemView" -> params.putString(
                "Cat1_Cat2_val_element",
                "Ease Of Doing Business Value_Relationship_Information"
            )
            "addToCart" -> {
                params.putString(
                    "Cat1_Cat2_val_element",
                    "Individual Value_Career_Reduced Anxiety"
                )
                params.putLong("quantity", 1)
                params.putString("download_type", "Custom")
            }
            "checkout" -> {
                params.putString(
                    "Cat1_Cat2_val_element",
                    "Table Stakes_Table Stakes_Meeting Specifications"
                )
                params.putString("download_type", "Custom")
            }
        }

        // Subscription status is "subscribed" only when the stored flag equals "Y"; null or any
        // other value counts as non_subscribed.
        params.putString(
            "subscription_status",
            if (prefsUtils?.getIsBusinessSubscribe() == "Y")
                "subscribed" else "non_subscribed"
        )
        params.putString("transaction_type", "Share")
        // Each event carries a one-item list that describes this content.
        val items = ArrayList<Bundle>()
        val item = bundleOf(
            "item_id" to "11",
            "item_name" to "Image_Video_11"
        )
        item.putString("item_category", "Image_To_Video_Cat")
        item.putString("item_category2", "English")
        item.putString("item_category3", "video")
        items.add(item)
        params.putParcelableArrayList("items", items)
        when (eventType) {
            "itemView" -> {
                AnalyticsHelper().logItemView(this, params)
            }
            "addToCart" -> {
                AnalyticsHelper().logAddToCart(this, params)
            }
            "checkout" -> {
                AnalyticsHelper().logCheckout(this, params)
            }
        }

    }

    /**
     * Logs the purchase that goes with a download click, reusing the fields of sendItemViewEvent
     * plus creative and content type.
     */
    fun sendPurchaseEvent() {
        val params = Bundle()
        // The transaction id is the user id followed by the current time in milliseconds: user
        // "u7" at 1234 ms gives "u71234". A null id appears as the text "null" through the string
        // template.
        params.putString(
            "transaction_id",
            "${prefsUtils?.getUserId()}${System.currentTimeMillis()}"
        );
        // Each purchase is logged with a value of 1.0.
        params.putDouble("value", "1".toDouble());
        params.putString("user_ID", prefsUtils?.getUserId())
        params.putString("screen_name", "Image To Video Screen")
        params.putString("previous_screen_name", "Custom Content")
        params.putString("content_tag", "Image_To_Video_Cat")
        params.putString("custom_content", "Image To Video")
        params.putString("edit_feature", editFeature)
        params.putString(
            "Cat1_Cat2_val_element",
            "Ease Of Doing Business Value_Relationship_Connection"
        )
        params.putString(
            "subscription_status",
            if (prefsUtils?.getIsBusinessSubscribe() == "Y")
                "subscribed" else "non_subscribed"
        )
        params.putString("transaction_type", "Share")
        params.putString("download_type", "Custom")
        params.putString("creative_type", "Image to Video")
        params.putString("content_type", "Video")
        params.putString("Content_type", "Freemium")
        val items = ArrayList<Bundle>()
        val item = bundleOf(
            "item_id" to "11",
            "item_name" to "Image_Video_11"
        )
        item.putString("item_category", "Image_To_Video_Cat")
        item.putString("item_category2", "English")
        item.putString("item_category3", "video")
        items.add(item)
        params.putParcelableArrayList("items", items)
        AnalyticsHelper().logPurchase(this, params)
    }
}
