/*
 * Supplies Lottie with a typeface loaded from the view's fontPath, falling back to the default
 * typeface when no path is set.
 */
package lottie.plugin

import android.graphics.Typeface
import com.airbnb.lottie.FontAssetDelegate
import java.io.File

//fonts loader
class FontFileLoader(val lottiePlatformView: LottiePlatformView, val type: Int) :
    FontAssetDelegate() {
    /**
     * fontFamily is ignored and both type values take the same path, so every font request gets
     * this one file.
     */
    override fun fetchFont(fontFamily: String?): Typeface {
        return when(type){
            0->{
                lottiePlatformView.fontPath?.let { Typeface.createFromFile(File(it)) } ?: kotlin.run {
                    Typeface.DEFAULT
                }
            }
            else->{
                lottiePlatformView.fontPath?.let { Typeface.createFromFile(File(it)) } ?: kotlin.run {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
