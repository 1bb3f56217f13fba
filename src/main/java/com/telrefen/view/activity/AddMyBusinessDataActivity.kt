/*
 * Shows a chat-style thread of the user's business requirements and the suggestion replies to
 * them, and lets the user send new requirements as text, a voice note or images. onCreate builds
 * the views, registers the crop launcher and loads page 1 through AccountViewModel. Scrolling to
 * the top asks for older pages, which addData puts above the existing rows. Every send path fills
 * keyword, audioFile or suitableImageList and calls addRequirementDataObserver. That call blocks
 * touches until the view model answers, then clears the inputs and resets paging.
 * RequirementAdapter draws the rows and owns one MediaPlayer and Handler shared by all audio rows,
 * which onDestroy releases; ImageAdapter shows the thumbnails inside image rows.
 */
package com.telrefen.view.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.animation.Animator
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.EndlessScrollListener
import com.telrefen.common.AnalyticsHelper
import com.anilokcun.uwmediapicker.UwMediaPicker
import com.telrefen.R
import com.telrefen.view.model.RequirementDataModel
import com.telrefen.view.model.RequirementImageModel
import com.telrefen.view.model.RequirementModel
import com.telrefen.view.model.SuitableImageModel
import com.telrefen.view.viewmodel.AccountViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageOptions
import com.devlomi.record_view.OnRecordListener
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import kotlinx.android.synthetic.main.activity_add_my_business_data.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class AddMyBusinessDataActivity : AppCompatActivity() {

    private var shortAnimationDuration: Int = 0
    private var currentAnimator:Animator?=null
    /**
     * Created anew by MediaRecorderReady each time a recording starts with permission granted;
     * stopRecorder stops it but leaves the reference set.
     */
    var mediaRecorder: MediaRecorder?=null
    /**
     * Set by getAudioPath and then read by MediaRecorderReady as the output file, so
     * checkPermission must call them in that order.
     */
    var audioPath = ""
    /**
     * The voice note to send. getAudioPath sets it, and it is set back to null when starting the
     * recorder fails or another kind of message is sent; onFinish uploads only while it is
     * non-null.
     */
    var audioFile: File? = null
    /**
     * Replaced in initViews by the instance ViewModelProvider scopes to this activity; every shown
     * use comes after that.
     */
    var accountViewModel = AccountViewModel()
    /**
     * keyword, suitableImageList and audioFile together make one outgoing message. A text send
     * clears the audio and the list, a voice send clears the keyword and the list, and an image
     * send clears the keyword and the audio.
     */
    var keyword = ""
    var suitableImageList = ArrayList<SuitableImageModel>()
    lateinit var mLayoutManger: LinearLayoutManager
    /**
     * Kept as a string and read with toIntOrNull, so an empty or non-numeric value counts as 0 and
     * blocks further page requests.
     */
    var totalPage = ""
    /**
     * Counts up as older pages are requested and is reset to "1" after each successful send; "1"
     * is also what tells the first-response setup and addData to append rather than prepend.
     */
    var pageNo = "1"
    /**
     * Registered in initViews during onCreate, because result launchers must be registered before
     * the activity starts; it is launched from the camera option.
     */
    var cropImageProfile: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Built on the first page-1 response and null until then, so the ?. calls through it do
     * nothing earlier.
     */
    var requirementAdapter: RequirementAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to run first because both helpers reach the layout's views through
        // the synthetic properties.
        setContentView(R.layout.activity_add_my_business_data)
        initViews()
        onClickViews()
    }

    override fun onDestroy() {
        // Stops the adapter's 100 ms progress ticks and frees the shared player, so no queued
        // Runnable touches a released player after the activity is gone.
        requirementAdapter?.mHandler?.removeCallbacksAndMessages(null)
        requirementAdapter?.mediaPlayer?.release()
        requirementAdapter?.mediaPlayer = null
        super.onDestroy()
    }

    private fun initViews() {
        AnalyticsHelper().trackPreviousScreen(this, "Business Keyword Suggestions")
        // Page loading below needs this instance, so it is fetched before the observer is set up.
        accountViewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
        getBusinessCatSuggestionKeywordObserver()

        // Links the hold-to-record button to the record view, which reports the gesture through
        // the listener below.
        record_button.setRecordView(record_view)
        record_view.setSoundEnabled(false)

        // onStart hides the text row and asks for permission; recording begins only after the
        // asynchronous grant. Each end callback shows the row again and stops the recorder, but
        // only onFinish sends anything.
        record_view.setOnRecordListener(object : OnRecordListener {
            override fun onCancel() {
                relEnterText.visibility =View.VISIBLE
                stopRecorder()
            }

            override fun onFinish(recordTime: Long, limitReached: Boolean) {
                relEnterText.visibility =View.VISIBLE
                stopRecorder()
                // A voice note is sent on its own: the keyword and images are cleared, and the
                // upload runs only if audioFile survived checkPermission, which nulls it when
                // prepare or start fails.
                keyword = ""
                suitableImageList = ArrayList()
                if (audioFile != null) {
                    addRequirementDataObserver()
                }
            }

            // A press shorter than a second is dropped: the recorder stops and nothing is sent.
            override fun onLessThanSecond() {
                relEnterText.visibility =View.VISIBLE
                stopRecorder()
            }

            override fun onStart() {
                relEnterText.visibility =View.INVISIBLE
                checkPermission()
            }
        })

        etEnterText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Text and voice share one slot. Any text shows the send icon in place of the record
            // button; for example, typing "a" hides the record button, and clearing the field
            // brings it back.
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (sequence.toString().length > 0) {
                    record_button.visibility = View.INVISIBLE
                    imgSendMessage.visibility = View.VISIBLE
                } else {
                    record_button.visibility = View.VISIBLE
                    imgSendMessage.visibility = View.INVISIBLE
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }

        })

        // On a successful crop, the result is copied into a file in the app data directory, added
        // to the image list and sent as an image-only message. A failed or cancelled crop does
        // nothing.
        cropImageProfile= registerForActivityResult((CropImageContract())) {
            if (it.isSuccessful)
            {
                // Both the content URI and its file name are forced non-null once the crop reports
                // success.
                val uri = it.uriContent!!
                val fileMedia = AnalyticsHelper().getFileName(uri, this)!!
                // Copy the cropped image into the app's data directory
                val resolver: ContentResolver? = contentResolver
                var copiedPath: String? = null
                if (resolver != null) {
                    // Only the last segment of fileMedia is kept, so a name like "dir/photo.png"
                    // becomes photo.png inside the data directory.
                    val file = File("${applicationInfo.dataDir}${File.separator}${File(fileMedia).name}")
                    try {
                        // The canonical path resolves ".." and links. If the target lands outside
                        // the data directory, the IOException is caught below, copiedPath stays
                        // null and nothing is sent.
                        val baseDir = File(applicationInfo.dataDir).canonicalPath + File.separator
                        if (!file.canonicalPath.startsWith(baseDir)) {
                            throw IOException("Invalid file name")
                        }
                        val inputStream = resolver.openInputStream(uri)
                        if (inputStream != null) {
                            val outputStream: OutputStream = FileOutputStream(file)
                            // Copies in 1 KB chunks until read returns -1 or 0; for example, 2500
                            // bytes go as 1024, 1024 and 452, and then the loop stops.
                            val buffer = ByteArray(1024)
                            while (true) {
                                val read = inputStream.read(buffer)
                                if (read <= 0) {
                                    break
                                }
                                outputStream.write(buffer, 0, read)
                            }
                            outputStream.close()
                            inputStream.close()
                            copiedPath = file.absolutePath
                        }
                    } catch (e: IOException) {
                    }
                }
                // Without a copied file, the handler returns before touching any state or sending.
                val imagePathA = copiedPath ?: return@registerForActivityResult
                val model = SuitableImageModel()
                model.imagePath = imagePathA
                suitableImageList.add(model)
                audioFile = null
                keyword = ""
                addRequirementDataObserver()
            }
        }

    }

    /**
     * Shows the spinner and observes the result for the current pageNo. Each response hides the
     * spinner, parses the JSON into RequirementDataModel and stores totalPage. On page 1 it also
     * builds the layout manager, adapter and scroll listener, then hands the rows to addData.
     */
    private fun getBusinessCatSuggestionKeywordObserver() {
        pbLoading.visibility = View.VISIBLE
        rvRequirement.visibility = View.GONE
        accountViewModel.getBusinessCatSuggestionKeyword(this,pageNo).observe(this){
            pbLoading.visibility = View.GONE
            rvRequirement.visibility = View.VISIBLE
            if (it != null)
            {
                val model = Gson().fromJson(it.toString(), RequirementDataModel::class.java)
                totalPage = model.total_page
                if (pageNo == "1")
                {
                    mLayoutManger = LinearLayoutManager(this)
                    // Filling from the bottom keeps the newest rows at the bottom like a chat, so
                    // older pages are reached by scrolling up.
                    mLayoutManger.stackFromEnd = true
                    rvRequirement.layoutManager = mLayoutManger
                    requirementAdapter = RequirementAdapter(this)
                    rvRequirement.adapter = requirementAdapter
                    rvRequirement.setHasFixedSize(true)
                    // The overridden base hooks return false or do nothing, so all paging here
                    // comes from onScrolled.
                    rvRequirement.addOnScrollListener(object : EndlessScrollListener(mLayoutManger){
                        override fun isLastPage(): Boolean {
                            return false
                        }

                        override fun isLoading(): Boolean {
                            return false
                        }

                        override fun loadMoreItems() {

                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // An upward scroll with the first row fully visible asks for the next
                            // older page. For example, with pageNo "2" and totalPage "3", pageNo
                            // becomes "3" and 3 ≤ 3, so it is requested; the next time, "4" > 3,
                            // so no request is made, though pageNo still counts up.
                            if (dy < 0 && getFirstVisibleItemPosition() == 0) {
                                pageNo = (pageNo.toInt() + 1).toString()
                                if (pageNo.toInt() <= (totalPage.toIntOrNull() ?: 0)) {
                                    // The LiveData returned here is not observed, so rows reach
                                    // addData only through the observer registered on the first
                                    // call.
                                    accountViewModel.getBusinessCatSuggestionKeyword(
                                        this@AddMyBusinessDataActivity,
                                        pageNo
                                    )
                                }
                            }
                        }

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)

                        }

                    })
                }
                val data = model.suggestion_data.toList()
                // Passing pageNo lets addData choose between appending and prepending.
                requirementAdapter?.addData(data,pageNo)
            }
        }
    }

    /**
     * Uses the completely visible position, so a partly shown top row does not count as reaching
     * the top. mLayoutManger is set on the first page-1 response, at the same time the scroll
     * listener that calls this is attached.
     */
    fun getFirstVisibleItemPosition(): Int {
        return mLayoutManger.findFirstCompletelyVisibleItemPosition()
    }

    /**
     * stop throws a RuntimeException when no audio was captured, for example right after start;
     * that is caught and ignored.
     */
    fun stopRecorder(){
        if(mediaRecorder != null){
            try {
                mediaRecorder!!.stop()
            }catch (e:RuntimeException){}
        }
    }

    private fun onClickViews() {
        imgBack.setOnClickListener {
            onBackPressed()
        }

        imgSendMessage.setOnClickListener {
            // Trimming means whitespace-only input gives an empty keyword, and nothing is sent.
            keyword = etEnterText.text.toString().trim()
            if(keyword.length > 0)
            {
                audioFile = null
                suitableImageList = ArrayList()
                addRequirementDataObserver()
            }
        }

        imgAttach.setOnClickListener {
            // The text field is disabled while the attach panel is open and enabled again whenever
            // the panel closes: on a second tap here, on gallery, on camera or on a touch on the
            // list.
            if (linAttachOption.visibility == View.GONE)
            {
                linAttachOption.visibility = View.VISIBLE
                etEnterText.isEnabled = false
            }else{
                linAttachOption.visibility = View.GONE
                etEnterText.isEnabled = true
            }
        }

        linGallery.setOnClickListener {
            linAttachOption.visibility = View.GONE
            etEnterText.isEnabled = true
            pickImage()
        }

        linCamera.setOnClickListener {
            linAttachOption.visibility = View.GONE
            etEnterText.isEnabled = true
            // The crop screen opens only if camera and both storage permissions are all granted;
            // otherwise the tap does nothing further.
            Dexter.withActivity(this).withPermissions(
                CAMERA,
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        // Camera only, with crop guidelines and PNG output
                        cropImageProfile?.launch(
                            CropImageContractOptions(null, CropImageOptions().apply {
                                guidelines = CropImageView.Guidelines.ON
                                outputCompressFormat = Bitmap.CompressFormat.PNG
                                imageSourceIncludeGallery = false
                                imageSourceIncludeCamera = true
                            }), null
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing lets the system permission dialog appear instead of ending the
                    // request.
                    token?.continuePermissionRequest()
                }
            }).check()

        }

        // Any touch on the list closes the attach panel. Returning false leaves the touch to the
        // list, so it still scrolls.
        rvRequirement.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                linAttachOption.visibility = View.GONE
                etEnterText.isEnabled = true
                return false
            }

        })
    }

    /**
     * Rows whose status is "Pending" are the user's own messages, drawn on the right by type;
     * every other status is a reply drawn on the left. One MediaPlayer, play position and Handler
     * serve all audio rows, and the activity's onDestroy cleans them up.
     */
    class RequirementAdapter(val activity: AddMyBusinessDataActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val VIEW_TYPE_IMAGE_RIGHT = 1
        private val VIEW_TYPE_AUDIO_RIGHT = 2
        private val VIEW_TYPE_TEXT_LEFT = 3
        /**
         * The value 0 also serves as the fallback for unknown types, in both getItemViewType and
         * onCreateViewHolder.
         */
        private var VIEW_TYPE_TEXT_RIGHT = 0
        var suggestionData = ArrayList<RequirementModel>()
        /**
         * The adapter position whose audio the shared player holds; it is -1 before anything has
         * played.
         */
        var playingPosition = -1
        var mediaPlayer : MediaPlayer? = null
        internal val mHandler = Handler(Looper.getMainLooper())
        /**
         * The seek bar that mUpdateTimeTask writes to. updateProgressBar repoints it, so only the
         * row most recently started moves.
         */
        var seekBarAudioA: SeekBar? = null

        /**
         * Page 1 is appended at the end, and later pages are inserted at index 0 as older
         * messages. For example, [C, D] plus page 2 [A, B] gives [A, B, C, D].
         * notifyDataSetChanged then rebinds every row.
         */
        fun addData(suggestionData: List<RequirementModel>, pageNo: String) {
            if (pageNo == "1")
            {
                this.suggestionData.addAll(suggestionData)
            }else{
                this.suggestionData.addAll(0,suggestionData)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return suggestionData.size
        }

        /**
         * For example, "Pending" with "audio" gives 2, "Pending" with "video" gives 0, and any
         * other status gives 3 whatever the type.
         */
        override fun getItemViewType(position: Int): Int {
            return if (suggestionData[position].status == "Pending"){
                if (suggestionData[position].type == "text")
                {
                    VIEW_TYPE_TEXT_RIGHT
                }else if (suggestionData[position].type == "image"){
                    VIEW_TYPE_IMAGE_RIGHT
                }else if (suggestionData[position].type == "audio"){
                    VIEW_TYPE_AUDIO_RIGHT
                }else{
                    VIEW_TYPE_TEXT_RIGHT
                }
            }else{
                VIEW_TYPE_TEXT_LEFT
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = suggestionData[position]
            // These branches mirror getItemViewType, so each cast meets the holder class
            // onCreateViewHolder built for that type.
            if (suggestionData[position].status == "Pending") {
                if (item.type == "text") {
                    (holder as HolderRightText).txtClientMessage.text = item.suggestion_keyword
                } else if (item.type == "image") {
                    (holder as HolderRightImage).rvImages.layoutManager = LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)
                    // Each bind gives the nested list a fresh horizontal layout manager and an
                    // ImageAdapter over item.image_array.
                    holder.rvImages.adapter = ImageAdapter(activity,item.image_array)

                } else if (item.type == "audio") {
                    (holder as HolderRightAudio).imgPlay.setOnClickListener{
                        // Tapping play on a different row releases the current player, so
                        // the else branch below builds a new one for this row.
                        if (playingPosition != holder.bindingAdapterPosition)
                        {
                            mHandler.removeCallbacks(mUpdateTimeTask)
                            mediaPlayer?.release()
                            mediaPlayer = null
                        }

                        // A second tap on the row that holds the live player toggles pause and
                        // play. Resuming resets the bar to 0 of 100 and restarts the ticks, which
                        // then write the real percentage.
                        if (mediaPlayer != null)
                        {
                            if (mediaPlayer!!.isPlaying)
                            {
                                mediaPlayer!!.pause()
                                holder.imgPlay.setImageResource(R.drawable.ic_play_audio)
                            }else{
                                mediaPlayer!!.start()
                                holder.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                                holder.seekBarAudio?.progress = 0
                                holder.seekBarAudio?.max = 100
                                updateProgressBar(holder.seekBarAudio)
                            }
                        }else{
                            // On a first tap, or a tap on another row, the position is remembered
                            // and playAudio builds a player, which starts once it is prepared.
                            playingPosition = position
                            playAudio(holder,item.audio_file)
                        }
                    }
                }
            }else{
                // A reply with image_file shows it through Glide with a white placeholder. An
                // empty or null value hides the image view, which matters because a recycled
                // holder keeps its last visibility.
                if (!item.image_file.isNullOrEmpty())
                {
                    (holder as HolderLeftText).imgSuggestionReply.visibility = View.VISIBLE
                    Glide.with(activity).load(suggestionData[position].image_file)
                        .apply(
                            RequestOptions.placeholderOf(R.color.white)
                        ).into(holder.imgSuggestionReply)
                }else{
                    (holder as HolderLeftText).imgSuggestionReply.visibility = View.GONE
                }
                (holder as HolderLeftText).txtSuggestionReply.text = suggestionData[position].suggestion_keyword

                // Tapping a reply opens CreateImageActivity with that row's category, image and
                // sub-category ids, plus the fixed scale "1:1", size id "2" and empty content.
                holder.ltSuggestionReply.setOnClickListener {
                    activity.startActivity(Intent(activity, CreateImageActivity::class.java)
                        .putExtra("scale", "1:1")
                        .putExtra("content", "")
                        .putExtra("catId", suggestionData[position].category_id)
                        .putExtra("title", suggestionData[position].category_name)
                        .putExtra("imgId", suggestionData[position].image_id)
                        .putExtra("from", suggestionData[position].category_type)
                        .putExtra("sizeId", "2")
                        .putExtra("subCatId", suggestionData[position].sub_category_id)
                        .putExtra("previousScreen", "Business Keyword Suggestions")
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates the layout for each view type; an unknown value falls back to the
            // right-hand text row, as type 0 does.
            return if (viewType == VIEW_TYPE_TEXT_RIGHT) {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.row_text_right_requirement, parent, false)
                HolderRightText(view)
            }else if (viewType == VIEW_TYPE_IMAGE_RIGHT){
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.row_image_right_requirement, parent, false)
                HolderRightImage(view)
            }else if (viewType == VIEW_TYPE_AUDIO_RIGHT){
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.row_audio_right_requirement, parent, false)
                HolderRightAudio(view)
            }else if (viewType == VIEW_TYPE_TEXT_LEFT){
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.row_text_left_requirement, parent, false)
                HolderLeftText(view)
            }else{
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.row_text_right_requirement, parent, false)
                HolderRightText(view)
            }
        }

        class HolderRightText(view: View) : RecyclerView.ViewHolder(view) {
            val txtClientMessage: AppCompatTextView = view.findViewById(R.id.txtClientMessage)
        }

        class HolderRightImage(view: View) : RecyclerView.ViewHolder(view) {
            val rvImages: RecyclerView = view.findViewById(R.id.rvImages)
        }

        class HolderRightAudio(view: View) : RecyclerView.ViewHolder(view) {
            val imgPlay:  AppCompatImageView = view.findViewById(R.id.imgPlay)
            val seekBarAudio = view.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)
        }

        class HolderLeftText(view: View) : RecyclerView.ViewHolder(view) {
            val ltSuggestionReply:  LinearLayoutCompat = view.findViewById(R.id.ltSuggestionReply)
            val imgSuggestionReply:  ImageView = view.findViewById(R.id.imgSuggestionReply)
            val txtSuggestionReply:  AppCompatTextView = view.findViewById(R.id.txtSuggestionReply)
        }

        /**
         * Builds a new player for audio_file. prepareAsync returns at once, and onPrepared starts
         * playback, shows the pause icon, starts the ticks and attaches the completion and seek
         * listeners. An IOException from setDataSource is only printed.
         */
        fun playAudio(holder: HolderRightAudio, audio_file: String?) {
            mediaPlayer = MediaPlayer()
            try {
                mediaPlayer?.setDataSource(audio_file)
                mediaPlayer!!.prepareAsync()
                mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener{
                    override fun onPrepared(mp: MediaPlayer?) {
                        mp!!.start()
                        holder.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                        holder.seekBarAudio.progress = 0
                        holder.seekBarAudio.max = 100
                        updateProgressBar(holder.seekBarAudio)
                        // On completion the icon resets, the ticks stop and the bar returns to 0.
                        // The player is kept, so the next tap on this row plays it again through
                        // start().
                        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer?) {
                                holder.imgPlay.setImageResource(R.drawable.ic_play_audio)
                                mHandler?.removeCallbacks(mUpdateTimeTask)
                                holder.seekBarAudio.progress = 0
                            }

                        })

                        holder.seekBarAudio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                            /**
                             * When user starts moving the progress handler
                             * */
                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                // remove message Handler from updating progress bar
                                mHandler?.removeCallbacks(mUpdateTimeTask)
                            }

                            /**
                             * When user stops moving the progress handler
                             * */
                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                // When the thumb is released, the ticks stop, the bar's 0-100
                                // value is turned into milliseconds by progressToTimer, the player
                                // seeks there, and the ticks resume.
                                mHandler?.removeCallbacks(mUpdateTimeTask)
                                val totalDuration = mediaPlayer?.duration!!
                                val currentPosition = progressToTimer(seekBar!!.progress, totalDuration)

                                // forward or backward to certain seconds
                                mediaPlayer?.seekTo(currentPosition)

                                // update timer progress again
                                updateProgressBar(holder.seekBarAudio)
                            }

                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                            }

                        })
                    }

                })
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        /**
         * Returns the current position as a percentage (0-100)
         * of the total duration, both given in milliseconds
         */
        fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
            // Works in whole seconds, so fractions are dropped: 45,500 of 90,000 ms gives 45 / 90,
            // which is 50. A total under 1000 ms gives 0.0 / 0, which is NaN, and toInt turns that
            // into 0.
            var percentage: Double? = null

            val currentSeconds = (currentDuration / 1000).toLong()
            val totalSeconds = (totalDuration / 1000).toLong()

            // calculating percentage
            percentage = (currentSeconds.toDouble() / totalSeconds) * 100

            // return percentage
            return percentage.toInt()
        }

        /**
         * Converts a seek bar progress (0-100) into a playback position
         *
         * @param progress seek bar progress
         * @param totalDuration total duration in milliseconds
         * returns current duration in milliseconds
         */
        fun progressToTimer(progress: Int, totalDuration: Int): Int {
            // The reverse of getProgressPercentage, also in whole seconds. Progress 50 of 90,500
            // ms gives 90 s, then 45, then 45,000 ms, so seeks land on whole seconds.
            var totalDuration = totalDuration
            var currentDuration: Int
            totalDuration = totalDuration / 1000
            currentDuration = (progress.toDouble() / 100 * totalDuration).toInt()

            // return current duration in milliseconds
            return currentDuration * 1000
        }

        // updates the seek bar with the playback progress
        private val mUpdateTimeTask = object : Runnable {
            // Each run reads the duration and position, writes the percentage to seekBarAudioA and
            // posts itself again 100 ms later. It keeps ticking until removeCallbacks is called on
            // completion, on a seek, on a row switch or in onDestroy.
            override fun run() {
                val totalDuration = mediaPlayer?.duration?.toLong()
                val currentDuration = mediaPlayer?.currentPosition?.toLong()

                seekBarAudioA?.progress = getProgressPercentage(currentDuration!!, totalDuration!!)

                // Run again after 100 milliseconds
                mHandler!!.postDelayed(this, 100)
            }
        }

        /**
         * Points the ticks at this bar and schedules the first run 100 ms later.
         */
        fun updateProgressBar(seekBarAudio: AppCompatSeekBar) {
            seekBarAudioA = seekBarAudio
            mHandler!!.postDelayed(mUpdateTimeTask, 100)
        }
    }

    /**
     * Holds the thumbnails of one image message, one per RequirementImageModel, each loaded from
     * thumb_img through AnalyticsHelper.showImage.
     */
    class ImageAdapter(val activity: AddMyBusinessDataActivity, val imageArray: ArrayList<RequirementImageModel>) : RecyclerView.Adapter<ImageAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            var view = LayoutInflater.from(activity)
                .inflate(R.layout.row_image_requirement, parent, false)
            return com.telrefen.view.activity.AddMyBusinessDataActivity.ImageAdapter.Holder(
                view
            )
        }

        override fun getItemCount(): Int {
            return imageArray.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = imageArray[position]
            AnalyticsHelper().showImage(activity,item.thumb_img,holder.imgClient)
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgClient = view.findViewById<AppCompatImageView>(R.id.imgClient)
        }
    }


    /**
     * Called from the record view's onStart. Only when both storage and record-audio permissions
     * are granted does it build the path, configure the recorder, and then prepare and start it.
     * Either failure nulls audioFile, so onFinish skips the upload.
     */
    private fun checkPermission() {
        Dexter.withActivity(this)
            .withPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        getAudioPath()
                        MediaRecorderReady()
                        try {
                            mediaRecorder!!.prepare()
                            mediaRecorder!!.start()
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            audioFile = null
                        } catch (e: IOException) {
                            e.printStackTrace()
                            audioFile = null
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * MediaRecorder requires this order: the audio source before the output format, the format
     * before the encoder, and all of it before prepare. The output file is audioPath, so
     * getAudioPath must run first.
     */
    fun MediaRecorderReady() {
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder!!.setOutputFile(audioPath)
    }

    fun getAudioPath(){
        // A fixed name in a fixed subfolder of the public Downloads directory, so each recording
        // overwrites the last; mkdirs creates any missing parents.
        val fileName = "_Biz_Req_audio.mp3"
        try {
            var storageDir: File? = null
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            storageDir = File(storageDir, "/BrandSpot365/Audio")
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }
            audioFile = File(storageDir, fileName)
            audioPath = audioFile?.path!!
        } catch (e: Exception) {

        }
    }

    /**
     * Sends whatever keyword, image list and audio file hold at that moment. FLAG_NOT_TOUCHABLE
     * blocks every touch on the window until a response arrives, and it is cleared for a null
     * response too.
     */
    fun addRequirementDataObserver() {
        pbLoading?.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        accountViewModel.addSuitableData(this, suitableImageList,keyword,audioFile).observe(this) {
            pbLoading?.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            // On success, the inputs are cleared and paging resets to page 1 before page 1 is
            // requested again. As with scrolling, the LiveData this returns is not observed here.
            if (it != null)
            {
                etEnterText.setText("")
                keyword = ""
                audioFile = null
                suitableImageList = ArrayList<SuitableImageModel>()
                pageNo = "1"
                totalPage = ""
                accountViewModel.getBusinessCatSuggestionKeyword(this, pageNo)
                requirementAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens a three-column gallery that allows up to 3 uncompressed images, once camera and
     * storage permissions are all granted. Cancelling does nothing.
     */
    fun pickImage() {
        Dexter.withActivity(this).withPermissions(
            CAMERA,
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                if (report!!.areAllPermissionsGranted()) {
                    UwMediaPicker.with(this@AddMyBusinessDataActivity)
                        .setGalleryMode(UwMediaPicker.GalleryMode.ImageGallery)
                        .setGridColumnCount(3)
                        .setMaxSelectableMediaCount(3)
                        .setLightStatusBar(true)
                        .enableImageCompression(false)
                        .setCancelCallback { }
                        .launch { mediaList ->
                            for (i in 0 until mediaList?.size!!)
                            {
                                // Each chosen path is appended to the current image list, and the
                                // images are then sent as an image-only message with the audio and
                                // keyword cleared.
                                val model = SuitableImageModel()

                                model.imagePath = mediaList[i].mediaPath
                                suitableImageList.add(model)
                            }
                            audioFile = null
                            keyword = ""
                            addRequirementDataObserver()
                        }
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Continuing lets the system permission dialog appear again.
                token?.continuePermissionRequest()
            }
        }).check()
    }
}
