// Stand-in for the PhotoEditor fork the app is written against: adds texts and images over a PhotoEditorView; they can be
// dragged, and a tap on a text asks to edit it.
// The served com.burhanrashid52:photoeditor 3.0.2 links under Debian's aapt, but the app is written against a fork
// of it: 3.0.2 has no drag and rotation callbacks (onDragLister, onDragFinished, onRotation, which carry the screen's
// drag-to-delete), no addedViews or parentView on the editor, and non-null listener types, so the app does not build on it.
package ja.burhanrashid52.photoeditor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import kotlin.math.abs

class PhotoEditor(builder: Builder) {
    class Builder(val context: Context, val parentView: PhotoEditorView) {
        /**
         * Nothing in this stub reads the flag, so texts never scale; in the PhotoEditor library it
         * lets a pinch resize a text.
         */
        var isTextPinchZoomable = true
    }

    private val context: Context = builder.context
    val parentView: PhotoEditorView = builder.parentView
    val addedViews: MutableList<View> = ArrayList()
    var onPhotoEditorListener: OnPhotoEditorListener? = null

    fun addImage(bitmap: Bitmap) {
        val root = FrameLayout(context)
        val image = ImageView(context).apply {
            id = R.id.imgPhotoEditorImage
            setImageBitmap(bitmap)
        }
        root.addView(image)
        addToEditor(root, ViewType.IMAGE)
    }

    fun addText(text: String, styleBuilder: TextStyleBuilder?) {
        val root = FrameLayout(context)
        val textView = TextView(context).apply {
            id = R.id.tvPhotoEditorText
            this.text = text
        }
        styleBuilder?.applyStyle(textView)
        root.addView(textView)
        root.setOnClickListener {
            onPhotoEditorListener?.onEditTextChangeListener(root, textView.text.toString(), textView.currentTextColor)
        }
        addToEditor(root, ViewType.TEXT)
    }

    /**
     * Views get no close icon here and onRemoveViewListener is never sent; in the library, each
     * added view carries a close icon that removes it.
     */
    private fun addToEditor(root: View, viewType: ViewType) {
        root.setOnTouchListener(DragListener(viewType))
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        parentView.addView(root, params)
        addedViews.add(root)
        onPhotoEditorListener?.onAddViewListener(viewType, addedViews.size)
    }

    /** Moves the touched view with the finger; a touch that does not move is a click. */
    private inner class DragListener(private val viewType: ViewType) : View.OnTouchListener {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var moved = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                    onPhotoEditorListener?.onStartViewChangeListener(viewType)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    if (moved || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        moved = true
                        view.translationX += dx
                        view.translationY += dy
                        downX = event.rawX
                        downY = event.rawY
                        onPhotoEditorListener?.onDragLister(view, event.rawX, event.rawY)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    onPhotoEditorListener?.onStopViewChangeListener(viewType)
                    if (moved) {
                        onPhotoEditorListener?.onDragFinished(view, event.rawX.toInt(), event.rawY.toInt())
                    } else {
                        view.performClick()
                    }
                }
            }
            return true
        }
    }
}
