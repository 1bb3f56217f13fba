/*
 * Shows a support ticket conversation as a list of rows, each with its HTML body, a converted
 * timestamp and an optional JPEG image or MP3 audio attachment. addData appends entries.
 * getItemViewType picks the row side, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row and wires its play button. All rows share one MediaPlayer, one
 * Handler and one target seek bar, so only one attachment plays at a time; tapping another row
 * releases the current player before playAudio prepares a new one. While audio plays,
 * mUpdateTimeTask reposts itself every 100 ms to move the shared seek bar, and
 * getProgressPercentage and progressToTimer convert between milliseconds and the bar's 0 to 100
 * range.
 */
package com.telrefen.view.adapter

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.model.TicketDetailsModelFreshDesk
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Takes the Activity used to inflate row layouts and passed to loadImage; the adapter keeps it as
 * long as the adapter lives.
 */
public class TicketDetailsAdapter(val activity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public backing list. addData only appends to it, so passing the same entries twice shows
     * them twice.
     */
    val ticketDetailsList = ArrayList<TicketDetailsModelFreshDesk>()

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder;
     * getItemViewType itself only ever returns TEXT_RIGHT or TEXT_LEFT.
     */
    private var VIEW_TYPE_TEXT_RIGHT = 0
    private val VIEW_TYPE_IMAGE_RIGHT = 1
    private val VIEW_TYPE_TEXT_LEFT = 2
    private val VIEW_TYPE_IMAGE_LEFT = 3
    private val VIEW_TYPE_AUDIO_RIGHT = 4

    /**
     * -1 means no row has started playback yet.
     */
    var playingPosition = -1
    /**
     * The one player shared by every row. It belongs to the row at playingPosition and is released
     * and set to null when a different row's play button is tapped.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Reset to false by each playAudio call and set to true in onPrepared. A tap on the same row
     * while the stream is still preparing therefore neither starts nor pauses it.
     */
    private var isPrepared = false

    /**
     * Seek bar that mUpdateTimeTask writes to. updateProgressBar replaces it, so only the bar
     * passed most recently moves.
     */
    var seekBarAudioA: SeekBar? = null
    /**
     * Bound to the main looper so the progress task runs on the UI thread, where it may touch the
     * seek bar.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())


    /**
     * Appends rather than replaces, then redraws every row with notifyDataSetChanged. An empty
     * list still triggers the full redraw.
     */
    fun addData(ticketDetailsList: ArrayList<TicketDetailsModelFreshDesk>) {
        this.ticketDetailsList.addAll(ticketDetailsList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return ticketDetailsList.size
    }

    /**
     * Only source 2 maps to TEXT_LEFT; source 0 and every other value fall through to TEXT_RIGHT.
     */
    override fun getItemViewType(position: Int): Int {

        if (ticketDetailsList.get(position).source == 0) {
            return VIEW_TYPE_TEXT_RIGHT
        } else if (ticketDetailsList.get(position).source == 2) {
            return VIEW_TYPE_TEXT_LEFT
        }
        return VIEW_TYPE_TEXT_RIGHT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        val ticketDetailsModel = ticketDetailsList.get(position)
        if (ticketDetailsModel.source == 0) {
            // The cast holds because source 0 got the TEXT_RIGHT type, which onCreateViewHolder
            // builds as HolderRightText.
            val holderRightText: HolderRightText = holder as HolderRightText
            // On API 24 and later the overload with flags is used in compact mode; older versions
            // fall back to the single-argument fromHtml. In both cases literal <div> and </div>
            // tags are stripped and the text is trimmed before parsing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                holderRightText.txtClientMessage.text = Html.fromHtml(
                    ticketDetailsModel.body.replace("<div>", "").replace("</div>", "").trim()
                        .toString(), Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                holderRightText.txtClientMessage.text = Html.fromHtml(
                    ticketDetailsModel.body.replace("<div>", "").replace("</div>", "").trim()
                        .toString()
                )
            }


            // The 'Z' is matched as a literal, so the time is parsed in UTC and then shown in the
            // default time zone. A created_at that does not match the pattern makes parse throw
            // ParseException, which is not caught here.
            val spf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            spf.timeZone = TimeZone.getTimeZone("UTC")
            val newDate = spf.parse(ticketDetailsModel.created_at)
            spf.timeZone = TimeZone.getDefault()
            // The same formatter is reused, so its locale carries over to the display
            // pattern.
            spf.applyPattern("dd/MM/yyyy HH:mm aa")
            // Example: a created_at ending in T14:30:00Z, shown in a default zone one hour ahead
            // of UTC, prints its time as 15:30 PM, because HH is the 24-hour field while aa still
            // appends the marker.
            val date = spf.format(newDate!!)
            holderRightText.txtClientTextDate.text = date

            // Holders are recycled, so both attachment views are hidden first and shown again only
            // for matching attachments. Without this, a reused row could keep another entry's
            // image or player.
            holderRightText.txtClientImage.visibility = View.GONE
            holderRightText.relAudio.visibility = View.GONE

            if (ticketDetailsModel.attachments.size > 0) {
                // On this side any attachment hides the message text, even one whose type is
                // neither image nor audio; the else branch shows the text again for entries
                // without attachments.
                holderRightText.txtClientMessage.visibility = View.GONE
                for (i in 0 until ticketDetailsModel.attachments.size) {
                    val attachment =
                        ticketDetailsModel.attachments.get(i)

                    // Types are matched exactly, so only image/jpeg and audio/mpeg are displayed.
                    // Every match loads into the same image view or wires the same button.
                    if (attachment.content_type == "image/jpeg") {
                        holderRightText.txtClientImage.visibility = View.VISIBLE

                        AnalyticsHelper().loadImage(activity, attachment.attachment_url, holderRightText.txtClientImage)
                    }
                    if (attachment.content_type == "audio/mpeg") {
                        holderRightText.relAudio.visibility = View.VISIBLE
                        // setOnClickListener replaces any earlier listener, so with several audio
                        // attachments the last one's URL is the one played. The listener reads the
                        // shared adapter state when tapped, not when bound.
                        holderRightText.imgPlay.setOnClickListener {
                            // A tap on a row other than the one that owns the player first stops
                            // the progress task and releases that player. Control then reaches the
                            // new-playback branch below.
                            if (playingPosition != holderRightText.bindingAdapterPosition) {
                                mHandler.removeCallbacks(mUpdateTimeTask)
                                mediaPlayer?.release()
                                mediaPlayer = null
                            }
                            // Same row with a live player: a playing stream is paused, and a
                            // prepared but paused one resumes with the bar reset to a 0 to 100
                            // scale and updates restarted. A player that is still preparing is
                            // left alone.
                            if (mediaPlayer != null) {
                                if (mediaPlayer!!.isPlaying()) {
                                    mediaPlayer?.pause()
                                    holderRightText.imgPlay.setImageResource(R.drawable.ic_play_audio)
                                } else if (isPrepared) {
                                    mediaPlayer?.start()
                                    holderRightText.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                                    holderRightText.seekBarAudio?.setProgress(0)
                                    holderRightText.seekBarAudio?.setMax(100)
                                    updateProgressBar(holderRightText.seekBarAudio)
                                }
                            } else {
                                // position is the value captured when this row was bound.
                                // playAudio gets the holder so that its callbacks update this
                                // row's icon and bar.
                                playingPosition = position
                                playAudio(holder, attachment.attachment_url)
                            }

                        }
                    }
                }
            } else {
                holderRightText.txtClientMessage.visibility = View.VISIBLE
            }
        } else if (ticketDetailsModel.source == 2) {
            // Mirrors the source 0 branch, except that the message text stays visible when
            // attachments exist and the date uses spaces instead of slashes.
            val holderLeftText: HolderLeftText = holder as HolderLeftText
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                holderLeftText.txtAdminMessage.text = Html.fromHtml(
                    ticketDetailsModel.body.replace("<div>", "").replace("</div>", "").trim()
                        .toString(), Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                holderLeftText.txtAdminMessage.text = Html.fromHtml(
                    ticketDetailsModel.body.replace("<div>", "").replace("</div>", "").trim()
                        .toString()
                )
            }
            val spf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            spf.timeZone = TimeZone.getTimeZone("UTC")
            val newDate = spf.parse(ticketDetailsModel.created_at)
            spf.timeZone = TimeZone.getDefault()
            // Same UTC-to-local conversion as the other branch; only the separators in the output
            // differ.
            spf.applyPattern("dd MM yyyy HH:mm aa")
            val date = spf.format(newDate!!)
            holderLeftText.txtAdminMessageDate.text = date


            holderLeftText.relAudioLeft.visibility = View.GONE
            holderLeftText.txtAdminImage.visibility = View.GONE

            if (ticketDetailsModel.attachments.size > 0) {
                for (i in 0 until ticketDetailsModel.attachments.size) {
                    val attachment =
                        ticketDetailsModel.attachments.get(i)



                    // Here the image and audio checks are chained with else if, so one attachment
                    // sets up at most one of the two views.
                    if (attachment.content_type == "image/jpeg") {
                        holderLeftText.txtAdminImage.visibility = View.VISIBLE
                        AnalyticsHelper().loadImage(activity, attachment.attachment_url, holderLeftText.txtAdminImage)
                    } else if (attachment.content_type == "audio/mpeg") {
                        holderLeftText.relAudioLeft.visibility = View.VISIBLE
                        holderLeftText.imgPlay.setOnClickListener {
                            if (playingPosition != holderLeftText.bindingAdapterPosition) {
                                mHandler.removeCallbacks(mUpdateTimeTask)
                                mediaPlayer?.release()
                                mediaPlayer = null
                            }
                            if (mediaPlayer != null) {
                                if (mediaPlayer!!.isPlaying()) {
                                    mediaPlayer?.pause()
                                    holderLeftText.imgPlay.setImageResource(R.drawable.ic_play_audio)
                                } else if (isPrepared) {
                                    mediaPlayer?.start()
                                    holderLeftText.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                                    holderLeftText.seekBarAudio?.setProgress(0)
                                    holderLeftText.seekBarAudio?.setMax(100)
                                    updateProgressBar(holderLeftText.seekBarAudio)
                                }
                            } else {
                                // Unlike the source 0 branch, the position is read from the holder
                                // at tap time rather than captured at bind time.
                                playingPosition = holderLeftText.bindingAdapterPosition
                                playAudio(holder, attachment.attachment_url)
                            }
                        }
                    }
                }

            }

        }
    }


    /**
     * Maps each view type to its row layout. The image and audio holders only expose a date view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == VIEW_TYPE_TEXT_RIGHT) {
            return HolderRightText(LayoutInflater.from(activity).inflate(R.layout.row_text_right, parent, false))
        } else if (viewType == VIEW_TYPE_IMAGE_RIGHT) {
            return HolderRightImage(LayoutInflater.from(activity).inflate(R.layout.row_image_right, parent, false))
        } else if (viewType == VIEW_TYPE_AUDIO_RIGHT) {
            return HolderRightAudio(LayoutInflater.from(activity).inflate(R.layout.row_audio_right, parent, false))
        } else if (viewType == VIEW_TYPE_TEXT_LEFT) {
            return HolderLeftText(LayoutInflater.from(activity).inflate(R.layout.row_text_left, parent, false))
        } else if (viewType == VIEW_TYPE_IMAGE_LEFT) {
            return HolderLeftImage(LayoutInflater.from(activity).inflate(R.layout.row_image_left, parent, false))
        }
        return HolderLeftImage(LayoutInflater.from(activity).inflate(R.layout.row_text_right, parent, false))
    }

    /**
     * Holds the right-side row's views, looked up once at creation. The audio views sit inside
     * relAudio, which onBindViewHolder shows or hides.
     */
    class HolderRightText(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtClientMessage =
            itemView.findViewById<AppCompatTextView>(R.id.txtClientMessage)
        val txtClientTextDate =
            itemView.findViewById<AppCompatTextView>(R.id.txtClientTextDate)
        val txtClientImage =
            itemView.findViewById<AppCompatImageView>(R.id.txtClientImage)
        val seekBarAudio =
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBarAudio)
        val imgPlay =
            itemView.findViewById<AppCompatImageView>(R.id.imgPlay)
        val relAudio =
            itemView.findViewById<RelativeLayout>(R.id.relAudio)


    }

    class HolderRightImage(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtClientImageDate =
            itemView.findViewById<AppCompatTextView>(R.id.txtClientImageDate)

    }

    class HolderRightAudio(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtClientAudioDate =
            itemView.findViewById<AppCompatTextView>(R.id.txtClientAudioDate)
    }

    /**
     * Left-side counterpart of HolderRightText. Its seek bar, play button and audio container use
     * the ids ending in Left.
     */
    class HolderLeftText(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtAdminMessage =
            itemView.findViewById<AppCompatTextView>(R.id.txtAdminMessage)
        val txtAdminMessageDate =
            itemView.findViewById<AppCompatTextView>(R.id.txtAdminMessageDate)
        val txtAdminImage =
            itemView.findViewById<AppCompatImageView>(R.id.txtAdminImage)
        val seekBarAudio =
            itemView.findViewById<AppCompatSeekBar>(R.id.seekBarAudioLeft)
        val imgPlay =
            itemView.findViewById<AppCompatImageView>(R.id.imgPlayLeft)
        val relAudioLeft =
            itemView.findViewById<RelativeLayout>(R.id.relAudioLeft)


    }

    class HolderLeftImage(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txtAdminImageDate =
            itemView.findViewById<AppCompatTextView>(R.id.txtAdminImageDate)

    }

    /**
     * Builds a fresh player for the URL and prepares it asynchronously; playback begins only in
     * onPrepared. The caller must already have released any earlier player, since mediaPlayer is
     * overwritten here. On an IOException the trace is printed and the new player stays
     * unprepared.
     */
    fun playAudio(holder: RecyclerView.ViewHolder, audioUrl: String?) {
        mediaPlayer = MediaPlayer()
        isPrepared = false
        try {
            mediaPlayer!!.setDataSource(audioUrl)
            mediaPlayer!!.prepareAsync()
            mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    isPrepared = true
                    // Starts playback, switches the row's icon to pause and starts moving its seek
                    // bar from 0 on a 0 to 100 scale.
                    mp!!.start()
                    if (holder is HolderRightText) {
                        holder.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                        holder.seekBarAudio.setProgress(0)
                        holder.seekBarAudio.setMax(100)
                        updateProgressBar(holder.seekBarAudio)
                    } else if (holder is HolderLeftText) {
                        holder.imgPlay.setImageResource(R.drawable.ic_pause_audio)
                        holder.seekBarAudio.setProgress(0)
                        holder.seekBarAudio.setMax(100)
                        updateProgressBar(holder.seekBarAudio)
                    }
                    // When the stream ends, the row returns to the play icon with an empty bar.
                    // The progress task is removed so it stops reposting itself.
                    mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            if (holder is HolderRightText) {
                                holder.imgPlay.setImageResource(R.drawable.ic_play_audio)
                                holder.seekBarAudio.setProgress(0)
                            } else if (holder is HolderLeftText) {
                                holder.imgPlay.setImageResource(R.drawable.ic_play_audio)
                                holder.seekBarAudio.setProgress(0)
                            }
                            mHandler.removeCallbacks(mUpdateTimeTask)
                        }

                    })
                    var sbar: SeekBar? = null
                    if (holder is HolderRightText) {
                        sbar = holder.seekBarAudio!!
                    }
                    sbar?.apply {
                        // Dragging pauses the progress task so it does not overwrite the thumb
                        // position. On release, the 0 to 100 progress is turned into milliseconds,
                        // the player seeks there and updates resume.
                        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                            }


                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                // Example: progress 25 on a 180,900 ms track becomes 180 whole
                                // seconds, then 45 s, so seekTo receives 45,000 ms.
                                var totalDuration = mediaPlayer!!.getDuration();
                                var currentPosition = progressToTimer(
                                    seekBar!!.getProgress(),
                                    totalDuration
                                );

                                // forward or backward to certain position
                                mediaPlayer?.seekTo(currentPosition);
                                if (holder is HolderRightText) {
                                    updateProgressBar(holder.seekBarAudio)
                                } else if (holder is HolderLeftText) {
                                    updateProgressBar(holder.seekBarAudio)
                                }
                            }
                        });
                    }


                }
            })

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Records which bar the task updates and schedules the first tick 100 ms later. The task then
     * keeps running until removeCallbacks is called on completion, on a drag or on switching rows.
     */
    fun updateProgressBar(seekBarAudio: AppCompatSeekBar) {
        seekBarAudioA = seekBarAudio
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            // Reads the shared player on every tick. Both places that release the player remove
            // this task first.
            var totalDuration: Long = mediaPlayer!!.getDuration().toLong();
            var currentDuration: Long = mediaPlayer!!.getCurrentPosition().toLong();

            // Updating progress bar
            var progress: Int = getProgressPercentage(currentDuration, totalDuration)
            seekBarAudioA?.setProgress(progress)
            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    }

    /**
     * Both times are cut to whole seconds before dividing, so the bar moves in one-second steps.
     * Example: 45,500 ms of 180,900 ms gives 45 / 180 * 100 = 25.
     */
    public fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        var percentage: Double = 0.0
        var currentSeconds = (currentDuration / 1000).toInt()
        var totalSeconds = (totalDuration / 1000).toInt()

        // calculating percentage
        percentage = (currentSeconds.toDouble()) / totalSeconds * 100
        // return percentage
        return percentage.toInt();
    }

    /**
     * Inverse of getProgressPercentage at whole-second resolution. The duration is truncated to
     * seconds, scaled by progress over 100, truncated again and returned in milliseconds. Example:
     * progress 50 of 61,999 ms gives 61 s, then 30.5 truncated to 30, so 30,000 ms.
     */
    public fun progressToTimer(progress: Int, totalDuration: Int): Int {
        var currentDuration = 0
        var totalDuration = totalDuration
        totalDuration = totalDuration / 1000
        currentDuration = (progress.toDouble() / 100 * totalDuration).toInt()

        // return current duration in milliseconds
        return currentDuration * 1000
    }


}
