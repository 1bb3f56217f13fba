// PhotoMovie stand-in (no registry serves it): how the image-to-video slideshow passes from one photo to the next.
package app.core.video.movie.effect

/** Each photo stays [photoMillis]; the last [fadeMillis] of it fade into the next photo. */
class TransferInfo(val name: String, val photoMillis: Long, val fadeMillis: Long)
