/*
 * Shows all ready-made templates of one category in a two-column grid. initView reads catId,
 * imageId and catName from the launching Intent and shows a shimmer while
 * CustomTemplateNewViewModel.getAllReadyTemplate loads with size id "2". It then parses the
 * response with Gson and hands custom_image_template_data to AllReadyTemplateAdapter. Tapping a
 * tile opens EditCustomTemplateActivity with the category id, that template's id and a fixed 1:1
 * scale with size "2". The adapter reads catId back from the activity, so it expects to be built
 * by a ReadyAllTemplateActivity.
 */
package com.telrefen.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper

import com.telrefen.R
import com.telrefen.view.model.ReadyTemplateCatModel
import com.telrefen.view.model.ReadyTemplateModel
import com.telrefen.view.viewmodel.CustomTemplateNewViewModel
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_ready_all_template.*

class ReadyAllTemplateActivity : AppCompatActivity() {

    var customTemplateNewViewModel = CustomTemplateNewViewModel()
    var catId: String? = ""
    // Never reassigned, so the query always uses size "2", matching the sizeId passed when a
    // template is opened.
    var imageSizeId: String? = "2"
    var imageId: String? = ""
    var catName: String? = ""

    private fun initView(){
        // getStringExtra returns null for an absent extra, overwriting the "" defaults; the Intent
        // must carry catId and imageId, or the !! in the request below throws.
        catId = intent.getStringExtra("catId")
        imageId = intent.getStringExtra("imageId")
        catName = intent.getStringExtra("catName")

        txtTitle.text = catName
        shimmerViewContainer.visibility = View.VISIBLE
        customTemplateNewViewModel = ViewModelProvider(this).get(CustomTemplateNewViewModel::class.java)

        // The observer is tied to this activity's lifecycle, so results arriving after it is
        // destroyed are not delivered.
        customTemplateNewViewModel.getAllReadyTemplate(
            this,
            catId!!,
            imageSizeId!!,
            imageId!!
        ).observe(this) {

            // The shimmer is hidden on every emission, so a null result leaves an empty screen
            // with no grid.
            shimmerViewContainer.visibility = View.GONE
            if (it == null) {
                return@observe
            }

            val readyTemplateCatModel = Gson().fromJson(it.toString(), ReadyTemplateCatModel::class.java)

            // A new layout manager and adapter are set on each non-null emission, replacing any
            // earlier grid.
            rvAllReadyTemplate.layoutManager = GridLayoutManager(this, 2)
            rvAllReadyTemplate.adapter = AllReadyTemplateAdapter(
                this,
                readyTemplateCatModel.custom_image_template_data
            )

        }
    }

    private fun onClickView(){
        imgBack.setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ready_all_template)
        AnalyticsHelper().setUp(this)
        initView()
        onClickView()
    }

    class AllReadyTemplateAdapter(val activity: Activity, val customImageTemplateData: ArrayList<ReadyTemplateModel>):
        RecyclerView.Adapter<AllReadyTemplateAdapter.Holder>(){

        class Holder(itemView: View): RecyclerView.ViewHolder(itemView){
            val imgReadyTemplate: AppCompatImageView = itemView.findViewById(R.id.imgReadyTemplate)
            val txtFree: TextView = itemView.findViewById(R.id.txtFree)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_all_ready_template, parent, false))
        }

        override fun getItemCount(): Int {
            return customImageTemplateData.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val readyTemplateModel = customImageTemplateData[position]

            AnalyticsHelper().loadImage(
                activity,
                readyTemplateModel.thumb_img,
                holder.imgReadyTemplate
            )

            // Only an exact "free" shows the label; any other cnt_type, null included, hides it.
            // Both branches are needed because holders are recycled.
            if(readyTemplateModel.cnt_type == "free"){
                holder.txtFree.visibility = View.VISIBLE
            }else{
                holder.txtFree.visibility = View.GONE
            }

            holder.itemView.setOnClickListener {
                val intent = Intent(activity, EditCustomTemplateActivity::class.java)
                // The cast holds only for a ReadyAllTemplateActivity; any other Activity passed to
                // this adapter throws ClassCastException on tap.
                intent.putExtra("catId",(activity as ReadyAllTemplateActivity).catId)
                intent.putExtra("templateId",readyTemplateModel.custom_image_template_id)
                // The scale and size are fixed, consistent with the "2" size id used to load this
                // list.
                intent.putExtra("scale","1:1")
                intent.putExtra("sizeId","2")
                activity.startActivity(intent)
            }

        }
    }
}
