package app.handlers

import android.content.Context
import android.hardware.camera2.TotalCaptureResult
import android.os.Environment
import android.os.StatFs
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.webengage.sdk.android.WebEngage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation of several callbacks; [switch] selects which behaviour is used.
 */
class SwitchDispatcher(@JvmField val `switch`: Int) : MethodChannel.MethodCallHandler,
    OnCompleteListener<String> {

    /**
     * Receives the completed token task; a failed or cancelled task is dropped silently, so no
     * registration ID is set.
     */
    override fun onComplete(t: Task<String>) {
        if (!t.isSuccessful) {
            return
        }
        // The result may be null and is passed to WebEngage unchanged.
        val token: String? = t.result
        WebEngage.get().setRegistrationID(token)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Value 10 serves the two storage queries; any other value serves only the time-zone
        // query.
        when (`switch`) {
            10 -> {
                // Sizes are reported in whole gibibytes.
                if (call.method == "getExternalStorageSize") {
                    val stat = StatFs(Environment.getExternalStorageDirectory().path)
                    // Block size times block count gives the volume's total bytes; the Long
                    // arithmetic keeps large volumes from overflowing.
                    val totalBytes = stat.blockSizeLong * stat.blockCountLong
                    // Flooring rounds down: 4096-byte blocks times 15,000,000 blocks is
                    // 61,440,000,000 bytes, about 57.2 GiB, reported as 57.
                    result.success(floor(totalBytes.toDouble() / (1024.0 * 1024.0 * 1024.0)).toLong())
                } else if (call.method == "getFreeExternalStorage") {
                    val stat = StatFs(Environment.getExternalStorageDirectory().path)
                    // Counts only the blocks available to the app, so this can be less than the
                    // raw free space.
                    val availBytes = stat.availableBlocksLong * stat.blockSizeLong
                    result.success(floor(availBytes.toDouble() / (1024.0 * 1024.0 * 1024.0)).toLong())
                }
                else {
                    // Unknown method names get notImplemented, so every call on the channel is
                    // still answered.
                    result.notImplemented()
                }
            }

            else -> {
                if (call.method == "getTimeZone")
                    // Sends the ID string of the JVM's default time zone.
                    result.success(TimeZone.getDefault().id)
                else
                    result.notImplemented()
            }
        }
    }

}
