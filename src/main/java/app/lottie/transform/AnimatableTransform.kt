/*
 * Serves two unrelated roles depending on which constructor builds it. Built from TransformData,
 * it holds optional keyframe animations for anchor, position, scale, rotation, skew and opacity.
 * It registers them with a layer and a listener, lets value callbacks replace or create them, and
 * composes them into one Matrix that it reuses across calls. Built from form inputs instead, it
 * keeps a ScreenState flow in sync by launching one collector per input flow plus one for
 * dispatched events. Selection events update the selected type flow, which in turn recomputes
 * specs, metadata and saved selection.
 */
package app.lottie.transform

import pe.ActionDispatcher
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.PointF
import animatable.TransformData
import customer.CustomerState
import customer.Incentive
import events.ViewEvent
import form.ActionEvent
import form.ScreenState
import form.SelectionChangedEvent
import form.SubmitEvent
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import layer.BaseLayer
import lottie.LottieProperty
import methods.CustomerPaymentMethods
import specs.PaymentMethodSpecs
import values.Keyframe
import values.LottieValueCallback
import values.ScaleXy

/**
 * Builds layer matrices from animated transform properties; the second constructor instead
 * keeps the screen state of a payment method form in sync with its inputs.
 */
class AnimatableTransform {

    /**
     * Shared result buffer: both matrix getters reset and return this same instance, so a caller
     * that keeps a result must copy it before the next call.
     */
    private val matrix = Matrix()

    /**
     * Form inputs and callbacks; these lateinit fields are assigned only by the first constructor,
     * so reading them on an instance built from TransformData throws.
     */
    private lateinit var selectionState: StateFlow<CustomerState>
    private lateinit var processingState: StateFlow<Boolean>
    private lateinit var specsFactory: (String) -> PaymentMethodSpecs
    private lateinit var paymentMethodsProvider: (String) -> List<*>
    private lateinit var actionDispatcher: ActionDispatcher
    private lateinit var onSubmit: (Any?) -> Unit
    private lateinit var onAction: (Any?, Any?) -> Unit
    private lateinit var onSelectionChanged: (String) -> Unit
    private lateinit var customerPaymentMethodsProvider: (String) -> CustomerPaymentMethods?
    private lateinit var scope: CoroutineScope
    private var isLiveMode: Boolean = false

    /**
     * The selected type has its own flow so that handleEvent can change it and
     * observeSelectedPaymentMethodType can rebuild the parts of the screen state that depend on
     * it.
     */
    private lateinit var mutableSelectedPaymentMethodType: MutableStateFlow<String>
    private lateinit var selectedPaymentMethodTypeFlow: StateFlow<String>
    private lateinit var mutableScreenState: MutableStateFlow<ScreenState>
    /**
     * Public read-only view of mutableScreenState; it is assigned only by the first constructor.
     */
    lateinit var screenState: StateFlow<ScreenState>
        private set

    constructor(
        initiallySelectedPaymentMethodType: String,
        selection: StateFlow<CustomerState>,
        processing: StateFlow<Boolean>,
        incentive: StateFlow<Incentive?>,
        savedPaymentMethods: ArrayList<*>,
        specsFactory: (String) -> PaymentMethodSpecs,
        paymentMethodsProvider: (String) -> List<*>,
        actionDispatcher: ActionDispatcher,
        onSubmit: (Any?) -> Unit,
        onAction: (Any?, Any?) -> Unit,
        onSelectionChanged: (String) -> Unit,
        customerPaymentMethodsProvider: (String) -> CustomerPaymentMethods?,
        scope: CoroutineScope,
        isLiveMode: Boolean
    ) {
        selectionState = selection
        processingState = processing
        this.specsFactory = specsFactory
        this.paymentMethodsProvider = paymentMethodsProvider
        this.actionDispatcher = actionDispatcher
        this.onSubmit = onSubmit
        this.onAction = onAction
        this.onSelectionChanged = onSelectionChanged
        this.customerPaymentMethodsProvider = customerPaymentMethodsProvider
        this.scope = scope
        this.isLiveMode = isLiveMode
        // The initial state is computed synchronously from current values before any collector
        // runs, so screenState is complete as soon as the constructor returns.
        val selectedType = MutableStateFlow(initiallySelectedPaymentMethodType)
        mutableSelectedPaymentMethodType = selectedType
        selectedPaymentMethodTypeFlow = selectedType
        val selected: String = selectedType.value
        val state = MutableStateFlow(
            ScreenState(
                selectedPaymentMethodType = selected,
                savedPaymentMethods = savedPaymentMethods,
                paymentMethodSpecs = specsFactory(selected),
                paymentMethodMetadata = paymentMethodsProvider(selected),
                customerState = selection.value,
                processing = processing.value,
                incentive = incentive.value,
                savedSelection = customerPaymentMethodsProvider(selected)
            )
        )
        mutableScreenState = state
        screenState = state
        // Each input gets its own coroutine because collecting a StateFlow never completes;
        // collecting them one after another in a single coroutine would leave all but the first
        // unobserved.
        scope.launch {
            observeSelection()
        }
        scope.launch {
            incentive.collect { value ->
                mutableScreenState.update { it.copy(incentive = value) }
            }
        }
        scope.launch {
            observeProcessing()
        }
        scope.launch {
            observeSelectedPaymentMethodType()
        }
        scope.launch {
            observeEvents()
        }
    }

    /**
     * Each animation is created only when its data is present; absent ones stay null, are skipped
     * by addListener and contribute nothing to the matrix builders.
     */
    constructor(data: TransformData) {
        anchorPoint = data.anchorPoint?.createAnimation()
        position = data.position?.createAnimation()
        scale = data.scale?.createAnimation()
        rotation = data.rotation?.createAnimation()
        skew = data.skew?.createAnimation()
        hasRotation = data.hasRotation
        // The skew matrices and value array are allocated when skew is present, here or when a
        // skew callback creates it, and getTransformMatrix relies on them whenever skew is set.
        when (skew) {
            null -> {
                skewMatrix = null
                skewMatrixInverse = null
                skewMatrixTemp = null
                skewValues = null
            }

            else -> {
                skewMatrix = Matrix()
                skewMatrixInverse = Matrix()
                skewMatrixTemp = Matrix()
                skewValues = FloatArray(9)
            }
        }
        skewAngle = data.skewAngle?.createAnimation()
        data.startOpacity?.let {
            startOpacity = it.createAnimation()
        }
        endOpacity = data.endOpacity?.createAnimation()
        opacityAnimation = data.opacity?.createAnimation()
    }

    /**
     * Hands all nine slots to the layer, nulls included; an animation created later by
     * applyValueCallback is not registered unless this is called again.
     */
    fun addAnimatablesToContainer(container: BaseLayer) {
        container.addAnimation(startOpacity)
        container.addAnimation(endOpacity)
        container.addAnimation(opacityAnimation)
        container.addAnimation(anchorPoint)
        container.addAnimation(position)
        container.addAnimation(scale)
        container.addAnimation(rotation)
        container.addAnimation(skew)
        container.addAnimation(skewAngle)
    }

    /**
     * Subscribes only the animations that exist now, so one created later by applyValueCallback
     * gets no listener from this call.
     */
    fun addListener(listener: Listener) {
        startOpacity?.addUpdateListener(listener)
        endOpacity?.addUpdateListener(listener)
        opacityAnimation?.addUpdateListener(listener)
        anchorPoint?.addUpdateListener(listener)
        position?.addUpdateListener(listener)
        scale?.addUpdateListener(listener)
        rotation?.addUpdateListener(listener)
        skew?.addUpdateListener(listener)
        skewAngle?.addUpdateListener(listener)
    }

    /**
     * Returns true when the key is recognized. In that case it either sets the callback on the
     * existing animation or, if there is none, creates a static animation driven by the callback
     * with a default such as an empty PointF, 0f rotation or 100 opacity. Unrecognized keys return
     * false.
     */
    fun applyValueCallback(property: ColorFilter?, callback: LottieValueCallback?): Boolean {
        // Properties are matched by identity.
        val key: Any? = property
        if (key === LottieProperty.TRANSFORM_ANCHOR_POINT) {
            val anchor = anchorPoint
            if (anchor == null) {
                anchorPoint = StaticKeyframeAnimation(callback, PointF())
            } else {
                anchor.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_POSITION) {
            val pos = position
            if (pos == null) {
                position = StaticKeyframeAnimation(callback, PointF())
            } else {
                pos.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_POSITION_X && position is PathKeyframeAnimation) {
            (position as PathKeyframeAnimation).xValueCallback = callback
        } else if (key === LottieProperty.TRANSFORM_POSITION_Y && position is PathKeyframeAnimation) {
            (position as PathKeyframeAnimation).yValueCallback = callback
        } else if (key === LottieProperty.TRANSFORM_SCALE) {
            val s = scale
            if (s == null) {
                scale = StaticKeyframeAnimation(callback, ScaleXy())
            } else {
                s.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_ROTATION) {
            val rot = rotation
            if (rot == null) {
                rotation = StaticKeyframeAnimation(callback, 0f)
            } else {
                rot.setValueCallback(callback)
            }
        } else if (key === Integer.valueOf(3)) {
            // This property key is the boxed integer 3.
            val start = startOpacity
            if (start == null) {
                startOpacity = StaticKeyframeAnimation(callback, 100)
            } else {
                start.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_OPACITY_END) {
            val end = endOpacity
            if (end == null) {
                endOpacity = StaticKeyframeAnimation(callback, 100f)
            } else {
                end.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_OPACITY) {
            val opacity = opacityAnimation
            if (opacity == null) {
                opacityAnimation = StaticKeyframeAnimation(callback, 100f)
            } else {
                opacity.setValueCallback(callback)
            }
        } else if (key === LottieProperty.TRANSFORM_SKEW) {
            // Creating skew also allocates the three matrices and the value array, keeping the
            // rule that they exist whenever skew does; the 0f keyframe gives the new animation a
            // value list to start from.
            if (skew == null) {
                skew = ListKeyframeAnimation(listOf(Keyframe(0f)))
                skewMatrix = Matrix()
                skewMatrixInverse = Matrix()
                skewMatrixTemp = Matrix()
                skewValues = FloatArray(9)
            }
            skew!!.setValueCallback(callback)
        } else if (key === LottieProperty.TRANSFORM_SKEW_ANGLE) {
            // Skew angle needs no buffers of its own; it is read only inside the skew branch of
            // getTransformMatrix, so it has no effect while skew is null.
            if (skewAngle == null) {
                skewAngle = ListKeyframeAnimation(listOf(Keyframe(0f)))
            }
            skewAngle!!.setValueCallback(callback)
        } else {
            return false
        }
        return true
    }

    private var anchorPoint: BaseKeyframeAnimation? = null

    private var position: BaseKeyframeAnimation? = null

    private var scale: BaseKeyframeAnimation? = null

    private var rotation: BaseKeyframeAnimation? = null

    private var skew: ListKeyframeAnimation? = null

    private var skewAngle: ListKeyframeAnimation? = null

    private var startOpacity: BaseKeyframeAnimation? = null

    private var endOpacity: BaseKeyframeAnimation? = null

    private var opacityAnimation: BaseKeyframeAnimation? = null

    /**
     * When true, getTransformMatrix derives rotation from the direction of travel along position
     * and ignores rotation; getMatrixForProgress still uses rotation.
     */
    private var hasRotation: Boolean = false
    /**
     * These four are either all null or all allocated, matching whether skew is set.
     */
    private var skewMatrix: Matrix? = null
    private var skewMatrixInverse: Matrix? = null
    private var skewMatrixTemp: Matrix? = null
    private var skewValues: FloatArray? = null

    /**
     * Requires skewValues to exist, which holds only when skew is set.
     */
    fun resetSkewValues() {
        // Clears all nine slots, including the perspective ones, so each matrix built from the
        // shared array starts from zeros.
        for (i in 0..8) {
            skewValues!![i] = 0f
        }
    }

    /**
     * Each operation is prepended, so points are mapped in reverse order: shifted by the negative
     * anchor, then scaled, skewed and rotated, then translated by position.
     */
    fun getTransformMatrix(): Matrix {
        matrix.reset()
        val pos = position?.value as PointF?
        if (pos != null && (pos.x != 0f || pos.y != 0f)) {
            matrix.preTranslate(pos.x, pos.y)
        }
        if (hasRotation) {
            if (null != position) {
                // Derives rotation from the path: it samples position a tiny step ahead, restores
                // the original progress, and rotates by the angle of the displacement. For
                // example, a move from (10,10) to (11,11) gives atan2(1,1) = 45 degrees. If
                // position is null, no rotation is applied.
                val progress = position!!.progress
                val pointF: PointF = position!!.value as PointF
                val x: Float = pointF.x
                val y: Float = pointF.y
                position!!.setProgress(0.0001f + progress)
                val pointFAtProgress: PointF = position!!.value as PointF
                position!!.setProgress(progress)
                val degrees: Double =
                    Math.toDegrees(Math.atan2((pointFAtProgress.y - y).toDouble(), (pointFAtProgress.x - x).toDouble()))
                matrix.preRotate(degrees.toFloat())
            }
        } else if (null != rotation) {
            // A static animation holds its angle as a boxed value, while a list animation exposes
            // it through floatValue; an angle of exactly zero adds nothing.
            val rotationAngle = if (rotation is StaticKeyframeAnimation)
                (rotation as StaticKeyframeAnimation).value as Float
            else
                (rotation as ListKeyframeAnimation).floatValue
            if (rotationAngle != 0F) {
                matrix.preRotate(rotationAngle)
            }
        }
        if (skew != null) {
            // Uses the angle a = 90 - skewAngle degrees. With no skewAngle, the defaults cos 0 and
            // sin 1 equal the values for skewAngle 0, where a is 90.
            val cosAngle = if (skewAngle == null) 0F else cos(
                Math.toRadians(
                    (-skewAngle!!.floatValue + 90).toDouble()
                )
            ).toFloat()
            val sinAngle = if (skewAngle == null) 1F else sin(
                Math.toRadians(
                    (-skewAngle!!.floatValue + 90).toDouble()
                )
            ).toFloat()
            // The tangent of the skew degrees is the shear factor: 45 gives 1, and values near 90
            // grow without bound.
            val tan = tan(Math.toRadians(skew!!.floatValue.toDouble())).toFloat()
            // The shared array is rebuilt three times, and the reset between builds matters
            // because each build fills only some slots; without it, the shear build would keep
            // sinAngle in MSKEW_X from the first build.
            resetSkewValues()
            val aMatrix = skewValues!!
            aMatrix[Matrix.MSCALE_X] = cosAngle
            aMatrix[Matrix.MSKEW_X] = sinAngle
            aMatrix[Matrix.MSKEW_Y] = -sinAngle
            aMatrix[Matrix.MSCALE_Y] = cosAngle
            aMatrix[Matrix.MPERSP_2] = 1F
            skewMatrix!!.setValues(aMatrix)
            resetSkewValues()
            aMatrix[Matrix.MSCALE_X] = 1F
            aMatrix[Matrix.MSKEW_Y] = tan
            aMatrix[Matrix.MSCALE_Y] = 1F
            aMatrix[Matrix.MPERSP_2] = 1F
            skewMatrixInverse!!.setValues(aMatrix)
            resetSkewValues()
            aMatrix[Matrix.MSCALE_X] = cosAngle
            aMatrix[Matrix.MSKEW_X] = -sinAngle
            aMatrix[Matrix.MSKEW_Y] = sinAngle
            aMatrix[Matrix.MSCALE_Y] = cosAngle
            aMatrix[Matrix.MPERSP_2] = 1F
            skewMatrixTemp!!.setValues(aMatrix)
            // Together the two concatenations give temp = R(a) · shear · R(-a): points are rotated
            // by -a, sheared vertically by the tangent, then rotated back, which shears along the
            // axis set by skewAngle.
            skewMatrixInverse!!.preConcat(skewMatrix)
            skewMatrixTemp!!.preConcat(skewMatrixInverse)
            matrix.preConcat(skewMatrixTemp)
        }
        if (scale != null) {
            // A unit scale on both axes is skipped, since it would leave the matrix unchanged.
            val scale = scale!!.value as ScaleXy?
            if (scale != null && (scale.scaleX != 1f || scale.scaleY != 1f)) {
                matrix.preScale(scale.scaleX, scale.scaleY)
            }
        }
        val anchor = anchorPoint?.value as PointF?
        if (anchor != null && (anchor.x != 0f || anchor.y != 0f)) {
            // Shifting by the negative anchor makes the anchor the origin for the scale, skew and
            // rotation that follow.
            matrix.preTranslate(-anchor.x, -anchor.y)
        }
        return matrix
    }

    /**
     * Blends from identity toward the transform by progress. Position is scaled linearly, and
     * scale is raised to the power of progress, so 0 gives 1 and 1 gives the full factor (scale 4
     * at progress 0.5 gives 2). Rotation is multiplied by progress around the anchor, or the
     * origin without one. Skew and hasRotation are not used here.
     */
    fun getMatrixForProgress(progress: Float): Matrix {
        val position = position?.value as PointF?
        val scale = scale?.value as ScaleXy?
        matrix.reset()
        if (position != null) {
            matrix.preTranslate(position.x * progress, position.y * progress)
        }
        if (scale != null) {
            val scaleX = scale.scaleX.toDouble().pow(progress.toDouble()).toFloat()
            val scaleY = scale.scaleY.toDouble().pow(progress.toDouble()).toFloat()
            matrix.preScale(scaleX, scaleY)
        }
        if (rotation != null) {
            // Rotation is read as a plain Float whatever the animation kind; because it is
            // prepended last, points are rotated before being scaled and translated.
            val rotationValue = rotation!!.value as Float
            val anchor = anchorPoint?.value as PointF?
            matrix.preRotate(
                rotationValue * progress,
                anchor?.x ?: 0f,
                anchor?.y ?: 0f
            )
        }
        return matrix
    }

    /**
     * Like the other collectors, this one writes through update, whose compare-and-set retry keeps
     * concurrent changes to different fields from overwriting each other.
     */
    private suspend fun observeSelection() {
        selectionState.collect { customerState ->
            mutableScreenState.update { it.copy(customerState = customerState) }
        }
    }

    private suspend fun observeProcessing() {
        processingState.collect { processing ->
            mutableScreenState.update { it.copy(processing = processing) }
        }
    }

    /**
     * Recomputes specs, metadata and saved selection on every new type. Because the source is a
     * StateFlow, it also runs once at start for the initial type, repeating the constructor's
     * work.
     */
    private suspend fun observeSelectedPaymentMethodType() {
        selectedPaymentMethodTypeFlow.collect { selectedType ->
            mutableScreenState.update {
                it.copy(
                    selectedPaymentMethodType = selectedType,
                    paymentMethodSpecs = specsFactory(selectedType),
                    paymentMethodMetadata = paymentMethodsProvider(selectedType),
                    savedSelection = customerPaymentMethodsProvider(selectedType)
                )
            }
        }
    }

    /**
     * Routes each dispatched event through handleEvent inside this collector's coroutine.
     */
    private suspend fun observeEvents() {
        actionDispatcher.flow.collect { handleEvent(it) }
    }

    /**
     * Also callable directly. A SelectionChangedEvent for the type already selected is ignored, so
     * onSelectionChanged fires only on real changes; events of other types are dropped.
     */
    fun handleEvent(event: ViewEvent) {
        when (event) {
            is ActionEvent -> onAction.invoke(event.resourceType, event.ref)
            is SubmitEvent -> onSubmit.invoke(event.data)
            is SelectionChangedEvent -> {
                if (selectedPaymentMethodTypeFlow.value != event.selectedId) {
                    mutableSelectedPaymentMethodType.value = event.selectedId
                    onSelectionChanged.invoke(event.selectedId)
                }
            }
        }
    }

}
