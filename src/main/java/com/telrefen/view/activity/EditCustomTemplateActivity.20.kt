package com.telrefen.view.activity

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telrefen.common.AnalyticsHelper
import c.k.a.n
import com.telrefen.common.PrefsUtils
import com.telrefen.view.adapter.CustomTemplateLayerAdapter
import com.telrefen.view.model.CustomElement
import com.telrefen.view.model.CustomElementNewData
import com.telrefen.view.model.CustomtemplateDataNewModel
import com.telrefen.view.model.Frame
import com.telrefen.view.model.GalleryModel
import com.google.firebase.analytics.FirebaseAnalytics
import d.b.h.c_2
import d.g.a_2
import java.io.File

/**
 * Activity for editing a custom template. The methods shown build Firebase Analytics bundles for
 * view, cart, checkout and purchase events, and load new element data into the template.
 */
class EditCustomTemplateActivity : AppCompatActivity() {
    var audioMuted = false
    var backgrounds = ArrayList<CustomElement>()
    var bitmapList: ArrayList<Bitmap> = ArrayList()
    var bkAdapter: ElementKitAdapter? = null
    lateinit var bkElementsInStickers : ArrayList<String>
    var canvasHeight = 0
    var canvasWidth = 0
    private var catName = ""
    var colors = ArrayList<CustomElement>()
    var cropImageProfile: c_2<n>? = null
    lateinit var creativeType : String
    var i = 0
    var currentPos = -1
    var customTemplateCatId: String? = ""
    private var customTemplateData = CustomtemplateDataNewModel()
    lateinit var customContent : String
    var exportProgressDialog: Dialog? = null
    var fonts = ArrayList<CustomElement>()
    var frames = ArrayList<Frame>()
    var height = 0
    var imageReplace = false
    var imageUri: Uri? = null
    var imageList = a_2<Int, Uri>()
    lateinit var language: String
    var mLastLongClick: Long = 0
    var notificationTrack: String? = ""
    var animName = "none"
    var pbBgRemoveAnim: Dialog? = null
    var prefsUtils: PrefsUtils? = null
    var templateImageId = ""
    var sizeId = "2"
    var backgroundBitmap: Bitmap? = null
    var finalFile: File? = null
    var finalUri: Uri? = null
    var frameBitmap: Bitmap? = null
    var isChanges = false
    var isCollage = false
    var isImageLoaded = false
    var isOtherChanges = false
    var layerAdapter: CustomTemplateLayerAdapter? = null
    var isFirstFrameLoad = true
    var allImageList = ArrayList<GalleryModel>()
    var audioFiles = ArrayList<CustomElement>()
    var isNew: String? = "N"
    var deviceWidth = ""


 /**
  * Logs one of three e-commerce events for a video template. Any eventType other than "itemView",
  * "checkout" or "addToCart" still builds the bundle but logs nothing, because the second when has
  * no else branch.
  */
 fun sendItemViewEventVideoTemplate(eventType: String){
     val bundle = Bundle()
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     // Spaces become underscores, e.g. catName "Good Morning" gives "video_template_Good_Morning".
     bundle.putString("content_tag","video_template_"+catName.replace(" ","_"))


     // This first when only adds event-specific keys. The shared keys and the ITEMS list are added
     // afterwards, whatever the event type.
     when (eventType) {
         "itemView" -> {
             bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Information")

         }
         "checkout" -> {
             bundle.putString("Cat1_Cat2_val_element","Table Stakes_Table Stakes_Meeting Specifications")
             bundle.putString("download_type","Custom")

         }
         "addToCart" -> {
             bundle.putString("Cat1_Cat2_val_element","Individual Value_Career_Reduced Anxiety")
             bundle.putLong("quantity",1)
             bundle.putString("download_type","Custom")

         }
     }

     val bundleList = ArrayList<Bundle>()

     var subscriptionStatus = "non_subscribed"
     // Only the exact string "Y" counts as subscribed. A null prefsUtils or any other value gives
     // "non_subscribed".
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     
     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Video_Template_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"video_template")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"video")
    // ITEMS always holds exactly one product bundle describing the current template.
    bundleList.add(bundleProd)
    bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList)
    
    when(eventType){
        "itemView" ->{ 
            AnalyticsHelper().logViewItem(this,bundle)
        }
        "checkout" ->{
            AnalyticsHelper().logBeginCheckout(this,bundle)
        }
        "addToCart" ->{
            AnalyticsHelper().logAddToCart(this,bundle)
        }
    }
 }

    /**
     * Purchase event for a regular custom template. Unlike the video, logo and collage variants,
     * the item category comes from catName and the second category from the user's language.
     */
    fun sendPurchaseEvent(mediaType:String){
        val bundle = Bundle()
        // The ID is the user ID followed by the current millis, e.g. userId "42" at 1000 ms gives
        // "421000". If prefsUtils is null, the text "null" takes the place of the ID.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
        // Every purchase is reported with a value of 1.0.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
        bundle.putString("user_ID", prefsUtils?.userId)
        bundle.putString("screen_name","Edit Custom Content")
        bundle.putString("previous_screen_name",previousScreen)
        bundle.putString("content_tag",catName.replace(" ","_"))
        bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


        var subscriptionStatus = "non_subscribed"
        if(prefsUtils?.isBusinessSubscribe == "Y")
            subscriptionStatus ="subscribed"

        bundle.putString("subscription_status",subscriptionStatus)
        bundle.putString("transaction_type","Share")


        // This local shadows the contentType property, so the check must read this.contentType.
        var contentType = "Freemium"
        if(this.contentType== "paid")
            contentType="Premium"
        // "Content_type" and "content_type" are separate keys because Bundle keys are
        // case-sensitive. The first carries Premium/Freemium and the second the media type.
        bundle.putString("Content_type",contentType)
        bundle.putString("download_type","Custom")
        bundle.putString("creative_type",creativeType)
        bundle.putString("content_type",mediaType)
        bundle.putString("custom_content",customContent)
        
        
        // Only sizeId "2" is reported as "Square"; every other id is reported as "Poster".
        var selectedSize = "Square"
        if(sizeId != "2")
            selectedSize="Poster"
        bundle.putString("select_size",selectedSize)
        bundle.putString("edit_feature",editFeature)

        val bundleList = ArrayList<Bundle>()

        val bundleProd = Bundle()
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Custom_template_$templateImageId")
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,language)

        bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)
        bundleList.add(bundleProd)
        bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


        AnalyticsHelper().logPurchase(this,bundle)

    }
 
 /**
  * Same payload as sendPurchaseEvent, but content_type is fixed to "Video" and the item fields are
  * fixed to video template, English and video.
  */
 fun sendPurchaseEventVideoTemplate() {
     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag","video_template_"+catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")

     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Video")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")

         selectedSize="Poster"
    bundle.putString("select_size",selectedSize)
    bundle.putString("edit_feature",editFeature)

    val bundleList = ArrayList<Bundle>()

    val bundleProd = Bundle()
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Video_Template_$templateImageId")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"video_template")

    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
    bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"video")

    bundleList.add(bundleProd)
    bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


    AnalyticsHelper().logPurchase(this,bundle)
 }

 /**
  * Logo variant: content_type is fixed to "Image", and the item name has the prefix
  * "Logo_Template_" with the category "logo_template".
  */
 fun sendPurchaseEventLogoTemplate() {

     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag","logo_template_"+catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Image")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"

     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Logo_Template_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"logo_template")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"image")

     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
 }

 /**
  * Create-your-own has no template image, so the item ID is always "2" and the name is
  * "Create_Your_Own_2", whatever templateImageId holds.
  */
 fun sendPurchaseEventCreateYourOwn(mediaType: String) {

     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag",catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")


     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type",mediaType)
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"

     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,"2")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Create_Your_Own_2")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,mediaType)

     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
     
 }

 /**
  * Collage variant: the item name has the prefix "Collage_" and the category comes from catName,
  * while language and media type are fixed to "English" and "image".
  */
 fun sendPurchaseEventCollageTemplate() {
     val bundle = Bundle()
     bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,"" + prefsUtils?.userId + System.currentTimeMillis())
     bundle.putDouble(FirebaseAnalytics.Param.VALUE,"1".toDouble())
     bundle.putString("user_ID", prefsUtils?.userId)
     bundle.putString("screen_name","Edit Custom Content")
     bundle.putString("previous_screen_name",previousScreen)
     bundle.putString("content_tag",catName.replace(" ","_"))
     bundle.putString("Cat1_Cat2_val_element","Ease Of Doing Business Value_Relationship_Connection")

     var subscriptionStatus = "non_subscribed"
     if(prefsUtils?.isBusinessSubscribe == "Y")
         subscriptionStatus ="subscribed"

     bundle.putString("subscription_status",subscriptionStatus)
     bundle.putString("transaction_type","Share")


     var contentType = "Freemium"
     if(this.contentType== "paid")
         contentType="Premium"
     bundle.putString("Content_type",contentType)
     bundle.putString("download_type","Custom")
     bundle.putString("creative_type",creativeType)
     bundle.putString("content_type","Image")
     bundle.putString("custom_content",customContent)
     var selectedSize = "Square"
     if(sizeId != "2")
         selectedSize="Poster"
     bundle.putString("select_size",selectedSize)
     bundle.putString("edit_feature",editFeature)

     val bundleList = ArrayList<Bundle>()

     val bundleProd = Bundle()
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_ID,templateImageId)
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_NAME,"Collage_$templateImageId")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,catName.replace(" ","_"))
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY2,"English")
     bundleProd.putString(FirebaseAnalytics.Param.ITEM_CATEGORY3,"image")
     bundleList.add(bundleProd)
     bundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS,bundleList )


     AnalyticsHelper().logPurchase(this,bundle)
    
 }

    /**
     * An empty default is reported as "Freemium" by the purchase events, because only the exact
     * value "paid" maps to "Premium".
     */
    var contentType:String = ""
    /**
     * Read by every event method below. Reading it before it is assigned throws
     * UninitializedPropertyAccessException; the same holds for editFeature, creativeType,
     * customContent and language.
     */
    lateinit var previousScreen:String
    lateinit var editFeature:String

    /**
     * Replaces the whole element list with the given one, keeping the same list reference without
     * merging it into earlier entries. The assignment comes before setupTemplate(true) so that
     * call runs against the new data.
     */
    public fun setElementData(elementData:ArrayList<CustomElementNewData>){
        customTemplateData.element_data = elementData
        setupTemplate(true)
    }
}
