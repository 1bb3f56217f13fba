/*
 * Shows the current frame's Lottie animation with the user's branding. It fetches the frame's JSON
 * by URL, and once the composition loads it fills in the animation in place. It scales the logo in
 * bmp and swaps it into the logo image asset, serves every font from the downloaded font file, and
 * replaces placeholder texts with stored business details. Both bmp and fontFile must already be
 * filled, as loadFrameAssets does, because they are read without null checks.
 */
package com.telrefen.view.activity

import android.graphics.Bitmap
import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.model.LottieCompositionCache
import com.telrefen.R
import com.telrefen.common.PrefsUtils
import java.io.File
import kotlin.jvm.internal.Ref

fun setupFrameLottie(
    activity: CreateImageActivity,
    bmp: Ref.ObjectRef<Bitmap?>,
    fontFile: Ref.ObjectRef<File>
) {
    // Cleared first so that a composition cached from an earlier frame is not handed back instead
    // of fetching this frame's JSON.
    LottieCompositionCache.getInstance().clear()

    LottieCompositionFactory.fromUrl(activity.applicationContext, activity.frameList[activity.currentFrame].json_file)
        .addListener { composition ->
            activity.findViewById<LottieAnimationView>(R.id.animFrame).setComposition(composition)

            val map = composition.images
            for (entry in map.entries) {
                // Only assets keyed exactly logo.png or logo.jpg are replaced; bmp is overwritten
                // with the scaled copy.
                if (entry.key == "logo.png" || entry.key == "logo.jpg") {
                    // Scale the logo to fit within 850x300 (landscape) or 300 high (portrait/square)
                    bmp.element = when {
                        // Landscape: the height at width 850 is h*850/w; above 300 the height is
                        // capped at 300 and the width becomes 255000 divided by that height. For
                        // example, 1000x500 gives 425, so the result is 600x300, while 1000x200
                        // gives 850x170.
                        bmp.element!!.width > bmp.element!!.height -> {
                            Bitmap.createScaledBitmap(
                                bmp.element!!,
                                if ((bmp.element!!.height * 850) / bmp.element!!.width > 300) 255000 / ((bmp.element!!.height * 850) / bmp.element!!.width)
                                else 850,
                                if ((bmp.element!!.height * 850) / bmp.element!!.width > 300) 300
                                else (bmp.element!!.height * 850) / bmp.element!!.width,
                                false
                            )
                        }

                        // Portrait: the height becomes 300 and the width becomes w*300/h with
                        // integer division, so 400x800 becomes 150x300.
                        bmp.element!!.width < bmp.element!!.height -> {
                            Bitmap.createScaledBitmap(
                                bmp.element!!,
                                if ((bmp.element!!.width * 300) / bmp.element!!.height > 850) 850
                                else (bmp.element!!.width * 300) / bmp.element!!.height,
                                if ((bmp.element!!.width * 300) / bmp.element!!.height > 850) 255000 / ((bmp.element!!.width * 300) / bmp.element!!.height)
                                else 300,
                                false
                            )
                        }

                        else -> {
                            // Square logos are always scaled to exactly 300x300.
                            Bitmap.createScaledBitmap(
                                bmp.element!!,
                                300,
                                300,
                                false
                            )
                        }
                    }

                    activity.findViewById<LottieAnimationView>(R.id.animFrame)
                        .updateBitmap(entry.key, bmp.element!!)
                }
            }

            activity.findViewById<LottieAnimationView>(R.id.animFrame).setFontAssetDelegate(
                object : FontAssetDelegate() {
                    // Every font family the animation asks for resolves to the same downloaded
                    // file.
                    override fun fetchFont(fontFamily: String?): Typeface {
                        return Typeface.createFromFile(fontFile.element)
                    }
                })

            val mViewDialog: LottieAnimationView = activity.findViewById(R.id.animView)
            val mViewDialogDelegate = TextDelegate(mViewDialog)
            // Each setText maps a placeholder string in the animation to the matching business
            // value from PrefsUtils.
            mViewDialogDelegate.setText(
                "0000000000",
                PrefsUtils(activity.applicationContext).businessMobile
            )
            mViewDialogDelegate.setText(
                "Business Name",
                PrefsUtils(activity.applicationContext).businessName
            )
            mViewDialogDelegate.setText(
                "www.website.com",
                PrefsUtils(activity.applicationContext).businessWebsite
            )
            mViewDialogDelegate.setText(
                "email@email.com",
                PrefsUtils(activity.applicationContext).businessEmail
            )
            mViewDialogDelegate.setText(
                "address",
                PrefsUtils(activity.applicationContext).businessAddress
            )
            activity.findViewById<LottieAnimationView>(R.id.animFrame)
                .setTextDelegate(mViewDialogDelegate)
            // Playback starts only after the composition, the logo, the fonts and the text
            // delegate are all set.
            activity.findViewById<LottieAnimationView>(R.id.animFrame).playAnimation()
        }
}
