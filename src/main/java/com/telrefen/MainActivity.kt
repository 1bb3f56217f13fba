/*
 * Registers Flutter method channels and a platform view factory when the engine is configured, and
 * offers a helper that turns a content URI into a filesystem path. configureFlutterEngine creates
 * one MethodChannel per channel name on the engine's binary messenger. The lottie channel is also
 * passed to the LottieViewFactory registered under "lottie-view", and every other channel gets a
 * handler built with its own integer. getPathFromUri first reads the "_data" column; if that
 * throws, it copies the URI's content into a new file under the app's data directory and returns
 * that file's path.
 */
package com.telrefen

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.handlers.SwitchDispatcher
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import lottie.plugin.LottieMethodCallHandler
import lottie.plugin.LottieViewFactory

class MainActivity : FlutterActivity() {
    companion object {
        const val ZERO = 0

        @Throws(IOException::class)
        fun getPathFromUri(context: Context, uri: Uri): String {
            val resolver: ContentResolver = context.contentResolver
            var cursor: Cursor? = null
            return try {
                // The projection asks for "_data", the same column that
                // MediaStore.Images.Media.DATA names below.
                cursor = resolver.query(uri, arrayOf("_data"), null, null, null)
                // A null cursor gives an empty string, not the copy fallback, since only an
                // exception reaches the catch.
                if (cursor != null) {
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    // The result of moveToFirst is not checked, so on an empty cursor getString
                    // throws and the copy path runs instead.
                    cursor.moveToFirst()
                     cursor.getString(columnIndex)
                }
                else ""
            } catch (e: Exception) {
                // Create new file and fill with data
                val fileTitle = context.applicationInfo.dataDir + File.separator + System.currentTimeMillis()
                val file = File(fileTitle)
                // Copies the content behind the uri into the file
                val inputStream = resolver.openInputStream(uri)
                if (inputStream != null) {
                    inputStream.use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(4096)
                            while (true) {
                                val read = input.read(buffer)
                                // read returns -1 at end of stream, so the loop writes chunks of
                                // up to 4096 bytes until the input is drained.
                                if (read <= 0) break
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                }
                 // If openInputStream returned null, this is the path of a file that was never
                 // written.
                 file.path
            } finally {
                 // Runs on both the query path and the copy path; the cursor is still null here if
                 // query itself threw.
                 cursor?.close()
            }
        }
    }

    private val testChannelName = "com.telrefen/testChannel"
    private val resetChannelName = "com.telrefen/resetChannel"
    private val lottieViewChannelName = "com.telrefen/lottieView"
    private val customShareChannelName = "com.telrefen/customShareChannel"
    private val checkAppInstallChannelName = "com.telrefen/checkAppInstall"
    private val carrierInfoChannelName: String = "com.telrefen/carrier_info"
    private val storageInfoChannelName: String = "com.telrefen/storage_info"

    private val deviceTimezoneChannelName: String = "com.telrefen/device_timezone"
    var pendingResult: MethodChannel.Result? = null
    var lottieViewHandler: LottieViewFactory? = null
    var count = ZERO
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)

        val messenger = flutterEngine.dartExecutor.binaryMessenger

        val channel = MethodChannel(
            messenger, lottieViewChannelName)

        // The lottie channel uses 0, and the channels below use 1 through 5, with each channel
        // name paired with its own integer.
        channel.setMethodCallHandler(LottieMethodCallHandler(this, 0))

        val lottieViewFactory = LottieViewFactory(channel)
        // The factory is kept in a field so it stays reachable from the activity after
        // registration.
        lottieViewHandler = lottieViewFactory

        flutterEngine.platformViewsController.registry.registerViewFactory("lottie-view",lottieViewFactory)

        MethodChannel(messenger,  testChannelName).setMethodCallHandler(LottieMethodCallHandler(this, 1))
        MethodChannel(messenger, resetChannelName).setMethodCallHandler(LottieMethodCallHandler(this, 2))
        MethodChannel(messenger, customShareChannelName).setMethodCallHandler(LottieMethodCallHandler(this, 3))
        MethodChannel(messenger,checkAppInstallChannelName).setMethodCallHandler(LottieMethodCallHandler(this, 4))
        MethodChannel(messenger,carrierInfoChannelName).setMethodCallHandler(LottieMethodCallHandler(this, 5))

        // The storage and timezone channels use SwitchDispatcher with 10 and 11 rather than the
        // lottie handler.
        MethodChannel(messenger, storageInfoChannelName).setMethodCallHandler(SwitchDispatcher(10))


        MethodChannel(messenger, deviceTimezoneChannelName).setMethodCallHandler(SwitchDispatcher(11))


    }



}
