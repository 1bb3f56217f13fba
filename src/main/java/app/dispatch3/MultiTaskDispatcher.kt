/*
 * Lets one object serve as a task continuation, component provider, completion listener, frame
 * listener and render callback, with the constructor's kind, target and payload deciding what each
 * callback does. Each callback casts target and payload to the types its branch expects, so
 * callers must pair a kind with matching objects or the cast throws. The frame and render
 * callbacks set up a GL or texture renderer and switch its render mode. create either builds a
 * PlatformInfo from device data or defers to a factory inside a trace section. onComplete sends
 * task outcomes to TaskHandler or a ResultCallback, and then drops a key from a token store.
 */
package app.dispatch3

import actions.FallbackAction
import android.content.Context
import android.os.Build
import android.os.Trace
import app.handlers.MapBuilder
import app.webview.TaskRequest
import appinfo.AppInfoType
import camera.CameraFrameSource
import camera.FrameConfig
import camera.FrameInfo
import camera.FrameListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import components.ComponentContainer
import components.ComponentContainerImpl
import components.ComponentFactory
import components.ComponentProvider
import errors.SdkException
import plugins.bridge.CallbackDispatcher
import gl.GlUtils
import gl.RenderMode
import glrenderer.GlRendererInitializer
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import render.RenderCallback
import render.RenderTask
import results.ResultCallback
import platform.PlatformInfo
import state.StateHolder
import tasks.TaskHandler
import texture.TextureRenderer
import tokens.TokenStore

// Shared callback object; [kind] selects which behaviour each callback performs.
class MultiTaskDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any
) :
    Continuation<Any, Any?>,
    ComponentProvider,
    OnCompleteListener<Any>,
    FrameListener,
    RenderCallback {

    /**
     * Only reorders the arguments; payload is a String, read as the label or trace name in create
     * and as the key in then.
     */
    constructor(payload: String, kind: Int, target: Any) : this(kind = kind, target = target, payload = payload)

    /**
     * Fixes kind at 16 so attach takes the GlRendererInitializer branch.
     */
    constructor(
        target: GlRendererInitializer,
        payload: FrameConfig
    ) : this(
        kind = 16,
        target = target,
        payload = payload
    ) {
        Collections.emptyMap<Any, Any>()
    }

    /**
     * Fixes kind at 18; attach treats every kind other than 16 as the TextureRenderer branch.
     */
    constructor(
        target: TextureRenderer,
        payload: FrameConfig
    ) : this(
        kind = 18,
        target = target,
        payload = payload
    ) {
        Collections.emptyMap<Any, Any>()
    }

    /**
     * Ignores kind and always casts target to GlRendererInitializer and payload to
     * CameraFrameSource; YUV is chosen only when the source reports YUV support and the frame
     * itself is YUV, otherwise DEFAULT.
     */
    override fun onFrame(frame: FrameInfo) {
        val initializer = target as GlRendererInitializer
        val mode = if ((payload as CameraFrameSource).yuvSupport.isSupported() && frame.yuv) {
            RenderMode.YUV
        } else {
            RenderMode.DEFAULT
        }
        val state = initializer.state
        // The ready flag and render thread pass through GlUtils checks before any renderer state
        // is modified.
        GlUtils.checkState(state.ready as AtomicBoolean, true)
        GlUtils.checkThread(state.renderThread as Thread)
        // Reapplies the config only on a change, so a run of YUV frames triggers a single
        // applyRenderMode call, made on the first one.
        if (state.renderMode != mode) {
            state.renderMode = mode
            state.applyRenderMode(state.config)
        }
    }

    /**
     * Clears the holder's active flag before the exception is forwarded, so listeners of the event
     * see it already inactive.
     */
    fun handleFailure(exception: SdkException) {
        val holder = target as StateHolder
        holder.active = false
        val dispatcher = payload as CallbackDispatcher
        dispatcher.sendEvent(exception)
    }

    /**
     * Kind 2 builds a PlatformInfo; every other kind defers to the factory's delegate.
     */
    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            2 -> {
                val androidContext = (container as ComponentContainerImpl).get<Context>(Context::class.java)
                // Code 9 yields the target SDK, 10 the minimum SDK, 11 a form factor; any other
                // code uses the installer package name, with an empty string when a value is
                // missing.
                val systemValue = when ((target as AppInfoType).code) {
                    9 -> androidContext.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    10 -> androidContext.applicationInfo?.minSdkVersion?.toString() ?: ""
                    11 -> {
                        val apiLevel = Build.VERSION.SDK_INT
                        val featureManager = androidContext.packageManager
                        // The first matching feature wins, so a device reporting both television
                        // and watch yields "tv"; embedded is only checked from API 26.
                        when {
                            featureManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                            featureManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                            featureManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                            apiLevel >= 26 && featureManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                            else -> ""
                        }
                    }
                    else -> run {
                        // A null installer name skips the FirebaseCommonRegistrar.a call and falls
                        // back to an empty string.
                        val processedValue = androidContext.packageManager.getInstallerPackageName(androidContext.packageName)
                            ?.let { installerIdentifier ->
                                FirebaseCommonRegistrar.a(installerIdentifier)
                            }
                            ?: ""
                        processedValue
                    }
                }
                // payload supplies the label paired with the computed value.
                return PlatformInfo(payload as String, systemValue)
            }
            else -> {
                val traceName = payload as String
                val delegateComponent = target as ComponentFactory
                // The finally block ends the trace section even if the delegate throws, keeping
                // begin and end calls balanced.
                try {
                    Trace.beginSection(traceName)
                    return delegateComponent.delegate.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Both branches hand the renderer an a_2 object built from it, the FrameConfig payload and the
     * render task, with FallbackAction(13) as second argument.
     */
    override fun attach(renderTask: RenderTask): Any? {
        when (kind) {
            16 -> {
                val initializer = target as GlRendererInitializer
                Collections.emptyMap<Any, Any>()
                initializer.initialize(
                    org.apache.tika.parser.external.a_2(
                        initializer,
                        payload as FrameConfig,
                        renderTask
                    ),
                    FallbackAction(13)
                )
            }
            else -> {
                val renderer = target as TextureRenderer
                Collections.emptyMap<Any, Any>()
                renderer.initialize(
                    org.apache.tika.parser.external.a_2(
                        renderer,
                        payload as FrameConfig,
                        renderTask
                    ),
                    FallbackAction(13)
                )
            }
        }
        // The same string is returned whichever renderer branch ran.
        return "Init GlRenderer"
    }

    /**
     * Kinds 3, 4, 6, 7, 9, 10, 11 and 12 go to handleResult, 5 and 8 to handleError, and any other
     * kind treats payload as a ResultCallback.
     */
    override fun onComplete(task: Task<Any>) {
        when (kind) {
            3 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            4 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            5 -> {
                val request = payload as TaskRequest
                TaskHandler.handleError(task, request)
                return
            }
            6 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            7 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            8 -> {
                val request = payload as TaskRequest
                TaskHandler.handleError(task, request)
                return
            }
            9 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            10 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            11 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            12 -> {
                val request = payload as TaskRequest
                TaskHandler.handleResult(task, request)
                return
            }
            else -> {
                val isSuccessful = task.isSuccessful
                val callback = payload as ResultCallback
                if (isSuccessful) {
                    callback.success(task.result)
                    return
                }
                val exception = task.exception
                // With no exception, errorMessage is null while the map still gets a message; for
                // example, error("firebase_messaging", null, {code: "unknown", message: "An
                // unknown error has occurred."}).
                val errorMessage = exception?.message
                val errorDetails = MapBuilder.of(
                    "code",
                    "unknown"
                )
                if (exception != null) {
                    errorDetails.put("message", exception.message)
                } else {
                    errorDetails.put("message", "An unknown error has occurred.")
                }
                callback.error(
                    "firebase_messaging",
                    errorMessage,
                    errorDetails
                )
            }
        }
    }

    /**
     * The removal happens while holding the token store's monitor, and the task is returned
     * unchanged so the next continuation receives the original task.
     */
    override fun then(task: Task<Any>): Any? {
        val tokenStore = target as TaskTokenStore
        val key = payload as String
        synchronized(tokenStore) {
            (tokenStore.tokenStore as TokenStore).remove(key)
        }
        return task
    }
}
