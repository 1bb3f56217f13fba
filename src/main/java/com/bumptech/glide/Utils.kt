/*
 * Gathers static helpers in the companion of an abstract class whose own instance methods rest on
 * three abstract byte and string operations. The helpers form loose groups: builders that map
 * sealed label types to display text, level-gated logging over android.util.Log, WAV chunk header
 * scanning, JSON parsing of single and batch HTTP responses, and composable functions that pass a
 * composer and packed integer flags to each other. The only mutable state shared across calls is
 * minLogLevel, which isLoggable and every log helper read. renderScreen builds the view model and
 * callbacks and hands them to renderContent, which picks a branch from the loaded state and may
 * call renderLoadedContent. parseBatchResponse calls parseGraphResponse once for each array
 * element.
 */
package com.bumptech.glide

import Af.w_2
import Hh.t_2
import I1.O
import I1.v_2
import K3.J_2
import K6.G_2
import K6.L_2
import Od.I_2
import R3.x_2
import S9.v0_2
import Uf.S0_2
import V0.q0_2
import V0.r0_2
import V0.s0_2
import V0.t0_2
import V6.u_2
import X0.W_2
import X0.x0_2
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Log
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.lifecycle.u0_2
import b2.P0_2
import b2.k0_2
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity
import com.stripe.android.paymentsheet.analytics.EventReporter
import app.otp.P1_2
import app.otp.U0_2
import app.otp.V_2
import app.otp.Z_2
import app.otp.n1
import h9.p0
import ii.s_2
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.Reader
import java.io.StringWriter
import java.net.HttpURLConnection
import java.nio.BufferUnderflowException
import java.util.AbstractList
import java.util.Collections
import java.util.Date
import k1.B2_2
import k1.Y_2
import k1.a0_2
import kotlin.jvm.internal.z_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import p1.p_2
import pg.K_2
import rh.b0_2
import vi.N_2
import wd.r_2
import ye.A_2
import ye.B_2
import ye.C_2
import ye.k1_2
import ye.l1
import ye.m1
import ye.y_2

/**
 * Subclasses provide encodeString, encodeChunk and decodeToString over caller-supplied byte
 * arrays. isZeroResult is the only concrete instance method and is built entirely on encodeChunk,
 * so its behaviour follows whatever a subclass implements there.
 */
abstract class Utils {

    abstract fun encodeString(text: String, buffer: ByteArray,
      offset: Int, limit: Int): Int

    abstract fun encodeChunk(pointer: Int, sourceLength: Int,
      content: ByteArray): Int

    /**
     * True exactly when encodeChunk returns 0 for the same arguments. They are forwarded in the
     * same order, so i and i2 take the places of pointer and sourceLength.
     */
    fun isZeroResult(i: Int, i2: Int, bArr: ByteArray): Boolean {
        return encodeChunk(i, i2, bArr) == 0
    }

    abstract fun decodeToString(index: Int, length: Int,
      byteArray: ByteArray): String

    companion object {
        // Lowest Log priority that is still written.
        @JvmField
        var minLogLevel = 5

        /**
         * Compares the level against minLogLevel, so raising minLogLevel silences more. With the
         * default 5, levels 5 and 6 pass while 2 and 3 do not; setting it to 2 lets every log
         * helper below through.
         */
        @JvmStatic
        fun isLoggable(level: Int): Boolean {
            return minLogLevel <= level
        }

        @JvmStatic
        fun resolveLabel(label: C_2): Nc.c_2 {
            // Chooses the text by the runtime subtype of label. A_2 defers to brandLabel. y_2
            // prefers e, then f, and uses the resource-based value from v0_2.z only when both are
            // null. B_2 gives the four-dot prefix, a space and c. Any other subtype throws Gf.a_2,
            // so a new C_2 subtype needs its own branch here.
            return if (label is A_2) {
                brandLabel(label.e, label.k, label.h_2)
            } else if (label is y_2) {
                val str = label.e
                val f = label.f
                when {
                    str != null -> v0_2.A(str)
                    f != null -> v0_2.A(f)
                    else -> v0_2.z(2131952195)
                }
            } else if (label is B_2) {
                v0_2.A("•••• ".plus(label.c))
            } else {
                throw Gf.a_2()
            }
        }

        @JvmStatic
        fun resolveLabelOrNull(newBrand: m1): Nc.c_2 {
            // Despite the name, this never returns null. l1 goes through brandLabel, and k1_2 uses
            // a when it is present, otherwise the four-dot prefix followed by b with no space. Any
            // other m1 subtype throws Gf.a_2.
            return if (newBrand is l1) {
                brandLabel(newBrand.a, newBrand.f, newBrand.e)
            } else if (newBrand is k1_2) {
                val str = newBrand.a
                when {
                    str != null -> v0_2.A(str)
                    else -> v0_2.A("••••".plus(newBrand.b))
                }
            } else {
                throw Gf.a_2()
            }
        }

        @JvmStatic
        fun ensureCloseable(it: ri.a_2): ri.a_2 {
            // Returns the argument unchanged when it.d().c() is true and otherwise wraps it in a
            // new N_2. Callers therefore get either the same object or a fresh wrapper on each
            // call.
            if (it.d().c())
                return it
            return N_2(it)
        }

        @JvmStatic
        fun resolveSubtitle(label: m1): Nc.d_2? {
            // Pairs with resolveLabelOrNull. For l1 the result is always the four-dot prefix, a
            // space and d. For k1_2 the masked b is returned only when a is non-null, because in
            // that case the label shows a. When a is null the label already holds the masked b, so
            // null is returned here.
            return if (label is l1) {
                v0_2.A("•••• " + label.d)
            } else if (label is k1_2) {
                val str = label.a
                if (str != null)
                    v0_2.A("••••".plus(label.b))
                else
                    null
            } else {
                throw Gf.a_2()
            }
        }

        @JvmStatic
        fun parseOrderJson(rawOrder: String): A0.a_2 {
            // The JSONObject constructor throws JSONException when the text is not a JSON object.
            // optString returns an empty string for a missing key, so the isNullOrEmpty checks
            // reject both absent and blank values.
            val orderJson = JSONObject(rawOrder)
            val mOrderId: String = orderJson.optString("orderId")
            // Fields are checked in the order orderId, token, paymentMode, and the first one that
            // fails decides the exception message. For example {"orderId":"1"} fails with Invalid
            // token!. targetAppPackageName is not checked and may be an empty string.
            if (!mOrderId.isNullOrEmpty()) {
                val mToken: String = orderJson.optString("token")
                if (!mToken.isNullOrEmpty()) {
                    val mPaymentMode: String =
                      orderJson.optString("paymentMode")
                    if (!mPaymentMode.isNullOrEmpty()) {
                        val mTargetAppPackageName =
                          orderJson.optString("targetAppPackageName")
                        // The stored raw order is the parsed object serialized again, not rawOrder
                        // itself, so whitespace and key order may differ from the input.
                        val mRawOrder = orderJson.toString()
                        return A0.a_2(mOrderId, mToken, mRawOrder,
                          mTargetAppPackageName)
                    }
                    throw JSONException("Invalid paymentMode!")
                }
                throw JSONException("Invalid token!")
            }
            throw JSONException("Invalid orderId!")
        }

        @JvmStatic
        fun isFlashAvailable(cameraCharacteristics: x_2): Boolean {
            var key: Boolean?
            try {
                // The characteristics wrapper is cast to c0.j before the key is read. A missing
                // key gives null, which is handled after the try block.
                key = (cameraCharacteristics.b as c0.j).a(CameraCharacteristics.FLASH_INFO_AVAILABLE) as Boolean?
            } catch (e2: BufferUnderflowException) {
                // Both branches treat flash as unavailable. They differ only in the logging call
                // and its message, chosen by whether e0.a_2.a returns a
                // FlashAvailabilityBufferUnderflowQuirk entry.
                if (e0.a_2.a.c(FlashAvailabilityBufferUnderflowQuirk::class.java) != null) {
                    n5.h.x(
                        "FlashAvailability",
                        String.format(
                            "Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].",
                            Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT
                        ))
                } else {
                    n5.h.A(
                        "FlashAvailability",
                        String.format(
                            "Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.",
                            Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT
                        ),e2)
                }
                // Set to false rather than left null, so the missing-key message below is not
                // logged as well.
                key = false
            }
            if (key == null) {
                n5.h.g0(
                    "FlashAvailability",
                    "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available.",
                )
            }
            // A null key and a caught exception both end as false, so callers cannot tell an
            // absent key from a failed read.
            return key ?: false
        }

        @JvmStatic
        fun joinLabels(allMediaLabel: List<Nc.c_2>): Nc.c_2 {
            // A left fold: for labels a, b, c the result is L(L(L(L(a, A(" ")), b), A(" ")), c). A
            // single element is returned as it is, and an empty list throws
            // UnsupportedOperationException instead of returning an empty label.
            val iterator = allMediaLabel.iterator()
            return if (iterator.hasNext()) {
                var mediaLabel = iterator.next()
                while (iterator.hasNext()) {
                    val relativeFieldLabel = iterator.next()
                    mediaLabel = v0_2.L(
                      v0_2.L(mediaLabel, v0_2.A(" ")),
                      relativeFieldLabel)
                }
                mediaLabel
            } else {
                throw UnsupportedOperationException("Empty collection can't be reduced.")
            }
        }

        @JvmStatic
        fun brandLabel(labelOverride: String?,
          networks: String, brands: ye.o_2): Nc.c_2 {
            // A non-null labelOverride wins even when it is empty, and networks and brands are
            // then ignored.
            if (labelOverride != null)
                return v0_2.A(labelOverride)
            val brand = brands.h()
            // Each known networks value selects a resource id and passes brands.h() as its single
            // format argument. CHARGE, FUNDING_INVALID and any unrecognised value share the same
            // resource id, so an unknown string never throws.
            return when (networks) {
                "CREDIT" -> v0_2.M(2131952149, arrayOf(brand), t_2.a)
                "DEBIT" -> v0_2.M(2131952150, arrayOf(brand), t_2.a)
                "PREPAID" -> v0_2.M(2131952151, arrayOf(brand), t_2.a)
                "CHARGE", "FUNDING_INVALID" -> v0_2.M(2131952152, arrayOf(brand), t_2.a)
                else -> v0_2.M(2131952152, arrayOf(brand), t_2.a)
            }
        }

        @JvmStatic
        fun toUnsigned16(i: Int): Int {
            // Kotlin's % keeps the sign of the dividend, so negative input needs the extra 65536.
            // -1 gives -1 and then 65535, 70000 gives 4464, and 65536 gives 0. The result is
            // always in 0..65535.
            val i2 = i % 65536
            return if (i2 >= 0) i2 else i2 + 65536
        }

        @JvmStatic
        fun getSheetActivity(composer: p_2): FinancialConnectionsSheetNativeActivity {
            composer.R(-168296965)
            // The Context read from the composition local goes through u_2.I and is cast to the
            // activity type named in the return type. The cast throws ClassCastException for any
            // other result.
            val local = composer.k(AndroidCompositionLocals_androidKt.b) as Context
            val activity = u_2.I(local) as FinancialConnectionsSheetNativeActivity
            composer.p(false)
            return activity
        }

        @JvmStatic
        fun readAll(reader: Reader): String {
            // Copies in blocks of 8192 chars until read returns a negative count. The reader is
            // not closed here, and the whole content is held in memory.
            val writer = StringWriter()

            val buf = CharArray(8192)
            var read = reader.read(buf)
            while (read >= 0) {
                writer.write(buf, 0, read)
                read = reader.read(buf)
            }

            return writer.toString()
        }

        @JvmStatic
        fun withScrollBehavior(modifier: B1.p_2,
          animationSpec: x0_2, density: W_2, isEnabled: Boolean,
          rubberBandStrategy: X0.n_2, flingBehavior: Y0.j,
          composer: p_2): B1.p_2 {
            // When the s0_2.a local holds a value, a V0.n_2 built from it and the Context is
            // reused from the composer slot until f reports either input as changed. Without that
            // value the fixed q0_2.c is used.
            val local: Context = composer.k(
                        AndroidCompositionLocals_androidKt.b) as Context
            val userAgent = composer.k(s0_2.a) as r0_2?
            val scrollBehavior: t0_2
            if (userAgent != null) {
                composer.R(1586021609)
                val invalid1 = composer.f(local)
                val invalid2 = composer.f(userAgent) or invalid1
                var it = composer.G()
                if ( invalid2 || it == p1.l_2.a) {
                    it = V0.n_2(local, userAgent)
                    composer.b0(it)
                }
                scrollBehavior = (it as V0.n_2)
                composer.p(false)
            } else {
                composer.R(1586120933)
                composer.p(false)
                scrollBehavior = q0_2.c
            }

            // density is compared with W_2.Vertical here and below, so it acts as the scroll
            // orientation: Vertical picks V0.B_2.c and anything else picks V0.B_2.b.
            val newFindFocusableComposeContent = if (density == W_2.Vertical) {
                V0.B_2.c
            } else {
                V0.B_2.b
            }

            val newFindFocusableOwnerImpl = modifier.f(newFindFocusableComposeContent)
            val scrollModifier = newFindFocusableOwnerImpl.f(scrollBehavior.d())

            // The sixth argument is false only when the k0_2.l local is Rtl and the orientation is
            // not Vertical. Every other combination passes true.
            return androidx.compose.foundation.gestures.a_2.b(
                scrollModifier,
                animationSpec,
                density,
                scrollBehavior,
                isEnabled,
                composer.k(k0_2.l) as v2.k !== v2.k.Rtl || density == W_2.Vertical,
                rubberBandStrategy,
                flingBehavior,
            )
        }

        @JvmStatic
        fun orientationName(orientation: lh.f_2): String {
            // Returns the constant's own name for the four listed values. Any other value of
            // lh.f_2 throws Gf.a_2.
            return when (orientation) {
                lh.f_2.PORTRAIT_UP -> "PORTRAIT_UP"
                lh.f_2.PORTRAIT_DOWN -> "PORTRAIT_DOWN"
                lh.f_2.LANDSCAPE_LEFT -> "LANDSCAPE_LEFT"
                lh.f_2.LANDSCAPE_RIGHT -> "LANDSCAPE_RIGHT"
                else -> throw Gf.a_2()
            }
        }

        @JvmStatic
        fun singletonSet(firstElement: Any?): Set<Any?> {
            // Collections.singleton gives an immutable set that accepts a null element. Calling
            // add or remove on it throws UnsupportedOperationException.
            return Collections.singleton(firstElement)
        }

        @JvmStatic
        fun setUpDeviceOrientationChannels(binaryMessenger: mh.f_2, api: rh.c_2?) {
            // All five channels share one codec: the api's own codec when api is given, otherwise
            // a new Ch.b_2(2).
            val codec: mh.n_2 =
              if (api != null) api.a.a() else Ch.b_2(2)
            // Each block pairs one channel name with the index passed to b0_2, 0 through 4 in this
            // order. The index is what tells the five handlers apart, so a name and its index must
            // move together. With a null api, each channel gets null passed to r.
            run {
                val channel =
                  i0.x_2(binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor",
                    codec, null, 5)
                if (api != null) {
                    channel.r(b0_2(api, 0))
                } else {
                    channel.r(null)
                }
            }
            run {
                val channel =
                  i0.x_2(binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange",
                    codec, null, 5)
                if (api != null) {
                    channel.r(b0_2(api, 1))
                } else {
                    channel.r(null)
                }
            }
            run {
                val channel =
                  i0.x_2(binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange",
                    codec, null, 5)
                if (api != null) {
                    channel.r(b0_2(api, 2))
                } else {
                    channel.r(null)
                }
            }
            run {
                val channel =
                  i0.x_2(binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation",
                    codec, null, 5)
                if (api != null) {
                    channel.r(b0_2(api, 3))
                } else {
                    channel.r(null)
                }
            }
            run {
                val channel =
                  i0.x_2(binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation",
                    codec, null, 5)
                if (api != null) {
                    channel.r(b0_2(api, 4))
                } else {
                    channel.r(null)
                }
            }
        }

        // Reads chunk headers until the requested id, skipping other (word-padded) chunks.
        @JvmStatic
        @Throws(J_2::class)
        fun skipToChunk(chunkId: Int, input: p4.k, scratch: N3.p_2): W4.e_2 {
            // Each pass of the loop reads one header at the current position. A matching id
            // returns that header at once, with its size still available to the caller.
            var chunkHeader = W4.e_2.b(input, scratch)
            var id: Int
            while (true) {
                id = chunkHeader.a
                if (id == chunkId) {
                    return chunkHeader
                }
                A.l_2.v(id, "Ignoring unknown WAV chunk: ", "WavHeaderReader")
                val size = chunkHeader.b
                // Eight is added to the chunk size, and an odd size adds one more byte: size 5
                // skips 14 bytes and size 4 skips 12.
                var bytesToSkip = 8L + size
                if (size % 2L != 0L) {
                    bytesToSkip = 9L + size
                }
                // The skip must fit in an Int for input.w. Any count above Int.MAX_VALUE leaves
                // the loop and throws J_2 with the last id, rather than being truncated.
                if (bytesToSkip > 2147483647L) {
                    break
                }
                input.w(bytesToSkip.toInt())
                chunkHeader = W4.e_2.b(input, scratch)
            }
            throw J_2.c("Chunk is too large (~2GB+) to skip; id: $id")
        }

        @JvmStatic
        fun stackTraceToString(throwable: Throwable): String {
            // printStackTrace writes into the PrintWriter, which is flushed before reading so that
            // buffered text reaches the StringWriter. The text includes causes and suppressed
            // exceptions.
            val writer = StringWriter()
            val printWriter = PrintWriter(writer)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            return writer.toString()
        }

        @JvmStatic
        fun resolveLocalShadows(
            context: Context,
            resourceId: Int,
        ): Int {
            // Reads the single attribute resourceId from the platform Animation_Activity style, so
            // index 0 of the array is that attribute. -1 is returned when the style does not set
            // it.
            val typedArray = context.obtainStyledAttributes(
                android.R.style.Animation_Activity,
                intArrayOf(resourceId)
            )
            val result = typedArray.getResourceId(0, -1)
            // The TypedArray is recycled right after the read and must not be touched afterwards.
            typedArray.recycle()
            return result
        }

        @JvmStatic
        fun logVerbose(tag: String, message: String) {
            // Level 2 is below the default minLogLevel of 5, so verbose messages are dropped
            // unless minLogLevel is lowered.
            if (isLoggable(2)) {
                Log.v(tag, message)
            }
        }

        @JvmStatic
        fun logWarn(tag: String, message: String) {
            // Level 5 equals the default threshold, so warnings are written unless minLogLevel is
            // raised above 5.
            if (isLoggable(5)) {
                Log.w(tag, message)
            }
        }

        @JvmStatic
        fun logDebug(s: String, s1: String) {
            // Level 3 is dropped at the default threshold of 5. It needs minLogLevel at 3 or
            // lower.
            if (isLoggable(3)) {
                Log.d(s, s1)
            }
        }

        @JvmStatic
        fun logError(tag: String, message: String) {
            // Errors use level 6 and pass whenever minLogLevel is 6 or lower.
            if (isLoggable(6)) {
                Log.e(tag, message)
            }
        }

        @JvmStatic
        fun logError(tag: String, message: String, throwable: Throwable) {
            // Uses the same gate as the two-argument form. The throwable is handed to Log.e, so
            // its stack trace is logged with the message.
            if (isLoggable(6)) {
                Log.e(tag, message, throwable)
            }
        }

        @JvmStatic
        fun renderLabelRow(paymentDetails: n1, shouldAnimate:
          Boolean, originatedFromWeChat: U0_2,
            focusBorderColor: B1.p_2, textFieldColors: Set<*>,
            s: V_2, composer: p_2, i: Int) {
            composer.R(-441413865)
            val item_provider_opening_in_browser: Int
            // The third argument to P1_2.c is 7 when s equals the a() value of the U0_2 argument,
            // and 6 otherwise.
            if (s == originatedFromWeChat.a()) {
                item_provider_opening_in_browser = 7
            } else {
                item_provider_opening_in_browser = 6
            }
            // The flags passed on are rebuilt from i. Bits 0xe come from i shifted right by 15,
            // and bits 0x70 and 0x1c00 from i shifted left by 3. For example i = 0x10002 gives 0x2
            // from the right shift and 0x10 from the left shift, so 0x12.
            val i3 = i shl 3
            P1_2.c(paymentDetails, shouldAnimate,
              item_provider_opening_in_browser, focusBorderColor, null,
              0, 0, null, false, false, composer, ((i shr 15) and 0xe) or
                (i3 and 0x70) or (i3 and 0x1c00), 1008)
            composer.p(false)
        }

        @JvmStatic
        fun unitScale(): v2.c_2 {
            // Both components are 1.0f, and a new v2.c_2 is created on every call.
            return v2.c_2(1.0f, 1.0f)
        }

        @JvmStatic
        fun renderDivider(modifier: B1.p_2,
          backgroundColour: Long,
          lineThickness: Float, alpha: Float,
          composer: p_2, i: Int, i2: Int) {
            var currentModifier = modifier
            var colour = backgroundColour
            var thickness = lineThickness
            var indent = alpha
            composer.T(-1249392198)
            // i carries per-argument flags from the caller, and i2 marks arguments to be replaced
            // by defaults below: bit 1 the modifier, bit 2 the colour, bit 4 the thickness. The
            // groups at 0x6, 0x30 and 0x180 are filled from the f, e and c checks only when the
            // caller left them zero.
            val defaultModifier = i2 and 1
            var dirty: Int
            if (defaultModifier != 0) {
                dirty = i or 6
            } else if ((i and 6) == 0) {
                dirty = (if (composer.f(modifier)) 4 else 2) or i
            } else {
                dirty = i
            }
            if ((i and 0x30) == 0) {
                val colourFlag = if ((i2 and 2) == 0 && composer.e(colour)) 32 else 16
                dirty = dirty or colourFlag
            }
            val defaultThickness = i2 and 4
            if (defaultThickness != 0) {
                dirty = dirty or 0x180
            } else if ((i and 0x180) == 0) {
                dirty = dirty or (if (composer.c(thickness)) 256 else 128)
            }
            // 0x493 is 1171, and 1170 leaves out only bit 0. So the skip branch needs bit 0 clear
            // and the low option in each group: modifier 2, colour 16 and thickness 128, plus the
            // forced 0x400, give 1170. Only then, with x() also true, is L() called and the
            // drawing call below skipped.
            if (((dirty or 0xc00) and 0x493) == 1170 && composer.x()) {
                composer.L()
            } else {
                composer.N()
                var indentModifier: B1.p_2 = B1.m_2.a
                // When bit 1 of i is set and w() is false, the passed values are kept. Otherwise
                // the defaults marked in i2 are filled in, and indent is reset to 0 whatever alpha
                // was.
                if ((i and 1) != 0 && !composer.w()) {
                    composer.L()
                } else {
                    if (defaultModifier != 0) {
                        currentModifier = indentModifier
                    }
                    if ((i2 and 2) != 0) {
                        // The default colour is v_2.b applied to 0.12f and the e() value of the
                        // a0_2.a local.
                        colour = v_2.b(0.12f,
                          (composer.k(a0_2.a) as Y_2).e())
                    }
                    if (defaultThickness != 0) {
                        thickness = 1f
                    }
                    indent = 0f
                }
                composer.q()
                // On the default path indent is always 0 here, so the start padding is added only
                // on the path that kept alpha.
                if (indent != 0.0f) {
                    indentModifier = androidx.compose.foundation.layout.a_2.n(
                      indentModifier, indent, 0.0f, 0.0f, 0.0f, 14)
                }

                val comparison: Float
                // When v2.e_2.a reports the thickness as 0, the height becomes 1 divided by the
                // b() value of the k0_2.f local, for example 1 / 2.75 ≈ 0.364. Otherwise the
                // thickness is used unchanged.
                if (v2.e_2.a(thickness,
                    0.0f)) {
                    composer.R(-129374855)
                    comparison = 1.0f / (composer.k(k0_2.f) as v2.b_2).b()
                    composer.p(false)
                } else {
                    composer.R(-129316234)
                    composer.p(false)
                    comparison = thickness
                }

                // The chain applies the indent modifier, then c_2.d with 1.0f, then c_2.e with the
                // computed height, then a_2.b with the colour and O.a. The result goes to
                // Z0.o_2.a.
                Z0.o_2.a(
                  androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.c_2.e(
                      androidx.compose.foundation.layout.c_2.d(
                        currentModifier.f(indentModifier), 1.0f), comparison), colour, O.a),
                  composer, 0)
            }

            // The block captures the values after defaults were applied, together with the
            // original i and i2.
            val scopeUpdateScope = composer.r()
            if (scopeUpdateScope != null) {
                scopeUpdateScope.d = k1.x0_2(
                  currentModifier, colour, thickness, indent, i, i2)
            }
        }

        @JvmStatic
        fun renderHeader(viewState: wd.f_2, composer: p_2, i: Int) {
            composer.T(2107565545)
            // (i or flag) and 3 must equal 2. With flag 2 that needs bit 0 of i clear, and with
            // flag 4 it needs the low two bits of i to be exactly 2. x() must also be true.
            if (((i or (if (composer.h(viewState)) 4 else 2)) and 3) == 2 && composer.x()) {
                composer.L()
            } else {
                val modifier: B1.p_2 = B1.m_2.a
                // Builds a row with Z0.g(16) spacing and B1.b_2.m alignment. The constructor
                // a2.j.b is passed to l only when composer.O is true, and e0() is called
                // otherwise. The measure policy, locals and materialized modifier are then passed
                // through p1.d_2.S.
                val arrangement = Z0.g(16)
                val horizontal = B1.b_2.m
                val rowMeasurePolicy = Z0.v_2.a(arrangement,
                        horizontal, composer, 6)
                val density = composer.P
                val persistentCompositionLocalMap = composer.m()
                val materializedModifier =
                        B1.a_2.c(modifier, composer)
                val constructor = a2.j.b

                composer.V()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.e0()
                }

                val setMeasurePolicy = a2.j.f
                p1.d_2.S(setMeasurePolicy, rowMeasurePolicy, composer)

                val setCompositionLocals = a2.j.e
                p1.d_2.S(setCompositionLocals, persistentCompositionLocalMap, composer)

                val setMaterializer = a2.j.g
                // T0.c_2.z runs when O is true or when the value from G differs from the current
                // P.
                if (composer.O || composer.G() != density) {
                    T0.c_2.z(density, composer, density,
                      setMaterializer)
                }
                p1.d_2.S(a2.j.d, materializedModifier, composer)

                // Two text calls follow. The first shows a resource string with textDefault.d and
                // the a field of the Ud.p_2.f local. The second shows a resource string formatted
                // with viewState.c, using the f field of a second lookup of that same local.
                val brandName = k7.a_2.k0(
                  2131952186, composer)
                composer.R(1649734758)

                val textSubtle = composer.k(
                  Ud.p_2.f) as Ud.f_2
                composer.p(false)

                val brandNameColor = textSubtle.a
                composer.R(-2124194779)

                val textDefault = composer.k(
                  Ud.p_2.g_2) as Ud.e_2
                composer.p(false)

                B2_2.b(
                  brandName, null,
                  textDefault.d, 0L, null, null, 0L, null, null,
                  0L, 0, false, 0, 0,
                  null, brandNameColor, composer, 0, 0, 65530)

                val hostname = k7.a_2.l0(
                  2131952188, arrayOf(viewState.c), composer)
                composer.R(1649734758)

                val textSubtle_ = composer.k(
                  Ud.p_2.f) as Ud.f_2
                composer.p(false)

                B2_2.b(
                  hostname,
                  null, 0L, 0L, null, null, 0L, null, null, 0L, 0, false,
                  0,
                  0, null, textSubtle_.f, composer, 0, 0, 65534)
                composer.p(true)
            }

            val scopeUpdateScope = composer.r()
            // The block captures viewState and i with the constant 6.
            if (scopeUpdateScope != null) {
                val block =
                  pg.b0_2(viewState, i, 6)
                scopeUpdateScope.d = block
            }
        }

        @JvmStatic
        fun renderContent(viewState: wd.g,
          getAuthenticationStatus: Uh.a_2, onContinue:
          Uh.c_2, composer: p_2, i: Int) {
            composer.T(-88973549)
            // Flags hold one change group per argument: viewState at 2/4, getAuthenticationStatus
            // at 16/32 and onContinue at 128/256. 0x93 is 147, so the skip test gives 146 only
            // when all three groups took their low value and bit 0 of i is clear, with x() also
            // true.
            val dirty =
              i or (if (composer.h(viewState)) 4 else 2) or (if (composer.h(getAuthenticationStatus)) 32 else 16) or (if (composer.h(onContinue)) 256 else 128)
            if ((dirty and 0x93) == 146 && composer.x()) {
                composer.L()
            } else {
                val modifier: B1.p_2 = B1.m_2.a
                val alignment = B1.b_2.a
                val boxMeasurePolicy = Z0.o_2.e(
                  alignment, false)
                val density = composer.P
                val persistentCompositionLocalMap = composer.m()
                val materializedModifier = B1.a_2.c(
                  modifier, composer)
                val constructor = a2.j.b

                composer.V()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.e0()
                }

                val setMeasurePolicy = a2.j.f
                p1.d_2.S(setMeasurePolicy, boxMeasurePolicy, composer)

                val setCompositionLocals = a2.j.e
                p1.d_2.S(setCompositionLocals, persistentCompositionLocalMap, composer)

                val setMaterializer = a2.j.g
                if (composer.O || composer.G() != density) { T0.c_2.z(density, composer, density, setMaterializer) }
                p1.d_2.S(a2.j.d, materializedModifier, composer)

                // The branch follows the runtime type of viewState.a. The d_2.b constant and b_2
                // show Wh.a_2.d, c_2 shows the loaded content, a_2 shows S0_2.A with a click
                // callback, and any other value throws the exception built by T0.c_2.g.
                when (val contentState = viewState.a) {
                    Od.d_2.b, is Od.b_2 -> {
                        composer.R(-1562789658)
                        Wh.a_2.d(0, composer)
                        composer.p(false)
                    }

                    is Od.c_2 -> {
                        composer.R(-1201779155)
                        // Flags are remapped to renderLoadedContent's layout. onContinue's 0x380
                        // group stays in place, 0x40 is always set, and getAuthenticationStatus's
                        // 16/32 group shifts left by 6 to 1024/2048, its fourth-argument slot
                        // there. For example dirty = 0x122 gives 0x100, 0x40 and 0x800, so 0x940.
                        // contentState.b is cast to wd.f_2 and throws for any other type.
                        renderLoadedContent(viewState.b, contentState.b as wd.f_2, onContinue,
                          getAuthenticationStatus, composer, (dirty and 0x380) or 0x40 or ((dirty shl 6) and 0x1c00))
                        composer.p(false)
                    }

                    is Od.a_2 -> {
                        composer.R(-1562778643)
                        composer.R(-1562777868)

                        // The callback is rebuilt when onContinue's group reads 256 or when h
                        // reports contentState. Otherwise the cached Ad.b_2 from the slot is
                        // reused.
                        val invalid =
                          ((dirty and 0x380) == 256) or composer.h(contentState)
                        var nextSlot = composer.G()
                        if (invalid || nextSlot == p1.l_2.a) {
                            nextSlot = Ad.b_2(onContinue,
                            contentState, 8)
                            composer.b0(nextSlot)
                        }
                        val onClickOpenInBrowserLink = nextSlot as Uh.a_2
                        composer.p(false)

                        S0_2.A(false,
                            onClickOpenInBrowserLink, composer, 0, 1)
                        composer.p(false)
                    }

                    else -> throw T0.c_2.g(-1562791684, composer, false)
                }
                composer.p(true)
            }

            val scopeUpdateScope = composer.r()
            if (scopeUpdateScope != null) {
                val block =
                  Bd.d_2(viewState, getAuthenticationStatus, onContinue, i, 24)
                scopeUpdateScope.d = block
            }
        }

        @JvmStatic
        fun renderLoadedContent(contentViewState:
          Od.e_2, viewState: wd.f_2, onContinue: Uh.c_2,
            getAuthenticationStatus: Uh.a_2, composer: p_2, i: Int) {
            composer.T(1650371339)
            // Flag groups: contentViewState 2/4, viewState 16/32, onContinue 128/256, and
            // getAuthenticationStatus 1024/2048. The last group is computed only when the caller
            // left 0xc00 zero. Skipping needs all four low values, 1170 against the mask 0x493.
            var dirty =
              (if (composer.f(contentViewState)) 4 else 2) or i or (if (composer.h(viewState)) 32 else 16) or (if (composer.h(onContinue)) 256 else 128)
            if ((i and 0xc00) == 0) {
                dirty = dirty or if (composer.h(getAuthenticationStatus)) 2048 else 1024
            }
            if ((dirty and 0x493) == 1170 && composer.x()) {
                composer.L()
            } else {
                // These values feed the cached effects below: the G1.u_2 taken from the slot or
                // made by a_2.e, and the density and direction locals used by the tracking effect.
                val pannableState = a1.B_2.a(composer)
                val density = composer.k(k0_2.g) as G1.j
                val layoutDirection = composer.k(k0_2.n) as P0_2
                composer.R(1894555214)

                val beyondViewportState = composer.G()
                val contentPadding =
                  (if (beyondViewportState == p1.l_2.a) com.google.android.gms.measurement.internal.a_2.e(composer) else beyondViewportState) as G1.u_2
                composer.p(false)
                val updatedSetValues = arrayOf<Any>()

                composer.R(1894557674)
                var nextSlot = composer.G()
                if (nextSlot == p1.l_2.a) {
                    nextSlot = ke.o_2(25)
                    composer.b0(nextSlot)
                }
                val init = nextSlot as Uh.a_2
                composer.p(false)
                // delta is the Boolean state from y1.b_2.d, with the ke.o_2(25) object cached as
                // init. Its value decides whether the wd.c_2 and wd.e_2 effects run.
                val delta =
                  y1.b_2.d(updatedSetValues, null, init, composer, 3072, 6) as p1.W_2

                composer.R(1894558735)
                val beyondViewportState_ = delta.value as Boolean
                val block = Unit

                // Both conditional effects are keyed on Unit and built once, so each keeps the
                // contentPadding it captured when it was first created.
                if (beyondViewportState_) {
                    composer.R(1894560434)

                    var nextSlot_ = composer.G()
                    if (nextSlot_ == p1.l_2.a) {
                        nextSlot_ = wd.c_2(contentPadding,
                          null)
                        composer.b0(nextSlot_)
                    }
                    val pannableEffect = nextSlot_ as Uh.e_2
                    composer.p(false)
                    p1.d_2.f(pannableEffect, block, composer)
                }
                composer.p(false)

                composer.R(1894563302)

                // i3 equals 4 only when contentViewState's group reads 4. It is reused below to
                // decide when cached callbacks must be rebuilt.
                val i3 = dirty and 0xe
                val invalid =
                  (i3 == 4) or composer.h(density) or
                    composer.f(layoutDirection)
                var nextSlot__ = composer.G()
                if (invalid || nextSlot__ == p1.l_2.a) {
                    nextSlot__ = wd.d_2(
                        contentViewState, density,
                        layoutDirection, null
                    )
                    composer.b0(nextSlot__)
                }
                val trackingSideEffect = nextSlot__ as Uh.e_2
                composer.p(false)
                // The tracking effect is keyed on contentViewState and rebuilt whenever
                // contentViewState, density or layoutDirection are reported as changed.
                p1.d_2.f(trackingSideEffect,
                  contentViewState,
                  composer)

                composer.R(1894568207)
                if (delta.value as Boolean) {
                    composer.R(1894569906)

                    var nextSlot_ = composer.G()
                    if (nextSlot_ == p1.l_2.a) {
                        nextSlot_ = wd.e_2(contentPadding,
                          null)
                        composer.b0(nextSlot_)
                    }
                    val pannableEffect_ = nextSlot_ as Uh.e_2
                    composer.p(false)
                    p1.d_2.f(pannableEffect_, block, composer)
                }
                composer.p(false)


                // An Od.a_2 state whose b is not dd.k shows S0_2.A with a callback built from
                // onContinue. Everything else, including an Od.a_2 that holds dd.k, goes to the
                // content branch.
                if (contentViewState is Od.a_2 &&
                  contentViewState.b !is dd.k) {
                    composer.R(-1397724241)
                    composer.R(1894575850)
                    val changed = (i3 == 4) or ((dirty and 0x380) == 256)
                    var nextSlotError = composer.G()
                    if (changed || nextSlotError ==
                      p1.l_2.a) {
                        nextSlotError = Ad.b_2(
                            onContinue, contentViewState, 9
                        )
                        composer.b0(nextSlotError)
                    }
                    val onClickOpenInBrowserLink = nextSlotError as Uh.a_2
                    composer.p(false)
                    S0_2.A(false,
                      onClickOpenInBrowserLink, composer, 0, 1)
                    composer.p(false)
                } else {
                    composer.R(-1397571101)

                    val paddingValues = Z0.g(24)
                    composer.R(1894615314)

                    // The x1.a_2 built from getAuthenticationStatus is passed only when
                    // viewState.a is true. Otherwise null goes to id.E_2.l.
                    val composeUiNode: x1.a_2? = if (viewState.a) x1.f_2.b(1656395436,
                      tf.n_2(getAuthenticationStatus, 2), composer) else null

                    composer.p(false)
                    composer.R(1894583684)

                    // The w_2 content lambda is rebuilt when contentViewState or viewState change
                    // or when f reports delta. The constant 7 is passed through to w_2.
                    val b = (i3 == 4) or ((dirty and 0x70) == 32 || composer.h(viewState)) or composer.f(
                      delta)

                    var nextSlotContent = composer.G()
                    if (b || nextSlotContent == p1.l_2.a) {
                        val content = w_2(
                            contentViewState,
                            viewState,
                            contentPadding,
                            delta,
                            7
                        )
                        composer.b0(content)
                        nextSlotContent = content
                    }
                    val cannableContent = nextSlotContent as Uh.c_2
                    composer.p(false)
                    // Padding is Z0.g(24), and the pannableState from a1.B_2.a is passed along
                    // with the content. 196608 and 95 are fixed flags for this call.
                    id.E_2.l(null,
                      null, false, false, false, paddingValues, false,
                      pannableState, composeUiNode, cannableContent, composer, 196608, 95)
                    composer.p(false)
                }
            }

            val scopeUpdateScope = composer.r()
            if (scopeUpdateScope != null) {
                val block = id.i_2(contentViewState,
                  viewState, onContinue,
                  getAuthenticationStatus, i, 8)
                scopeUpdateScope.d = block
            }
        }

        @JvmStatic
        fun renderScreen(i: Int, composer: p_2) {
            composer.T(-1788942795)

            // The skip test uses i == 0 directly, since this function has no other arguments to
            // check.
            if (i == 0 && composer.x()) {
                composer.L()
            } else {
                // A factory is built from parent.e, with one initializer registered for r_2
                // through Ad.l_2. L6.o_2.S then obtains the r_2 instance from the current E3.b_2.a
                // owner.
                val parent = com.google.android.gms.measurement.internal.a_2.g(composer, 1481344674, composer)

                val parentComponent = parent.e
                val factoryBuilder = com.google.android.gms.measurement.internal.a_2.d(parentComponent, "parentComponent")
                val block = Ad.l_2(parentComponent, 12)

                factoryBuilder.p(z_2.a(r_2::class.java), block)
                val factory = factoryBuilder.q()
                composer.S(1729797275)

                // With no owner this throws IllegalStateException. An owner that is
                // androidx.lifecycle.n_2 supplies its own creation extras, and any other owner
                // gets D3.a_2.b.
                val current = E3.b_2.a(composer)
                  ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

                val fileUri: D3.c_2 = if (current is androidx.lifecycle.n_2) current.defaultViewModelCreationExtras else D3.a_2.b

                val publicKey = L6.o_2.S(z_2.a(r_2::class.java), current, null,
                        factory, fileUri, composer)
                composer.p(false)

                val valviewmodel_1 = publicKey as I_2
                composer.p(false)

                val viewModel = valviewmodel_1 as r_2
                val parentViewModel = e_2.R(composer)

                // viewState is the current value of viewModel.d, read through Wh.a_2.v and cast to
                // wd.g.
                val viewState = Wh.a_2.v(viewModel.d, composer, 0).value as wd.g

                composer.R(-363194626)

                val a = composer.h(parentViewModel)
                var nextSlot = composer.G()

                if (a || nextSlot == p1.l_2.a) {
                    // The K_2 reference targets onCloseFromErrorClick on parentViewModel. It is
                    // rebuilt only when h reports parentViewModel.
                    nextSlot = K_2(
                      1,
                      parentViewModel,
                      Od.x_2::class.java,
                      "onCloseFromErrorClick",
                      "onCloseFromErrorClick(Ljava/lang/Throwable;)V",
                      0,
                      19)
                    composer.b0(nextSlot)
                }
                val destroy_views_fetching_rectangles = nextSlot as bi.e_2
                composer.p(false)

                composer.R(-363192658)
                val b = composer.h(viewModel)
                var nextSlot_ = composer.G()
                if (b || nextSlot_ == p1.l_2.a) {
                    // The pe.j reference targets onSkipClick on viewModel. It is rebuilt only when
                    // h reports viewModel.
                    nextSlot_ = pe.j(
                        0,
                        viewModel,
                        r_2::class.java,
                        "onSkipClick",
                        "onSkipClick()V",
                        0,
                        18
                    )
                    composer.b0(nextSlot_)
                }
                val onContinue = nextSlot_ as bi.e_2
                composer.p(false)

                // The onSkipClick reference is passed as renderContent's getAuthenticationStatus
                // argument and the onCloseFromErrorClick reference as its onContinue argument. The
                // flag 8 is fixed.
                renderContent(viewState,
                  onContinue as Uh.a_2, destroy_views_fetching_rectangles as Uh.c_2, composer, 8)
            }

            val valscopeUpdateScope = composer.r()
            if (valscopeUpdateScope != null) {
                val block = ud.t_2(i, 5)
                valscopeUpdateScope.d = block
            }
        }

        @JvmStatic
        fun addSuppressedSafely(one: Throwable,
          second: Throwable) {
            // Adding a throwable to itself is skipped, because Throwable.addSuppressed throws
            // IllegalArgumentException for self-suppression.
            if (one === second) return

            val version = Ph.a_2.a
            // A null Ph.a_2.a counts as new enough. Below 19 the optional Oh.a_2.a function is
            // used instead, and nothing happens when it is null too.
            if (version == null || version >= 19) {
                one.addSuppressed(second)
            } else {
                Oh.a_2.a?.invoke(one, second)
            }
        }

        @JvmStatic
        fun withFocusGroup(focusGroup: B1.p_2,
          focusRequester: List<*>?, onFill: Uh.c_2,
          composer: p_2, i: Int): B1.p_2 {
            composer.R(-322372817)
            // onFill is passed through p1.d_2.O, and the C1.h below gets the value held at
            // construction time. The C1.h is rebuilt only when f reports focusRequester, so a
            // changed onFill alone does not replace it.
            val rememberUpdatedState = p1.d_2.O(onFill, composer)

            composer.R(-1148860887)
            val a = composer.f(focusRequester)
            var nextSlot = composer.G()

            if (a || nextSlot == p1.l_2.a) {
                nextSlot = C1.h(focusRequester, rememberUpdatedState.value as Uh.c_2)
                composer.b0(nextSlot)
            }
            val focusAdapter = nextSlot as C1.h
            composer.p(false)

            val density = composer.k(k0_2.b) as C1.d_2
            val focusProperties = composer.k(k0_2.c) as C1.i_2

            // The adapter is stored in focusProperties.a under focusAdapter.d on every pass, not
            // only when it is rebuilt.
            focusProperties.a.put(focusAdapter.d, focusAdapter)

            composer.R(-1148853015)
            val b_ = composer.h(focusAdapter)
            var nextSlot_ = composer.G()

            if (b_ || nextSlot_ == p1.l_2.a) {
                nextSlot_ = Z_2(focusAdapter,
                  11)
                composer.b0(nextSlot_)
            }
            val onDrawBehindWithLog = nextSlot_
              as Uh.c_2
            composer.p(false)

            // Two cached lambdas are attached in order. First Z_2 around focusAdapter through the
            // layout a_2.d, then dg.B_2 with focusAdapter and density through the focus a_2.c.
            // Each is rebuilt only when its captured inputs are reported as changed.
            val layoutModifier = androidx.compose.ui.layout.a_2.d(
                focusGroup,
                onDrawBehindWithLog)

            composer.R(-1148850260)
            val a_ = composer.h(focusAdapter) or composer.h(
              density)
            var nextSlot__ = composer.G()
            if (a_ || nextSlot__ == p1.l_2.a) {
                nextSlot__ =
                  dg.B_2(15, focusAdapter, density)
                composer.b0(nextSlot__)
            }
            val modifier = nextSlot__ as Uh.c_2
            composer.p(false)

            val focusModifier = androidx.compose.ui.focus.a_2.c(
                layoutModifier,
                modifier)
            composer.p(false)

            return focusModifier
        }

        // Suspends until the producer channel is closed, then always runs onClose.
        @JvmStatic
        suspend fun awaitCloseChannel(scope: s_2, onClose: Uh.a_2) {
            // The element stored under gi.y_2.b in the caller's context must be this very scope.
            // Otherwise IllegalStateException is thrown before any suspension.
            if (kotlin.coroutines.coroutineContext[gi.y_2.b] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                // Y receives a U1.y_2 around the cancellable continuation, and q() supplies the
                // suspension result. Because onClose sits in finally, it also runs when the wait
                // is cancelled or throws.
                kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val cancellable = gi.m_2(1, X6.e_2.o0(continuation))
                    cancellable.r()
                    (scope as ii.r_2).Y(U1.y_2(cancellable))
                    cancellable.q()
                }
            } finally {
                onClose.invoke()
            }
        }

        @JvmStatic
        fun nonEmptyOrEmpty(set: Ih.l_2): Ih.l_2 {
            // b() is called on the backing object before its count i is read. A count above zero
            // returns the same set, otherwise the shared Ih.l_2.b instance.
            val backing = set.a
            backing.b()
            if (backing.i > 0) {
                return set
            }
            return Ih.l_2.b
        }

        @JvmStatic
        fun buildMediaItem(trackSelectionInfo: V3.m_2,
          adaptiveTrackMetadata: String,
          adaptiveTrackInfo: V3.j,
          adaptivityType: Int): P3.k {
            val headers = p0.g
            // The uri is resolved from adaptiveTrackMetadata and adaptiveTrackInfo.c. The key
            // prefers trackSelectionInfo.b(); otherwise it resolves the a of the first entry in
            // trackSelectionInfo.b against the same c and uses the string form.
            val uri = N3.a_2.w(adaptiveTrackMetadata, adaptiveTrackInfo.c)
            val cacheKey = trackSelectionInfo.b()
            val key = cacheKey
              ?: N3.a_2.w((trackSelectionInfo.b.get(0) as V3.b_2).a, adaptiveTrackInfo.c).toString()
            N3.a_2.k(uri, "The uri must be set.")
            // P3.k receives the uri, the constant 1, the p0.g headers, a and b of
            // adaptiveTrackInfo, the key and adaptivityType, in that order.
            return P3.k(uri, 1, null, headers, adaptiveTrackInfo.a,
              adaptiveTrackInfo.b, key, adaptivityType)
        }

        @JvmStatic
        fun isWavFile(input: p4.k): Boolean {
            // Eight bytes of scratch space serve both for the header read and for the four-byte
            // form type that follows.
            val scratch = N3.p_2(8)

            val chunkHeader: W4.e_2 =
              W4.e_2.b(input, scratch)
            // Only two chunk ids are accepted at the start. Any other id returns false without
            // logging.
            if (chunkHeader.a != 1380533830 && chunkHeader.a != 1380333108) {
                return false
            }

            // The four bytes after the header go into scratch.a, G(0) is called, and h() gives the
            // value compared with the single accepted form type. A mismatch is logged through
            // N3.a_2.m and returns false.
            input.k(scratch.a, 0, 4, false)
            scratch.G(0)
            val formType = scratch.h()
            if (formType != 1463899717) {
                N3.a_2.m(
                  "WavHeaderReader",
                  "Unsupported form type: $formType")
                return false
            }

            return true
        }

        @JvmStatic
        fun checkedAdd2(a: Int, b: Int): Int {
            // Adding as Long cannot overflow, so comparing the sum with its Int truncation detects
            // overflow. 2147483647 + 1 gives 2147483648, which truncates to -2147483648, so
            // ArithmeticException is thrown.
            val sum = a.toLong() + b.toLong()
            val sumAsInt = sum.toInt()
            if (sum != sumAsInt.toLong()) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            }
            return sumAsInt
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is ignored. Only IOException from close is swallowed, so other exceptions still
            // reach the caller.
            if (closeable != null && closeable is Closeable) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        @JvmStatic
        fun toGraphResponses(
          requests: AbstractList<G_2>,
          connection: HttpURLConnection?,
          exception: K6.r_2
        ): ArrayList<K6.J_2> {
            // Capacity comes from Hh.n_2.v0(requests, 10). Each request, in order, gets its own
            // K6.J_2 with its own K6.v_2 built around the same exception.
            val list = ArrayList<K6.J_2>(Hh.n_2.v0(requests, 10))
            for (request in requests) {
                list.add(
                    K6.J_2(
                        request,
                        connection,
                        K6.v_2(exception)
                    )
                )
            }
            return list
        }

        @JvmStatic
        fun buildPaymentMethodItems(formViewModel: Bf.e_2,
          paymentMethodMetadata: ve.n_2,
          customerStateHolder: df.e_2): List<*> {
            // With exactly one code and an empty list from savedPaymentMethods.b, the result is a
            // single nf.r_2 entry built with true for that code. Otherwise a list is assembled
            // below.
            val paymentMethodCodes = paymentMethodMetadata.A()
            // The Ad.f_2 references differ only by their final integer. This one, 2, goes into
            // Af.a_2 together with the current selection.
            val onItemSelectedListener =
                Ad.f_2(
                    1,
                    formViewModel,
                    Bf.e_2::class.java,
                    "updateSelection",
                    "updateSelection(Lcom/stripe/android/paymentsheet/model/PaymentSelection;)V",
                    0,
                    2
                )
            val currentSelection = A5.i_2((formViewModel.j_2.value as ve.n_2?)?.u)
            val coroutineScope = Af.a_2(onItemSelectedListener, currentSelection)

            val savedPaymentMethods = customerStateHolder.c
            if (paymentMethodCodes.size == 1 && (savedPaymentMethods.b.invoke() as List<*>)
                .isEmpty()
            ) {
                val paymentMethod =
                    v0_2.r(
                        Hh.m_2.N0(paymentMethodCodes) as String,
                        formViewModel,
                        paymentMethodMetadata,
                        customerStateHolder,
                        coroutineScope
                    )
                return android.support.v4.media.session.a_2.f0(
                  nf.r_2(paymentMethod, true)
                )
            }

            // The general path always adds one nf.q_2 entry wrapping the Af.A_2 built from the
            // values below, and may add a second nf.r_2 entry.
            val lastSelectedPaymentDetails = android.support.v4.media.session.a_2.K()
            val mapFormFieldValuesToFormFieldEntries =
                df.g.b(formViewModel, paymentMethodMetadata)
            val formValuesFlow = X6.e_2.I0(null)
            val onFormFieldValuesChanged =
                Af.z_2(
                    2,
                    mapFormFieldValuesToFormFieldEntries,
                    df.j::class.java,
                    "onFormFieldValuesChanged",
                    "onFormFieldValuesChanged(Lcom/stripe/android/paymentsheet/forms/FormFieldValues;Ljava/lang/String;)V",
                    0,
                    0
                )
            val linkState = formViewModel.w.m
            val customerState = formViewModel.v
            val customerFlow = customerState.f
            val processingFlow = formViewModel.m()
            val enabled = !formViewModel.h_2
            val onItemSelectedListener1 =
                Ad.f_2(
                    1,
                    formViewModel,
                    Bf.e_2::class.java,
                    "updateSelection",
                    "updateSelection(Lcom/stripe/android/paymentsheet/model/PaymentSelection;)V",
                    0,
                    3
                )
            val displayName =
                X6.e_2.u0(formViewModel.k.g, Ad.j(1))
            val savedPaymentMethodMutator =
                Ad.f_2(
                    1,
                    formViewModel.c,
                    EventReporter::class.java,
                    "onSelectPaymentMethod",
                    "onSelectPaymentMethod(Ljava/lang/String;)V",
                    0,
                    4
                )
            val payload =
                Ad.f_2(
                    1,
                    formViewModel.c,
                    EventReporter::class.java,
                    "onPaymentMethodFormShown",
                    "onPaymentMethodFormShown(Ljava/lang/String;)V",
                    0,
                    5
                )
            val addressDetailsLauncher =
                Af.u_2(mapFormFieldValuesToFormFieldEntries, 0)
            val expiryDateLauncher =
                Af.v_2(formViewModel, paymentMethodMetadata, customerStateHolder, 0)

            val validationState2 =
                w_2(formViewModel,
                    paymentMethodMetadata,
                    customerStateHolder,
                    coroutineScope, 0)
            val eventReporter2 =
                Af.g(formViewModel, 2)
            val config =
                Af.g(formViewModel, 3)
            val paymentSelection =
                Af.u_2(mapFormFieldValuesToFormFieldEntries,
                    1)
            val shippingDetails =
                formViewModel.m
            val onAddToSchedule =
                formViewModel.l

            val eventReporterInstance =
                customerStateHolder.d
            val context2 = customerState.g
            val shippingAddressSchedule =
                Af.A_2(
                    paymentMethodMetadata,
                    shippingDetails,
                    formValuesFlow,
                    onAddToSchedule,
                    currentSelection,
                    addressDetailsLauncher,
                    onFormFieldValuesChanged,
                    expiryDateLauncher,
                    validationState2,
                    savedPaymentMethods,
                    eventReporterInstance,
                    linkState,
                    customerFlow,
                    eventReporter2,
                    processingFlow,
                    enabled,
                    context2,
                    onItemSelectedListener1,
                    displayName,
                    savedPaymentMethodMutator,
                    payload,
                    config,
                    paymentSelection)

            // A coroutine running Af.y_2 with the Af.A_2 instance is started through gi.E_2.w, in
            // the scope from j0_2.j(formViewModel), before the entry is added to the list.
            gi.E_2.w(
              androidx.lifecycle.j0_2.j(formViewModel),
              null,
              null,
              Af.y_2(shippingAddressSchedule,
                mapFormFieldValuesToFormFieldEntries, formViewModel,
                null),
              3)
            lastSelectedPaymentDetails.add(
              nf.q_2(shippingAddressSchedule))

            // The second entry is added only when l holds an mf.x_2 whose code makes c return
            // df.v_2.b. It is built with false, unlike the single-code case.
            val deferredRecord =
                formViewModel.l.value as? mf.x_2
            if (deferredRecord != null) {
                val paymentMethodCode =
                    deferredRecord.h().a
                if (df.g.b(formViewModel, paymentMethodMetadata)
                    .c(paymentMethodCode).equals(df.v_2.b)
                ) {
                    val paymentMethod =
                        v0_2.r(
                            paymentMethodCode,
                            formViewModel,
                            paymentMethodMetadata,
                            customerStateHolder,
                            coroutineScope
                        )
                    lastSelectedPaymentDetails.add(
                      nf.r_2(paymentMethod, false))
                }
            }
            // The list holds one or two entries when it is passed to a_2.B.
            return android.support.v4.media.session.a_2.B(lastSelectedPaymentDetails)
        }

        @JvmStatic
        fun createImageLoader(context: Context): o2.j {
            val diskCache = H6.a_2(context)

            // On API 31 and above the memory cache percentage comes from o2.u_2.a.a(context).
            // Older releases pass 0 to o2.a_2.
            val memoryCachePercentageAvailableHeapMemoryPercentage =
                if (Build.VERSION.SDK_INT >= 31) o2.u_2.a.a(context)
                else 0

            val memoryCache = o2.a_2(memoryCachePercentageAvailableHeapMemoryPercentage)

            return o2.j(diskCache, memoryCache)
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parseGraphResponse(
          request: G_2,
          connection: HttpURLConnection?,
          httpResponseCode: Any?,
          rawResponse: Any?,
        ): K6.J_2 {
            // httpResponseCode holds one response element, not a status number. A JSONObject is
            // inspected, JSONObject.NULL gives a response whose text is its string form, and any
            // other type throws K6.r_2 naming its class.
            val message = "Got unexpected object type in response, class: "
            var result: Any? = httpResponseCode
            if (httpResponseCode is JSONObject) {
                var err: K6.v_2? = null
                try {
                    // Error details come from body.error when it is present. Otherwise they come
                    // from the top-level error_code, error_msg or error_reason keys, which carry
                    // no user or transient fields. Numbers that are not found stay -1.
                    if (httpResponseCode.has("code")) {
                        val responseCode = httpResponseCode.getInt("code")
                        val body = d7.O.t(httpResponseCode,
                                "body",
                                "FACEBOOK_NON_JSON_RESULT")
                        if (body != null && body is JSONObject) {
                            var hasError = false
                            var errorType: String? = null
                            var errorMessage: String? = null
                            var errorCode = -1
                            var errorSubCode = -1
                            var errorUserMessage: String? = null
                            var errorUserTitle: String? = null
                            var errorIsTransient = false
                            if (body.has("error")) {
                                val error = d7.O.t(body,
                                        "error", null) as JSONObject?
                                errorType =
                                    error?.optString("type", null)
                                errorMessage =
                                    error?.optString("message", null)
                                errorCode = error
                                    ?.optInt("code", -1)
                                    ?: -1

                                if (error != null) {
                                    errorSubCode =
                                        error.optInt("error_subcode", -1)
                                }
                                errorUserMessage =
                                    error
                                      ?.optString("error_user_msg", null)
                                errorUserTitle =
                                    error
                                        ?.optString(
                                            "error_user_title",
                                            null,
                                        )
                                if (error != null) {
                                    errorIsTransient = error.optBoolean("is_transient",
                                            false)
                                }
                                hasError = true
                            } else if (body.has("error_code") ||
                              body.has("error_msg") ||
                              body.has("error_reason")) {
                                errorType =
                                    body.optString("error_reason", null)
                                errorMessage =
                                    body.optString("error_msg", null)
                                errorCode = body.optInt("error_code", -1)

                                errorSubCode =
                                    body.optInt("error_subcode", -1)
                                hasError = true
                            }
                            if (hasError) {
                                err = K6.v_2(responseCode, errorCode, errorSubCode,
                                        errorType, errorMessage, errorUserTitle, errorUserMessage, rawResponse, null, errorIsTransient)
                            }
                        }
                        // With no error found, a code outside 200..299 still gives an error with
                        // -1 for both numbers. For example code 404 with body {"id":1} produces
                        // such an error.
                        if (err == null && (responseCode > 299 || 200 > responseCode)) {
                            if (httpResponseCode.has("body")) {
                                // The body of a failed status must be a JSON object.
                                d7.O.t(httpResponseCode,
                                    "body",
                                    "FACEBOOK_NON_JSON_RESULT") as JSONObject?
                            }
                            err = K6.v_2(responseCode, -1, -1, null, null, null,
                              null, rawResponse, null, false)
                        }
                    }
                } catch (exception: JSONException) {
                    // A JSONException while reading the error discards it, and parsing continues
                    // as a success response from the body.
                    err = null
                }

                if (err != null) {
                    Log.e("K6.J", err.toString())
                    // Only when err.b is 190 and the request's token equals a.a_2.r0(). If c is
                    // not 493, null is passed to c on the manager's C(). If c is 493 and the
                    // current token's a() is false, the token is rebuilt with both dates set to
                    // now and passed instead.
                    if (err.b == 190) {
                        val accessToken = request.a
                        if (accessToken != null && accessToken == a.a_2.r0()) {
                            val tokenManager = K6.i_2.f
                            if (err.c != 493) {
                                tokenManager.C().c(null, true)
                            } else {
                                val currentToken = a.a_2.r0()
                                if (currentToken != null && !currentToken.a()) {
                                    val originalToken = tokenManager.C().c
                                    if (originalToken != null) {
                                        val updatedToken = K6.b_2(
                                            originalToken.e,
                                            originalToken.h,
                                            originalToken.i,
                                            originalToken.b,
                                            originalToken.c,
                                            originalToken.d,
                                            originalToken.f,
                                            Date(),
                                            Date(),
                                            originalToken.j_2,
                                            "facebook",
                                        )
                                        tokenManager.C().c(updatedToken, true)
                                    }
                                }
                            }
                        }
                    }
                    return K6.J_2(request, connection, err)
                }

                // A success body that is an object becomes both raw text and parsed object. An
                // array is kept only as parsed data. Anything else falls through to the
                // JSONObject.NULL case.
                val body = d7.O.t(httpResponseCode, "body", "FACEBOOK_NON_JSON_RESULT")
                if (body is JSONObject) {
                    return K6.J_2(request, connection,
                      body.toString(), body)
                }
                if (body is JSONArray) {
                    return K6.J_2(request, connection,
                      null, body, null)
                }
                result = JSONObject.NULL
            }
            if (result !== JSONObject.NULL) {
                throw K6.r_2(message + result!!.javaClass.simpleName)
            }
            return K6.J_2(request, connection, result.toString(),
              null as JSONObject?)
        }

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun parseBatchResponse(stream: InputStream, connection: HttpURLConnection?,
          requests: K6.I_2): ArrayList<K6.J_2> {
            // The whole stream is read into one string and logged under INCLUDE_RAW_RESPONSES
            // before parsing.
            val responseString = d7.O.O(stream)
            d7.E_2.d.y(L_2.INCLUDE_RAW_RESPONSES,
              "Response",
              "Response (raw)\n  Size: %d\n  Response:\n%s\n",
              responseString.length, responseString)
            val originalResponse = JSONTokener(responseString).nextValue()

            val numberOfRequests = requests.c.size
            val responses = ArrayList<K6.J_2>(numberOfRequests)
            var batchResponse: Any? = originalResponse
            // For a single request the parsed value is wrapped as [{body, code}], using the
            // connection's response code. If that fails, an error response is recorded and the
            // original value is kept.
            if (numberOfRequests == 1) {
                val request = requests[0]
                try {
                    val resp = JSONObject()
                    resp.put("body", originalResponse)
                    resp.put("code", connection!!.responseCode)

                    val array = JSONArray()
                    batchResponse = array
                    array.put(resp)
                } catch (ex: JSONException) {
                    responses.add(
                        K6.J_2(request, connection, K6.v_2(ex))
                    )
                    batchResponse = originalResponse
                } catch (ioe: IOException) {
                    responses.add(
                        K6.J_2(request, connection, K6.v_2(ioe))
                    )
                    batchResponse = originalResponse
                }
            }

            // After wrapping, the value must be an array with one element per request. Otherwise
            // K6.r_2 is thrown.
            if (batchResponse !is JSONArray || batchResponse.length() != numberOfRequests) {
                throw K6.r_2("Unexpected number of results")
            }

            for (i in 0 until batchResponse.length()) {
                val request = requests[i]
                try {
                    val obj = batchResponse.get(i)
                    // Each element goes to parseGraphResponse, with the whole parsed value as the
                    // raw response. JSONException and K6.r_2 become error responses for that
                    // request only, so one bad element does not fail the others.
                    val response = parseGraphResponse(request, connection,
                      obj, originalResponse)
                    responses.add(response)
                } catch (ex: JSONException) {
                    responses.add(
                        K6.J_2(request, connection, K6.v_2(ex))
                    )
                } catch (ex: K6.r_2) {
                    responses.add(
                        K6.J_2(request, connection, K6.v_2(ex))
                    )
                }
            }

            // Logged under REQUESTS with requests.b, the response length and the built list.
            d7.E_2.d.y(
                L_2.REQUESTS,
                "Response",
                "Response\n  Id: %s\n  Size: %d\n  Responses:\n%s\n",
                requests.b,
                responseString.length,
                responses)

            return responses
        }

        @JvmStatic
        fun bindViewModelToView(view: View,
          bindingActivity: u0_2?,
          binder: Uh.e_2) {
            val lifecycleOwner = androidx.lifecycle.j0_2.f(view)
            // bindingActivity, when given, takes precedence over the owner found from the view. If
            // either owner is missing, nothing is bound and binder is not called.
            val viewModelStoreOwner: u0_2? = bindingActivity
              ?: androidx.lifecycle.j0_2.g(view)

            if (lifecycleOwner != null && viewModelStoreOwner != null) {
                val applicationContext = view.context.applicationContext
                val factory = D3.d_2(
                  applicationContext, 12)
                val viewModelStore = viewModelStoreOwner.viewModelStore
                val extrasOwner: D3.c_2 = if (viewModelStoreOwner is androidx.lifecycle.n_2) {
                    viewModelStoreOwner.defaultViewModelCreationExtras
                } else {
                    D3.a_2.b
                }

                val publicKey = A5.i_2(viewModelStore, factory, extrasOwner)
                val kClass = z_2.a(pg.q0_2::class.java)

                // kClass.b() returns null for local and anonymous classes, which throws before the
                // lookup. Otherwise the key combines the ViewModelProvider default-key prefix with
                // the canonical name.
                val canonicalName = kClass.b() ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

                val instance = publicKey.z("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", kClass) as pg.q0_2
                // binder receives the lifecycle owner and the view model instance, in that order.
                binder.invoke(lifecycleOwner, instance)
            }
        }
    }
}
