// Stand-in for CameraRecorder's CameraRecordListener (not served).
package com.daasuu.camerarecorder;

public interface CameraRecordListener {
    void onGetFlashSupport(boolean flashSupport);

    void onRecordComplete();

    void onRecordStart();

    void onError(Exception exception);

    void onCameraThreadFinish();
}
