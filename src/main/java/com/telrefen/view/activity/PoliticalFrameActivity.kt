/*
 * Shows political frame designs for a profile and submits the ones the user picks, together with
 * that profile. initView reads the profile from the launching intent, builds the designation and
 * asks BusinessViewModel for designs. Its observer fills the large preview, the three-column
 * design grid and a swipeable strip of sample images with dot indicators. The grid adapter and the
 * activity each keep a list of chosen frame ids, and selectFrame keeps the two in step. Tapping
 * finish joins the activity's ids into one string, sends them with addBusiness, saves the returned
 * business id in PrefsUtils and routes on the "from" extra.
 */
package com.telrefen.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.OnSwipeTouchListener
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.Constants
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.DefaultFrame
import com.telrefen.view.model.DefaultFrameData
import com.telrefen.view.model.FrameResponseModel
import com.telrefen.view.model.RandomImageModel
import com.telrefen.view.viewmodel.BusinessViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_political_frame.*

class PoliticalFrameActivity : AppCompatActivity() {
    // This first instance is replaced in initView by the ViewModelProvider one before any request
    // is made.
    var businessViewModel = BusinessViewModel()
    // These fields are filled from intent extras in initView; initView and addBusiness
    // force-unwrap most of them, so the launching intent is expected to carry each one.
    var logoId: String? = ""
    var fullName: String? = ""
    var designationOne: String? = ""
    var designationTwo: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var website: String? = ""
    var fbProfile: String? = ""
    var instaProfile: String? = ""
    var twitterProfile: String? = ""
    var cityId: String = ""
    var cityName: String? = ""
    var stateName: String? = ""
    var countryName: String? = ""
    var stateShortName: String? = ""
    var from: String? = ""
    var businessTypeId: String? = ""
    var businessId: String? = ""
    // Holds designationOne alone, or both designations joined by a comma; built in initView.
    var designation: String = ""
    var wardId: String? = ""
    var districtname: String? =""
    // Frame ids chosen in the grid, in tap order; mirrors the adapter's selectedFrames and is
    // joined into the comma-separated value that addBusiness submits.
    private var selectedFrameIds = ArrayList<String>()
    // Sample images for the swipe preview; currentImage indexes into it and stays between 0 and
    // its last index.
    var randomImageList: ArrayList<RandomImageModel> = ArrayList()
    var countryShortName: String? = ""
    var currentImage: Int = 0
    var fullCityName: String? = ""

    // The layout must be set first, because initView and onClickView reach its views through
    // synthetic properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_political_frame)
        initView()
        onClickView()
    }

    // Builds the frame string by appending a comma after every id except the last, so
    // ["12","7","30"] gives "12,7,30" and a single id gives "12" with no comma.
    private fun addBusiness() {
        var frames = ""
        for (i in 0 until selectedFrameIds.size) {
            frames += selectedFrameIds[i]
            if (i != selectedFrameIds.size - 1) {
                frames += ","
            }
        }
        // Hiding the button while the progress bar shows stops a second submit while the request
        // is running.
        txtFinish.visibility = View.GONE
        pbFinish.visibility = View.VISIBLE
        // Arguments are positional; the literal values here go out unchanged on every submit.
        businessViewModel.addBusiness(
            this,
            businessId!!,
            businessTypeId!!,
            fullName!!,
            "",
            "1",
            "#3552AF",
            email!!,
            mobile!!,
            website!!,
            "",
            cityId,
            frames,
            cityName!!,
            districtname!!,
            stateName!!,
            stateShortName!!,
            countryName!!,
            countryShortName!!,
            logoId!!,
            designation,
            fbProfile!!,
            instaProfile!!,
            twitterProfile!!,
            wardId,
            "","","N","","280"
        )
            .observe(this) { it ->
                txtFinish.visibility = View.VISIBLE
                pbFinish.visibility = View.GONE
                // A failed request gives null: the button is back, so the user can try again.
                if (it == null) return@observe
                // The response is read through toString() into FrameResponseModel; only its
                // business_id is used.
                val addBusiness = Gson().fromJson(it.toString(), FrameResponseModel::class.java)
                // The new business id and name, plus a "Y" flag, are stored in preferences.
                PrefsUtils(applicationContext).setBusinessId(addBusiness.business_id)
                PrefsUtils(applicationContext).setBusinessName(fullName)
                PrefsUtils(applicationContext).setIsBusinessType("Y")
                // Kotlin's nullable equals returns false for a null "from", so a missing extra
                // takes the last branch. The "business" branch hands RESULT_OK back to the caller.
                // The other two branches open MainActivity in a cleared task, but only the last
                // one also calls finish.
                if (from.equals("business")) {
                    setResult(RESULT_OK)
                    finish()
                } else if (from.equals("pushNotification")) {
                    Constants.trackedEvents.add("Business Setup Finish")
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags =
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                } else {
                    Constants.trackedEvents.add("Business Setup Finish")
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags =
                        (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }
            }
    }

    private fun onClickView() {
        imgBack.setOnClickListener {
            onBackPressed()
        }

        txtFinish.setOnClickListener {
            // Submission needs at least one chosen frame; with none, only a dismissable notice is
            // shown.
            if (selectedFrameIds.size == 0) {
                val alertDialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                alertDialog.setCancelable(true)
                alertDialog.setMessage("Select At Least 1 Design to Go Ahead")
                alertDialog.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                alertDialog.show()
            } else {
                addBusiness()
            }
        }
    }

    private fun initView() {
        // Logs the setup event each time the screen is built.
        AnalyticsHelper().track(this, "Business Setup Finish")
        from = intent.getStringExtra("from")
        businessTypeId = intent.getStringExtra("businessTypeId")
        businessId = intent.getStringExtra("businessId")
        logoId = intent.getStringExtra("logoId")
        fullName = intent.getStringExtra("fullName")
        designationOne = intent.getStringExtra("designationOne")
        designationTwo = intent.getStringExtra("designationTwo")
        mobile = intent.getStringExtra("mobile")
        email = intent.getStringExtra("email")
        website = intent.getStringExtra("website")
        fbProfile = intent.getStringExtra("fbProfile")
        instaProfile = intent.getStringExtra("instaProfile")
        twitterProfile = intent.getStringExtra("twitterProfile")
        cityName = intent.getStringExtra("cityName")
        fullCityName = intent.getStringExtra("fullCityName")
        districtname = intent.getStringExtra("districtname")
        stateName = intent.getStringExtra("stateName")
        countryName = intent.getStringExtra("countryName")
        stateShortName = intent.getStringExtra("stateShortName")
        countryShortName = intent.getStringExtra("countryShortName")
        wardId = intent.getStringExtra("wardId")
        // With "Mayor" and "Ward 5" this gives "Mayor,Ward 5"; an empty second designation gives
        // "Mayor". The !! means designationTwo must not be null.
        designation = if (designationTwo?.isEmpty()!!) {
            designationOne!!
        } else {
            designationOne + "," + designationTwo
        }

        // Getting the view model from ViewModelProvider ties it to this activity's lifecycle.
        businessViewModel = ViewModelProvider(this).get(BusinessViewModel::class.java)

        // The observer hides the loader and shows the content whether or not a response arrived.
        businessViewModel.getPoliticalDesigns(
            this,
            businessId!!,
            businessTypeId!!,
            fullName!!,
            mobile!!,
            website!!,
            email!!,
            designation,
            fbProfile!!,
            instaProfile!!,
            twitterProfile!!,
            logoId!!
        )
            .observe(this) { it ->
                ltProgress.visibility = View.GONE
                nsMain.visibility = View.VISIBLE
                cardPreview.visibility = View.VISIBLE
                // A null response leaves the preview and the grid empty.
                if (it != null) {
                    var data =
                        Gson().fromJson(it.toString(), DefaultFrameData::class.java)
                    // The first design starts out chosen in both lists. selectFrame adds its id to
                    // selectedFrameIds and loads it into the preview, and selectDefault adds the
                    // same id to the adapter, so both lists begin with one matching entry.
                    if (data.de_frame_data.size > 0) {
                        selectFrame(data.de_frame_data[0], true, true)
                        rvOptions.layoutManager = GridLayoutManager(this, 3)
                        rvOptions.setHasFixedSize(true)
                        rvOptions.adapter = DesignSuggestionAdapter(this, data.de_frame_data)
                        (rvOptions.adapter as DesignSuggestionAdapter).selectDefault(data.de_frame_data[0])
                    }
                    // random_cat_img is force-unwrapped. It must be stored in randomImageList
                    // before setupFrames runs, because changeFrame reads that field.
                    randomImageList = data.random_cat_img!!
                    setupFrames(randomImageList)
                }
            }

    }

    // Inflates one dot and marks it active when its index equals currentImage; callers rebuild the
    // whole row by calling it once per image.
    private fun addIndicator(currentImage: Int, dotIndex: Int) {
        val vi = LayoutInflater.from(this)
        val view = vi.inflate(R.layout.row_dot, linIndicator, false)
        val dot = view.findViewById<AppCompatImageView>(R.id.imgDot)

        if (currentImage == dotIndex) {
            dot.setBackgroundResource(R.drawable.bg_circle_white_active)

        } else {
            dot.setBackgroundResource(R.drawable.bg_circle_white_normal)

        }
        linIndicator?.addView(view)
    }

    // Clears the old dots first. With two or more images it shows the dots, preloads every image
    // into Glide's cache so swipes appear quickly, adds swipe handling and shows the current
    // image. With one image it hides the dots and shows that image; with none it loads nothing.
    private fun setupFrames(imageList: ArrayList<RandomImageModel>) {
        linIndicator.removeAllViews()
        if (imageList.size > 1) {
            linIndicator.visibility = View.VISIBLE
            for (i in imageList.indices) {
                addIndicator(currentImage, i)
                Glide.with(this).load(imageList[i].img).preload()
            }
            // Swipes are caught on the preview card, not on the image view.
            cardPreview.setOnTouchListener(object : OnSwipeTouchListener(this@PoliticalFrameActivity) {
                override fun onSwipeLeft() {
                    super.onSwipeLeft()
                    // A left swipe moves forward unless already on the last image. With three
                    // images, index 2 stays put and nothing animates.
                    if (currentImage != imageList.size - 1) {
                        currentImage++
                        changeFrame()
                        linIndicator.removeAllViews()
                        for (i in imageList.indices) {
                            addIndicator(currentImage, i)
                        }

                        // The image starts one view-width to the right and slides back to 0 over
                        // 300 ms. fillAfter keeps it at its end position.
                        val anim = TranslateAnimation(
                            (imgContentSample2.width).toFloat(),
                            0f, 0f, 0f
                        )
                        anim.duration = 300
                        anim.fillAfter = true
                        imgContentSample2.startAnimation(anim)
                    }
                }

                override fun onSwipeRight() {
                    super.onSwipeRight()
                    // A right swipe moves back unless already on the first image.
                    if (currentImage != 0 && imageList.size > 0) {
                        currentImage--
                        changeFrame()
                        linIndicator.removeAllViews()
                        for (i in imageList.indices) {
                            addIndicator(currentImage, i)
                        }
                        // This mirrors the left swipe: the image starts one width to the left and
                        // slides in.
                        val anim = TranslateAnimation(
                            (-imgContentSample2.width).toFloat(),
                            0f, 0f, 0f
                        )
                        anim.duration = 300
                        anim.fillAfter = true
                        imgContentSample2.startAnimation(anim)
                    }
                }
            })
            // Shows the image at currentImage, which is 0 unless it was changed earlier.
            changeFrame()
        } else {
            linIndicator.visibility = View.GONE
            if (imageList.isNotEmpty()) {
                changeFrame()
            }
        }
    }

    // Loads randomImageList[currentImage] as a bitmap at immediate priority and sets it on
    // imgContentSample2 when ready. Clearing the load does nothing, so the view keeps its last
    // bitmap.
    private fun changeFrame() {
        Glide.with(this)
            .asBitmap()
            .load(randomImageList[currentImage].img)
            .priority(Priority.IMMEDIATE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imgContentSample2?.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }


    // Binds the design grid and applies the selection rules on each tap. It calls back into
    // activity.selectFrame so the activity's id list and the preview follow each change.
    class DesignSuggestionAdapter(
        val activity: PoliticalFrameActivity,
        val deFrameData: ArrayList<DefaultFrame>
    ) : RecyclerView.Adapter<DesignSuggestionAdapter.Holder>() {
        /**
         * Ids chosen in this grid; taps keep it at one to five entries.
         */
        private var selectedFrames = ArrayList<String>()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v =
                LayoutInflater.from(activity).inflate(R.layout.row_recommeded, parent, false)
            return Holder(v)
        }

        override fun getItemCount(): Int {
            return deFrameData.size
        }

        fun selectDefault(defaultFrame: DefaultFrame) {
            selectedFrames.add(defaultFrame.def_frame_id)
            // Refreshes row 0 only, which matches initView passing the first design here.
            notifyItemChanged(0)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The overlay shows only on rows whose id is in selectedFrames, so refreshing a row
            // redraws its state.
            if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                holder.frameSelected.visibility = View.VISIBLE
            } else {
                holder.frameSelected.visibility = View.GONE
            }
            // Loads the thumbnail centre-cropped, with a colour placeholder until it is ready.
            Glide.with(activity)
                .asBitmap()
                .load(deFrameData[position].image)
                .apply(RequestOptions().placeholder(R.color.colorOnBackground))
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .into(object : BitmapImageViewTarget(holder.imgRowRecommended) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        super.onResourceReady(resource, transition)
                    }
                })
            // Tapping a chosen row removes it unless it is the last one. Tapping an unchosen row
            // adds it while fewer than five are chosen; otherwise a notice appears. For example,
            // with [A,B,C] chosen, tapping B leaves [A,C] and the preview switches to C.
            holder.itemView.setOnClickListener {
                if (selectedFrames.contains(deFrameData[position].def_frame_id)) {
                    if (selectedFrames.size == 1) {
                        val alertDialog =
                            MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        alertDialog.setCancelable(true)
                        alertDialog.setMessage("Select At Least 1 Design to Go Ahead")
                        alertDialog.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                        alertDialog.show()
                    } else {
                        selectedFrames.remove(deFrameData[position].def_frame_id)
                        notifyItemChanged(position)
                        // isManual true removes the same id from the activity's list, so both
                        // lists stay equal.
                        activity.selectFrame(deFrameData[position], false, true)
                        if (selectedFrames.size > 0) {
                            for (i in deFrameData.indices) {
                                // Finds the most recently chosen remaining frame and previews it.
                                // isManual false leaves the activity's list untouched.
                                if (selectedFrames[selectedFrames.size - 1] == deFrameData[i].def_frame_id) {
                                    activity.selectFrame(deFrameData[i], true, false)
                                }
                            }
                        }
                    }
                } else if (selectedFrames.size < 5) {
                    selectedFrames.add(deFrameData[position].def_frame_id)
                    notifyItemChanged(position)
                    activity.selectFrame(deFrameData[position], true, true)
                } else {
                    val alertDialog = MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                    alertDialog.setCancelable(true)
                    alertDialog.setMessage("You Cannot Select More Than 5 Designs")
                    alertDialog.setPositiveButton("Got it") { dialog, _ -> dialog.dismiss() }
                    alertDialog.show()
                }
            }
        }


        /**
         * Holds the thumbnail and the selection overlay views for one row.
         */
        class Holder(v: View) : RecyclerView.ViewHolder(v) {

            val imgRowRecommended = v.findViewById<AppCompatImageView>(R.id.imgRowRecommended)
            val frameSelected = v.findViewById<FrameLayout>(R.id.frameSelected)

        }
    }

    // When isAdd is true, loads the frame into the large preview. When isManual is true, toggles
    // the id in selectedFrameIds: it is added if missing and removed if present. Callers must pass
    // isManual true only when the adapter's list changed the same way, or the two lists drift
    // apart.
    private fun selectFrame(defFrame: DefaultFrame, isAdd: Boolean, isManual: Boolean) {
        if (isAdd) {
            Glide.with(this)
                .asBitmap()
                .load(defFrame.image).apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightSearch)
                )
                .priority(Priority.IMMEDIATE)
                .centerCrop()
                .into(object : BitmapImageViewTarget(imgPreview) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        super.onResourceReady(resource, transition)
                    }
                })
        }
        if (isManual) {
            if (!selectedFrameIds.contains(defFrame.def_frame_id))
                selectedFrameIds.add(defFrame.def_frame_id)
            else
                selectedFrameIds.remove(defFrame.def_frame_id)
        }
    }
}
