/*
 * Runs the second step of a support-ticket form inside GenerateTicketActivity. It gathers the
 * labels of ticked checkboxes, a required description, an optional cropped image copied into app
 * storage, and an optional voice note recorded to a file and played back with a seek bar. Clicks
 * and results write into fields of the host activity, and submitting calls the host's
 * generateTicket. Shared state is the label list, the audio path, one MediaRecorder and one
 * MediaPlayer, plus two main-thread handlers: one moves the seek bar and one shows the recording
 * time. onDestroyView cancels both handlers and releases both media objects.
 */
package com.telrefen.view.frag

import android.Manifest
import android.content.Context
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
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.telrefen.common.ImageFileHelper
import com.telrefen.common.AnalyticsHelper
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

import com.telrefen.R
import com.telrefen.view.activity.GenerateTicketActivity
import com.canhub.cropper.CropImageView
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import androidx.activity.result.ActivityResultLauncher
import com.bumptech.glide.Glide

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Must be hosted by GenerateTicketActivity: every requireActivity() cast to it throws
 * ClassCastException under any other activity.
 */
class HelpSupportTwoFrg : Fragment() {

    /**
     * Set by MediaRecorderReady. Released and nulled by cancelRecording, the delete-audio click
     * and onDestroyView. The stop click treats null as "no recording was started".
     */
    var mediaRecorder: MediaRecorder? = null
    /**
     * Created only by playAudio when the play click finds it null. Later play clicks pause or
     * resume this same instance until delete or onDestroyView nulls it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in initViews, which runs from onViewCreated. That is before the fragment reaches
     * STARTED, as registerForActivityResult requires.
     */
    var cropImage: ActivityResultLauncher<CropImageContractOptions>? = null
    /**
     * Holds the text of each ticked checkbox, in the order they were ticked. Unticking removes the
     * first entry with that text.
     */
    var fieldValuesList = ArrayList<String>()
    /**
     * Empty until getAudioPath fills it. cancelRecording and the delete click reset it to empty.
     */
    var audioPath: String = ""
    /**
     * Drives the playback seek bar through mUpdateTimeTask every 100 ms.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Drives the recording time label through mUpdateTimeTvTask every second. It is kept apart
     * from mHandler so the two schedules start and stop on their own.
     */
    private val mHandlerTv = Handler(Looper.getMainLooper())
    /**
     * Elapsed recording time in milliseconds. Each tick of mUpdateTimeTvTask adds 1000; it goes
     * back to 0 on stop and on cancel.
     */
    private var duration : Long? = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_help_support_two_frg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onClickViews. Both read views through `view`, which is only set from
        // onViewCreated on, and the image click launches the cropImage registered here.
        initViews()
        onClickViews()
    }

    override fun onDestroyView() {
        // Both runnables are removed before the player is nulled. mUpdateTimeTask dereferences
        // mediaPlayer with !!, so a tick left pending would throw.
        mHandler.removeCallbacks(mUpdateTimeTask)
        mHandlerTv.removeCallbacks(mUpdateTimeTvTask)
        mediaPlayer?.release()
        mediaPlayer = null
        mediaRecorder?.release()
        mediaRecorder = null
        super.onDestroyView()
    }

    private fun initViews() {
        // Only the checkbox group matching the host's ticket type is made visible. A type other
        // than these four makes none of them visible here.
        if ((requireActivity() as GenerateTicketActivity).selectedTicketType == "Frame") {
            view?.findViewById<LinearLayoutCompat>(R.id.linFrameChkBox)?.visibility = View.VISIBLE
        } else if ((requireActivity() as GenerateTicketActivity).selectedTicketType == "Content") {
            view?.findViewById<LinearLayoutCompat>(R.id.linContentChkBox)?.visibility = View.VISIBLE
        }
        else if ((requireActivity() as GenerateTicketActivity).selectedTicketType == "Technical") {
            view?.findViewById<LinearLayoutCompat>(R.id.linTechnicalChkBox)?.visibility = View.VISIBLE
        }
        else if ((requireActivity() as GenerateTicketActivity).selectedTicketType == "Payment") {
            view?.findViewById<LinearLayoutCompat>(R.id.linPaymentChkBox)?.visibility = View.VISIBLE
        }

        // Every checkbox listener below follows the same pattern. Ticking adds the box's own label
        // and unticking removes it. For example, ticking Logo then Email gives [Logo, Email], and
        // unticking Logo leaves [Email]. Listeners are set on all groups, including hidden ones.
        view?.findViewById<AppCompatCheckBox>(R.id.cbLogo)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbLogo)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.chContact)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.chContact)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbEmail)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbEmail)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbWebsite)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbWebsite)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbAddress)?.setOnCheckedChangeListener { compoundButton, b ->
                val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbAddress)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbOther)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbOther)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbContentFestival)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbContentFestival)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbContentBusiness)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbContentBusiness)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbContentCustom)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbContentCustom)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.technicalAppNotWorking)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.technicalAppNotWorking)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.technicalAppDownloadProblem)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.technicalAppDownloadProblem)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.technicalIssueInWebsite)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.technicalIssueInWebsite)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.technicalOtherIssue)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.technicalOtherIssue)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbGSTNumber)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbGSTNumber)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.chPackNotActivated)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.chPackNotActivated)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }
        view?.findViewById<AppCompatCheckBox>(R.id.cbInvoiceDownload)?.setOnCheckedChangeListener { compoundButton, b ->
            val field_names =
                view?.findViewById<AppCompatCheckBox>(R.id.cbInvoiceDownload)?.text
            if (b) {
                fieldValuesList.add(field_names.toString())
            } else {
                fieldValuesList.remove(field_names.toString())
            }
        }

         // An unsuccessful result, such as a cancelled crop, falls through and leaves imagePath
         // and the preview unchanged.
         cropImage = registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // use the returned uri
                val uriContent = result.uriContent
                val context: Context = requireActivity()
                // Throws if a successful result has no uri or if getFileName returns null.
                val fileName = AnalyticsHelper().getFileName(uriContent!!, requireActivity())!!

                // copy the picked image into the app's data directory
                val contentResolver = context.contentResolver
                val copiedPath: String? = if (contentResolver != null) {
                    // File(fileName).name keeps only the last path segment, so the copy always
                    // targets a direct child of the app's data directory.
                    val baseDir = File(context.applicationInfo.dataDir)
                    val file = File(baseDir, File(fileName).name)
                    try {
                        // The canonical path must lie strictly inside dataDir. A name of "..", for
                        // instance, resolves to dataDir's parent, fails this test and ends as a
                        // null path with the toast.
                        if (!file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                            throw IOException("Invalid file name")
                        }
                        // openInputStream can return null, which is handled below as a failed
                        // copy.
                        val inputStream = contentResolver.openInputStream(uriContent)
                        if (inputStream != null) {
                            val outputStream = FileOutputStream(file)
                            // Copies in 1024-byte chunks. read returns -1 at end of stream, which
                            // ends the loop through the `<= 0` test.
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
                            file.absolutePath
                        } else {
                            null
                        }
                    } catch (e: IOException) {
                        // Any IOException here, including the invalid-name one, becomes a null
                        // path.
                        null
                    }
                } else {
                    null
                }
                // On failure the handler returns before touching imagePath or the preview.
                if (copiedPath == null) {
                    Toast.makeText(requireActivity(), "Could not load image", Toast.LENGTH_SHORT).show()
                    return@registerForActivityResult
                }
                (requireActivity() as GenerateTicketActivity).imagePath = copiedPath

                (requireActivity() as GenerateTicketActivity).imagePath=
                    ImageFileHelper().processImage(requireActivity(), (requireActivity() as GenerateTicketActivity).imagePath!!)!!

                // The preview is loaded from the cropper's uri, not from the copied file.
                // findViewById(...)!! throws if the fragment's view is gone.
                Glide.with(requireActivity()).asDrawable()
                    .load(uriContent)
                    .into(view?.findViewById(R.id.imgSelectImage)!!)

                // Shows the control that undoes the attachment.
                view?.findViewById<AppCompatImageView>(R.id.imgRemoveImage)?.visibility = View.VISIBLE


            }
        }

        // Only the counter reacts to edits; the description itself is read on submit.
        view?.findViewById<AppCompatEditText>(R.id.etTicketDescription)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Shows the full current length against 1000. Typing "hello" shows "5/1000". This
                // code only displays the count.
                val textCount = view?.findViewById<AppCompatTextView>(R.id.txtTextCount)

                if (textCount != null) {
                    textCount.text = ("" + charSequence?.toString()?.length!! + "/1000")
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun onClickViews() {
        // Submitting first runs the stop-audio handler, so a recording in progress is finalised
        // before the ticket is sent.
        view?.findViewById<MaterialButton>(R.id.btnSubmit)?.setOnClickListener {
            view?.findViewById<AppCompatImageView>(R.id.imgStopAudio)?.performClick()
            (requireActivity() as GenerateTicketActivity).ticketTitle =
                (view?.findViewById<AppCompatEditText>(R.id.etTicketTitle)?.text).toString().trim()
            (requireActivity() as GenerateTicketActivity).description =
                (view?.findViewById<AppCompatEditText>(R.id.etTicketDescription)?.text).toString().trim()
            // The list goes to the activity only when something is ticked. With nothing ticked,
            // the activity's existing value is left as it was.
            if (fieldValuesList.size > 0) {
                (requireActivity() as GenerateTicketActivity).frameFiledValuesList =
                    fieldValuesList
            }
            // The description is the only required field and is checked after trim. "   " becomes
            // "" and shows the toast; an empty title is allowed.
            if ((requireActivity() as GenerateTicketActivity).description!!.isEmpty()) {
                Toast.makeText(requireActivity(), "Please Enter Description", Toast.LENGTH_SHORT).show()
            } else {
                // The button is hidden and the progress bar shown before generateTicket runs, so
                // the ticket cannot be submitted again from this screen. Nothing here restores
                // them.
                view?.findViewById<MaterialButton>(R.id.btnSubmit)?.visibility = View.GONE
                view?.findViewById<ProgressBar>(R.id.pbGenerateTicket)?.visibility = View.VISIBLE
                (requireActivity() as GenerateTicketActivity).generateTicket()
            }
        }
        view?.findViewById<AppCompatImageView>(R.id.imgSelectImage)?.setOnClickListener {
            // Opens the cropper only when the camera and both storage permissions are granted. Any
            // denial leaves the screen unchanged.
            Dexter.withActivity(requireActivity())
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted()!!) {
                            // No source uri is passed, so the crop library asks the user for the
                            // image. Guidelines are shown and the result is written as JPEG.
                            cropImage?.launch(
                                CropImageContractOptions(null, CropImageOptions().apply {
                                    guidelines = CropImageView.Guidelines.ON
                                    outputCompressFormat = Bitmap.CompressFormat.JPEG
                                }),
                                null
                            )

                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissionRequests: MutableList<PermissionRequest>?,
                        permissionToken: PermissionToken?
                    ) {
                        // Continues straight to the system permission dialog without showing a
                        // custom rationale.
                        permissionToken?.continuePermissionRequest()
                    }
                }).check()
        }

        view?.findViewById<AppCompatImageView>(R.id.imgRecordAudio)?.setOnClickListener {
            // Recording starts only through the permission check in checkPermission.
            checkPermission()
        }

        view?.findViewById<AppCompatImageView>(R.id.imgStopAudio)?.setOnClickListener {
            // A null recorder means no recording was started, so the click does nothing.
            if (mediaRecorder!=null){
                try {
                    // stop() throws a RuntimeException when called too soon after start, before
                    // any data has been recorded. The recording is then discarded and the UI
                    // returns to the record state.
                    mediaRecorder?.stop()
                }catch (e : RuntimeException){
                    // cancelRecording discards the file reference and puts the UI back into the
                    // record state, so the playback panel is never shown.
                    cancelRecording()
                    return@setOnClickListener
                }
                // On a successful stop the UI swaps the stop button and timer for the playback
                // panel.
                view?.findViewById<AppCompatImageView>(R.id.imgStopAudio)?.visibility = View.GONE
                view?.findViewById<AppCompatTextView>(R.id.txtRecordDuration)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.relAudio)?.visibility = View.VISIBLE
                // The timer stops and resets so the next recording counts from zero.
                mHandlerTv.removeCallbacks(mUpdateTimeTvTask)
                duration = 0
            }

        }

        // Returns to the record state: playback panel hidden, path cleared, both media objects
        // released and the seek bar reset.
        view?.findViewById<AppCompatImageView>(R.id.imgDeleteAudio)?.setOnClickListener {
            view?.findViewById<RelativeLayout>(R.id.relAudio)?.visibility = View.GONE
            audioPath = ""
            mediaPlayer?.release()
            mediaRecorder?.release()
            mediaPlayer = null
            mediaRecorder = null
            view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = 0
            view?.findViewById<AppCompatImageView>(R.id.imgRecordAudio)?.visibility = View.VISIBLE
            // Removing the seek task as well matters because mediaPlayer was just nulled and the
            // task dereferences it.
            mHandler.removeCallbacks(mUpdateTimeTask)
        }
        view?.findViewById<AppCompatImageView>(R.id.imgPlay)?.setOnClickListener {
            // An existing player toggles between pause and resume. Only a null player makes
            // playAudio build a new one from audioPath.
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer?.pause()
                    view?.findViewById<AppCompatImageView>(R.id.imgPlay)?.setImageResource(R.drawable.ic_play_audio)
                } else {
                    mediaPlayer?.start()
                    view?.findViewById<AppCompatImageView>(R.id.imgPlay)?.setImageResource(R.drawable.ic_pause_audio)
                    // On resume the bar is reset to 0 of 100, and the next tick moves it to the
                    // real percentage.
                    view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = 0
                    view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.max = 100
                    updateProgressBar()
                }
            } else {
                playAudio()
            }

        }
        // Clears the attachment in the host and restores the attach icon in the preview.
        view?.findViewById<AppCompatImageView>(R.id.imgRemoveImage)?.setOnClickListener {
            (requireActivity() as GenerateTicketActivity).imagePath = ""

            view?.findViewById<AppCompatImageView>(R.id.imgSelectImage)?.setImageResource(R.drawable.ic_attach_gt)
            view?.findViewById<AppCompatImageView>(R.id.imgRemoveImage)?.visibility = View.GONE
        }
    }

    /**
     * Re-posts itself every 100 ms and stops only when removed from mHandler. It must be removed
     * before or together with nulling mediaPlayer, as onDestroyView and the delete click do.
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            val totalDuration = mediaPlayer!!.duration.toLong()
            val currentDuration = mediaPlayer!!.currentPosition.toLong()

            // Updating progress bar
            view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = getProgressPercentage(currentDuration, totalDuration)

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100)
        }
    }
    /**
     * Must run after getAudioPath, because it reads audioPath. MediaRecorder requires this order:
     * audio source before output format, then encoder and output file, all before prepare.
     */
    fun MediaRecorderReady() {
        mediaRecorder = MediaRecorder()
        mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        mediaRecorder?.setOutputFile(audioPath)
    }

    /**
     * Undoes a start that failed at prepare, start or stop. It releases the recorder, clears the
     * path and the host's audioFile, stops the timer and restores the record button.
     */
    private fun cancelRecording() {
        mediaRecorder?.release()
        mediaRecorder = null
        audioPath = ""
        (requireActivity() as GenerateTicketActivity).audioFile = null
        mHandlerTv.removeCallbacks(mUpdateTimeTvTask)
        duration = 0
        view?.findViewById<AppCompatImageView>(R.id.imgStopAudio)?.visibility = View.GONE
        view?.findViewById<AppCompatTextView>(R.id.txtRecordDuration)?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(R.id.imgRecordAudio)?.visibility = View.VISIBLE
        Toast.makeText(requireActivity(), "Recording failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks for storage write and microphone permissions. Recording begins only when both are
     * granted; otherwise nothing changes.
     */
    private fun checkPermission() {

        Dexter.withActivity(requireActivity())
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system dialog without a custom rationale.
                    token?.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report!!.areAllPermissionsGranted()) {
                        // The record button is swapped for stop and the timer is shown before the
                        // recorder is set up.
                        view?.findViewById<AppCompatImageView>(R.id.imgRecordAudio)?.visibility = View.GONE
                        view?.findViewById<AppCompatImageView>(R.id.imgStopAudio)?.visibility = View.VISIBLE
                        view?.findViewById<AppCompatTextView>(R.id.txtRecordDuration)?.visibility = View.VISIBLE
                        // The elapsed-time display starts before the recorder is prepared, and is
                        // stopped again if prepare or start throws below.
                        mHandlerTv.postDelayed(mUpdateTimeTvTask, 100)
                        // getAudioPath must come first, because MediaRecorderReady passes
                        // audioPath to setOutputFile.
                        getAudioPath()
                        MediaRecorderReady()
                        try {
                            // prepare must come before start. Either one throwing sends control to
                            // cancelRecording, which also stops the timer posted above.
                            mediaRecorder!!.prepare()
                            mediaRecorder!!.start()

                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            cancelRecording()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            cancelRecording()
                        }

                    }
                }

            }).check()
    }

    fun getAudioPath() {
        // The name is fixed, so each recording replaces the previous file at the same path.
        var fileName =  "Ticket_"+"audio.mp3"
        try {
            val root: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Because the child is resolved against root, the leading slash still places the
            // folder under Downloads.
            val myDir: File = File (root, "/DemoStudio/Audio")

            if (!myDir.exists()) {
                myDir.mkdirs()
            }
            (requireActivity() as GenerateTicketActivity).audioFile = File(myDir, fileName)
            audioPath = (requireActivity() as GenerateTicketActivity).audioFile?.path!!
        } catch (e: Exception) {

        }
    }



    /**
     * Builds a new player for audioPath and prepares it synchronously. If preparation throws
     * IOException, the player is released and nulled and a toast is shown, so the next click tries
     * again.
     */
    fun playAudio() {
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(audioPath)
            mediaPlayer!!.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
            mediaPlayer?.release()
            mediaPlayer = null
            Toast.makeText(requireActivity(), "Could not play audio", Toast.LENGTH_SHORT).show()
            return
        }
        // After starting, the bar is set to 0 of 100 and polling begins 100 ms later.
        mediaPlayer!!.start()
        view?.findViewById<AppCompatImageView>(R.id.imgPlay)?.setImageResource(R.drawable.ic_pause_audio)
        view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = 0
        view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.max = 100
        updateProgressBar()

        // On completion the player is kept, not released. The next play click calls start on it,
        // which plays again from the beginning.
        mediaPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            view?.findViewById<AppCompatImageView>(R.id.imgPlay)?.setImageResource(R.drawable.ic_play_audio)
            mHandler.removeCallbacks(mUpdateTimeTask)
            view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = 0
        })
        // Polling pauses while the thumb is dragged so the task does not move it back. On release
        // the percentage is turned into milliseconds, the player seeks there, and polling resumes.
        view?.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            /**
             * When user starts moving the progress handler
             */
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // remove message Handler from updating progress bar
                mHandler.removeCallbacks(mUpdateTimeTask)
            }

            /**
             * When user stops moving the progress handler
             */
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Removing again before updateProgressBar leaves just one pending tick of the
                // task.
                mHandler.removeCallbacks(mUpdateTimeTask)
                val totalDuration = mediaPlayer!!.duration
                val currentPosition = progressToTimer(seekBar!!.progress, totalDuration)

                // forward or backward to certain seconds
                mediaPlayer?.seekTo(currentPosition)

                // update timer progress again
                updateProgressBar()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

        })

    }

    /**
     * Works in whole seconds. With progress 40 and totalDuration 10500, the total becomes 10 s,
     * 40/100 × 10 = 4, and 4000 ms is returned.
     */
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var currentDuration: Int
        val totalDuration = totalDuration / 1000
        currentDuration = (progress.toDouble() / 100 * totalDuration).toInt()

        // return current duration in milliseconds
        return currentDuration * 1000
    }

    /**
     * Posts one more run of mUpdateTimeTask, which then keeps itself going until it is removed.
     */
    fun updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100)
    }

    /**
     * Both times are cut to whole seconds first: 4900 of 10000 ms gives 4/10, so 40. A clip under
     * one second gives 0.0/0 = NaN, which toInt turns into 0.
     */
    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        var percentage: Double = 0.toDouble()
        val currentSeconds = (currentDuration / 1000)
        val totalSeconds = (totalDuration / 1000)
        percentage = currentSeconds.toDouble() / totalSeconds * 100

        // return percentage
        return percentage.toInt()
    }
    /**
     * First runs 100 ms after recording starts, then every 1000 ms. The label therefore reads one
     * second about 0.1 s in and two seconds about 1.1 s in.
     */
    private val mUpdateTimeTvTask: Runnable = object : Runnable {
        override fun run() {
           duration = duration!! + 1000
            view?.findViewById<AppCompatTextView>(R.id.txtRecordDuration)?.text =
                AnalyticsHelper().formatDuration(duration!!)
            mHandlerTv.postDelayed(this, 1000)
        }
    }
}
