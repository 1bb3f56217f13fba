/*
 * Shows the signed-in user's referral promotion and lets them share their referral link or copy
 * their code. On creation the activity reads the intent extras and any deep-link parameter, gets
 * its view model and asks it for the promotion. The response is parsed with Gson into
 * ReferralPromotionOfferDataModel and copied into the activity's fields. promotion_type then picks
 * which panel to show: "gems" shows a gift list and a leaderboard, and "cash" shows counts and
 * redeemable cash. The click handlers read those fields later, and each share button first
 * shortens the referral link through Firebase Dynamic Links before passing it to the matching
 * share path.
 */
package com.telrefen.view.activity

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrefen.common.AnalyticsHelper
import com.telrefen.common.AppGlobals

import com.telrefen.R
import com.telrefen.common.PrefsUtils
import com.telrefen.view.model.LeaderBoardModel
import com.telrefen.view.model.PromotionGiftModel
import com.telrefen.view.model.ReferralPromotionOfferDataModel
import com.telrefen.view.viewmodel.BonanzaOfferViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.appStoreId
import com.google.firebase.dynamiclinks.ktx.domainUriPrefix
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.link
import com.google.firebase.dynamiclinks.ktx.minimumVersion
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_bonanza_offer.*

import java.util.ArrayList

/**
 * The lifecycle order matters: setContentView must run before initViews, because initViews starts
 * the fetch that writes to the synthetic layout views.
 */
class BonanzaOfferActivity : AppCompatActivity(){

    /**
     * This direct instance is only a placeholder until initViews swaps in the lifecycle-scoped one
     * from ViewModelProvider.
     */
    var bonanzaOfferViewModel: BonanzaOfferViewModel = BonanzaOfferViewModel()
    /**
     * referralCode and the fields below start as empty strings. Each response handled in
     * getBonanzaOfferDetails overwrites them, and the click handlers read them at click time.
     */
    var referralCode: String? = ""
    var referralLink: String? = ""
    var uriPrefix: String? = ""
    var notificationTrack: String? = ""
    var shareMsg: String? = ""
    var promotionType: String? = ""
    var isRedeemable: String? = ""
    var minRedeemLimit_msg: String? = ""
    /**
     * The default model is what the analytics bundles read for screen_title until the first
     * response has been decoded.
     */
    var referralPromotionOfferDataModel : ReferralPromotionOfferDataModel = ReferralPromotionOfferDataModel()
    /**
     * Filled from the "previousScreen" extra or the deep-link query parameter, and sent as
     * previous_screen_name in the analytics bundles.
     */
    var previousScreen: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonanza_offer)
        initViews()
        onClickViews()
    }

    /**
     * Replaces the system clipboard's primary clip with plain text under the fixed label "label".
     */
    private fun copyToClipBoard(textToCopy : String){
        val clipBoard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label",textToCopy)
        clipBoard.setPrimaryClip(clipData)
    }

    /**
     * Each extra is read only when present, so a missing extra keeps the field's empty-string
     * default. notificationTrack is later passed to the view model with the fetch request.
     */
    private fun initViews(){
        AnalyticsHelper().trackScreen(this,"Referal Program Screen")
        if (intent.getStringExtra("notification_track") != null) {
            notificationTrack = intent.getStringExtra("notification_track")
        }
        if (intent.getStringExtra("previousScreen") != null) {
            previousScreen = intent.getStringExtra("previousScreen")
        }
        if (intent.data != null) {
            val uri = if (intent == null) null else intent.data
            if (uri != null) {
                // A deep link's previousScreen query parameter overrides any extra with that name.
                // Underscores become spaces, so "Home_Screen" becomes "Home Screen". If the data URI
                // lacks this parameter, the current value is kept.
                previousScreen = uri.getQueryParameter("previousScreen")?.replace("_"," ") ?: previousScreen
            }
        }
        // The view model must be replaced before the fetch, because getBonanzaOfferDetails calls
        // into whatever bonanzaOfferViewModel holds at that moment.
        bonanzaOfferViewModel = ViewModelProvider(this).get(BonanzaOfferViewModel::class.java)
        getBonanzaOfferDetails()
    }

    /**
     * A built-in default message is used when shareMsg is empty. The message and link are joined
     * by a newline and sent through the system chooser with ACTION_SEND.
     */
    private fun inviteClient(link:String){
        if (shareMsg?.isEmpty()!!){
            shareMsg = "Hey guys. I am using promostudio.example for my business marketing on digital platforms. It's a fantastic innovative app that provides my brand with tailored marketing images. I highly recommend using it."
        }
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
            "$shareMsg\n$link"
            )
            type = "text/plain"
        }
         startActivity(Intent.createChooser(intent, "Invite Client"))
    }

    /**
     * The bare "sms:" URI has no recipient, so the user picks one in the messaging app, with the
     * body prefilled through the sms_body extra. The default message is not applied here, so an
     * empty shareMsg gives a body that starts with a newline before the link.
     */
    private fun inviteOnMessage(link:String){
        val sendIntent = Intent(Intent.ACTION_VIEW)
        sendIntent.data = Uri.parse("sms:")
        sendIntent.putExtra("sms_body", "$shareMsg\n$link")
        try {
            startActivity(sendIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No messaging app found on your device", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Targets one app package directly. Any exception from the first attempt triggers the same
     * intent with a second package, and a toast appears only if both fail.
     */
    private fun inviteOnWhatsApp(link:String){
        try {
            val sendIntent = Intent("android.intent.action.MAIN")
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT,shareMsg+"\n"+link)
            sendIntent.setPackage("com.whatsapp")
            startActivity(sendIntent)
        }catch (e: java.lang.Exception) {
            // Fall back to WhatsApp Business
            try {
                val sendIntent = Intent("android.intent.action.MAIN")
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT,shareMsg+"\n"+link)
                sendIntent.setPackage("com.whatsapp.w4b")
                startActivity(sendIntent)
            } catch (e: java.lang.Exception) {
                Toast.makeText(this, "WhatsApp not install in your devices", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Most controls come in pairs, one with the ReferEarn suffix. Both members of a pair lead to
     * the same action, though some of the ReferEarn ones also log extra analytics first.
     */
    private fun onClickViews() {
        imgBack.setOnClickListener { onBackPressed() }
        imgBackReferEarn.setOnClickListener { onBackPressed() }
        txtViewAll.setOnClickListener {
            startActivity(Intent(this, BonanzaGiftActivity::class.java))
        }
        // The tap is logged to Firebase Analytics under the stored user id, and then only the bare
        // referral code is copied, not the link or the message.
        txtCopy.setOnClickListener {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory","androidApp")
                bundle.putString("eventAction","private")
                bundle.putString("eventLabel","Promotional_Code_Copy")
                bundle.putInt("eventValue",1)
                firebaseAnalytics.logEvent("Promotional_Code_Copy",bundle)
            }
            copyToClipBoard(referralCode!!)
            Toast.makeText(this, "Code Copied", Toast.LENGTH_SHORT).show()
        }
        txtCopyReferEarn.setOnClickListener {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory","androidApp")
                bundle.putString("eventAction","private")
                bundle.putString("eventLabel","Promotional_Code_Copy")
                bundle.putInt("eventValue",1)
                firebaseAnalytics.logEvent("Promotional_Code_Copy",bundle)
            }
            copyToClipBoard(referralCode!!)
            Toast.makeText(this, "Code Copied", Toast.LENGTH_SHORT).show()
        }
        // The share buttons pass "share" as the link type, which falls to the chooser branch once
        // the short link comes back.
        btnShare.setOnClickListener {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory","androidApp")
                bundle.putString("eventAction","private")
                bundle.putString("eventLabel","Promotional_Share")
                bundle.putInt("eventValue",1)
                firebaseAnalytics.logEvent("Promotional_Share",bundle)
            }
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"share")
        }
        btnShareReferEarn.setOnClickListener {
            if ("Y" == "Y") {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                firebaseAnalytics.setUserId(PrefsUtils(this).getUserId())
                val bundle = Bundle()
                bundle.putString("eventCategory","androidApp")
                bundle.putString("eventAction","private")
                bundle.putString("eventLabel","Promotional_Share")
                bundle.putInt("eventValue",1)
                firebaseAnalytics.logEvent("Promotional_Share",bundle)
            }
            // This second bundle goes through AnalyticsHelper and carries the screen context,
            // including previousScreen and the current screen_title, in addition to the Firebase
            // event logged above.
            var bundle = Bundle()
            bundle.putString("screen_name","Referal Program Screen")
            bundle.putString("previous_screen_name",previousScreen)
            bundle.putString("referal_program", referralPromotionOfferDataModel.screen_title)
            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
            bundle.putString("user_ID", PrefsUtils(this).getUserId())
            AnalyticsHelper().logEvent(this, "referal_program_refer_now_click", bundle)
            AnalyticsHelper().logStringEvent(this, "referal_program_refer_now_share", "N")
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"share")
        }
        // Both info icons open WebViewActivity, which receives its page through the "url" and
        // "title" extras.
        imgAbout.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url","https://promostudio.example/howitworks")
            intent.putExtra("title","How It Work")
            startActivity(intent)
        }
        imgAboutReferEarn.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url","https://promostudio.example/howitworks")
            intent.putExtra("title","How It Work")
            startActivity(intent)
        }
        // Uses the "whatsApp" link type, which sends the short link to inviteOnWhatsApp with its
        // two-package fallback.
        btnWhatsapp.setOnClickListener {
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"whatsApp")
        }
        btnWhatsappReferEarn.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("screen_name","Referal Program Screen")
            bundle.putString("previous_screen_name",previousScreen)
            bundle.putString("referal_program", referralPromotionOfferDataModel.screen_title)
            bundle.putString("Cat1_Cat2_val_element", "Individual Value_Career_Fun & Perks")
            bundle.putString("user_ID", PrefsUtils(this).getUserId())
            AnalyticsHelper().logEvent(this, "referal_program_whatsapp_click", bundle)
            AnalyticsHelper().logStringEvent(this, "referal_program_whats_app_share", "N")
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"whatsApp")
        }
        // Uses the "message" link type, which sends the short link to the SMS compose screen.
        btnMessage.setOnClickListener {
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"message")
        }
        btnMessageReferEarn.setOnClickListener {
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"message")
        }
        imgShare.setOnClickListener {
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"share")
        }
        imgShareReferEarn.setOnClickListener {
            registerLinkToFireBase(referralLink!!,uriPrefix!!,"share")
        }
        // Redemption is offered only when the server sent is_redeemable "Y". Request code 6789 is
        // the one onActivityResult checks before reloading, and any other value shows the server's
        // minimum-limit message instead.
        btnRedeemCash.setOnClickListener {
            if (isRedeemable=="Y"){
                startActivityForResult(Intent(this,RedeemCashActivity::class.java), 6789)
            }else{
                errorDialog()
            }
        }
        // ReferralPointActivity receives the raw link, prefix and promotion type. Its request code
        // 7777 is not handled in onActivityResult, so returning from it does not reload the offer.
        txtRedeemHistory.setOnClickListener {
            val intent = Intent(this, ReferralPointActivity::class.java)
            intent.putExtra("referralLink",referralLink)
            intent.putExtra("urlPrefix",uriPrefix)
            intent.putExtra("promotionType",promotionType)
            startActivityForResult(intent, 7777)
        }
    }


    /**
     * Shortening is asynchronous, so the share action runs later in the success listener. The long
     * link is wrapped under the server-supplied domain prefix with a SHORT suffix, and Android
     * clients below version 21 of the package are sent to update.
     */
    private fun registerLinkToFireBase(longLink:String, uriPrefix:String,linkType:String) {
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT){
            link = Uri.parse(longLink)
            domainUriPrefix = uriPrefix
            androidParameters("com.telrefen"){minimumVersion = 21}
            iosParameters("YOUR_IOS_BUNDLE_ID"){
                appStoreId = "YOUR_APP_STORE_ID"
                minimumVersion = "1.0"
            }
        }.addOnSuccessListener {
            // The short link is routed by linkType. For example, "share" matches no named case and
            // goes to inviteClient, while "copy" puts the message plus the link on the clipboard,
            // applying the default message when shareMsg is empty.
            when (linkType) {
                "whatsApp" -> {
                    inviteOnWhatsApp("${it.shortLink}")
                }
                "message" -> {
                    inviteOnMessage("${it.shortLink}")
                }
                "copy" -> {
                    if (shareMsg?.isEmpty()!!){
                        shareMsg = "Hey guys. I am using promostudio.example for my business marketing on digital platforms. It's a fantastic innovative app that provides my brand with tailored marketing images. I highly recommend using it."
                    }
                    copyToClipBoard("$shareMsg\n${it.shortLink}")
                    Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    inviteClient("${it.shortLink}")
                }
            }
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside or pressing back. Its text is the
     * server-supplied min_redeem_limit_msg, and its single button only closes it.
     */
    fun errorDialog() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogThemeWhite)
            .setCancelable(false)
            .setMessage(minRedeemLimit_msg)
            .setPositiveButton(
                "Okey"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            .show()
    }

    /**
     * Both panels are hidden and the progress bar is shown until the view model's LiveData emits.
     * This method runs at start and again after a successful redemption.
     */
    fun getBonanzaOfferDetails(){
        relBonanzaOffer.visibility = View.GONE
        relReferEarn.visibility = View.GONE
        pbOffer.visibility = View.VISIBLE
        bonanzaOfferViewModel.getBonanzaOfferDetails(this,notificationTrack).observe(this) { response ->
            pbOffer.visibility = View.GONE
            // A null response hides the progress bar but leaves both panels hidden.
            if (response != null) {
                // The response's string form is parsed as JSON, so the field names in
                // ReferralPromotionOfferDataModel must match the server's keys.
                referralPromotionOfferDataModel =
                    Gson().fromJson(response.toString(), ReferralPromotionOfferDataModel::class.java)
                referralCode = referralPromotionOfferDataModel.referral_code
                referralLink = referralPromotionOfferDataModel.referral_link
                uriPrefix = referralPromotionOfferDataModel.uriPrefix
                promotionType = referralPromotionOfferDataModel.promotion_type
                isRedeemable = referralPromotionOfferDataModel.is_redeemable
                minRedeemLimit_msg = referralPromotionOfferDataModel.min_redeem_limit_msg
                shareMsg = referralPromotionOfferDataModel.share_msg
                // Only "gems" and "cash" are handled. Any other promotion_type leaves both panels
                // hidden, while the copied fields remain usable by the buttons.
                if (promotionType=="gems") {
                    relBonanzaOffer.visibility = View.VISIBLE
                    relReferEarn.visibility = View.GONE
                    // The period shows as "start To end", for example "01-05 To 31-05" for those
                    // two strings.
                    txtOfferDuration.text = "${referralPromotionOfferDataModel.start_date} To ${referralPromotionOfferDataModel.end_date}"
                    txtRank.text = referralPromotionOfferDataModel.current_user_rank
                    txtGems.text = referralPromotionOfferDataModel.current_user_gems
                    txtReferralCode.text = referralPromotionOfferDataModel.referral_code
                    txtTitle.text = referralPromotionOfferDataModel.screen_title
                    txtGiftListTitle.text = referralPromotionOfferDataModel.product_list_title
                    txtYourRank.text = referralPromotionOfferDataModel.current_user_rank
                    txtYourGems.text = referralPromotionOfferDataModel.current_user_gems
                    // The gift strip scrolls horizontally and the leaderboard vertically, each
                    // backed by the nested adapters below over lists from the same response.
                    rvGift.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
                    rvGift.adapter = BonanzaGiftAdapter(this,referralPromotionOfferDataModel.product_list)
                    rvLeaderBoard.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
                    rvLeaderBoard.adapter = LeaderBoardAdapter(this,referralPromotionOfferDataModel.leader_board)
                }else if(promotionType=="cash"){
                    relBonanzaOffer.visibility = View.GONE
                    relReferEarn.visibility = View.VISIBLE
                    // The cash panel shows server-formatted strings as they arrive, with no number
                    // formatting done here.
                    txtJoiningAmt.text = referralPromotionOfferDataModel.install_count
                    txtSubscriptionAmt.text = referralPromotionOfferDataModel.yearly_pkg_count
                    txtReferralCodeReferEarn.text = referralPromotionOfferDataModel.referral_code
                    txtRedeemableReferralAmt.text = referralPromotionOfferDataModel.redeemable_cash
                    txtSubscriptionCount.text = referralPromotionOfferDataModel.total_client_subscription_count
                    txtInstallCount.text = referralPromotionOfferDataModel.total_client_install_count
                }
            }
        }
    }

    /**
     * Only a RESULT_OK return from the redeem screen's request code 6789 refreshes the offer, so
     * the cash figures update after a redemption.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 6789 && resultCode == RESULT_OK) {
            getBonanzaOfferDetails()
        }
    }

    override fun onBackPressed() {
        // Opened directly (e.g. from a link): go to the main screen instead of leaving the app
        if (isTaskRoot) {
            // The screen name is recorded in the shared AppGlobals list before MainActivity is
            // launched in place of this task root.
            AppGlobals.visitedScreens
                .add("Referal Program Screen")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
    }

    /**
     * Each row shows a product image, loaded through AnalyticsHelper.loadImage, and its tag.
     * Tapping any row opens BonanzaGiftActivity without extras, the same as the "view all" link.
     */
    class BonanzaGiftAdapter(
        val activity : BonanzaOfferActivity,
        val productList: ArrayList<PromotionGiftModel>
    ) : RecyclerView.Adapter<BonanzaGiftAdapter.Holder>() {
        override fun getItemCount() = productList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = productList[position]
            AnalyticsHelper().loadImage(activity,item.product_image,holder.imgGift)
            holder.txtRank.text = item.product_tag

            holder.itemView.setOnClickListener {
                val intent = Intent(activity, BonanzaGiftActivity::class.java)
                activity.startActivity(intent)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_bonanza_gift, parent, false))
        }

        /**
         * Child views are looked up once per holder, not on every bind.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgGift = itemView.findViewById<AppCompatImageView>(R.id.imgGift)
            val txtRank = itemView.findViewById<AppCompatTextView>(R.id.txtRank)
        }

    }

    /**
     * Rows are ranked by list position, so the server's order decides the ranks shown.
     */
    class LeaderBoardAdapter(
            val activity : BonanzaOfferActivity,
            val leaderBoard: ArrayList<LeaderBoardModel>
    ) : RecyclerView.Adapter<LeaderBoardAdapter.Holder>() {
        override fun getItemCount() = leaderBoard.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = leaderBoard[position]
            // The background is picked by position: 0 gets bg_cell_one, later even positions get
            // bg_cell_three, and odd positions get bg_cell_two. For example, position 3 gets
            // bg_cell_two and position 4 gets bg_cell_three.
            if (position==0) holder.relMain.setBackgroundResource(R.drawable.bg_cell_one) else if (position%2==0) holder.relMain.setBackgroundResource(R.drawable.bg_cell_three) else  holder.relMain.setBackgroundResource(R.drawable.bg_cell_two)
            // Visibility is reset on every bind because holders are recycled. A holder last used
            // for row 7 would otherwise keep its number showing when rebound to row 1.
            holder.imgRank.visibility = View.VISIBLE
            holder.txtPosition.visibility = View.GONE
            // Positions 0 to 2 show a medal image. Later rows show a 1-based number instead, so
            // position 3 displays "4".
            when (position) {
                0 -> {
                    holder.imgRank.setImageResource(R.drawable.ic_rank_one)
                }
                1 -> {
                    holder.imgRank.setImageResource(R.drawable.ic_rank_two)
                }
                2 -> {
                    holder.imgRank.setImageResource(R.drawable.ic_rank_three)
                }
                else -> {
                    holder.imgRank.visibility = View.GONE
                    holder.txtPosition.visibility = View.VISIBLE
                    holder.txtPosition.text = "${position+1}"
                }
            }
            // Only numbers of ten or more characters are masked. For example, "0123456789" becomes
            // "XXXXXX" plus substring(6), which is "XXXXXX6789", while shorter values show
            // unchanged.
            if (item.mobile?.isNotEmpty()!!){
                // Mask the first six digits of the mobile number
                if (item.mobile?.length!!>=10){
                    holder.txtName.text = "XXXXXX"+item.mobile?.substring(6)
                }else{
                    holder.txtName.text = item.mobile
                }
            }else{
                holder.txtName.text = item.mobile
            }
            // Gems are shown as the server's string.
            holder.txtGems.text = item.total_gems

        }

        /**
         * Rows are inflated from row_bonanza_leader_board without attaching to the parent, leaving
         * the RecyclerView to add them.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(activity).inflate(R.layout.row_bonanza_leader_board, parent, false))
        }

        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val relMain = itemView.findViewById<RelativeLayout>(R.id.relMain)
            val txtName = itemView.findViewById<AppCompatTextView>(R.id.txtName)
            val txtGems = itemView.findViewById<AppCompatTextView>(R.id.txtGems)
            val imgRank = itemView.findViewById<AppCompatImageView>(R.id.imgRank)
            val txtPosition = itemView.findViewById<AppCompatTextView>(R.id.txtPosition)
        }

    }

}
