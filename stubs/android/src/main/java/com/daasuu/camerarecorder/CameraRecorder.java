// Stand-in for CameraRecorder (not served; a camera device library, not rebuilt): no camera is driven here, so a recording reports an error.
package com.daasuu.camerarecorder;

import android.hardware.camera2.CameraManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class CameraRecorder {
    private final CameraRecordListener listener;
    private final GLSurfaceView glSurfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean released;

    public CameraRecorder(CameraRecordListener listener, GLSurfaceView glSurfaceView, int fileWidth, int fileHeight,
            int cameraWidth, int cameraHeight, LensFacing lensFacing, boolean flipHorizontal, boolean flipVertical,
            boolean mute, CameraManager cameraManager, boolean isLandscapeDevice, int degrees, boolean recordNoFilter) {
        this.listener = listener;
        this.glSurfaceView = glSurfaceView;
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts recording to filePath; without a camera the listener gets an error instead. */
    public void start(String filePath) {
        if (started || released) {
            return;
        }
        started = true;
        handler.post(() -> {
            started = false;
            if (listener != null) {
                listener.onError(new IllegalStateException("No camera is available to record " + filePath));
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
        released = true;
        if (listener != null) {
            handler.post(listener::onCameraThreadFinish);
        }
    }

    /** Focuses on the touched point of a view of the given size; there is no lens to focus here. */
    public void changeManualFocusPoint(float x, float y, int width, int height) {
    }
}
