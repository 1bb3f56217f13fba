package com.telrefen.view.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import c.r.a.e.r.d_2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telrefen.R
import com.telrefen.common.ElementsUtils
import com.telrefen.common.PrefsUtils
import com.telrefen.view.frag.DialogAudioFragment
import com.telrefen.view.model.BrandKit
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.ElementModel
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * Screen for editing a custom template: it adds brand kit images as elements, edits text, shares
 * results, and shows the premium upgrade prompts.
 */
class EditCustomTemplateActivity : AppCompatActivity() {

    private var pbBgRemoveAnim: Dialog? = null

    private var audioFiles: ArrayList<CustomElement> = ArrayList()

    private var prefsUtils: PrefsUtils? = null

    private var i: Int = 0
    private var textReplace: Boolean = false

    /**
     * The image is opened only when every requested permission is granted. A denial or a rationale
     * request leaves the screen unchanged.
     */
    private fun requestStoragePermission(activity: EditCustomTemplateActivity, elementModel: ElementModel) {
        Dexter.withActivity(activity)
            .withPermissions("android.permission.READ_EXTERNAL_STORAGE")
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        openImage(elementModel)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?) {
                }
            }).check()
    }

    private fun shareImage(uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/png"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val intent = Intent.createChooser(shareIntent, "Choose App")
        val resInfoList = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Every app that can take the share gets access to the uri
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        // Nothing handles the chooser, so show a toast instead of letting the exception end the
        // activity.
        try {
            // Request code 666 marks the return from the share chooser.
            startActivityForResult(intent, 666)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareVideo(uri: Uri) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        val intent = Intent.createChooser(shareIntent, "Choose App")
        val resInfoList = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Every app that can take the share gets access to the uri
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        try {
            startActivityForResult(intent, 666)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    private fun showAudioDialog() {
        // The fragment receives the current audio list through its arguments bundle, under the key
        // "audioFiles".
        val bottomSheetDialogFragment = DialogAudioFragment(this@EditCustomTemplateActivity)
        val args = Bundle()
        args.putSerializable("audioFiles", audioFiles)
        bottomSheetDialogFragment.setArguments(args)
        bottomSheetDialogFragment.show(
            supportFragmentManager,
            "audioDialog"
        )
    }

    internal fun showBrandKitElements(kit: BrandKit) {
        // Clears tiles from any earlier call so tiles are not duplicated.
        findViewById<LinearLayout>(R.id.ltBrandkitList).removeAllViews()
        for (i in kit.template_data.indices) {
            val rowsView = ImageView(this)
            val lparam: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            if (i == 0) {
                // Only the first tile gets a left margin, so the row has 16dp of padding at both
                // ends and 16dp between tiles. At density 3.0 this is 16 * 3 + 0.5 = 48.5, which
                // becomes 48 px.
                lparam.setMargins(
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            } else {
                lparam.setMargins(
                    0,
                    0,
                    (16 * resources.displayMetrics.density + .5f).toInt(),
                    0
                )
            }

            // Each tile is appended only when its own image finishes loading, so tiles are added
            // in load-completion order, not index order. A tile whose image fails to load is never
            // added, because no failure callback adds it.
            Glide.with(this)
                .load(kit.template_data[i].template_img_org)
                .into((object : CustomTarget<Drawable?>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        rowsView.setLayoutParams(lparam)
                        rowsView.setImageDrawable(resource)
                        rowsView.setBackgroundResource(R.drawable.shadow_effect)
                        rowsView.setOnClickListener(object : View.OnClickListener {
                            private var clicks = 1
                            override fun onClick(v: View) {
                                // Only the first tap on a tile adds the image. The counter becomes
                                // 2 and never resets, so later taps on the same tile do nothing.
                                if (clicks == 1) {
                                    clicks++
                                    Glide.with(this@EditCustomTemplateActivity)
                                        .asBitmap()
                                        .load(kit.template_data[i].template_img_org)
                                        .into((object : SimpleTarget<Bitmap?>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap?>?
                                            ) {
                                                val ele: ElementModel =
                                                    ElementModel("image")
                                                // Converts bitmap pixels to a density-scaled size,
                                                // rounded to the nearest pixel. For example, a 200
                                                // px wide bitmap at density 2.0 gives 400.5, which
                                                // becomes 400.
                                                ele.width = (resource.getWidth() * getResources().getDisplayMetrics().density + 0.5f).toInt()
                                                ele.height = (resource.getHeight() * getResources().getDisplayMetrics().density + 0.5f).toInt()
                                                ele.scaleX = 1f
                                                ele.scaleY = 1f
                                                ele.x = 50f
                                                ele.y = 50f
                                                ele.resName = kit.template_data[i].template_img_org
                                                val view: ImageView =
                                                    ElementsUtils.createImageElementScaleXY(
                                                        this@EditCustomTemplateActivity,
                                                        ele
                                                    )
                                                // The on-screen view starts at 70% of the bitmap's
                                                // raw size. For example, 1000x600 becomes 700x420.
                                                var params: RelativeLayout.LayoutParams =
                                                    RelativeLayout.LayoutParams(
                                                        (resource.getWidth() * 0.7).toInt(),
                                                        (resource.getHeight() * 0.7).toInt()
                                                    )
                                                // When 70% of the bitmap width exceeds layoutWidth,
                                                // the view and the element become a square whose
                                                // sides are 90% of layoutWidth. For example, a 1000
                                                // px wide bitmap with layoutWidth 500 gives 450x450,
                                                // whatever the bitmap height.
                                                if (layoutWidth < (resource.getWidth() * 0.7).toInt()) {
                                                    params = RelativeLayout.LayoutParams(
                                                        (layoutWidth * 0.9).toInt(),
                                                        (layoutWidth * 0.9).toInt()
                                                    )
                                                    ele.width = (layoutWidth * 0.9).toInt()
                                                    ele.height = (layoutWidth * 0.9).toInt()
                                                }
                                                view.setLayoutParams(params)
                                                getAdapter().addAdapterElement(
                                                    ele,
                                                    view,
                                                    "Elements"
                                                )
                                                // The asset is registered with the raw bitmap size,
                                                // not the density-scaled or fitted size stored on
                                                // ele.
                                                getAdapter().addAssetImage(
                                                    resource.getWidth(),
                                                    resource.getHeight(),
                                                    if (ele.type == "image") ele.resName else ele.tempName,
                                                    ele.type!!,
                                                    ele.resId,
                                                    ele.tempId!!
                                                )
                                            }
                                        }))
                                }
                            }
                        })
                        findViewById<LinearLayout>(R.id.ltBrandkitList).addView(rowsView)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }))
        }
    }

    private fun showEditTextDialog(edtdata: String) {
        findViewById<HorizontalScrollView>(R.id.hvBottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ltTextProperties).visibility = View.GONE
        // Non-empty starting text marks this edit as replacing existing text. Empty text starts a
        // new text element.
        textReplace = edtdata.length > 0
        findViewById<RelativeLayout>(R.id.ltCustomText).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.btnDownload).visibility = View.GONE
        findViewById<TextView>(R.id.txtDone).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etCustomText).setText(edtdata);
        // The bottom toolbars and the download button are hidden while the text editor and its
        // Done action are shown.
        findViewById<LinearLayout>(R.id.ltElements).visibility = View.GONE

        // Places the cursor after the existing text so typing continues at the end.
        findViewById<EditText>(R.id.etCustomText).setSelection(edtdata.length)
        findViewById<EditText>(R.id.etCustomText).requestFocus()
        // If the keyboard cannot be shown, the failure is ignored and the editor stays open
        // without it.
        try {
            val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        } catch (e: java.lang.Exception) {

        }
    }

    private fun showUpgradeDialog() {
        val mBottomSheetDialog = d_2(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_premium)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgClosePremium)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgrade)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageNewActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                intent.putExtra("eventFrom", "editCustomTemplate_Image_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_image_upgrade")
                // Request code 999 marks the return from PackageNewActivity. The extras tell that
                // screen where the upgrade started.
                startActivityForResult(intent, 999)
            }
        }

        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnFreeDownload)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
                // The free option closes the prompt and continues the download without upgrading.
                downloadContinue()
            }
        }
        mBottomSheetDialog.show()
    }


    internal fun showUpgradeDialogBG() {
        // Closes the progress dialog first so it does not stay on screen under the upgrade prompt.
        if (pbBgRemoveAnim != null)
            pbBgRemoveAnim!!.dismiss()
        val mBottomSheetDialog = d_2(this)
        mBottomSheetDialog.setContentView(R.layout.dialog_upgrade_remove_bg)
        val imgCloseBottomSheet: AppCompatImageView? =
            mBottomSheetDialog.findViewById(R.id.imgCloseBG)
        if (imgCloseBottomSheet != null) {
            imgCloseBottomSheet.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        val btnUpgrade: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnUpgradeBG)
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener {
                mBottomSheetDialog.dismiss()
                val intent = Intent(this, PackageNewActivity::class.java)
                intent.putExtra("businessId", prefsUtils?.businessId)
                intent.putExtra("fromFlag", "editCustomTemplate")
                intent.putExtra("packageType", "default")
                // These event names differ from the image upgrade prompt, so the two entry points
                // can be told apart.
                intent.putExtra("eventFrom", "editCustomTemplate_Remove_Bg_Upgrade")
                intent.putExtra("previousScreen", "Edit Custom Content")
                intent.putExtra("previousEventName", "edit_custom_remove_bg_upgrade")
                startActivityForResult(intent, 999)
            }
        }

        // Unlike the image upgrade prompt, this button only closes the dialog. Nothing continues
        // afterwards.
        val btnFreeDownload: MaterialButton? = mBottomSheetDialog.findViewById(R.id.btnCancelBG)
        if (btnFreeDownload != null) {
            btnFreeDownload.setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
        }
        mBottomSheetDialog.show()
    }
}
