// PhotoMovie stand-in (no registry serves it): a colour filter of the image-to-video slideshow.
package app.core.video.movie.effect

import android.graphics.ColorMatrix

/** A filter the slideshow draws its photos through; a null matrix leaves them as they are. */
class EffectInfo(val name: String, val colorMatrix: ColorMatrix?)
