/*
 * Runs one of several unrelated small jobs, chosen by the integer type given at construction,
 * using three untyped argument slots that each branch casts to the types it needs. Callers create
 * an instance with a type and its matching arguments and hand it to an executor or handler. run
 * then forwards a call, updates state on the objects passed in, or reports a result or error to a
 * callback. Types 0 to 28 have their own branches, and any other value falls to the last branch.
 */
package app.webview

import adapter.Completer
import adapter.SafeFuture
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import audio.AudioSource
import audio.AudioStreamWrapper
import audio.RecordingCallback
import audiocompat.AudioRecordCompat
import authapi.TokenResult
import callbacks.MultiCallback
import camera2.FocusMeteringControl
import camera2.FocusSessionListener
import camera2.MediaPeriodQueueTracker
import camera2.RequestListener
import camera2.ScreenFlashListener
import camera2.ScreenFlashTask
import camera2.TimeoutRunnable
import camera2.ZoomImpl
import collect.ImmutableList
import collect.ListBuilder
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.auth.FirebaseAuth
import common.AuthExceptions
import common.BasicMessageChannel
import common.CameraError
import common.FocusMeteringAction
import common.OperationCanceledException
import common.SurfaceRequest
import core.CameraInfoEntry
import core.DataObserver
import core.ResultForwarder
import core.SessionConfigBaseBuilder
import core.SessionConfigBuilder
import core.StateObserver
import core.Timebase
import crashshield.CrashShieldHandler
import encoder.DataSpace
import encoder.EncodeException
import encoder.EncoderCallback
import encoder.EncoderEventRunnable
import encoder.EncoderImpl
import encoder.InternalState
import encoder.MediaCodecCallback
import encoder.ObserverNotifier
import encoder.ObserverRegistry
import encoder.SurfaceInput
import encoder.VideoEncoderConfig
import encoder.VideoEncoderConfigBuilder
import encoderconfig.DefaultVideoConfigSupplier
import encoderconfig.VideoConfigUtil
import events.EventDispatcher
import executor.SequentialExecutor
import firebaseapp.AppInstance
import futures.FutureAdapter
import futureutils.FutureUtils
import futureutils.ImmediateFuture
import http.Callback
import http.ExecutorCallbackCall
import http.Response
import iap.BillingClientWrapper
import iap.InAppPurchaseAutoLogger
import iap.InAppPurchaseSession
import iap.InAppPurchaseUtils
import iap.LegacyBillingClientWrapper
import iap.ListenerInvocationHandler
import iap.ProductType
import iap.PurchaseHistoryResponseListenerHandler
import iap.PurchaseHistorySource
import iap.PurchaseLoggingTask
import impl.RequestMonitor
import impl.UserImpl
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import lambdas.ReplyCallback
import listeners.AudioSourceCallback
import livedata.LiveDataHolder
import logging.Logger
import login.LoginRequest
import login.NativeAppLoginHandler
import login.WebLoginHandler
import media.MediaLoadData
import messaging.Messenger
import player.PlayerQueueListener
import quirks.DeviceQuirks
import recorder.CaptureCallback
import recorder.ConfigureResolver
import recorder.MediaSpec
import recorder.Recorder
import recorder.RecorderCore
import recorder.SessionFutureResolver
import recorder.VideoEncoderSession
import recorder.VideoEncoderState
import results.PendingRequest
import results.ResultDispatcher
import results.ResultMessage
import sdk.FacebookException
import sdk.FacebookServiceException
import sessioncallbacks.SessionCallback
import sessioncompat.StateCallbackExecutorWrapper
import source.MediaPeriodId
import source.MediaSourceEventListener
import streams.AudioStreamCallback
import timeline.TimelinePeriod
import utilities.MiscUtils
import videoconfig.ProfileVideoConfigSupplier

/** Runs a stored task for the kind of work it was created with. */
class DispatchRunnable(
  @JvmField val primaryArg: Any?,
  @JvmField val secondaryArg: Any?,
  @JvmField val tertiaryArg: Any?,
  @JvmField val type: Int
) : Runnable {
  // The error code is not kept; only the message and the cause reach the callback.
  constructor(callback: EncoderCallback?, errorCode: Int, message: String?, cause: Throwable?) : this(callback, message, cause, 6)

  /**
   * Dispatches on type. The argument slots are cast inside each branch, so a mismatch between type
   * and the stored arguments shows up as a ClassCastException only when the job runs, not at
   * construction.
   */
  override fun run() {
    // Scratch slot shared by branches 12, 13 and 28. It holds the billing client, the built query
    // params or the matching camera entry. It stays null when that lookup fails or finds nothing,
    // and the null is then passed on as is.
    var value: Any? = null
    when (type) {
      0 -> {
        val replyCallback = ReplyCallback(15)
        // All three arguments are cast before anything is sent, so a wrong argument type fails
        // before the channel is touched.
        val host = primaryArg as WebViewClientHost
        val pigeonRegistrar = host.pigeonRegistrar
        val instance = secondaryArg as WebView
        val callback = tertiaryArg as ClientCertRequest
        val api = pigeonRegistrar.handler
        val codec = api.getCodec()
        // Sends the host, the WebView and the client certificate request over the named message
        // channel. The reply goes to a PigeonHandler built with 3 around a fresh ReplyCallback,
        // and this branch does not wait for it.
        BasicMessageChannel(
          api.binaryMessenger as Messenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
          codec,
          null,
          5
        )
          .send(android.support.v4.media.session.a_2.g0(
            host,
            instance,
            callback
          ), PigeonHandler(replyCallback, 3))
        return
      }

      1 -> {
        val replyCallback = ReplyCallback(15)
        val host = primaryArg as WebViewClientHost
        val pigeonRegistrar = host.pigeonRegistrar
        val instance = secondaryArg as WebView
        val request = tertiaryArg as WebResourceRequest
        val api = pigeonRegistrar.handler
        val codec = api.getCodec()
        // Same pattern as branch 0, but for a resource request and with PigeonHandler argument 4.
        // The channel name is what pairs the sender with its receiver, so it has to match the
        // receiving side exactly.
        BasicMessageChannel(
          api.binaryMessenger as Messenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
          codec,
          null,
          5
        )
          .send(android.support.v4.media.session.a_2.g0(
            host,
            instance,
            request
          ), PigeonHandler(replyCallback, 4))
        return
      }

      2 -> {
        val recorder = primaryArg as Recorder
        val surfaceRequest = secondaryArg as SurfaceRequest
        // The timebase may be null and is passed straight to whichever config supplier is chosen
        // below.
        val timebase = tertiaryArg as Timebase?
        // A request that is already serviced, or already bound to the current session, is ignored.
        var ignored = surfaceRequest.isServiced()
        // Session states with ordinals 0, 2 and 4 never cause the request to be ignored. Ordinals
        // 1 and 3 ignore it only when this same SurfaceRequest object, compared by identity, is
        // already attached. Any other ordinal throws.
        if (!ignored) {
          val currentSession = recorder.core.videoEncoderSession
          when ((currentSession.state as VideoEncoderState).ordinal) {
            0, 2, 4 -> {}
            1, 3 -> ignored = currentSession.surfaceRequest === surfaceRequest
            else -> throw IllegalStateException(
              "State " + (currentSession.state as VideoEncoderState) + " is not handled"
            )
          }
        }
        if (ignored) {
          Logger.w(
            "Recorder",
            "Ignore the SurfaceRequest " + surfaceRequest + " isServiced: " + surfaceRequest.isServiced() +
              " VideoEncoderSession: " + recorder.core.videoEncoderSession +
              " has been configured with a persistent in-progress recording."
          )
          // Returning here leaves the current session and its configuration untouched.
          return
        }
        val core = recorder.core
        // A new session is created for every request that is not ignored. It shares the core's
        // encoder factory and executors.
        val newSession = VideoEncoderSession(core.videoEncoderFactory, core.sequentialExecutor, core.executor)
        val mediaSpec = RecorderCore.getObservableData(recorder.core.mediaSpec) as MediaSpec
        val dynamicRange = surfaceRequest.dynamicRange
        val mimeInfo = VideoConfigUtil.resolveVideoMimeInfo(mediaSpec, recorder.core.encoderProfiles, dynamicRange)
        val videoSpec = mediaSpec.videoSpec
        val resolution = surfaceRequest.resolution
        val expectedFrameRate = surfaceRequest.expectedFrameRate
        val compatibleProfile = mimeInfo.compatibleVideoProfile
        // When the mime lookup found a compatible encoder profile, the profile-based supplier
        // derives the config from it. Otherwise the default supplier works from the video spec,
        // resolution, dynamic range and expected frame rate alone.
        var config = (if (compatibleProfile != null) {
          ProfileVideoConfigSupplier(
            mimeInfo.mimeType,
            timebase,
            videoSpec,
            resolution,
            compatibleProfile,
            dynamicRange,
            expectedFrameRate,
            1
          )
        } else {
          DefaultVideoConfigSupplier(mimeInfo.mimeType, timebase, videoSpec, resolution, dynamicRange, expectedFrameRate)
        }).get() as VideoEncoderConfig
        val dataSpaceWorkaroundEnabled = recorder.core.dataSpaceWorkaroundEnabled
        // The data-space override applies only when all three conditions hold: the config left the
        // data space unspecified, the core's workaround flag is on, and the device quirks include
        // MediaCodecDefaultDataSpaceQuirk. In every other case the supplied config is kept.
        if (config.dataSpace == DataSpace.UNSPECIFIED) {
          val quirk = DeviceQuirks.quirks.get(MediaCodecDefaultDataSpaceQuirk::class.java) as MediaCodecDefaultDataSpaceQuirk?
          if (dataSpaceWorkaroundEnabled && quirk != null) {
            val suggested = DataSpace.SUGGESTED
            // The builder copies each field of the supplied config and then replaces only the data
            // space with SUGGESTED. The first dataSpace copy is overwritten, so a new config field
            // also needs its own copy line here.
            val builder = VideoEncoderConfigBuilder()
            builder.mimeType = config.mimeType
            builder.profile = config.profile
            builder.inputTimebase = config.inputTimebase
            builder.resolution = config.resolution
            builder.colorFormat = config.colorFormat
            builder.dataSpace = config.dataSpace
            builder.captureFrameRate = config.captureFrameRate
            builder.encodeFrameRate = config.encodeFrameRate
            builder.iFrameInterval = config.iFrameInterval
            builder.bitrate = config.bitrate
            builder.dataSpace = suggested
            config = builder.build()
          }
        }
        // Stored before configuration starts, so the core holds the config chosen for this surface
        // even if configure fails later.
        recorder.core.videoEncoderConfig = config
        val future: ListenableFuture<*>
        // configure is accepted only from state ordinal 0. In any other state the result is an
        // already-failed future carrying IllegalStateException rather than a thrown exception, so
        // the callback attached below still runs.
        if ((newSession.state as VideoEncoderState).ordinal != 0) {
          val error = IllegalStateException(
            "configure() shouldn't be called in " + (newSession.state as VideoEncoderState)
          )
          future = ImmediateFuture(error, 1)
        } else {
          // State and surface request are set before the futures are created, so the resolvers see
          // the session already initializing with its request.
          newSession.state = VideoEncoderState.INITIALIZING
          newSession.surfaceRequest = surfaceRequest
          Logger.d("VideoEncoderSession", "Create VideoEncoderSession: $newSession")
          newSession.releasedFuture = FutureAdapter.getFuture(SessionFutureResolver(newSession, 0))
          newSession.readyToReleaseFuture = FutureAdapter.getFuture(SessionFutureResolver(newSession, 1))
          val configureFuture = FutureAdapter.getFuture(ConfigureResolver(newSession, surfaceRequest, config, 0))
          // SessionCallback with 1 runs on the session's own sequential executor once configure
          // completes or fails.
          FutureUtils.addCallback(
            configureFuture,
            SessionCallback(newSession, 1),
            newSession.executor as SequentialExecutor
          )
          // Callers get the wrapped future rather than configureFuture itself. The session's own
          // callback stays attached to the inner future.
          future = FutureUtils.nonCancellationPropagating(configureFuture)
        }
        val updatedCore = recorder.core
        // The new session replaces the current one whether configure was accepted or failed.
        // MultiCallback with 3, the recorder and the new session then receives the outcome on the
        // core's sequential executor.
        updatedCore.videoEncoderSession = newSession
        FutureUtils.addCallback(future, MultiCallback(3, recorder, newSession), updatedCore.sequentialExecutor)
        return
      }

      3 -> {
        com.bumptech.glide.c_2.C(
          "Surface update cancellation should only occur on main thread.",
          MiscUtils.isMainThread()
        )
        (primaryArg as AtomicBoolean).set(true)
        val callback = tertiaryArg as CaptureCallback?
        val builder: SessionConfigBaseBuilder = secondaryArg as SessionConfigBuilder
        (builder.captureConfigBuilder.cameraCaptureCallbacks as ArrayList<Any?>).remove(callback)
        builder.repeatingCaptureCallbacks.remove(callback)
        return
      }

      4 -> {
        val audioSource = primaryArg as AudioSource
        val ordinal = audioSource.state.ordinal
        // Registration happens only in state ordinal 0. Ordinals 1 and 2 throw AssertionError, and
        // any higher ordinal falls through with nothing stored and no error.
        if (ordinal != 0) {
          if (ordinal == 1 || ordinal == 2) {
            throw AssertionError(
              "The audio recording callback must be registered before the audio source is started."
            )
          }
        } else {
          audioSource.callbackExecutor = secondaryArg as SequentialExecutor?
          audioSource.audioSourceCallback = tertiaryArg as AudioSourceCallback?
        }
        return
      }

      5 -> {
        val stream = (primaryArg as AudioStreamWrapper).audioStream
        val callback = secondaryArg as AudioStreamCallback?
        val executor = tertiaryArg as SequentialExecutor?
        com.bumptech.glide.c_2.C("AudioStream can not be started when setCallback.", !stream.started.get())
        stream.checkNotReleased()
        // The executor stored here is the same one the recording callback is registered with on
        // API 29 and later.
        stream.streamCallback = callback
        stream.callbackExecutor = executor
        // On API 29 and later, any earlier recording callback is unregistered before it is
        // registered again, so the same object is not left registered twice. The existing callback
        // object is reused, and a new RecordingCallback is created only when none exists yet.
        if (Build.VERSION.SDK_INT >= 29) {
          val previous = stream.recordingCallback
          if (previous != null) {
            AudioRecordCompat.unregisterAudioRecordingCallback(stream.audioRecord, previous)
          }
          if (stream.recordingCallback == null) {
            stream.recordingCallback = RecordingCallback(stream)
          }
          AudioRecordCompat.registerAudioRecordingCallback(stream.audioRecord, executor, stream.recordingCallback)
        }
        return
      }

      6 -> {
        // The message and cause stored by the secondary constructor become the EncodeException
        // delivered to onEncodeError. The error code passed to that constructor plays no part.
        val exception = EncodeException((secondaryArg as String?), (tertiaryArg as Throwable?))
        (primaryArg as EncoderCallback).onEncodeError(exception)
        return
      }

      7 -> {
        val encoder = primaryArg as EncoderImpl
        val futures = secondaryArg as ArrayList<*>
        val releaseAction = tertiaryArg as Runnable
        // In ERROR the codec is neither stopped nor flushed, but the release action and the state
        // handling below still run.
        if (encoder.state != InternalState.ERROR) {
          // The list is only checked for emptiness, to log that encoded data and input buffers
          // were returned.
          if (!futures.isEmpty()) {
            Logger.d(encoder.tag, "encoded data and input buffers are returned")
          }
          // The flush-or-stop path is taken only for surface input, when forceStop is not set and
          // the device has no StopCodecAfterSurfaceRemovalCrashMediaServerQuirk. That path sets
          // skipReset so the codec is not reset below. Every other case stops the codec and leaves
          // skipReset as it was.
          if (encoder.encoderInput is SurfaceInput && !encoder.forceStop &&
            DeviceQuirks.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null
          ) {
            if (encoder.stopOnRelease) {
              Logger.d(encoder.tag, "mMediaCodec.stop()")
              encoder.mediaCodec.stop()
            } else {
              Logger.d(encoder.tag, "mMediaCodec.flush()")
              encoder.mediaCodec.flush()
            }
            encoder.skipReset = true
          } else {
            Logger.d(encoder.tag, "mMediaCodec.stop()")
            encoder.mediaCodec.stop()
          }
        }
        // Runs after the codec has been stopped or flushed and before the encoder state is
        // changed.
        releaseAction.run()
        val state = encoder.state
        // The state read after the release action picks the next step. PENDING_RELEASE releases
        // the encoder. Any other state resets it unless skipReset is set, moves it to CONFIGURED
        // and restarts it if a start was pending. For example, PENDING_START_PAUSED gives start()
        // then pause(), so the encoder comes back paused.
        if (state == InternalState.PENDING_RELEASE) {
          encoder.releaseInternal()
        } else {
          if (!encoder.skipReset) {
            encoder.reset()
          }
          encoder.setState(InternalState.CONFIGURED)
          if (state == InternalState.PENDING_START || state == InternalState.PENDING_START_PAUSED) {
            encoder.start()
            if (state == InternalState.PENDING_START_PAUSED) {
              encoder.pause()
            }
          }
        }
        return
      }

      8 -> {
        val registry = primaryArg as ObserverRegistry
        val observers = registry.observers
        val observer = secondaryArg as DataObserver
        val executor = tertiaryArg as Executor
        // The observer is recorded with its executor and then handed the current value on that
        // executor right away, so a new observer gets the latest value without waiting for the
        // next change.
        observers.put(observer, executor)
        val currentValue = registry.currentValue
        executor.execute(ObserverNotifier(5, observer, currentValue))
        return
      }

      9 -> {
        val executor = secondaryArg as Executor?
        val callback = tertiaryArg as EncoderCallback?
        val encoder = (primaryArg as MediaCodecCallback).encoder
        // Nothing is posted once the encoder is in ERROR. Only RejectedExecutionException from the
        // executor is caught and logged. A null callback or a null executor throws
        // NullPointerException out of run.
        if (encoder.state != InternalState.ERROR) {
          try {
            Objects.requireNonNull(callback)
            executor!!.execute(EncoderEventRunnable(callback, 1))
          } catch (exception: RejectedExecutionException) {
            Logger.e(
              encoder.tag,
              "Unable to post to the supplied executor.",
              exception
            )
          }
        }
        return
      }

      10 -> {
        val listener = primaryArg as PlayerQueueListener
        // The queue is built once and copied into the tracker. When it is empty, the playing and
        // reading periods keep their earlier values.
        val queue = (secondaryArg as ListBuilder).build()
        val collector = listener.analyticsCollector
        val player = collector.player
        val tracker = collector.mediaPeriodQueueTracker
        tracker.mediaPeriodQueue = ImmutableList.copyOf(queue)
        if (!queue.isEmpty()) {
          tracker.playingMediaPeriod = queue.get(0) as MediaPeriodId
          // The reading period comes from the third argument, not from the queue.
          tracker.readingMediaPeriod = tertiaryArg as MediaPeriodId
        }
        // The current period is looked up in the queue only when none is set, so an existing value
        // survives queue updates.
        if (tracker.currentPlayerMediaPeriod == null) {
          tracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(
            player,
            tracker.mediaPeriodQueue as ImmutableList,
            tracker.playingMediaPeriod as MediaPeriodId?,
            tracker.period as TimelinePeriod
          )
        }
        // Timelines are refreshed on every run, including runs with an empty queue.
        tracker.updateMediaPeriodTimelines(player.getCurrentTimeline())
        return
      }

      11 -> {
        val billingHolder = primaryArg as kotlin.jvm.internal.y_2
        val session = secondaryArg as InAppPurchaseSession?
        val context = tertiaryArg as Context?
        if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseAutoLogger::class.java)) {
          try {
            (billingHolder.a as PurchaseHistorySource).queryPurchaseHistory(
              ProductType.SUBS,
              PurchaseLoggingTask(session, context, 1)
            )
          } catch (exception: Throwable) {
            CrashShieldHandler.handleThrowable(
              exception,
              InAppPurchaseAutoLogger::class.java
            )
          }
        }
        return
      }

      12 -> {
        val wrapper = primaryArg as LegacyBillingClientWrapper
        val skuType = secondaryArg as ProductType
        val runnable = tertiaryArg as Runnable?
        if (!CrashShieldHandler.isObjectCrashing(LegacyBillingClientWrapper::class.java)) {
          try {
            val listenerClass = wrapper.purchaseHistoryResponseListenerClass
            // A dynamic proxy implements the listener interface, which is only known at run time,
            // so the query can be made through reflection. Each call on the proxy goes to
            // PurchaseHistoryResponseListenerHandler with the wrapper, the product type and the
            // runnable.
            val listener = Proxy.newProxyInstance(
              listenerClass.classLoader,
              arrayOf<Class<*>>(listenerClass),
              PurchaseHistoryResponseListenerHandler(
                wrapper,
                skuType,
                runnable
              )
            )

            val billingClientClass = wrapper.billingClientClass
            val queryMethod = wrapper.queryPurchaseHistoryAsyncMethod
            // If the wrapper is flagged as crashing, or reading billingClient throws, value stays
            // null and that null receiver is still passed to the reflective call.
            if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
              try {
                value = wrapper.billingClient
              } catch (exception: Throwable) {
                CrashShieldHandler.handleThrowable(exception, wrapper)
              }
            }

            // A failure here, or while creating the proxy, is caught below and reported to the
            // shield for the wrapper class rather than thrown.
            InAppPurchaseUtils.invokeMethod(billingClientClass, value, queryMethod, skuType.type(), listener)
          } catch (exception: Throwable) {
            CrashShieldHandler.handleThrowable(exception, LegacyBillingClientWrapper::class.java)
          }
        }
        return
      }

      13 -> {
        val wrapper = primaryArg as BillingClientWrapper
        val skuType = secondaryArg as ProductType
        val runnable = tertiaryArg as Runnable?
        if (!CrashShieldHandler.isObjectCrashing(BillingClientWrapper::class.java)) {
          try {
            val listenerClass = wrapper.responseListenerClass
            // Same proxy approach as branch 12, but the handler gets the product type and runnable
            // as an argument array, with 1.
            val listener = Proxy.newProxyInstance(
              listenerClass.classLoader,
              arrayOf<Class<*>>(listenerClass),
              ListenerInvocationHandler(
                wrapper,
                arrayOf<Any?>(skuType, runnable),
                1
              )
            )

            val billingClientClass = wrapper.billingClientClass
            val queryMethod = wrapper.queryPurchaseHistoryMethod
            // Null when the wrapper is flagged as crashing or reading the client throws. The query
            // below still runs with that null receiver.
            val billingClient: Any? = if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
              try {
                wrapper.billingClient
              } catch (exception: Throwable) {
                CrashShieldHandler.handleThrowable(exception, wrapper)
                null
              }
            } else {
              null
            }

            val paramsBuilderClass = wrapper.paramsBuilderClass
            if (!CrashShieldHandler.isObjectCrashing(wrapper)) {
              try {
                // The params are built through three reflective calls, innermost first. First the
                // static newBuilder on the params class is called with a null receiver, then
                // setProductType with skuType.type() on that builder, then build. A failure in any
                // of the three leaves value null, and the query still receives null params.
                value = InAppPurchaseUtils.invokeMethod(
                  paramsBuilderClass,
                  InAppPurchaseUtils.invokeMethod(
                    paramsBuilderClass,
                    InAppPurchaseUtils.invokeMethod(wrapper.paramsClass, null, wrapper.newBuilderMethod),
                    wrapper.setProductTypeMethod,
                    skuType.type()
                  ),
                  wrapper.buildMethod
                )
              } catch (exception: Throwable) {
                CrashShieldHandler.handleThrowable(exception, wrapper)
              }
            }

            InAppPurchaseUtils.invokeMethod(billingClientClass, billingClient, queryMethod, value, listener)
          } catch (exception: Throwable) {
            CrashShieldHandler.handleThrowable(exception, BillingClientWrapper::class.java)
          }
        }
        return
      }

      14 -> {
        val call = (primaryArg as MultiCallback).target as ExecutorCallbackCall
        // Cancellation is checked on the delegate when the result is delivered. A call cancelled
        // after its response arrived therefore reports onFailure with IOException("Canceled")
        // instead of the response.
        val canceled = call.delegate.isCanceled()
        val callback = secondaryArg as Callback
        if (canceled) {
          callback.onFailure(call, IOException("Canceled"))
        } else {
          callback.onResponse(
            call,
            tertiaryArg as Response?
          )
        }
        return
      }

      15 -> {
        val call = (primaryArg as MultiCallback).target as ExecutorCallbackCall
        val throwable = tertiaryArg as Throwable?
        (secondaryArg as Callback).onFailure(call, throwable)
        return
      }

      16 -> {
        val container = primaryArg as ViewGroup
        val effect = tertiaryArg as androidx.fragment.app.e_2
        // The view's transition is ended on the container before the effect is passed on.
        container.endViewTransition(secondaryArg as View?)
        effect.c.a.c(effect)
        return
      }

      17 -> {
        val controller = tertiaryArg as androidx.fragment.app.o_2
        val previousFragment = (primaryArg as androidx.fragment.app.G0_2).c
        val newFragment = (secondaryArg as androidx.fragment.app.G0_2).c
        // The value of controller.o picks which fragment's enter transition callback is read: the
        // new fragment when true, the previous one otherwise.
        if (controller.o) newFragment.getEnterTransitionCallback()
        else previousFragment.getEnterTransitionCallback()
        return
      }

      18 -> {
        val task = primaryArg as ScreenFlashTask
        Logger.d("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
        val currentTimeMillis = System.currentTimeMillis()
        // The UI is given a deadline three seconds from now. For example, a current time of
        // 1,000,000 ms gives 1,003,000 ms.
        val expirationTimeMillis = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
        val listener = (secondaryArg as AtomicReference<*>).get() as ScreenFlashListener?
        task.screenFlash.applyScreenFlashUi(expirationTimeMillis, listener)
        (tertiaryArg as Completer).set(null)
        return
      }

      19 -> {
        val control = primaryArg as FocusMeteringControl

        val callback = secondaryArg as Completer

        val action = tertiaryArg as FocusMeteringAction?

        if (!control.isActive) {
          // Fails at once when the camera is inactive. No listener, completer or timeout is
          // touched.
          callback.setException(OperationCanceledException("Camera is not active."))
        } else {

          val rect = (control.cameraControl.zoomControl.zoomImpl as ZoomImpl).getCropSensorRegion()

          // With no preview aspect ratio set, the crop region's own size is used. For example, a
          // 4000x3000 crop gives the ratio 4000/3000.
          val rational = control.previewAspectRatio ?: run {
            val cropRegion = (control.cameraControl.zoomControl.zoomImpl as ZoomImpl).getCropSensorRegion()
            Rational(cropRegion.width(), cropRegion.height())
          }

          // A null action throws NullPointerException here, and only when the camera is active.
          val meteringPointsAf = action!!.meteringPointsAf
          // A missing region limit for AF, AE or AWB is read as 0 before being passed to
          // getMeteringRectangles.
          val maxAfRegions = control.cameraControl.cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int?
          val afRects = control.getMeteringRectangles(meteringPointsAf, maxAfRegions ?: 0, rational, rect, 1)

          val meteringPointsAe = action.meteringPointsAe
          val maxAeRegions = control.cameraControl.cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int?
          val aeRects = control.getMeteringRectangles(
            meteringPointsAe,
            maxAeRegions ?: 0,
            rational,
            rect,
            2
          )

          val meteringPointsAwb = action.meteringPointsAwb
          val maxAwbRegions = control.cameraControl.cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int?
          val awbRects = control.getMeteringRectangles(
            meteringPointsAwb,
            maxAwbRegions ?: 0,
            rational,
            rect,
            4
          )

          // The request fails only when all three lists are empty. One supported kind, such as AF
          // alone, is enough to proceed.
          if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
            callback.setException(
              IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera.")
            )
          } else {

            // Before this action takes over, any running action and running cancel are failed with
            // OperationCanceledException and their listeners are removed. Any pending auto-cancel
            // is also cancelled.
            control.cameraControl.removeCaptureResultListener(control.sessionUpdateListener)

            val runningAction = control.runningActionCompleter
            if (runningAction != null) {
              runningAction.setException(OperationCanceledException("Cancelled by another startFocusAndMetering()"))
              control.runningActionCompleter = null
            }

            control.cameraControl.removeCaptureResultListener(control.cancelListener)

            val runningCancel = control.runningCancelCompleter
            if (runningCancel != null) {
              runningCancel.setException(OperationCanceledException("Cancelled by another startFocusAndMetering()"))
              control.runningCancelCompleter = null
            }

            val pendingAutoCancel = control.autoCancelHandle
            if (pendingAutoCancel != null) {
              pendingAutoCancel.cancel(true)
              control.autoCancelHandle = null
            }

            // Recorded as the running action. This branch never completes it on success.
            control.runningActionCompleter = callback

            val afArray = (afRects as List<MeteringRectangle>).toTypedArray()

            val aeArray = (aeRects as List<MeteringRectangle>).toTypedArray()

            val awbArray = (awbRects as List<MeteringRectangle>).toTypedArray()

            val sessionListener = control.sessionUpdateListener
            val cameraControl = control.cameraControl

            cameraControl.removeCaptureResultListener(sessionListener)

            val autoCancel = control.autoCancelHandle
            if (autoCancel != null) {
              autoCancel.cancel(true)
              control.autoCancelHandle = null
            }

            val focusTimeout = control.autoFocusTimeoutHandle
            if (focusTimeout != null) {
              focusTimeout.cancel(true)
              control.autoFocusTimeoutHandle = null
            }

            control.afRects = afArray
            control.aeRects = aeArray
            control.awbRects = awbArray

            val sessionUpdateId: Long

            // With AF regions, the session enters AF auto mode with focus pending, and AF is
            // triggered after the synchronous session update. Without AF regions, focus is marked
            // complete but not successful, and no AF trigger is sent.
            if (afArray.size > 0) {
              control.isInAfAutoMode = true
              control.isFocusCompleted = false
              control.isFocusSuccessful = false
              sessionUpdateId = cameraControl.updateSessionConfigSynchronous()
              control.triggerAf(true)
            } else {
              control.isInAfAutoMode = false
              control.isFocusCompleted = true
              control.isFocusSuccessful = false
              sessionUpdateId = cameraControl.updateSessionConfigSynchronous()
            }

            control.currentAfState = 0
            // AF auto counts as supported only when getSupportedAfMode(1) returns 1 unchanged.
            val isAfAutoSupported = cameraControl.getSupportedAfMode(1) == 1

            // The listener is created with the id of the session update made above, then replaces
            // the previous listener and is registered.
            val newListener = FocusSessionListener(control, isAfAutoSupported, sessionUpdateId)
            control.sessionUpdateListener = newListener

            cameraControl.addCaptureResultListener(newListener)

            // Both timeout runnables carry the new counter value. For example, 7 becomes 8, so
            // runnables scheduled for earlier actions hold older ids than the counter.
            val timeoutId = control.focusTimeoutCounter + 1L

            control.focusTimeoutCounter = timeoutId

            val focusTimeoutRunnable = TimeoutRunnable(0, timeoutId, control)

            val unit = TimeUnit.MILLISECONDS

            val scheduler = control.scheduler

            // The focus timeout is scheduled 5000 ms after the request, whether or not AF regions
            // were given.
            control.autoFocusTimeoutHandle =
              scheduler.schedule(focusTimeoutRunnable, 5000L, unit)

            val autoCancelDuration = action.autoCancelDurationMillis

            // Auto-cancel is scheduled only for a positive duration. A value of 0 or less leaves
            // the handle null.
            if (autoCancelDuration > 0L) {
              control.autoCancelHandle = scheduler.schedule(TimeoutRunnable(1, timeoutId, control), autoCancelDuration, unit)
            }
          }
        }
        return
      }

      // Forwards onSurfacePrepared unchanged to the wrapped callback, on whichever thread runs
      // this job.
      20 -> {
        (primaryArg as StateCallbackExecutorWrapper).wrappedCallback.onSurfacePrepared(
          secondaryArg as CameraCaptureSession,
          tertiaryArg as Surface
        )
        return
      }

      21 -> {
        val holder = (primaryArg as ResultDispatcher).holder
        val message = secondaryArg as String?
        val request = holder.target as PendingRequest
        // The key is set before the payload check, so it changes even when no payload arrives.
        request.key = message
        val resultMessage = tertiaryArg as ResultMessage
        val payload = resultMessage.payload()
        val owner = request.owner
        // With a payload, it is stored under the message's request id and the owner is flagged as
        // having pending results. A null payload stores nothing and leaves the flag as it was.
        // refresh runs in both cases.
        if (payload != null) {

          val registry = owner.registry
          val requestId = resultMessage.requestId()

          val store = registry.store
          store.results.put(requestId, payload)

          owner.hasPendingResults = true
        }

        owner.refresh()
        return
      }

      22 -> {
        // Logs completion and removes the finished future from the monitor's task list. A future
        // not in the list leaves the list unchanged.
        val monitor = primaryArg as RequestMonitor

        val request = secondaryArg as RequestListener?
        Log.d("RequestMonitor", "RequestListener $request done $monitor")

        (monitor.requestTasks as MutableList<Any?>).remove(tertiaryArg as SafeFuture?)

        return
      }

      23 -> {
        // The listener is called with the dispatcher's own window index and media period id. Only
        // the load data comes from this job.
        val dispatcher = primaryArg as EventDispatcher
        val windowIndex = dispatcher.windowIndex
        val listener = secondaryArg
        val loadData = tertiaryArg as MediaLoadData?
        (listener as MediaSourceEventListener).onMediaLoadData(windowIndex, dispatcher.mediaPeriodId, loadData)
        return
      }

      24 -> {
        val forceRefresh = tertiaryArg as Boolean?
        val user = com.dexterous.flutterlocalnotifications.b_2.f(primaryArg as io.flutter.plugins.firebase.auth.o_2?)
        val flutterResult = secondaryArg as io.flutter.plugins.firebase.auth.q_2
        // Without a current user, the result gets AuthExceptions.noUser() and no token is
        // requested.
        if (user == null) {
          flutterResult.a(AuthExceptions.noUser())
        } else {
          try {
            // A null forceRefresh throws NullPointerException inside the try, so it reaches the
            // result as a converted exception like any other failure.
            val booleanValue = forceRefresh!!
            // Tasks.await blocks the running thread until the token task completes. It throws when
            // called on the main thread, and that exception is converted like any other.
            flutterResult.success(
              MiscUtils.parseTokenResult(
                Tasks.await(
                  FirebaseAuth.getInstance(AppInstance.forName((user as UserImpl).appName))
                    .i(user, booleanValue)
                ) as TokenResult
              )
            )
          } catch (exception: Exception) {
            flutterResult.a(AuthExceptions.toFlutterException(exception))
          }
        }
        return
      }

      25 -> {
        val handler = primaryArg as WebLoginHandler
        val request = secondaryArg as LoginRequest?
        val values = tertiaryArg as Bundle?
        try {
          // A successful code exchange completes the login with the original values. A
          // FacebookException completes it with null values and the exception instead.
          handler.processCodeExchange(request, values)
          handler.completeLogin(request, values, null)
        } catch (exception: FacebookException) {
          handler.completeLogin(request, null, exception)
        }
        return
      }

      26 -> {
        val handler = primaryArg as NativeAppLoginHandler
        val request = secondaryArg as LoginRequest?
        val values = tertiaryArg as Bundle?
        try {
          // FacebookServiceException is caught first and supplies the error type, the message and
          // the code as a string, so 190 becomes "190". Any other FacebookException supplies only
          // its message, with null type and code.
          handler.processCodeExchange(request, values)
          handler.handleResultOk(request, values)
        } catch (exception: FacebookServiceException) {
          val requestError = exception.requestError
          handler.handleResultError(
            request,
            requestError.errorType,
            requestError.getErrorMessage(),
            requestError.errorCode.toString()
          )
        } catch (exception: FacebookException) {
          handler.handleResultError(request, null, exception.message, null)
        }
        return
      }

      27 -> {
        val error = primaryArg as CameraError?
        val forwarder = secondaryArg as ResultForwarder
        // An error takes precedence: when one is present, the result list is not delivered even if
        // one was given.
        if (error != null) forwarder.listener.onError(error)
        else forwarder.listener.onResult(tertiaryArg as List<*>?)
        return
      }

      28 -> {
        val entries: Iterable<*> = primaryArg as ArrayList<*>
        val observer = secondaryArg as androidx.lifecycle.S_2?
        val cameraId = tertiaryArg as String?
        try {
          // Linear search for the first entry whose camera id equals cameraId. Kotlin == is used,
          // so a null id matches a null cameraId.
          for (candidate in entries) {
            if ((candidate as CameraInfoEntry).getCameraId() == cameraId) {
              value = candidate
              break
            }
          }
          val entry = value as CameraInfoEntry?
          if (entry != null) {
            val liveData = entry.getCameraState()
            if (liveData != null) liveData.j(observer)
          }
        } catch (exception: IllegalArgumentException) {
          // The observer is left as it is.
        }
        return
      }

      else -> {
        // Reached by any type outside 0 to 28. The previous observer, when present, is handled
        // before the new one, so the two calls always run in that order.
        val liveData: androidx.lifecycle.L_2 = (primaryArg as LiveDataHolder).liveData as androidx.lifecycle.Q_2
        val previous = secondaryArg as StateObserver?
        if (previous != null) {
          liveData.j(previous)
        }
        liveData.f(tertiaryArg as StateObserver?)
        return
      }
    }
  }
}
