/*
 * Decides from Build fields whether the app runs on an emulator. ConfigLoader runs that test and
 * publishes the outcome. The shared instance and the two flags let callers see whether the test
 * has already run.
 */
package com.telrefen.common

import android.content.Context
import android.os.Build

/** The launch check of the device, shared by the splash screen; the flags tell whether it has run. */
class ConfigManager(val context: Context) {
    /**
     * isLoading is true only while ConfigLoader.run executes. isLoaded stays true once a run
     * completes, because nothing here resets it.
     */
    var isLoaded: Boolean = false
    var isLoading: Boolean = false

    /** True on an emulator rather than a real device. */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
            Build.PRODUCT.startsWith("sdk") || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu"

    companion object {
        var instance: ConfigManager? = null
    }
}

/**
 * Runs the check on its own thread: records in AppGlobals.isRealDevice whether this is a real
 * device and hands [onResult] whether it is an emulator.
 */
class ConfigLoader(private val manager: ConfigManager, private val onResult: (Boolean) -> Unit) : Runnable {
    override fun run() {
        manager.isLoading = true
        val emulator = manager.isEmulator()
        // Set before isLoaded and before the callback, so onResult already finds isRealDevice
        // updated. onResult runs on whichever thread runs this Runnable.
        AppGlobals.isRealDevice = !emulator
        manager.isLoaded = true
        manager.isLoading = false
        onResult(emulator)
    }
}
