/*
 * Retained fragment that requests a RequestPermissionHandler's permissions on the first resume
 * after the handler is set, and hands the system's results back to that handler.
 */
package com.obromex.android.sdk.common.callVerification

import android.os.Bundle
import androidx.fragment.app.Fragment

class PermissionsFragment : Fragment() {
    private lateinit var requestPermissionHandler: RequestPermissionHandler
    private var preRequestPermissions: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the handler and the pending permission list across configuration changes.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        requestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
        preRequestPermissions = null
    }

    override fun onResume() {
        super.onResume()
        preRequestPermissions?.let {
            requestPermissions(it, 200)
        }
        // Cleared after each resume, so one setRequestPermissionHandler call leads to a single
        // request with code 200.
        preRequestPermissions = null
    }

    fun setRequestPermissionHandler(requestPermissionHandler: RequestPermissionHandler) {
        this.requestPermissionHandler = requestPermissionHandler
        preRequestPermissions = requestPermissionHandler.permissions.toTypedArray()
    }
}
