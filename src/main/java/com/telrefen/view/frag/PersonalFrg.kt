/*
 * Fills the profile header and a category list from one reply of RecommendedViewModel, fetched
 * again on every resume. onViewCreated sets up the list and the edit button. onResume calls
 * getPersonalData, which parses the reply with Gson and fills the header and a CategoryAdapter. A
 * tap on a row comes back through openCategory, which starts CreateImageActivity with the
 * category's id, name, type and size.
 */
package com.telrefen.view.frag

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.telrefen.R
import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.PrefsUtils
import com.telrefen.view.activity.CreateImageActivity
import com.telrefen.view.activity.ProfileActivity
import com.telrefen.view.model.DailyFestivalCatDataModel
import com.telrefen.view.model.DailyFestivalCatModel
import com.telrefen.view.viewmodel.RecommendedViewModel

/**
 * The personal section of the Home tab: the user's own profile (photo, name, mobile) and the daily
 * and festival categories to make personal posts from. Home swaps it with BusinessFrg.
 */
class PersonalFrg : Fragment() {

    /**
     * The instance made here is replaced in onViewCreated by the one ViewModelProvider keeps for
     * this fragment; onResume always runs after that, so every fetch goes to the provider's
     * instance.
     */
    private var recommendedViewModel = RecommendedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsHelper().logScreenView(requireActivity(), "Personal Screen")
        recommendedViewModel = ViewModelProvider(this)[RecommendedViewModel::class.java]
        view.findViewById<RecyclerView>(R.id.rvCategory).layoutManager =
            LinearLayoutManager(requireActivity())
        // The profile screen in its personal form: photo, name and mobile only.
        view.findViewById<MaterialButton>(R.id.btnEditProfile).setOnClickListener {
            val intent = Intent(requireActivity(), ProfileActivity::class.java)
            intent.putExtra("from", "personal")
            startActivity(intent)
        }
    }

    /** Fetched on every resume, so an edited profile shows when the user comes back. */
    override fun onResume() {
        super.onResume()
        getPersonalData()
    }

    private fun getPersonalData() {
        view?.findViewById<ProgressBar>(R.id.pbPersonal)?.visibility = View.VISIBLE
        // A missing business id is sent as an empty string; the request still goes out.
        val businessId = PrefsUtils(requireActivity()).getBusinessId() ?: ""
        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed
        // and never writes into a dead view.
        recommendedViewModel.getDailyFestivalCategoryList(requireActivity(), businessId)
            .observe(viewLifecycleOwner) { response ->
                view?.findViewById<ProgressBar>(R.id.pbPersonal)?.visibility = View.GONE
                // A null reply only hides the spinner and leaves whatever the screen showed
                // before.
                if (response != null) {
                    // The JsonObject is written back to text and parsed into
                    // DailyFestivalCatDataModel, whose profile_data fills the header and whose
                    // category_data fills the list.
                    val personalData =
                        Gson().fromJson(response.toString(), DailyFestivalCatDataModel::class.java)
                    val profile = personalData.profile_data
                    view?.findViewById<AppCompatTextView>(R.id.txtName)?.text = profile.name
                    view?.findViewById<AppCompatTextView>(R.id.txtMobile)?.text = profile.mobile
                    val imgProfile = view?.findViewById<AppCompatImageView>(R.id.imgProfile)
                    // An empty image URL skips Glide, so the view keeps what its layout sets;
                    // circleCropTransform draws the photo as a circle.
                    if (imgProfile != null && profile.profile_image.isNotEmpty()) {
                        Glide.with(this).load(profile.profile_image)
                            .apply(RequestOptions.circleCropTransform()).into(imgProfile)
                    }
                    view?.findViewById<RecyclerView>(R.id.rvCategory)?.adapter =
                        CategoryAdapter(this, personalData.category_data)
                }
            }
    }

    /** Opens the poster editor on the category, as a daily or festival one. */
    fun openCategory(category: DailyFestivalCatModel) {
        val intent = Intent(requireActivity(), CreateImageActivity::class.java)
        intent.putExtra("catId", category.id)
        intent.putExtra("title", category.name)
        intent.putExtra("content", "")
        intent.putExtra("imgId", "")
        // An empty category_type falls back to "daily", so the editor always receives a type.
        intent.putExtra("from", category.category_type.ifEmpty { "daily" })
        // The size is the category's own, e.g. width 1080 and height 1350 give "1080:1350".
        intent.putExtra(
            "scale",
            if (category.width.isNotEmpty() && category.height.isNotEmpty()) "${category.width}:${category.height}" else "1:1"
        )
        intent.putExtra("sizeId", category.image_size_id)
        intent.putExtra("previousScreen", "Personal Screen")
        startActivity(intent)
    }

    /**
     * Binds each category row and sends taps to the fragment's openCategory; it holds the list it
     * is given and shows it in that order.
     */
    class CategoryAdapter(
        private val personalFrg: PersonalFrg,
        private val categoryList: ArrayList<DailyFestivalCatModel>
    ) : RecyclerView.Adapter<CategoryAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_personal_category, parent, false)
            )
        }

        override fun getItemCount(): Int = categoryList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categoryList[position]
            holder.txtCategoryName.text = category.name
            holder.txtCategoryDate.text = category.date
            // Visibility is set both ways because holders are reused: a row with a date must undo
            // a GONE left by an earlier row that had none.
            holder.txtCategoryDate.visibility = if (category.date.isEmpty()) View.GONE else View.VISIBLE
            // The listener is set again on every bind so a reused row opens its current category,
            // not the one it showed before.
            holder.itemView.setOnClickListener { personalFrg.openCategory(category) }
        }

        /**
         * Looks up the two text views once per holder, so binding only has to set their text.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val txtCategoryName: AppCompatTextView = view.findViewById(R.id.txtCategoryName)
            val txtCategoryDate: AppCompatTextView = view.findViewById(R.id.txtCategoryDate)
        }
    }
}
