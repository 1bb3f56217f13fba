// Stand-in for the StickerView fork's icon events (not served): what a drag on a corner icon does.
package com.xiaopo.flying.sticker

import android.view.MotionEvent

interface StickerIconEvent {
    fun onActionDown(stickerView: StickerView, event: MotionEvent)

    fun onActionMove(stickerView: StickerView, event: MotionEvent)

    fun onActionUp(stickerView: StickerView, event: MotionEvent)
}

/** Scales the current sticker about its centre as the icon is dragged. */
class ZoomIconEvent : StickerIconEvent {
    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {}

    /**
     * This only scales; in the public StickerView library the zoom icon both scales and rotates
     * the sticker as it is dragged.
     */
    override fun onActionMove(stickerView: StickerView, event: MotionEvent) = stickerView.zoomCurrentSticker(event)

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        stickerView.currentSticker?.let { stickerView.onStickerOperationListener?.onStickerZoomFinished(it) }
    }
}

/** Rotates the current sticker about its centre as the icon is dragged. */
class RotateIconEvent : StickerIconEvent {
    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {}

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) = stickerView.rotateCurrentSticker(event)

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        stickerView.currentSticker?.let { stickerView.onStickerOperationListener?.onStickerRotateFinished(it) }
    }
}

/** Removes the current sticker. */
class DeleteIconEvent : StickerIconEvent {
    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {}

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) {}

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        stickerView.removeCurrentSticker()
    }
}
