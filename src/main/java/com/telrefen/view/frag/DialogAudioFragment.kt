/*
 * Shows a full-screen dialog that lists the audio elements passed in the "audioFiles" argument,
 * lets the user pick one and plays it as a preview. The fragment owns one MediaPlayer and hands it
 * to its nested adapter. Tapping a row or checking its radio button moves the single selection and
 * restarts playback with that row's audio_file. The adapter then reports the choice back through
 * selectAudio into selectedAudio. Tapping the selected row again clears the selection and stops
 * playback. Done dismisses only after a track is chosen, and onStop resets the player so a preview
 * does not keep playing once the dialog is off screen.
 */
package com.telrefen.view.frag

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.R
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.model.CustomElement

class DialogAudioFragment() : DialogFragment() {
    /**
     * Serves as the context for inflating rows, the layout manager and the toast. It is set by the
     * secondary constructor, or in onCreate after recreation, and must be set before the adapter
     * inflates any row.
     */
    lateinit var editActivity: EditCustomTemplateActivity
        private set

    constructor(editActivity: EditCustomTemplateActivity) : this() {
        this.editActivity = editActivity
    }

    /**
     * The one player shared with the adapter. It is created with the fragment and reset, but not
     * released, in onStop.
     */
    val mp: MediaPlayer = MediaPlayer()
    /**
     * Written only through selectAudio. The Done button reads it to decide whether the dialog may
     * close.
     */
    var selectedAudio: CustomElement? = null

    class AudioFileAdapter(
        val fragment: DialogAudioFragment,
        private val audioFiles: ArrayList<CustomElement>,
        val player: MediaPlayer
    ) : RecyclerView.Adapter<AudioFileAdapter.Holder>() {
        /**
         * Index of the checked row, or -1 when no row is checked. This is the adapter's only
         * selection state, so at most one row is drawn checked with the pause icon.
         */
        var selectedPos: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(fragment.editActivity)
                .inflate(R.layout.row_dialog_audio, parent, false)
            return Holder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return audioFiles.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Each bind redraws the radio button and the icon from selectedPos alone. The
            // notifyItemChanged calls in the listeners are therefore what move the visible
            // selection.
            if (selectedPos == position) {
                holder.rbAudio.isChecked = true
                holder.play.setImageResource(R.drawable.ic_pause_audio)
            } else {
                holder.rbAudio.isChecked = false
                holder.play.setImageResource(R.drawable.ic_play_audio)
            }
            holder.name.text = audioFiles[position].element_name
            holder.itemView.setOnClickListener {
                if (selectedPos != position) {
                    // The old row is notified before selectedPos moves, so it rebinds unchecked.
                    // For example, with row 2 selected, tapping row 5 rebinds row 2 unchecked and
                    // row 5 checked with the pause icon.
                    notifyItemChanged(selectedPos)
                    selectedPos = position
                    notifyItemChanged(selectedPos)
                    try {
                        // reset returns the shared player to its idle state, so a new data source
                        // can be set even while another track is playing. Errors from loading the
                        // source are only printed, and the selection still changes.
                        player.reset()
                        player.setDataSource(audioFiles[selectedPos].audio_file)
                        player.prepareAsync()
                        player.setOnPreparedListener { player.start() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fragment.selectAudio(audioFiles[selectedPos])
                } else {
                    // Tapping the row that is already selected deselects it. The row rebinds
                    // unchecked, playback stops if it is running, and null is reported to the
                    // fragment.
                    notifyItemChanged(selectedPos)
                    selectedPos = -1

                    if (player.isPlaying) {
                        player.reset()
                    }
                    fragment.selectAudio(null)
                }
            }

            // Only a change to checked acts here. From there the path matches the row click: a new
            // row selects and plays, and the current row deselects.
            holder.rbAudio.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    if (selectedPos != position) {
                        notifyItemChanged(selectedPos)
                        selectedPos = position
                        notifyItemChanged(selectedPos)
                        try {
                            player.reset()
                            player.setDataSource(audioFiles[selectedPos].audio_file)
                            player.prepareAsync()
                            player.setOnPreparedListener { player.start() }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        fragment.selectAudio(audioFiles[selectedPos])
                    } else {
                        notifyItemChanged(selectedPos)
                        selectedPos = -1
                        if (player.isPlaying) {
                            player.reset()
                        }
                        fragment.selectAudio(null)
                    }
                }
            }

        }

        /**
         * Finds the radio button, the name text and the play/pause icon once for each inflated
         * row.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val rbAudio: RadioButton = itemView.findViewById(R.id.rbAudio)
            val name: TextView = itemView.findViewById(R.id.txtAudioName)
            val play: AppCompatImageView = itemView.findViewById(R.id.imgAudioPlay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the fragment manager (rotation, process restore), it serves the activity it is attached to.
        if (!::editActivity.isInitialized) editActivity = requireActivity() as EditCustomTemplateActivity
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_audio_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list must be put in the arguments as a Serializable under "audioFiles" before the
        // view is created.
        val audioFiles = arguments?.getSerializable("audioFiles") as ArrayList<CustomElement>
        view.findViewById<RecyclerView>(R.id.rvAudioFiles).layoutManager =
            LinearLayoutManager(editActivity)
        view.findViewById<RecyclerView>(R.id.rvAudioFiles).adapter = AudioFileAdapter(
            this,
            audioFiles,
            mp
        )
        view.findViewById<RecyclerView>(R.id.rvAudioFiles).setHasFixedSize(true)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
        // Done closes the dialog only when a track is selected. Otherwise it shows a toast and the
        // dialog stays open.
        view.findViewById<Button>(R.id.btnDone).setOnClickListener {
            if (selectedAudio != null) {
                dismiss()
            } else {
                Toast.makeText(
                    editActivity,
                    "Please select any music track...",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the preview when the dialog leaves the screen. The player can be used again
        // because the adapter sets a new source on the next selection.
        mp.reset()
    }

    /**
     * The adapter calls this with the chosen element, or with null after a deselect.
     */
    private fun selectAudio(audio: CustomElement?) {
        selectedAudio = audio
    }
}
