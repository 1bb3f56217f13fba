/*
 * Shows one page of a media picker: a list of music tracks, or a four-column grid of sticker or
 * background images. Items are loaded page by page from CustomMediaViewModel, and a tapped item is
 * passed to the host activity. onViewCreated picks the layout and adapter from the "type"
 * argument, attaches an endless-scroll listener and fetches page "1". The listener and
 * getMediaDataByCat share the fields pageNo, totalPage, isLoading and isLastPage to fetch later
 * pages. Each JSON response is parsed with Gson and handed to the adapter's addData, and
 * MusicAdapter keeps one MediaPlayer for previews, which the fragment's lifecycle methods stop and
 * release.
 */
package com.telrefen.view.frag

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.EndlessScrollListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomCollageMakerActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.model.CustomBackgroundDataModel
import com.telrefen.view.model.CustomMedia
import com.telrefen.view.model.CustomMediaDataModel
import com.telrefen.view.model.Music
import com.telrefen.view.model.MusicDataModel
import com.telrefen.view.viewmodel.CustomMediaViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import java.util.ArrayList

class MediaPagerFragment() : Fragment() {
    /**
     * Activity that receives the chosen item. Only this class assigns it, either through the
     * secondary constructor or in onCreateView.
     */
    lateinit var hostActivity: Activity
        private set

    /**
     * Lets the caller pass the activity directly. The no-argument constructor remains for the
     * fragment manager, which uses it when it recreates the fragment.
     */
    constructor(hostActivity: Activity) : this() {
        this.hostActivity = hostActivity
    }

    var adapter: MediaAdapter? = null
    /**
     * Total page count from the last response, kept as text. loadMoreItems parses it with toInt,
     * which throws on a non-numeric value.
     */
    var totalPage = ""
    /**
     * Read by the scroll listener: once set, no more pages are requested.
     */
    var isLastPage = false
    /**
     * Set before each page request and cleared only when a non-null response arrives, so a second
     * request is not started while one is pending.
     */
    var isLoading = false
    /**
     * Current page as text. addData compares it with "1" to decide between replacing and
     * appending.
     */
    var pageNo = "1"
    /**
     * Set only for the "music" type. adapter is set only for the other types, so one of the two
     * stays null.
     */
    var musicAdapter: MusicAdapter? = null
    var mediaViewModel: CustomMediaViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Recreated by the fragment manager (rotation, process restore), it serves the activity it is attached to.
        if (!::hostActivity.isInitialized) hostActivity = requireActivity()
        // Scoped to this fragment, so every page of the pager has its own view model.
        mediaViewModel = ViewModelProvider(this).get(CustomMediaViewModel::class.java)
        AnalyticsHelper().logScreenView(hostActivity, "Music Selection")
        return inflater.inflate(R.layout.fragment_media_pager, container, false)
    }

    /**
     * Stops and releases the preview player and drops the reference, so no audio keeps playing
     * while the fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        if (musicAdapter != null)
            if (musicAdapter?.mediaPlayer != null) {
                if (musicAdapter != null) {
                    musicAdapter?.mediaPlayer?.stop()
                }
                if (musicAdapter != null) {
                    musicAdapter?.mediaPlayer?.release()
                }
                musicAdapter?.mediaPlayer = null
            }
    }

    /**
     * Any exception while redrawing is printed and ignored, so resuming never fails because of the
     * list.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (musicAdapter != null) {
                var mListState: Parcelable? = null
                // Stop any running preview and redraw the list without losing the scroll position
                if (musicAdapter?.mediaPlayer != null) {
                    if (musicAdapter != null) {
                        musicAdapter?.mediaPlayer?.stop()
                    }
                    if (musicAdapter != null) {
                        musicAdapter?.mediaPlayer?.release()
                    }
                    musicAdapter?.mediaPlayer = null
                }
                // With -1, no row matches currentPos, so every row binds as "Preview" after the
                // redraw below.
                musicAdapter?.currentPos = -1
                // The layout manager state is saved before notifyDataSetChanged and restored after
                // it, which keeps the scroll position through the full redraw.
                view?.findViewById<RecyclerView>(R.id.rvMediaPager)?.layoutManager?.apply {
                    mListState = onSaveInstanceState()
                }
                musicAdapter?.notifyDataSetChanged()
                view?.findViewById<RecyclerView>(R.id.rvMediaPager)?.layoutManager?.onRestoreInstanceState(mListState)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // "music" selects the list and MusicAdapter. "media" and any other value select the grid
        // and MediaAdapter, and getMediaDataByCat treats any value other than "media" or "music"
        // as backgrounds.
        val catId = arguments?.getString("catId")
        val type = arguments?.getString("type")
        val layoutManager = if (type == "music") LinearLayoutManager(hostActivity) else GridLayoutManager(hostActivity, 4)
        view.findViewById<RecyclerView>(R.id.rvMediaPager).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.rvMediaPager).setHasFixedSize(true)
        // The adapter is also stored in a field so that getMediaDataByCat and the lifecycle
        // methods can reach it.
        view.findViewById<RecyclerView>(R.id.rvMediaPager).adapter = if (type == "music") MusicAdapter(requireActivity(), view.findViewById(R.id.rvMediaPager), type, this).apply {
            musicAdapter = this
        } else (MediaAdapter(requireActivity(), view.findViewById(R.id.rvMediaPager), type, this).apply {
            adapter = this
        })
        view.findViewById<RecyclerView>(R.id.rvMediaPager)?.apply {
            addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                override fun isLastPage(): Boolean = isLastPage
                override fun isLoading(): Boolean = isLoading
                // Advances pageNo before the bound check. For example, with totalPage "3" and
                // pageNo "3", pageNo becomes "4", 4 > 3 sets isLastPage, no request is made and
                // isLoading stays set.
                override fun loadMoreItems() {
                    isLoading = true
                    pageNo = (pageNo.toInt() + 1).toString()
                    if (pageNo.toInt() <= totalPage.toInt()) {
                        isLastPage = false
                        getMediaDataByCat(catId, type)
                    } else
                        isLastPage = true
                }
            })
        }
        // Page "1" makes addData replace the adapter's list instead of appending to it.
        pageNo = "1"
        getMediaDataByCat(catId, type)
    }


    /**
     * Every call observes a new LiveData bound to viewLifecycleOwner, so callbacks stop when the
     * view is destroyed. The request uses pageNo as it is at call time, and the callback passes
     * pageNo as it is when the response arrives. A null value is ignored and leaves isLoading set.
     */
    fun getMediaDataByCat(catId: String?, type: String?) {
        if (type == "media") {
            mediaViewModel?.getMedia(requireActivity(), catId, pageNo, "")
                ?.observe(viewLifecycleOwner) {
                    if (it != null) {
                        isLoading = false
                        // The response is turned into text and parsed with Gson, and total_page
                        // from that body replaces totalPage.
                        val mData = Gson().fromJson(it.toString(), CustomMediaDataModel::class.java)
                        totalPage = mData.total_page
                        adapter?.addData(mData.sticker_image_data, pageNo)
                        // Hides the shimmer placeholder once the first data has arrived.
                        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerMediaFragment)?.visibility = View.GONE
                    }
                }
        } else if (type == "music") {
            mediaViewModel?.getMusicList(requireActivity(), catId, pageNo)
                ?.observe(viewLifecycleOwner) {
                    if (it != null) {
                        isLoading = false
                        val mData = Gson().fromJson(it.toString(), MusicDataModel::class.java)
                        totalPage = mData.total_page
                        musicAdapter?.addData(mData.audio_data, pageNo)
                        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerMediaFragment)?.visibility = View.GONE
                    }
                }
        } else
            mediaViewModel?.getBackgrounds(requireActivity(), catId, pageNo)
                ?.observe(viewLifecycleOwner) {
                    if (it != null) {
                        isLoading = false
                        val mData = Gson().fromJson(it.toString(), CustomBackgroundDataModel::class.java)
                        totalPage = mData.total_page
                        adapter?.addData(mData.bg_image_data, pageNo)
                        view?.findViewById<ShimmerFrameLayout>(R.id.shimmerMediaFragment)?.visibility = View.GONE
                    }
                }
    }


    /**
     * Closes the dialog first, so the parent fragment must be a DialogMediaFragment. The host must
     * be either CreateImageActivity or EditCustomTemplateActivity, because any other activity
     * makes the cast throw ClassCastException.
     */
    private fun selectedMusic(music: String, name: String) {
        (parentFragment as DialogMediaFragment).dismiss()
        if (hostActivity is CreateImageActivity)
            (hostActivity as CreateImageActivity).selectedMusic(music, name)
        else
            (hostActivity as EditCustomTemplateActivity).selectedAudio(music, name)
    }

    /**
     * Binds sticker or background images into the grid. A tap hands the image URL to the host
     * activity and closes the dialog.
     */
    inner class MediaAdapter(
        val activity: Activity,
        val rvMediaPager: RecyclerView,
        val type: String?,
        val mediaPagerFragment: MediaPagerFragment
    ) : RecyclerView.Adapter<MediaAdapter.Holder>() {

        /**
         * On page "1" this field takes the list passed in by reference. Later pages are appended
         * to that same list.
         */
        private var mediaList = arrayListOf<CustomMedia>()

        fun addData(data: ArrayList<CustomMedia>, pageNo: String) {
            if (pageNo == "1") {
                mediaList = data
                notifyDataSetChanged()
            } else {
                mediaList.addAll(data)
                // The position is saved around notifyDataSetChanged, as in onResume, so appending
                // a page does not jump the grid back to the top.
                val mListState = rvMediaPager.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvMediaPager.layoutManager?.onRestoreInstanceState(mListState)
            }
        }

        inner class Holder(view: View):RecyclerView.ViewHolder(view){
             val imgCustomMedia : AppCompatImageView= view.findViewById(R.id.imgCustomMedia)
             val linMain: LinearLayoutCompat =view.findViewById(R.id.linMain)
        }
        override fun getItemCount(): Int = mediaList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            if (type == "media") {
                // Converts 4 dp to pixels, and adding 0.5 before toInt rounds to the nearest
                // pixel. For example, density 2.625 gives 10.5 + 0.5 = 11 px on each side.
                val d = 4 * activity.resources.displayMetrics.density
                holder.linMain.setPadding((d + 0.5f).toInt(), (d + 0.5f).toInt(), (d + 0.5f).toInt(), (d + 0.5f).toInt())
                // Stickers are fitted whole inside the cell, while backgrounds are cropped to fill
                // it.
                holder.imgCustomMedia.scaleType = ImageView.ScaleType.FIT_CENTER
            } else
                holder.imgCustomMedia.scaleType = ImageView.ScaleType.CENTER_CROP
            // A colour placeholder shows until Glide has loaded org_img.
            Glide.with(activity).load(mediaList[position].org_img).apply(RequestOptions.placeholderOf(R.color.colorOnBackground)).into(holder.imgCustomMedia)

            holder.itemView.setOnClickListener {
                // For stickers, the host must be EditCustomTemplateActivity. Backgrounds go to
                // EditCustomTemplateActivity when that is the host, and otherwise to
                // CustomCollageMakerActivity.
                if (type == "media")
                    (activity as EditCustomTemplateActivity).addDrawableSticker(mediaList[position].org_img, true, false)
                else if (activity is EditCustomTemplateActivity)
                    (activity as EditCustomTemplateActivity).selectBackground(mediaList[position].org_img)
                else
                    (activity as CustomCollageMakerActivity).setCollageBackground(mediaList[position].org_img)
                (mediaPagerFragment.parentFragment as DialogMediaFragment).dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity).inflate(R.layout.row_custom_media, parent, false))
    }

    /**
     * A nested class, not an inner one, so it reaches the fragment only through frag. Being inside
     * MediaPagerFragment still lets it call the private selectedMusic.
     */
    class MusicAdapter(
        val activity: FragmentActivity,
        private val rvMediaPager: RecyclerView?,
        val type: String?,
        val frag: MediaPagerFragment
    ) : RecyclerView.Adapter<MusicAdapter.MusicHolder>() {

        private var musicList = arrayListOf<Music>()
        /**
         * A single player shared by all rows, so at most one preview is loaded at a time.
         */
        var mediaPlayer: MediaPlayer? = null
        /**
         * Position of the row whose preview is loading or playing. -1 means none.
         */
        var currentPos = -1

        fun addData(data: ArrayList<Music>, pageNo: String) {
            if (pageNo == "1") {
                musicList = data
                notifyDataSetChanged()
            } else {
                musicList.addAll(data)
                val mListState = rvMediaPager?.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvMediaPager?.layoutManager?.onRestoreInstanceState(mListState)
            }
        }

        override fun getItemCount(): Int = musicList.size

        override fun onBindViewHolder(holder: MusicHolder, position: Int) {
            holder.name.isSelected = true
            holder.name.text = musicList[position].music_name
            holder.duration.text = musicList[position].music_duration
            // A missing or empty thumbnail hides the image view instead of showing the
            // placeholder.
            if (musicList[position].music_thumb.isNullOrEmpty()) {
                holder.imgMusicThumb.visibility = View.GONE
            } else {
                holder.imgMusicThumb.visibility = View.VISIBLE
                Glide.with(activity).asBitmap().load(musicList[position].music_thumb)
                    .apply(RequestOptions.placeholderOf(R.drawable.bg_music_white))
                    .into(holder.imgMusicThumb)

            }
            // The icon and label come only from currentPos, so a recycled or redrawn row always
            // matches the current preview.
            if (position == currentPos) {
                holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
                holder.txtPlayPause.text = "Playing"
            } else {
                holder.playPause.setImageResource(R.drawable.ic_play_icon_small)
                holder.txtPlayPause.text = "Preview"
            }
            // The badge shows for tracks whose cnt_type is "paid", in any letter case, unless
            // isBusinessSubscribe is "Y". INVISIBLE keeps the badge's space in the row.
            if (("paid".equals(musicList[position].cnt_type,true))
                && (PrefsUtils(activity).isBusinessSubscribe != "Y")) {
                holder.imgPremium.visibility = View.VISIBLE
            } else {
                holder.imgPremium.visibility = View.INVISIBLE
            }
            holder.ltSelect.setOnClickListener {
                // Uses the same test as the badge: a locked track opens the upgrade sheet instead
                // of being selected.
                if (("paid".equals(musicList[position].cnt_type,true))
                    && (PrefsUtils(activity).isBusinessSubscribe != "Y")) {
                    showUpgradeDialog()
                } else {
                    frag.selectedMusic(musicList[position].music_file, musicList[position].music_name)
                }
            }
            holder.ltPlayPause.setOnClickListener {
                // A tap on the current row toggles pause and resume on the existing player. With
                // no player, nothing happens.
                if (position == currentPos) {
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                        holder.playPause.setImageResource(R.drawable.ic_play_icon_small)
                        holder.txtPlayPause.text = "Preview"
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer?.start()
                            holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
                            holder.txtPlayPause.text = "Playing"
                        }
                    }
                } else {
                    // Rebinds the previously active row before currentPos moves, so that row goes
                    // back to "Preview".
                    notifyItemChanged(currentPos)
                    currentPos = position
                    // The spinner replaces the icon until the player reports that it is prepared.
                    holder.pbMusic.visibility = View.VISIBLE
                    holder.playPause.visibility = View.GONE
                    holder.txtPlayPause.text = "Loading"
                    if (mediaPlayer != null && mediaPlayer != null) {
                        // Releases the previous preview's player before a new one is created for
                        // this row.
                        mediaPlayer?.release()
                    }
                    // A file that cannot be opened leaves mediaPlayer null. Every later use goes
                    // through ?. so a null player is never dereferenced.
                    val player = MediaPlayer()
                    mediaPlayer = try {
                        player.setDataSource(activity, Uri.parse(musicList[position].music_file))
                        player
                    } catch (e: Exception) {
                        player.release()
                        null
                    }
                    // When the track ends, the player is released and the row is no longer treated
                    // as active.
                    mediaPlayer?.setOnCompletionListener {
                        mediaPlayer?.release()
                        mediaPlayer = null
                        currentPos = -1
                    }
                    // Updates this holder and starts playback once the file is ready. prepareAsync
                    // below loads the file without blocking the main thread.
                    mediaPlayer?.setOnPreparedListener {
                        holder.pbMusic.visibility = View.GONE
                        holder.playPause.visibility = View.VISIBLE
                        holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
                        holder.txtPlayPause.text = "Playing"
                        it?.start()
                    }
                    mediaPlayer?.prepareAsync()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder =
            MusicHolder(LayoutInflater.from(activity).inflate(R.layout.row_music, parent, false))

        /**
         * Giving every position its own view type means a holder is only ever reused for the same
         * position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        class MusicHolder(view: View) : RecyclerView.ViewHolder(view){
            val ltSelect : LinearLayout= view.findViewById(R.id.ltSelect)
            val name: TextView = view.findViewById(R.id.txtMusicName)
            val duration: TextView = view.findViewById(R.id.txtMusicDuration)
            val playPause: ImageView = view.findViewById<AppCompatImageView>(R.id.imgPlayPauseMusic)
            val txtPlayPause: TextView = view.findViewById(R.id.txtPlayPause)
            val ltPlayPause: FrameLayout = view.findViewById(R.id.ltPlayPause)
            val imgMusicThumb: ImageView = view.findViewById<AppCompatImageView>(R.id.imgMusicThumb)
            val pbMusic: ProgressBar= view.findViewById(R.id.pbMusic)
            val imgPremium: ImageView= view.findViewById<AppCompatImageView>(R.id.imgPremium)
        }


        /**
         * Offers an upgrade for locked tracks. The free-download button is hidden, so the user can
         * only close the sheet or go to PackageActivity.
         */
        private fun showUpgradeDialog() {
            val dialog = BottomSheetDialog(activity)
            dialog.setContentView(R.layout.dialog_upgrade_premium)
            val imgClose = dialog.findViewById<AppCompatImageView>(R.id.imgClosePremium)
            imgClose?.setOnClickListener {
                dialog.dismiss()
            }
            val btnUpgrade = dialog.findViewById<MaterialButton>(R.id.btnUpgrade)
            btnUpgrade?.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(activity, PackageActivity::class.java)
                intent.putExtra("businessId", PrefsUtils(activity).businessId)
                intent.putExtra("fromFlag", "Music_Selection")
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", "Music_Selection")
                intent.putExtra("previousScreen", "Music Selection")
                intent.putExtra("previousEventName", "music_selection_click")


                // Started from the activity with request code 999, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                activity.startActivityForResult(intent, 999)
            }
            val btnFreeDownload = dialog.findViewById<MaterialButton>(R.id.btnFreeDownload)
            btnFreeDownload?.visibility = View.GONE
            dialog.show()
        }
    }
}
