// The image-to-video screen as DemoPresenter sees it (written from its one implementer, ImageToVideoActivity).
package com.telrefen.view.imagetovideo

import android.app.Activity
import app.core.video.movie.effect.EffectInfo
import app.core.video.movie.effect.TransferInfo
import com.telrefen.videoeditor.photomovie.render.GLTextureView

/**
 * DemoPresenter calls these in attachView. getActivity and getGLView may return null; the
 * presenter then leaves the renderer unattached or returns early from setMusic and saveVideo.
 */
interface IDemoView {
    fun getActivity(): Activity?

    fun getGLView(): GLTextureView?

    fun setFilters(filters: MutableList<out EffectInfo>)

    fun setTransfers(items: MutableList<out TransferInfo>)
}
