package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.telrefen.common.SwipeGestureListener
import com.telrefen.common.AnalyticsHelper
import com.telrefen.R
import com.telrefen.view.model.DefaultFrameNew
import com.telrefen.view.model.RandomImageModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.util.ArrayList
import kotlin.math.roundToInt

class BusinessSetupFlowActivity : AppCompatActivity() {
    var logoPosition = "1"
    private var selectedFooter: DefaultFrameNew? = null
    var removeLogoBitmap: Bitmap? = null
    var mobileTwo = ""
    var currentImage = 0
    var cardSize = 0
    var imagePath = ""
    var logoImagePath = ""
    private var selectedFrameIds:ArrayList<String> = ArrayList<String>()
    private var similarFrame: ArrayList<DefaultFrameNew> = ArrayList()
    var logoHeight=210
    var isPolitical=""


    private fun selectFrameNew(selectFooter: DefaultFrameNew, isSimilar:Boolean,selectedFrameIds: ArrayList<String>) {
        selectedFooter = selectFooter
        findViewById<FrameLayout>(R.id.frameFlow).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreview).visibility=View.VISIBLE
        findViewById<AppCompatImageView>(R.id.imgPreview).visibility=View.GONE
        findViewById<FrameLayout>(R.id.framePreviewElements).visibility=View.VISIBLE
        if (selectFooter.similar_footer_data.size>0) {
            similarFrame=selectFooter.similar_footer_data

            findViewById<AppCompatTextView>(R.id.txtSimilarImgCount).text = " + ${selectFooter.similar_footer_data.size}"
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim)
            findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(animation)
            val finalAnimation: Animation = animation
            // Restarting the same animation on each end makes the bounce loop for as long as
            // linColor is shown. The else branch clears it when there are no similar footers.
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<LinearLayoutCompat>(R.id.linColor).startAnimation(finalAnimation)
                }
            })
        }
        else
        {
            findViewById<LinearLayoutCompat>(R.id.linColor).setAnimation(null)
            findViewById<LinearLayoutCompat>(R.id.linColor).visibility=View.GONE
        }

        // When isSimilar is false, the preview elements are left as they are, and only the
        // selected ids and their count change below.
        if(isSimilar)
        {
            // Clears the previous footer's views so that elements from successive selections don't
            // pile up.
            findViewById<FrameLayout>(R.id.framePreviewElements).removeAllViews()
            // The corner logo is drawn only when not political. Political footers instead draw the
            // logo through their "image" elements further down.
            if(isPolitical!="Y")
            {
                val logoImg = ImageView(this)
                // Logo source precedence: an in-memory removeLogoBitmap first, then imagePath,
                // then logoImagePath.
                if(removeLogoBitmap!=null)
                {
                    val bitmap=AnalyticsHelper().processBitmap(this,removeLogoBitmap!!)
                    if(bitmap!=null)
                    {
                        logoImg.setImageBitmap(bitmap)
                        // Every position and size here is on a 2000-unit design scale: pixels =
                        // cardSize * units / 2000, with integer division that truncates. With
                        // cardSize 1000 and logoHeight 210, this value is 105 and becomes the
                        // layout height.
                        val w=(cardSize* logoHeight/2000);
                        // The layout width keeps the bitmap's aspect ratio. A 400x200 bitmap at
                        // height 105 gives a width of 210.
                        val h=((w*bitmap.width/bitmap.height))
                        val lp = FrameLayout.LayoutParams(
                            h,
                            (cardSize* logoHeight)/2000
                        )
                        // Margin from the card edge: 40/2000 of the card, so 20 px when cardSize
                        // is 1000.
                        val custPadding = cardSize * 40 / 2000
                        // "1" pins the logo top-left and "2" top-centre. Any other value pins it
                        // top-right.
                        if (logoPosition=="1") {
                            lp.setMargins(custPadding, custPadding, 0, 0)
                            lp.gravity = Gravity.LEFT
                        } else if (logoPosition=="2") {
                            lp.setMargins(0, custPadding, 0, 0)
                            lp.gravity = Gravity.CENTER_HORIZONTAL
                        } else {
                            lp.setMargins(0, custPadding, custPadding, 0)
                            lp.gravity = Gravity.RIGHT
                        }
                        logoImg.layoutParams = lp
                    } }
                else
                {
                    if (imagePath.isNotEmpty())
                    {
                        Glide.with(this).asBitmap().load(imagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                    else
                    {
                        Glide.with(this).asBitmap().load(logoImagePath).into(object :
                            CustomTarget<Bitmap>(){
                            override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,resource)
                                if(bitmap!=null)
                                {
                                    logoImg.setImageBitmap(bitmap)
                                    val w=(cardSize* logoHeight/2000);
                                    val h=((w*bitmap.width/bitmap.height))
                                    val lp = FrameLayout.LayoutParams(
                                        h,
                                        (cardSize* logoHeight)/2000
                                    )
                                    val custPadding = (cardSize * 40) / 2000
                                    if (logoPosition=="1") {
                                        lp.setMargins(custPadding, custPadding, 0, 0)
                                        lp.gravity = Gravity.LEFT
                                    } else if (logoPosition=="2") {
                                        lp.setMargins(0, custPadding, 0, 0)
                                        lp.gravity = Gravity.CENTER_HORIZONTAL
                                    } else {
                                        lp.setMargins(0, custPadding, custPadding, 0)
                                        lp.gravity = Gravity.RIGHT
                                    }
                                    logoImg.layoutParams = lp
                                } }
                            override fun onLoadCleared(placeholder: Drawable?) {}})
                    }
                }

                // The logo view is added right away, but for the Glide paths its bitmap and layout
                // params arrive later in onResourceReady. Until then it sits with default params
                // and no image. It is also empty if processBitmap returns null.
                findViewById<FrameLayout>(R.id.framePreviewElements).addView(logoImg)
            }



            // The footer, its text and the border are added inside this callback. So they always
            // stack above the logo, which was added before.
            Glide.with(this).asBitmap().load(selectFooter.footer_img)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    )
                    {
                        // The footer strip fills the bottom 350/2000 of the square card. With
                        // cardSize 1000 it is 175 px tall, so it starts at y = 825.
                        val fH=(cardSize*350/2000);
                        val frameImg = ImageView(this@BusinessSetupFlowActivity)
                        val lp = FrameLayout.LayoutParams(
                            cardSize,
                            fH
                        )
                        lp.gravity = Gravity.BOTTOM
                        frameImg.layoutParams = lp
                        frameImg.setImageBitmap(resource)
                        findViewById<FrameLayout>(R.id.framePreviewElements).addView(frameImg)
                        val selectedElementModule=selectFooter.footer_element_data
                        for(element in selectedElementModule)
                        {
                            if (element.field_type != "image")
                            {
                                val textView=TextView(this@BusinessSetupFlowActivity)
                                val lp = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                                textView.layoutParams = lp
                                // Color.parseColor needs a leading '#'. Values stored without one
                                // get it prepended here, and any other unparseable value throws
                                // IllegalArgumentException.
                                if (element.font_color.startsWith("#"))
                                    textView.setTextColor(Color.parseColor(element.font_color))
                                else
                                    textView.setTextColor(Color.parseColor("#${element.font_color}"))
                                textView.typeface = ResourcesCompat.getFont(this@BusinessSetupFlowActivity, R.font.robotocondensed)
                                textView.includeFontPadding = true
                                // Only "Y" centres the text. Any other value keeps the default
                                // gravity.
                                if (element.text_align=="Y")
                                {
                                    textView.gravity = Gravity.CENTER
                                }
                                textView.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    (cardSize * element.font_size.toFloat()/2000F)
                                )
                                when (element.field_name) {
                                    "fname" -> {
                                        textView.text = getBusinessName()
                                    }
                                    "mobile" -> {
                                        textView.text = findViewById<AppCompatEditText>(R.id.etBusinessMobile).text.toString()
                                    }
                                    "mobile2" -> {
                                        textView.text = mobileTwo
                                    }
                                    "website" -> {
                                        textView.text = getWebsite()
                                    }
                                    "email" -> {
                                        textView.text = getEmail()
                                    }
                                    "address" -> {
                                        textView.text = getAddress()
                                    }
                                    else -> {}
                                }
                                // The default lift of 6 px keeps the text baseline off the
                                // element's top offset.
                                var marginBottom=6;
                                if(element.field_name=="address")
                                {
                                    // A long address, over 80 chars, gets a 10dp right margin and
                                    // is raised 12 px instead of 6.
                                    if(getAddress().length>80)
                                    {
                                        val scale: Float = this@BusinessSetupFlowActivity.resources.displayMetrics.density
                                        // dp to px, rounded to nearest. At density 3, this gives
                                        // 30 px.
                                        val dpAsPixels: Int = (10 * scale + 0.5f).toInt()
                                        lp.setMargins(0, 0, dpAsPixels, 0)
                                        textView.layoutParams = lp
                                        marginBottom=12
                                    }
                                }
                                textView.x =
                                    (cardSize * element.text_pos_left.toFloat() / 2000F)
                                // text_pos_top is measured from the top of the footer strip, on
                                // the 2000-unit scale, and the result is then lifted by
                                // marginBottom px. With cardSize 1000, fH 175 and top 100, y = 825
                                // + 50 - 6 = 869.
                                textView.y =
                                    ((cardSize - fH) + ((element.text_pos_top.toFloat() * cardSize) / 2000F)-marginBottom)
                                findViewById<FrameLayout>(R.id.framePreviewElements).addView(textView)
                            }
                            else
                            {
                                if(isPolitical=="Y")
                                {
                                    val imageView = ImageView(this@BusinessSetupFlowActivity)
                                    // The element size is rounded to whole units before scaling.
                                    // With cardSize 1000, an img_width of 150.6 gives 151 * 1000 /
                                    // 2000 = 75 px.
                                    val w = ((cardSize * element.img_width.toFloat().roundToInt()) / 2000)
                                    val h = ((cardSize * element.img_height.toFloat().roundToInt()) / 2000)
                                    imageView.layoutParams = FrameLayout.LayoutParams(
                                        w,
                                        h
                                    )

                                    if(removeLogoBitmap!=null)
                                    {
                                        val bitmap=AnalyticsHelper().processBitmap(this@BusinessSetupFlowActivity,removeLogoBitmap!!)
                                        if(bitmap!=null)
                                        {
                                            // Any shape other than "square" is rendered as a
                                            // circle.
                                            if (element.img_shape != "square")
                                                imageView.setImageBitmap(getCircleBitmap(bitmap))
                                            else
                                                imageView.setImageBitmap(bitmap)
                                        }
                                    }
                                    else
                                    {
                                        if (!imagePath.isNullOrEmpty())
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(imagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=(resource as Bitmap)
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                        else
                                        {
                                            Glide.with(this@BusinessSetupFlowActivity).asBitmap().load(logoImagePath).into(object :
                                                CustomTarget<Bitmap>(){
                                                override fun onResourceReady(resource: Bitmap,transition: Transition<in Bitmap>?) {
                                                    var bitmap=(resource as Bitmap)
                                                    if(bitmap!=null)
                                                    {
                                                        if (element.img_shape != "square")
                                                            imageView.setImageBitmap(getCircleBitmap(bitmap))
                                                        else
                                                            imageView.setImageBitmap(bitmap)
                                                    } }
                                                override fun onLoadCleared(placeholder: Drawable?) {}})
                                        }
                                    }

                                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                    imageView.x =
                                        ((cardSize * element.text_pos_left
                                            .toFloat()) / 2000F)
                                    // Uses the same footer-relative top as text, but without the
                                    // bottom offset.
                                    imageView.y =
                                        ((cardSize - fH) + ((element.text_pos_top
                                            .toFloat() * cardSize) / 2000F))
                                    findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                                }
                            }
                        }
                        // Only the first border entry is used. It covers the whole square card and
                        // is added last, so it sits on top of everything.
                        if(selectFooter.border_data.size>0)
                        {
                            val imageView = ImageView(this@BusinessSetupFlowActivity)
                            val w = ((cardSize * 1))
                            val h = ((cardSize * 1))
                            imageView.layoutParams = FrameLayout.LayoutParams(
                                w,
                                h
                            )
                            Glide.with(this@BusinessSetupFlowActivity).load(selectFooter.border_data[0].border_img).into(imageView)
                            findViewById<FrameLayout>(R.id.framePreviewElements).addView(imageView)
                        }
                    }
                })
        }
        this.selectedFrameIds =selectedFrameIds
        // The count is shown against a fixed limit of 5.
        findViewById<TextView>(R.id.txtSelectedFrameCount).text=this.selectedFrameIds.size.toString()+"/5"
    }

    private fun setCardSize()
    {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        // The card width is the screen width less 32dp, with +0.5f rounding. At 1080 px and
        // density 3, this gives 1080 - 96 = 984. Both cards are made square with that side.
        cardSize = displayMetrics.widthPixels - (32 * resources.displayMetrics.density + 0.5f).toInt()
        findViewById<CardView>(R.id.cardView).layoutParams.width=cardSize
        findViewById<CardView>(R.id.cardView).layoutParams.height=cardSize
        findViewById<CardView>(R.id.cardViewPreview).layoutParams.width=cardSize
        findViewById<CardView>(R.id.cardViewPreview).layoutParams.height=cardSize
        findViewById<LinearLayoutCompat>(R.id.linPreview).visibility=View.GONE
    }

    private fun setupFrames(arrayList: ArrayList<RandomImageModel>) {
        findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
        // Indicators and swipe handling exist only for more than one image. With one image or
        // none, the indicator row is hidden, no swipe listener is set, and changeFrame is not
        // called from here.
        if(arrayList.size>1)
        {
            findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.VISIBLE
            for(i in arrayList.indices)
            {
                addIndicator(currentImage, i)
                // Warms Glide's cache so that swiping between frames doesn't wait on the network.
                Glide.with(this).load(arrayList[i].img).preload()
            }
            findViewById<CardView>(R.id.cardViewPreview).setOnTouchListener(object : SwipeGestureListener(this) {
                override fun onSwipeRight() {
                    super.onSwipeRight()
                    // Swipe right steps back. The guard keeps currentImage from dropping below 0.
                    if (currentImage != 0) {
                        if(arrayList.size>0)
                        {
                            --currentImage
                            changeFrame()
                            // The indicators are rebuilt from scratch so that exactly one marks
                            // the new currentImage.
                            this@BusinessSetupFlowActivity.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
                            for (i in arrayList.indices) {
                                addIndicator(currentImage, i)
                            }


                            val imgContentSample2 = this@BusinessSetupFlowActivity.findViewById<AppCompatImageView>(R.id.imgContentSample2)
                            val animate =
                                TranslateAnimation(-imgContentSample2.width.toFloat(), 0f, 0f, 0f)
                            animate.duration = 300L
                            animate.fillAfter = true
                            imgContentSample2.startAnimation(animate)
                        }
                    }
                }

                override fun onSwipeLeft() {
                    super.onSwipeLeft()
                    // Swipe left steps forward. The guard keeps currentImage at or below size - 1.
                    if (currentImage != arrayList.size - 1) {
                        ++currentImage
                        changeFrame()
                        this@BusinessSetupFlowActivity.findViewById<LinearLayoutCompat>(R.id.linIndicator).removeAllViews();
                        for (i in arrayList.indices) {
                            addIndicator(currentImage, i)
                        }

                        val imgContentSample2 = this@BusinessSetupFlowActivity.findViewById<AppCompatImageView>(R.id.imgContentSample2)
                        // Mirrors the right-swipe animation, sliding in from the right edge.
                        var animate =  TranslateAnimation(imgContentSample2.width.toFloat(), 0F, 0F, 0F)
                        animate.duration = 300L
                        animate.fillAfter = true
                        imgContentSample2.startAnimation(animate)
                    }
                }
            })

            changeFrame()
        } else findViewById<LinearLayoutCompat>(R.id.linIndicator).visibility = View.GONE
    }

}
