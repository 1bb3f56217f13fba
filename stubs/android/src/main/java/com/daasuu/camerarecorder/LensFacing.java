// Stand-in for CameraRecorder's LensFacing (not served).
package com.daasuu.camerarecorder;

public enum LensFacing {
    FRONT,
    BACK
}
