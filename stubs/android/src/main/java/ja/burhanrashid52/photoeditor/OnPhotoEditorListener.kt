// Stand-in for the PhotoEditor fork's OnPhotoEditorListener (see PhotoEditor.kt for why not the served 3.0.2): what the editor tells its screen.
package ja.burhanrashid52.photoeditor

import android.view.View

interface OnPhotoEditorListener {
    fun onEditTextChangeListener(rootView: View?, text: String?, colorCode: Int)

    fun onAddViewListener(viewType: ViewType?, numberOfAddedViews: Int)

    fun onRemoveViewListener(viewType: ViewType?, numberOfAddedViews: Int)

    fun onStartViewChangeListener(viewType: ViewType?)

    fun onStopViewChangeListener(viewType: ViewType?)

    fun onRotation(rootView: View?, rotation: Float)

    fun onDragLister(rootView: View?, x: Float, y: Float)

    fun onDragFinished(rootView: View?, x: Int, y: Int)
}
