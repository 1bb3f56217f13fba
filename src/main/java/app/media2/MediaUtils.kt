/*
 * Gathers interface implementations for media, scheduling, MAC lookup, payment parameters and
 * cached file handling, most of them empty or throwing stubs. The parts that do work are the
 * scheduler configuration builder, a length-prefixed codeword encoder, setup of media sources from
 * an asset file descriptor, and the companion helpers that copy a content URI into a fresh cache
 * subdirectory. The copy path works in this order: resolve a display name and extension, sanitize
 * both, confine the final path to the new directory, then stream the bytes. Wallet JSON is turned
 * into card payment parameters through the same companion factory.
 */
package app.media2

import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.fragment.app.O

import com.google.crypto.tink.shaded.protobuf.C_2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.UUID

import javax.crypto.Mac

import text.TextValue

import geometry.Point
import geometry.Rect2

import org.json.JSONObject

import tracks.SurfaceHandle
import tracks.TrackSource
import tracks.InputParams

import focus.FocusField
import focus.FocusListener

import callbacks.Callbacks

import app.internal.Session

import encoding.Encodable
import encoding.EncodeState
import lookahead.ModeLookahead
import storage.FileStore
import decoding.SourceInitializer
import providers.ValueProvider
import output.OutputSink
import crypto.AlgorithmSource
import sets.EmptySets
import transport.Priority
import scheduling.ConfigValue
import scheduling.Flag
import scheduling.SchedulerSettings
import cache.CacheKey

import payments.PaymentMethodParams
import payments.PayPalParams
import payments.BillingDetails
import payments.WalletResultParser
import payments.WalletResult
import payments.PaymentMethodType
import payments.AuBecsDebitParams
import payments.CardParams
import payments.ParcelableRef
import payments.CardInfo
import payments.PostalAddress
import payments.TokenizationMethod
import payments.UsBankAccountParams

/**
 * A single object serves many unrelated interfaces, so callers of any one interface receive this
 * whole instance; stub members either do nothing or throw UnsupportedOperationException.
 */
class MediaUtils : Encodable, FileStore, SourceInitializer, FocusListener, TextValue, Point, ValueProvider, TrackSource, OutputSink, Callbacks, app.internal.Listener, Session, C_2, AlgorithmSource {
    override fun readMetadata() {
        // Any caller that reaches this metadata path fails immediately.
        throw UnsupportedOperationException()
    }

    override fun flush() {}

    override fun close() {}

    override fun start(handler: app.internal.Callback) {
        handler.onStart()
    }

    override fun stop() {}

    override fun reset() {}

    override fun setOutputPath(s: String) {}

    override fun clear() {}

    /**
     * Builds a ConfigValue for each of three priorities and wraps them in SchedulerSettings with a
     * new Clock; only VERY_LOW carries a flag, DEVICE_IDLE, in an unmodifiable set.
     */
    override fun get(): Any {
        val clock = Clock()
        val enumMap = HashMap<Priority, ConfigValue>()
        enumMap[Priority.DEFAULT] = ConfigValue(30000L, 86400000L, Collections.emptySet<Flag>())
        enumMap[Priority.HIGHEST] = ConfigValue(1000L, 86400000L, Collections.emptySet<Flag>())
        enumMap[Priority.VERY_LOW] = ConfigValue(86400000L, 86400000L, Collections.unmodifiableSet(HashSet(Arrays.asList(Flag.DEVICE_IDLE))))
        // The count check fails with IllegalStateException whenever Priority declares more
        // constants than the three put into the map.
        if (enumMap.keys.size >= Priority.values().size) {
            return SchedulerSettings(clock, enumMap)
        } else throw IllegalStateException("Not all priorities have been configured")
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getMacInstance(algorithm: String, provider: Provider?): Any {
        // Without a provider, Mac.getInstance searches the installed providers in preference
        // order; either branch throws NoSuchAlgorithmException for an unknown algorithm name.
        return if (provider == null) {
            Mac.getInstance(algorithm)
        } else {
            Mac.getInstance(algorithm, provider)
        }
    }

    override fun setCallback(handler: app.internal.Callback) {}

    override fun onResult(handle: CacheKey, result: io.flutter.plugins.imagepicker.i_2) {}

    override fun setInputParams(params: InputParams) {
        throw UnsupportedOperationException()
    }

    /**
     * Reports every index as unsupported, and getTrack below returns no track for any index.
     */
    override fun isSupported(i: Int): Boolean {
        return false
    }

    override fun getTrack(i: Int): Rect2? {
        return null
    }

    /**
     * Writes one length byte (two for longer runs), then the collected characters, each offset by
     * a value taken from the current codeword count.
     */
    override fun encodeMessage(encoder: EncodeState) {
        val stringBuilder = StringBuilder()
        // placeholder for the length field, filled in below
        stringBuilder.append('\u0000')
        // Collection stops after the first character at which ModeLookahead no longer returns mode
        // 5; newEncoding is then set to 0 to hand back to the default mode.
        while (encoder.hasMoreCharacters()) {
            stringBuilder.append(encoder.currentChar())
            encoder.pos = encoder.pos + 1
            if (ModeLookahead.lookAhead(encoder.message, encoder.pos, 5) != 5) {
                encoder.newEncoding = 0
                break
            }
        }
        // Subtracting 1 leaves out the placeholder at index 0, so dataCount counts only message
        // characters.
        val dataCount: Int = stringBuilder.length - 1
        val codewords: StringBuilder = encoder.codewords
        // The extra 1 reserves room for the length byte when the symbol size is chosen.
        val currentSize: Int = dataCount + codewords.length + 1
        encoder.updateSymbolInfo(currentSize)
        val mustPad: Boolean = encoder.symbolInfo.dataCapacity - currentSize > 0
        // The length is written only if input remains or the symbol has spare capacity; otherwise
        // the placeholder keeps the value 0.
        if (encoder.hasMoreCharacters() || mustPad) {
            // one length byte up to 249, two length bytes up to 1555
            if (dataCount <= 249) {
                stringBuilder.setCharAt(0, dataCount.toChar())
            } else if (dataCount <= 1555) {
                // For 300 characters the first byte is 300 / 250 + 249 = 250 and the inserted
                // second byte is 300 % 250 = 50.
                stringBuilder.setCharAt(0, ((dataCount / 250) + 249).toChar())
                stringBuilder.insert(1, (dataCount % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: ".plus(dataCount))
            }
        }
        var i: Int = 0
        val length: Int = stringBuilder.length
        while (i < length) {
            val charAt: Char = stringBuilder.get(i)
            // randomise each codeword by its position in the codeword stream
            var codeword: Int = charAt.toInt() + (((codewords.length + 1) * 149) % 255) + 1
            // Sums above 255 wrap back into the byte range, for example 300 becomes 44.
            if (codeword > 255) {
                codeword -= 256
            }
            encoder.writeCodeword(codeword.toChar())
            i = i + 1
        }
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, obj: Any) {
        // The cast throws ClassCastException for any other source type. Passing the start offset
        // and length limits reading to the asset's range inside the shared descriptor.
        val assetFileDescriptor: AssetFileDescriptor = obj as AssetFileDescriptor
        extractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength())
    }

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, obj: Any) {
        // Uses the same descriptor range as setExtractorSource, so both readers see the same
        // bytes.
        val assetFileDescriptor: AssetFileDescriptor = obj as AssetFileDescriptor
        retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength())
    }

    override fun getOutputFile(key: CacheKey): File? {
        return null
    }

    companion object {
        @JvmStatic
        fun createCardParams(mediaUtils: MediaUtils, card: CardParams, billingDetails: BillingDetails? = null): PaymentMethodParams {
            return PaymentMethodParams(PaymentMethodType.Card, card, billingDetails = billingDetails)
        }

        @JvmStatic
        fun createAuBecsParams(
            auBecsDebit: AuBecsDebitParams,
            billingDetails: BillingDetails,
            map: LinkedHashMap<*, *>? = null
        ): PaymentMethodParams {
            return PaymentMethodParams(
                typeCode = PaymentMethodType.AuBecsDebit,
                auBecsDebit = auBecsDebit,
                billingDetails = billingDetails,
                metadata = map
            )
        }

        @JvmStatic
        fun createUsBankParams(
            usBankAccount: UsBankAccountParams,
            billingDetails: BillingDetails,
            map: LinkedHashMap<*, *>? = null,
            payPal: PayPalParams? = null
        ): PaymentMethodParams {
            return PaymentMethodParams(
                typeCode = PaymentMethodType.USBankAccount,
                usBankAccount = usBankAccount,
                billingDetails = billingDetails,
                metadata = map,
                payPal = payPal
            )
        }

        @JvmStatic
        fun getFileExtension(activity: O, uri: Uri): String? {
            return try {
                var mimeTypeMap: String? = null
                // A URI with no scheme makes the !! throw; the catch below turns that into null.
                if (uri.scheme!! == "content") {
                    val contentResolver = activity.getContentResolver()
                    mimeTypeMap = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                } else {
                    // Non-content URIs have their extension read from the URL form of the file
                    // path instead of from a MIME type.
                    mimeTypeMap = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path)).toString())
                }
                if (mimeTypeMap.isNullOrEmpty()) {
                    return null
                } else {
                    return sanitizeFileName(mimeTypeMap).let { ".$it" }
                }
            } catch (e: Exception) {
                return null
            }

        }

        @JvmStatic
        fun copyUriToCache(activity: O, uri: Uri): String? {
            try {
                val inputStream: InputStream? = activity.contentResolver.openInputStream(uri)
                inputStream.use { ipstream ->
                    val subDirectoryId = UUID.randomUUID().toString()
                    val cacheDirectory = File(activity.cacheDir, subDirectoryId)
                    cacheDirectory.mkdir()
                    cacheDirectory.deleteOnExit()
                    // The display name is sanitized before use, so it can contain neither a slash
                    // nor "..".
                    var fileName = getImageFileName(activity, uri)
                    val fileExtension = getFileExtension(activity, uri)
                    // Without a display name the file is named "image_picker" plus the resolved
                    // extension, or ".jpg". With one, its last extension is replaced, so
                    // "photo.heic" with ".jpg" becomes "photo.jpg".
                    fileName = if (fileName == null) {
                        Log.w("FileUtils", "Cannot get file name for $uri")
                        "image_picker${fileExtension ?: ".jpg"}"
                    } else if (fileExtension != null) {
                        "${fileName.substringBeforeLast('.')}$fileExtension"
                    } else {
                        fileName
                    }

                    // The canonical path check runs before any bytes are written and throws
                    // IllegalArgumentException, which the catch below turns into null.
                    val file = ensureWithinDirectory(File(cacheDirectory, fileName).path, cacheDirectory.canonicalPath)
                    FileOutputStream(file).use { outputStream ->
                        ipstream!!.copyTo(outputStream)
                        outputStream.flush()
                    }
                    // Returning inside use still closes the input stream first.
                    return file.path
                }
            } catch (e: IOException) {
                return null
            } catch (e: SecurityException) {
                return null
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        // Reads the display name of the content behind the uri, or null when it is not available.
        private fun getImageFileName(activity: O, uri: Uri): String? {
            val cursor: Cursor = activity.getContentResolver().query(uri, arrayOf("_display_name"), null, null, null) ?: return null
            return cursor.use {
                // An empty result or a cursor without columns gives null instead of reading column
                // 0.
                if (!cursor.moveToFirst() || cursor.columnCount < 1) {
                    return null
                } else {
                    return sanitizeFileName(cursor.getString(0))
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun ensureWithinDirectory(fileName: String, expectedDirectory: String): File {
            val file = File(fileName)
            if (!file.canonicalPath.startsWith(expectedDirectory)) {
                throw IllegalArgumentException(
                    "Trying to open path outside of the expected directory. " + "File: ${file.canonicalPath} was expected to be within directory: $expectedDirectory."
                )
            }
            return file
        }

        @JvmStatic
        fun sanitizeFileName(fileName: String?): String? {
            if (fileName == null) {
                return null
            }
            val DENYLIST = arrayOf("..", "/")
            // trailing empty parts are dropped when the separator occurs at all
            val splits = fileName.split("/").let { parts ->
                if (parts.size == 1) parts else parts.dropLastWhile { it.isEmpty() }
            }.toTypedArray()
            var lastSplitFromPath = splits[splits.size - 1]
            for (i in DENYLIST.indices) {
                val illegal = DENYLIST[i]
                // ".." is replaced first; after the split no slash can remain, so the "/" pass
                // leaves the name unchanged.
                lastSplitFromPath = lastSplitFromPath.replace(illegal, "_")
            }
            return lastSplitFromPath
        }
    }

    
    /**
     * Maps a parsed wallet result to card payment parameters. The token id, or "" when there is no
     * token, goes into setupFutureUsage.
     */
    fun fromJson(json: JSONObject): PaymentMethodParams {
        val walletResult: WalletResult = WalletResultParser.parse(json)
        var tokenizationName: String? = null
        val token: ParcelableRef? = walletResult.token
        val tokenId: String? = token?.id
        val tokenIdOrEmpty: String = tokenId ?: ""
        val card: CardInfo? = token?.card
        val tokenization: TokenizationMethod? = card?.tokenizationMethod
        if (tokenization != null) {
            tokenizationName = tokenization.toString()
        }
        // Without a tokenization method the attribution set is empty.
        val attribution: Set<String> = if (tokenizationName != null) com.bumptech.glide.d_2.P(tokenizationName) else EmptySets.EMPTY
        val cardParams = CardParams(paymentUserAgent = attribution, setupFutureUsage = tokenIdOrEmpty)
        val name: String? = walletResult.name
        val phone: String? = walletResult.phone
        val address: PostalAddress? = walletResult.address
        val email: String? = walletResult.email
        // Each billing field stays null when the wallet result lacks it; nothing is replaced with
        // a default.
        val billingDetails: BillingDetails = BillingDetails(address, email, name, phone)
        return createCardParams(this, cardParams, billingDetails)
    }

    override fun createSurface(i: Int, i1: Int): SurfaceHandle {
        // Surface creation is not available from this class, and every call throws.
        throw UnsupportedOperationException()
    }

    fun onFocusChanged(focusField: FocusField) {
    }

}
