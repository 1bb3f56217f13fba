/*
 * Shows a full-screen dialog for picking stickers, music or backgrounds, chosen by the "type"
 * argument, and passes the picked item to the hosting activity. onViewCreated reads the arguments,
 * loads the category list for that type through CustomMediaViewModel, and turns it into tabs
 * backed by a pager of MediaPagerFragment pages. Typing in the search box swaps the tabs for a
 * paged RecyclerView filled by SearchMediaAdapter or, for music, SearchMusicAdapter. The search
 * calls and the endless-scroll listener share pageNo, totalPage, isLoading and isLastPage.
 * SearchMusicAdapter previews tracks with one MediaPlayer, which onDismiss releases.
 */
package com.telrefen.view.frag

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.common.EndlessScrollListener
import com.telrefen.common.AnalyticsHelper
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.CustomCollageMakerActivity
import com.telrefen.view.activity.EditCustomTemplateActivity
import com.telrefen.view.activity.PackageActivity
import com.telrefen.view.model.CustomBackgroundDataModel
import com.telrefen.view.model.CustomBgCatDataModel
import com.telrefen.view.model.CustomMedia
import com.telrefen.view.model.CustomMediaCatDataModel
import com.telrefen.view.model.CustomMediaCatModel
import com.telrefen.view.model.CustomMediaDataModel
import com.telrefen.view.model.Music
import com.telrefen.view.model.MusicCategoryDataModel
import com.telrefen.view.model.MusicDataModel
import com.telrefen.view.viewmodel.CustomMediaViewModel
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

import androidx.fragment.app.FragmentStatePagerAdapter

import kotlinx.android.synthetic.main.dialog_media_frag.view.*

class DialogMediaFragment() : DialogFragment() {

    // Host that receives the picks. It is set by the secondary constructor or, when the fragment
    // is rebuilt through the no-argument constructor, in onCreate. Click paths cast it to
    // EditCustomTemplateActivity, CustomCollageMakerActivity or CreateImageActivity, so the host
    // is expected to be one of those.
    private lateinit var activity: Activity

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    // Selects which category list, search call and adapter are used. The value "media" means
    // stickers, "music" means audio, and any other value is treated as backgrounds. It is filled
    // from the arguments in onViewCreated.
    private var type: String = ""
    // Current text of the search box; it is empty while the category tabs are showing.
    private var searchQuery: String = ""
    // Next page to request from search, kept as a string and parsed to Int only in loadMoreItems.
    var pageNo: String = "1"
    // Page count from the response to page "1"; it stays empty until such a response arrives.
    var totalPage: String = ""
    // The scroll listener sets isLoading before it asks for a page, and each response clears it.
    // isLastPage becomes true once pageNo passes totalPage. EndlessScrollListener reads both flags
    // to hold back further page requests.
    var isLoading = false
    var isLastPage = false
    // Optional music category filter, read from the arguments only when catId is present and then
    // passed to getMusicCategories.
    var catType: String = ""
    var catId: String = ""
    // setupSearchView creates only one of these two adapters, depending on type, and search
    // results go to that one.
    var adapter: SearchMediaAdapter? = null
    var musicAdapter: SearchMusicAdapter? = null
    var mediaViewModel: CustomMediaViewModel? = null
    // Request code used when the audio picker is launched.
    private val REQUEST_MUSIC = 234

    // Loads the background categories and builds the tabs from them; the observer runs for each
    // emission while the view is alive. The response is turned into a string and parsed by Gson
    // into CustomBgCatDataModel. An isSearch value of "N" hides the search box, and any other
    // value shows it.
    private fun getBackgroundCategory() {
        mediaViewModel?.getBgCategories(requireActivity())?.observe(viewLifecycleOwner, Observer {
            it?.let {
                val model = Gson().fromJson(it.toString(), CustomBgCatDataModel::class.java)

                if (model.isSearch() == "N") {
                    view?.etSearchMedia?.visibility = View.GONE
                } else {
                    view?.etSearchMedia?.visibility = View.VISIBLE
                }

                // Adds one tab per category, titled with its name, in response order.
                for (i in 0 until model.getBg_cat_data().size) {
                    view?.tabLayout?.addTab(view?.tabLayout!!.newTab().apply {
                        text = model.getBg_cat_data()[i].getCat_name()
                    })
                }

                // The pager comes first and the margins after, because setTabMargins walks tab
                // views that must already exist.
                setupPager(model.getBg_cat_data())
                setTabMargins()
            }
        })
    }

    // Returns the dialog to category browsing and starts loading the list for the current type.
    // The old tabs are removed first so that a repeated call does not stack a second set.
    private fun getCategories() {
        view?.tabLayout?.visibility = View.VISIBLE
        view?.pagerMedia?.visibility = View.VISIBLE
        view?.rvSearchMedia?.visibility = View.GONE
        view?.tabLayout?.removeAllTabs()

        if (type == "media") {
            getMediaCategory()
        } else if (type == "music") {
            getMusicCategories()
        } else {
            getBackgroundCategory()
        }
    }

    // Follows the same flow as getBackgroundCategory, but takes the categories from the sticker
    // list of CustomMediaCatDataModel.
    private fun getMediaCategory() {
        mediaViewModel?.getMediaCategories(requireActivity())
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    val model = Gson().fromJson(it.toString(), CustomMediaCatDataModel::class.java)

                    if (model.isSearch() == "N") {
                        view?.etSearchMedia?.visibility = View.GONE
                    } else {
                        view?.etSearchMedia?.visibility = View.VISIBLE
                    }

                    for (i in 0 until model.getSticker_cat_data().size) {
                        view?.tabLayout?.addTab(view?.tabLayout!!.newTab().apply {
                            text = model.getSticker_cat_data()[i].getCat_name()
                        })
                    }

                    setupPager(model.getSticker_cat_data())
                    setTabMargins()
                }
            })
    }

    // Follows the same flow for audio categories. catType and catId are sent to narrow the list,
    // and both stay empty when the arguments carried no catId.
    private fun getMusicCategories() {
        mediaViewModel?.getMusicCategories(requireActivity(), catType, catId)
            ?.observe(viewLifecycleOwner, Observer {
                it?.let {
                    val model = Gson().fromJson(it.toString(), MusicCategoryDataModel::class.java)

                    if (model.isSearch() == "N") {
                        view?.etSearchMedia?.visibility = View.GONE
                    } else {
                        view?.etSearchMedia?.visibility = View.VISIBLE
                    }

                    for (i in 0 until model.getAudio_cat_data().size) {
                        view?.tabLayout?.addTab(view?.tabLayout!!.newTab().apply {
                            text = model.getAudio_cat_data()[i].getCat_name()
                        })
                    }

                    setupPager(model.getAudio_cat_data())
                    setTabMargins()
                }
            })
    }

    // Wires the toolbar and the bottom-row buttons. Each lookup goes through view, which is null
    // until onCreateView has returned.
    private fun onViewClicks() {
        view?.toolbar?.setNavigationOnClickListener {
            dismiss()
        }

        // Camera and gallery hand the work to the host. For "media" the host is cast to
        // EditCustomTemplateActivity; for other types, whichever of the two editor activities is
        // attached gets the call. The dialog is dismissed right after the call returns.
        view?.ltCamera?.setOnClickListener {
            if (type == "media") {
                (activity as EditCustomTemplateActivity).takeCameraImage()
            } else {
                if (activity is EditCustomTemplateActivity) {
                    (activity as EditCustomTemplateActivity).takeCameraImageForBackground()
                } else {
                    (activity as CustomCollageMakerActivity).takeCameraImageForBackground()
                }
            }

            dismiss()
        }

        view?.ltGallery?.setOnClickListener {
            if (type == "media") {
                (activity as EditCustomTemplateActivity).chooseImage()
            } else {
                if (activity is EditCustomTemplateActivity) {
                    (activity as EditCustomTemplateActivity).chooseImageForBackground()
                } else {
                    (activity as CustomCollageMakerActivity).chooseImageForBackground()
                }
            }

            dismiss()
        }

        // Opens the system picker for any audio MIME type through the host activity, so the result
        // is delivered to that activity under REQUEST_MUSIC.
        view?.ltUploadAudio?.setOnClickListener {
            val intent = Intent()
            intent.type = "audio/*"
            intent.action = Intent.ACTION_GET_CONTENT
            activity.startActivityForResult(intent, REQUEST_MUSIC)
        }

        view?.ltRecordAudio?.setOnClickListener {
        }
    }

    // Runs one page of the search for searchQuery at pageNo and switches the dialog to the result
    // list, with the spinner showing until a response arrives. Each response clears isLoading,
    // records totalPage only for page "1", and hands the items to the adapter. Example: a query at
    // pageNo "1" whose response reports a total of "3" sets totalPage to "3" and shows the first
    // batch; scrolling then requests pages "2" and "3".
    fun searchMedia() {
        view?.tabLayout?.visibility = View.GONE
        view?.pagerMedia?.visibility = View.GONE
        view?.rvSearchMedia?.visibility = View.VISIBLE

        view?.pbSearchMedia?.visibility = View.VISIBLE
        if (type == "media") {
            mediaViewModel?.searchMedia(
                activity,
                searchQuery,
                pageNo, ""
            )
                ?.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        isLoading = false
                        val model = Gson().fromJson(it.toString(), CustomMediaDataModel::class.java)

                        if (pageNo == "1") {
                            totalPage = model.getTotal_page()
                        }

                        adapter?.addData(model.getSticker_image_data(), pageNo)

                        view?.pbSearchMedia?.visibility = View.GONE
                    }
                })
        } else if (type == "music") {
            // Music results go to musicAdapter, which setupSearchView creates only for the "music"
            // type.
            mediaViewModel?.searchMusic(
                activity,
                searchQuery,
                pageNo
            )
                ?.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        isLoading = false
                        val model = Gson().fromJson(it.toString(), MusicDataModel::class.java)

                        if (pageNo == "1") {
                            totalPage = model.getTotal_page()
                        }

                        musicAdapter?.addData(model.getAudio_data(), pageNo)

                        view?.pbSearchMedia?.visibility = View.GONE
                    }
                })
        } else {
            // Background results use the same grid adapter as media, filled from the response's
            // background image list.
            mediaViewModel?.searchBackground(
                activity,
                searchQuery,
                pageNo
            )
                ?.observe(viewLifecycleOwner, Observer {
                    it?.let {
                        isLoading = false
                        val model = Gson().fromJson(it.toString(), CustomBackgroundDataModel::class.java)

                        if (pageNo == "1") {
                            totalPage = model.getTotal_page()
                        }

                        adapter?.addData(model.getBg_image_data(), pageNo)

                        view?.pbSearchMedia?.visibility = View.GONE
                    }
                })
        }
    }

    // Spaces the tabs by editing each tab view's margin params. The tab views sit inside the
    // TabLayout's first child, the strip that holds one view per tab.
    private fun setTabMargins() {
        for (i in 0 until view?.tabLayout!!.tabCount) {
            val tabs = view?.tabLayout!!.getChildAt(0) as ViewGroup
            val tab = tabs.getChildAt(i)
            val lp = tab.layoutParams as ViewGroup.MarginLayoutParams
            // Density turns dp into pixels, and the added 0.5 rounds the result. At density 3, 16
            // * 3 + 0.5 = 48.5, which gives 48 px.
            val dm = activity.resources.displayMetrics.density
            lp.setMargins(
                (8 * dm + 0.5f).toInt(),
                0,
                (8 * dm + 0.5f).toInt(),
                0
            )

            // the last tab also gets a trailing margin
            if (view?.tabLayout!!.tabCount - 1 == i) {
                lp.setMargins(
                    (16 * dm + 0.5f).toInt(),
                    0,
                    (16 * dm + 0.5f).toInt(),
                    0
                )
            } else {
                // Each tab before the last gets only a 16 dp start margin, so neighbouring tabs
                // sit 16 dp apart.
                lp.setMargins(
                    (16 * dm + 0.5f).toInt(),
                    0,
                    0,
                    0
                )
            }
            // requestLayout makes the changed margins take effect.
            tab.requestLayout()
        }
    }

    // Each category becomes one pager page. setupWithViewPager links the TabLayout to the pager,
    // so tab selection and swiping stay in step, and it takes the tab titles from getPageTitle.
    private fun setupPager(list: ArrayList<CustomMediaCatModel>) {
        view?.pagerMedia?.adapter = MediaPagerAdapter(activity, list, childFragmentManager)
        view?.tabLayout?.setupWithViewPager(view?.pagerMedia)
    }

    // Builds the search result list: a vertical list for music and a four-column grid for other
    // types, each with its matching adapter. The same layout manager is given to
    // EndlessScrollListener, which decides when more items are needed.
    private fun setupSearchView() {
        val linearLayoutManager = if (type == "music") {
            LinearLayoutManager(activity)
        } else {
            GridLayoutManager(activity, 4)
        }
        view?.rvSearchMedia?.layoutManager = linearLayoutManager

        if (type == "music") {
            musicAdapter = SearchMusicAdapter(requireActivity(), view?.rvSearchMedia, type, this)
            view?.rvSearchMedia?.setHasFixedSize(true)
            view?.rvSearchMedia?.adapter = musicAdapter
        } else {
            adapter = SearchMediaAdapter(requireActivity(), view?.rvSearchMedia, type, this)
            view?.rvSearchMedia?.setHasFixedSize(true)
            view?.rvSearchMedia?.adapter = adapter
        }

        view?.rvSearchMedia?.setHasFixedSize(true)

        view?.rvSearchMedia?.addOnScrollListener(object :
            EndlessScrollListener(linearLayoutManager) {
            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // Advances the page before checking it. With totalPage "3", pageNo "3" becomes "4",
            // which fails 4 <= 3, so isLastPage turns true and no request is made.
            override fun loadMoreItems() {
                isLoading = true
                pageNo = (pageNo.toInt() + 1).toString()

                if (pageNo.toInt() <= totalPage.toInt()) {
                    isLastPage = false
                    searchMedia()
                } else {
                    isLastPage = true
                }
            }
        })

        // Any non-empty change runs a new search at once. An empty box only switches back to the
        // tabs, and the old results stay in the adapter until the next search replaces them.
        view?.etSearchMedia?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    searchQuery = s.toString()
                    // a new query starts again from the first page
                    pageNo = "1"
                    isLastPage = false
                    searchMedia()
                } else {
                    searchQuery = ""

                    view?.rvSearchMedia?.visibility = View.GONE
                    view?.tabLayout?.visibility = View.VISIBLE
                    view?.pagerMedia?.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    // Pager adapter with one MediaPagerFragment per category. It is an inner class so that getItem
    // can read the dialog's current type.
    @SuppressLint("WrongConstant")
    inner class MediaPagerAdapter(
        val activity: Activity,
        private val mediaCategories: ArrayList<CustomMediaCatModel>,
        private val fragmentManager: FragmentManager
    ) :
        FragmentStatePagerAdapter(fragmentManager, 1) {
        override fun getCount(): Int {
            return mediaCategories.size
        }

        /**
         * Builds a fresh page whenever the pager asks for one. catId and type are passed through
         * the page's arguments, and the host activity goes to its constructor.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = MediaPagerFragment(activity)
            val bundle = Bundle()
            bundle.putString("catId", mediaCategories[position].getCat_id())
            bundle.putString("type", this@DialogMediaFragment.type)
            fragment.arguments = bundle

            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mediaCategories[position].getCat_name()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the fragment manager (rotation, process restore), it serves the activity it is attached to.
        if (!::activity.isInitialized) activity = requireActivity()
        // Applies the full-screen dialog theme here, in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to this fragment, so it lives and is cleared along with the
        // dialog. It is created here, before any category or search call needs it.
        mediaViewModel = ViewModelProvider(this).get(CustomMediaViewModel::class.java)

        AnalyticsHelper().trackScreen(activity, "Music Selection")
        return inflater.inflate(R.layout.dialog_media_frag, container, false)
    }

    // Stops any preview by releasing the shared player and resetting currentPos, so no row stays
    // marked as playing. An EditCustomTemplateActivity host also gets imageReplace cleared.
    override fun onDismiss(dialog: DialogInterface) {
        musicAdapter?.mediaPlayer?.release()
        musicAdapter?.mediaPlayer = null
        musicAdapter?.currentPos = -1
        if(activity is EditCustomTemplateActivity) {
            (activity as EditCustomTemplateActivity).imageReplace = false
        }
        super.onDismiss(dialog)
    }

    // The order of setup matters. type is read before getCategories and setupSearchView because
    // both branch on it. A missing "type" argument, or a catId without a catType, throws on the
    // non-null assertions.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getString("type")!!

        if (arguments?.getString("catId") != null) {
            catId = arguments?.getString("catId")!!
            catType = arguments?.getString("catType")!!
        }

        // Media hides the bottom row. Music hides it too and changes the search hint. Backgrounds
        // show the row.
        if (type == "media") {
            view.findViewById<TextView>(R.id.txtTitle).text = "Media"

            view.findViewById<LinearLayout>(R.id.ltBottom).visibility = View.GONE
        } else if (type == "music") {
            view.findViewById<TextView>(R.id.txtTitle).text = "Music"

            view.findViewById<LinearLayout>(R.id.ltBottom).visibility = View.GONE

            view.findViewById<EditText>(R.id.etSearchMedia).hint = "Search Music"
            val analytics = AnalyticsHelper()
            analytics.trackScreen(requireActivity(), "Music Selection Screen")
        } else {
            view.findViewById<LinearLayout>(R.id.ltBottom).visibility = View.VISIBLE

            view.findViewById<TextView>(R.id.txtTitle).text = "Backgrounds"
        }

        getCategories()

        onViewClicks()
        setupSearchView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MUSIC && data != null) {
            data.data
        }
    }

    // Grid adapter for media and background search results. Each tap forwards the item's
    // getOrg_img value to the host and then dismisses the dialog.
    inner class SearchMediaAdapter(
        val activity: Activity,
        val rvSearchMedia: RecyclerView?,
        val type: String,
        val dialogMediaFragment: DialogMediaFragment
    ) : RecyclerView.Adapter<SearchMediaAdapter.Holder>() {
        private var mediaList: ArrayList<CustomMedia> = arrayListOf()

        /**
         * Page "1" adopts the given list, replacing the old one, and later pages append to it.
         * Saving and restoring the layout manager's state around notifyDataSetChanged keeps the
         * scroll position while the new items arrive.
         */
        fun addData(mediaList: ArrayList<CustomMedia>, pageNo: String) {
            if (pageNo == "1") {
                this.mediaList = mediaList
                notifyDataSetChanged()
            } else {
                this.mediaList.addAll(mediaList)
                val state = rvSearchMedia?.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvSearchMedia?.layoutManager?.onRestoreInstanceState(state)
            }
        }

        override fun getItemCount(): Int {
            return mediaList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {

            // Media stickers get 4 dp padding and are fitted whole inside the cell. Backgrounds
            // fill the cell and are cropped.
            if (type == "media") {
                val padding = (4 * activity.resources.displayMetrics.density + 0.5f).toInt()
                holder.linMain.setPadding(padding, padding, padding, padding)
                holder.imgCustomMedia.scaleType = ImageView.ScaleType.FIT_CENTER
            } else {
                holder.imgCustomMedia.scaleType = ImageView.ScaleType.CENTER_CROP
            }

            // The colorOnBackground color shows as a placeholder until Glide has loaded the image.
            Glide.with(activity).load(mediaList[position].getOrg_img())
                .apply(RequestOptions.placeholderOf(R.color.colorOnBackground))
                .into(holder.imgCustomMedia)


            // A media pick becomes a sticker in EditCustomTemplateActivity. Any other pick becomes
            // the background of whichever editor hosts the dialog.
            holder.itemView.setOnClickListener {

                if (type == "media") {
                    (activity as EditCustomTemplateActivity).addDrawableSticker(
                        mediaList[position].getOrg_img(),
                        true,
                        false
                    )
                } else {
                    if (activity is EditCustomTemplateActivity) {
                        (activity as EditCustomTemplateActivity).selectBackground(mediaList[position].getOrg_img())
                    } else {
                        (activity as CustomCollageMakerActivity).setCollageBackground(mediaList[position].getOrg_img())
                    }
                }

                dialogMediaFragment.dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(activity).inflate(
                    R.layout.row_custom_media,
                    parent,
                    false
                )
            )
        }

        /**
         * Returning the position gives every row its own view type, so a holder is reused only for
         * the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val imgCustomMedia: AppCompatImageView = view.findViewById(R.id.imgCustomMedia)
            val linMain: LinearLayoutCompat = view.findViewById(R.id.linMain)
        }
    }

    // Music search list. It is a nested class rather than an inner one, so it reaches the dialog
    // through dialogMediaFragment. It owns the preview MediaPlayer and currentPos, which onDismiss
    // also resets.
    class SearchMusicAdapter(
        val activity: Activity,
        private val rvSearchMedia: RecyclerView?,
        val type: String,
        val dialogMediaFragment: DialogMediaFragment
    ) : RecyclerView.Adapter<SearchMusicAdapter.MusicHolder>() {
        private var musicList: ArrayList<Music> = arrayListOf()
        /**
         * At most one preview player exists at a time. currentPos is the row that player belongs
         * to, or -1 when there is none.
         */
        var mediaPlayer: MediaPlayer? = null
        var currentPos = -1

        /**
         * Uses the same rule as the media adapter: page "1" replaces the list and later pages
         * append to it.
         */
        fun addData(musicList: ArrayList<Music>, pageNo: String) {
            if (pageNo == "1") {
                this.musicList = musicList
                notifyDataSetChanged()
            } else {
                this.musicList.addAll(musicList)
                val state = rvSearchMedia?.layoutManager?.onSaveInstanceState()
                notifyDataSetChanged()
                rvSearchMedia?.layoutManager?.onRestoreInstanceState(state)
            }
        }

        override fun getItemCount(): Int {
            return musicList.size
        }

        override fun onBindViewHolder(holder: MusicHolder, position: Int) {
            holder.name.isSelected = true
            holder.name.text = musicList[position].getMusic_name()

            holder.duration.text = musicList[position].getMusic_duration()

            // Only the row at currentPos shows the pause icon, so rebinding the old row and the
            // new row is enough to move it.
            if (position == currentPos) {
                holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
            } else {
                holder.playPause.setImageResource(R.drawable.ic_play_icon_small)
            }

            if (musicList[position].getMusic_thumb().isNullOrEmpty()) {
                holder.imgMusicThumb.visibility = View.GONE
            } else {
                holder.imgMusicThumb.visibility = View.VISIBLE

                Glide.with(activity).asBitmap()
                    .load(musicList[position].getMusic_thumb())
                    .apply(RequestOptions.placeholderOf(R.drawable.bg_music_white))
                    .into(holder.imgMusicThumb)
            }

            // The premium badge shows only for paid tracks when the business subscription flag is
            // not "Y". INVISIBLE is used rather than GONE, so the row layout stays the same either
            // way.
            if (musicList[position].getCnt_type().equals("paid", true)) {
                if (PrefsUtils(activity).getIsBusinessSubscribe() == "Y") {
                    holder.imgPremium.visibility = View.INVISIBLE
                } else {
                    holder.imgPremium.visibility = View.VISIBLE
                }
            } else {
                holder.imgPremium.visibility = View.INVISIBLE
            }

            // A free track, or a paid track when the subscription flag is "Y", dismisses the
            // dialog and passes the track's file and name to the host. The host is
            // CreateImageActivity if that is what is attached, and EditCustomTemplateActivity
            // otherwise. A paid track without the flag opens the upgrade sheet and leaves the
            // dialog open.
            holder.ltSelect.setOnClickListener {
                if (musicList[position].getCnt_type().equals("paid", true)) {
                    if (PrefsUtils(activity).getIsBusinessSubscribe() == "Y") {
                        dialogMediaFragment.dismiss()
                        if (activity is CreateImageActivity) {
                            (activity as CreateImageActivity).selectedMusic(
                                musicList[position].getMusic_file(),
                                musicList[position].getMusic_name()
                            )

                        } else {
                            (activity as EditCustomTemplateActivity).selectedAudio(
                                musicList[position].getMusic_file(),
                                musicList[position].getMusic_name()
                            )
                        }
                    } else {
                        showUpgradeDialog()
                    }
                } else {
                    dialogMediaFragment.dismiss()
                    if (activity is CreateImageActivity) {
                        (activity as CreateImageActivity).selectedMusic(
                            musicList[position].getMusic_file(),
                            musicList[position].getMusic_name()
                        )

                    } else {
                        (activity as EditCustomTemplateActivity).selectedAudio(
                            musicList[position].getMusic_file(),
                            musicList[position].getMusic_name()
                        )
                    }
                }
            }

            // Tapping the current row pauses or resumes the existing player. Tapping another row
            // moves the pause icon, releases the old player and starts an asynchronous prepare of
            // the new track; playback begins in the prepared callback.
            holder.ltPlayPause.setOnClickListener {
                if (position == currentPos) {
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        mediaPlayer?.pause()

                        holder.playPause.setImageResource(R.drawable.ic_play_icon_small)
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer?.start()

                            holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
                        }
                    }
                } else {
                    // currentPos changes between the two notifications, so the old row rebinds
                    // with the play icon and the new row with the pause icon.
                    notifyItemChanged(currentPos)
                    currentPos = position
                    notifyItemChanged(currentPos)
                    if (mediaPlayer != null) {
                        mediaPlayer?.release()
                    }
                    // A source that can't be opened leaves mediaPlayer null, which is why every
                    // later call on mediaPlayer is null-checked.
                    val player = MediaPlayer()
                    mediaPlayer = try {
                        player.setDataSource(activity, Uri.parse(musicList[position].getMusic_file()))
                        player
                    } catch (e: Exception) {
                        player.release()
                        null
                    }
                    // When a track ends, the player is released and no row counts as current any
                    // more.
                    mediaPlayer?.setOnCompletionListener {
                        if (mediaPlayer != null) {
                            mediaPlayer?.release()
                        }
                        mediaPlayer = null
                        currentPos = -1
                    }
                    // Updates the holder captured at tap time: the progress bar is hidden, the
                    // pause icon and the "Playing" label are shown, and playback starts.
                    mediaPlayer?.setOnPreparedListener {
                        holder.pbMusic.visibility = View.GONE
                        holder.playPause.visibility = View.VISIBLE
                        holder.playPause.setImageResource(R.drawable.ic_pause_icon_music)
                        holder.txtPlayPause.text = "Playing"
                        it.start()
                    }
                    mediaPlayer?.prepareAsync()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicHolder {
            return MusicHolder(LayoutInflater.from(activity).inflate(R.layout.row_music, parent, false))
        }


        /**
         * Shows a bottom sheet that offers an upgrade. Its upgrade button closes the sheet and
         * opens PackageActivity through the host activity, with the business id and source labels
         * for this screen. The free-download button is hidden.
         */
        private fun showUpgradeDialog() {

            var dialog: BottomSheetDialog
            dialog = BottomSheetDialog(activity)

            dialog?.setContentView(R.layout.dialog_upgrade_premium)
            val imgClosePremium = dialog.findViewById<AppCompatImageView>(R.id.imgClosePremium)

            imgClosePremium?.setOnClickListener {
                dialog?.dismiss()
            }

            val btnUpgrade = dialog.findViewById<MaterialButton>(R.id.btnUpgrade)

            btnUpgrade?.setOnClickListener {
                dialog?.dismiss()
                val mainIntent = Intent(activity, PackageActivity::class.java)
                mainIntent.putExtra("businessId", PrefsUtils(activity).getBusinessId())
                mainIntent.putExtra("fromFlag", "Music_Selection")
                mainIntent.putExtra("packageType", "default")
                mainIntent.putExtra("eventFrom", "Music_Selection")
                mainIntent.putExtra("previousScreen", "Music Selection")
                mainIntent.putExtra("previousEventName", "music_selection_click")
                activity.startActivityForResult(mainIntent,999)
            }

            val btnFreeDownload = dialog.findViewById<MaterialButton>(R.id.btnFreeDownload)

            btnFreeDownload?.visibility = View.GONE

            dialog.show()
        }

        /**
         * Looks up the row's views once per holder, so binding does not search the layout again.
         */
        class MusicHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ltSelect: LinearLayout = view.findViewById(R.id.ltSelect)
            val name: TextView = view.findViewById(R.id.txtMusicName)
            val duration: TextView = view.findViewById(R.id.txtMusicDuration)
            val playPause: ImageView = view.findViewById(R.id.imgPlayPauseMusic)
            val txtPlayPause: TextView = view.findViewById(R.id.txtPlayPause)
            val ltPlayPause: FrameLayout = view.findViewById(R.id.ltPlayPause)
            val imgMusicThumb: ImageView = view.findViewById(R.id.imgMusicThumb)
            val pbMusic: ProgressBar = view.findViewById(R.id.pbMusic)
            val imgPremium: ImageView = view.findViewById(R.id.imgPremium)
        }
    }
}
