/*
 * Routes one callback invocation by an integer kind to one of eight behaviours: queueing a payment
 * selection, filtering barcode detections against a scan area, recording a value in preference
 * sets under a size cap, building a view model, or emitting list rows for several screens. The
 * four untyped constructor slots are cast differently per branch, so whoever builds an instance
 * must pair each kind with matching argument types, or invoke throws ClassCastException. Most
 * branches return NoResult.INSTANCE; kind 2 returns null and kind 5 returns the view model.
 */
package app.dispatch2

import actions.ActionQueueLambda
import actions.PendingSelection
import android.graphics.Rect
import android.media.Image
import args.Arguments
import camerainfo.DeviceInfoImpl
import common.NoResult
import composition.ContentLambda
import config.ConfigSnapshot
import converters.DetectionConverter
import details.DetailsItemContent
import details.DetailsLambdas
import details.DetailsState
import detection.DetectedCode
import di.ComponentImpl
import dispatch.Dispatcher
import engine.Engine
import errors.ErrorState
import frames.FrameSize
import functions.Action
import functions.Callback
import handlers.HandlerFactory
import imaging.FrameProxy
import itemcontent.ItemContent
import keys.ListItemLambda
import labels.SubLabel
import layout.SpacingValues
import lazylist.ListScope
import listutil.ListUtils
import mappers.SelectionMapper
import mathutil.MathUtils
import panelone.FirstPanelLambdas
import panelone.FirstPanelState
import paneltwo.SecondPanelLambdas
import paneltwo.SecondPanelState
import paymentcore.ConfirmationHolder
import paymentcore.StateStore
import paymentdata.PaymentData
import prefs.PrefEditor
import prefs.PrefKey
import prefutil.PrefKeys
import prefutil.PrefReads
import scanmode.DuplicateMode
import scanner.ImageProcessingLambda
import scanner.ScanAnalyzer
import scheduling.IoScheduler
import sections.SectionContent
import selection.SelectionInteractor
import settings.Settings
import statesource.PendingHolder
import statesource.ValueHolder
import tasks.TaskLauncher
import ui.ScreenMetrics
import usage.UsageStorage
import viewmodels.ScreenViewModel
import wiring.HandlerBundle

/**
 * The kind field picks the branch in invoke; any value outside 0 to 6 falls to the else branch,
 * which builds the second-panel list.
 */
class ActionDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : Callback {
    /**
     * The input's meaning depends on kind: a method code string, a list of detections, a
     * preference editor, or a list scope. Kind 5 ignores it.
     */
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val selectedPaymentMethodCode = input as String
                val paymentMethod = first as SelectionInteractor
                val selectionContext = fourth as SelectionContext
                // Combines the chosen code with the interactor, config snapshot, payment data and
                // context into the data that the pending selection carries.
                val paymentMethodData = SelectionMapper.buildSelection(
                    selectedPaymentMethodCode,
                    paymentMethod,
                    second as ConfigSnapshot,
                    third as PaymentData,
                    selectionContext,
                )
                val pendingSelection = PendingSelection(paymentMethodData, false)
                val actionQueue = paymentMethod.actionQueue
                val action = DeferredAction(19, actionQueue, pendingSelection)
                // Start draining the queue only once.
                if (!actionQueue.started.getAndSet(true)) {
                    // Only the caller whose atomic getAndSet flips started from false launches
                    // this drain on the queue's scope; every later call skips the launch.
                    val drain = ActionQueueLambda(action, actionQueue, null)
                    TaskLauncher.launch(actionQueue.scope, null, null, drain, 3)
                }
                return NoResult.INSTANCE
            }

            1 -> {
                // The input is the detection list for one frame; the second slot holds that
                // frame's image proxy, which this branch must close whenever it does not hand the
                // frame on.
                val result = input as List<*>
                val analyzer = first as ScanAnalyzer
                val mode = analyzer.duplicateMode
                val noDuplicates = DuplicateMode.NO_DUPLICATES
                val image = second as FrameProxy
                // In NO_DUPLICATES mode, a frame whose normalized raw values equal the last stored
                // list is dropped and its image closed. Detections with a null raw value are left
                // out of the comparison.
                if (mode == noDuplicates) {
                    val values = ArrayList<String>()
                    for (item in result) {
                        val detection = item as DetectedCode
                        val value = detection.code.rawValue()
                        if (value != null) {
                            values.add(value)
                        }
                    }
                    val uniqueValues = ListUtils.normalize(values)
                    if (uniqueValues == analyzer.lastValues) {
                        image.close()
                        return NoResult.INSTANCE
                    }
                    // An empty list never replaces lastValues. So values A, then none, then A
                    // again: the third frame still matches the stored A (if normalize gives the
                    // same list both times) and is dropped.
                    if (uniqueValues.isNotEmpty()) {
                        analyzer.lastValues = uniqueValues
                    }
                }
                val accepted = ArrayList<Any?>()
                for (item in result) {
                    val detection = item as DetectedCode
                    // With no scan area, every detection is accepted and no bounds check is made.
                    val scanArea = analyzer.scanArea
                    if (scanArea == null) {
                        accepted.add(DetectionConverter.convert(detection))
                        continue
                    }
                    val rect = detection.bounds
                    // The scan area holds fractions of the frame size.
                    val contains = if (rect != null) {
                        // Each fraction is scaled by the frame dimension and rounded. For example,
                        // 0.25 on a width of 640 gives left 160. A detection counts only if its
                        // whole bounds lie inside the resulting rectangle.
                        try {
                            val width = image.width
                            val height = image.height
                            val floatValue = (scanArea[0] as Number).toFloat()
                            val width2 = width.toFloat()
                            val left = MathUtils.roundToInt(floatValue * width2)
                            val floatValue1 = (scanArea[1] as Number).toFloat()
                            val height2 = height.toFloat()
                            val top = MathUtils.roundToInt(floatValue1 * height2)
                            val right = MathUtils.roundToInt((scanArea[2] as Number).toFloat() * width2)
                            val bottom = MathUtils.roundToInt((scanArea[3] as Number).toFloat() * height2)
                            Rect(left, top, right, bottom).contains(rect)
                        } catch (e: IllegalArgumentException) {
                            // An IllegalArgumentException during the conversion rejects just this
                            // detection; the loop goes on with the rest.
                            false
                        }
                    } else {
                        // A detection without bounds is rejected whenever a scan area is set.
                        false
                    }
                    if (contains) {
                        accepted.add(DetectionConverter.convert(detection))
                    }
                }
                // If nothing passed the filter, the listener is not called and the image is closed
                // here.
                if (accepted.isEmpty()) {
                    image.close()
                } else {
                    val info = analyzer.camera?.info()
                    // Without camera info, rotation is taken as 0, so the frame is treated as
                    // upright.
                    val rotation = if (info != null) (info as DeviceInfoImpl).rotationDegrees() else 0
                    // True for 0 or 180 degrees; 90 or 270 swap the reported width and height
                    // below.
                    val isUpright = rotation % 180 == 0
                    // The inline path reports the detections and closes the image on this thread.
                    // The other path hands the media image, the accepted list and the proxy to
                    // ImageProcessingLambda on an IO scope, and this branch does not close the
                    // image itself.
                    if (!analyzer.processOffThread) {
                        val frameSize = third as FrameSize
                        val height = frameSize.height
                        val width = frameSize.width
                        // For a 1280x720 frame at 90 degrees, first is 720 and second is 1280; at
                        // 0 degrees they are 1280 and 720.
                        val first = if (isUpright) width else height
                        val second = if (!isUpright) width else height
                        analyzer.listener.onDetected(accepted, null, first, second)
                        image.close()
                    } else {
                        val coroutineScope = TaskLauncher.scopeOf(IoScheduler.INSTANCE)
                        val mediaImage = fourth as Image
                        TaskLauncher.launch(
                            coroutineScope,
                            null,
                            null,
                            ImageProcessingLambda(mediaImage, analyzer, accepted, image, null),
                            3,
                        )
                    }
                }
                return NoResult.INSTANCE
            }

            2 -> {
                // The second slot is the value to record, the third a name to compare against, and
                // the fourth the set key that receives the value. The input is the preference
                // editor.
                val storage = first as UsageStorage
                val ret = second as String
                val str = third as String
                val setKey = fourth as PrefKey
                val fieldNames = input as PrefEditor
                val lastKey = UsageStorage.LAST_KEY
                // Reads the previously recorded value, or an empty string when none is stored.
                val lastValue = PrefReads.getOrDefault(fieldNames, lastKey, "") as String
                // A repeat of the last value does not touch the count. The value is moved into
                // setKey's set only when it is found under an entry whose name differs from the
                // third slot.
                if (lastValue == ret) {
                    val previousEntry = storage.findKeyContaining(fieldNames, ret)
                    if (previousEntry != null && !previousEntry.name.equals(str)) {
                        // Locking on storage serializes this move with the eviction below, which
                        // locks the same object.
                        synchronized(storage) {
                            storage.removeValue(fieldNames, ret)
                            val stored = PrefReads.getOrDefault(fieldNames, setKey, HashSet<Any?>()) as Collection<*>
                            // The stored collection is copied before the add, so the set handed to
                            // putSet is a new instance.
                            val mutableSet = HashSet(stored)
                            mutableSet.add(ret)
                            fieldNames.putSet(setKey, mutableSet)
                        }
                    }
                } else {
                    val countKey = UsageStorage.COUNT_KEY
                    // A missing count reads as 0.
                    var currentSize = PrefReads.getOrDefault(fieldNames, countKey, 0L) as Long
                    // This triggers only when the stored count is exactly 29, so that after the
                    // add the count stays at 29.
                    if (currentSize + 1L == 30L) {
                        // At the limit, drop the smallest stored value before adding the new one.
                        synchronized(storage) {
                            // The count is read again inside the lock, and the decrement below is
                            // based on this value rather than on the one read outside.
                            val storedCount = PrefReads.getOrDefault(fieldNames, countKey, 0L) as Long
                            var oldestKeyName = ""
                            var oldestSet: Set<*> = HashSet<Any?>()
                            var oldestValue: String? = null
                            // Scans every set-valued preference and keeps the lexicographically
                            // smallest string over all of them; on a tie the first one found is
                            // kept. For example, sets {b, d} and {a} give a, taken from the second
                            // set.
                            for (entry in (fieldNames.asMap() as Map<*, *>).entries) {
                                val value = entry.value
                                if (value is Set<*>) {
                                    @Suppress("UNCHECKED_CAST")
                                    for (candidate in value as Set<String>) {
                                        if (oldestValue != null && oldestValue.compareTo(candidate) <= 0) {
                                            continue
                                        }
                                        oldestKeyName = (entry.key as PrefKey).name
                                        oldestValue = candidate
                                        oldestSet = value
                                    }
                                }
                            }
                            // The set that held the smallest value is rewritten without it, under
                            // a string-set key rebuilt from that entry's name.
                            val remaining = HashSet(oldestSet)
                            remaining.remove(oldestValue)
                            fieldNames.putSet(PrefKeys.stringSetKey(oldestKeyName), remaining)
                            val countKey2 = UsageStorage.COUNT_KEY
                            // For example, a stored count of 29 becomes 28 here, and the final
                            // write below brings it back to 29.
                            currentSize = storedCount - 1L
                            fieldNames.put(countKey2, currentSize)
                        }
                    }
                    val stored = PrefReads.getOrDefault(fieldNames, setKey, HashSet<Any?>()) as Collection<*>
                    val mutableSet = HashSet(stored)
                    mutableSet.add(ret)
                    fieldNames.putSet(setKey, mutableSet)
                    // The count rises by one even when the value was already in the set, since the
                    // result of add is not checked.
                    fieldNames.put(UsageStorage.COUNT_KEY, currentSize + 1L)
                    // Storing the value as last means the next call with the same value takes the
                    // repeat branch above.
                    fieldNames.put(UsageStorage.LAST_KEY, ret)
                }
                // This branch returns null, not NoResult.INSTANCE.
                return null
            }

            3 -> {
                // Rows are added in call order: the error header, a label row wired to the
                // callback, then one row per entry keyed by ListItemLambda. The label row and the
                // entry rows share the same callback.
                val listScope = input as ListScope
                val error = first as ErrorState
                val headerContent = HeaderContent(error, 8)
                ListScope.item(listScope, null, ContentLambda(headerContent, 1612536507, true), 3)
                val subLabel = second as SubLabel
                val callback = third as Callback
                val labelContent = LabelContent(3, subLabel, callback)
                ListScope.item(listScope, null, ContentLambda(labelContent, -1566980558, true), 3)
                val entries = fourth as List<*>
                val size = entries.size
                val keys = ListItemLambda(entries, 2)
                val itemContent = ItemContent(1, callback, entries)
                listScope.items(size, null, keys, ContentLambda(itemContent, -632812321, true))
                return NoResult.INSTANCE
            }

            4 -> {
                val listScope = input as ListScope
                // The details state is read from the holder on each call. When it is null, only
                // the placeholder header and content are emitted.
                val error = (first as ValueHolder).get() as DetailsState?
                if (error != null) {
                    val headerContent = HeaderContent(error, 12)
                    ListScope.item(listScope, null, ContentLambda(headerContent, -122728680, true), 3)
                    // Rows are added in order: the header, one row per details item, then a
                    // closing section that gets the same holder and the action from the fourth
                    // slot.
                    val items = error.items
                    val size = items.size
                    val keys = ListItemLambda(items, 6)
                    val callback = third as Callback
                    val holder = second as ValueHolder
                    val itemContent = DetailsItemContent(items, error, holder, callback)
                    listScope.items(size, null, keys, ContentLambda(itemContent, -632812321, true))
                    val action = fourth as Action
                    val sectionContent = SectionContent(error, holder, action, 5)
                    ListScope.item(listScope, null, ContentLambda(sectionContent, -2117045745, true), 3)
                } else {
                    ListScope.item(listScope, null, DetailsLambdas.EMPTY_HEADER, 3)
                    ListScope.simpleItem(listScope, DetailsLambdas.EMPTY_CONTENT)
                }
                return NoResult.INSTANCE
            }

            5 -> {
                // Each dependency is taken from its provider on every call; how often a provider
                // returns the same instance is up to that provider.
                val component = first as ComponentImpl
                val core = component.core
                val engine = component.engineProvider.get() as Engine
                val handlerFactory = component.handlerFactoryProvider.get() as HandlerFactory
                val confirmationHandler =
                    (component.confirmationHolderProvider.get() as ConfirmationHolder).confirmationHandler
                // The bundle joins the handler factory's core and dispatcher with the confirmation
                // handler from the confirmation holder.
                val handlerBundle = HandlerBundle(handlerFactory.core, handlerFactory.dispatcher, confirmationHandler)
                val dispatcher = component.dispatcherProvider.get() as Dispatcher
                val settings = component.settingsProvider.get() as Settings
                val stateStore = component.stateStoreProvider.get() as StateStore
                val arguments = second as Arguments
                val firstCallback = third as Callback
                val secondCallback = fourth as Callback
                val reporter = component.reporter
                // The input is ignored here, and the built view model is the return value.
                return ScreenViewModel(
                    core,
                    arguments,
                    engine,
                    handlerBundle,
                    dispatcher,
                    settings,
                    reporter,
                    stateStore,
                    firstCallback,
                    secondCallback,
                )
            }

            6 -> {
                // Adds the first-panel header, then the list content built from metrics, state,
                // holder and spacing. A pending footer is added only when the holder is a
                // PendingHolder.
                val listScope = input as ListScope
                val panelState = second as FirstPanelState
                val headerContent = HeaderContent(panelState, 20)
                ListScope.item(listScope, null, ContentLambda(headerContent, 1679613299, true), 3)
                val spacing = fourth as SpacingValues
                val metrics = third as ScreenMetrics
                val holder = first as ValueHolder
                val listContent = ListContent(metrics, panelState, holder, spacing, 4)
                ListScope.item(listScope, null, ContentLambda(listContent, 1180786524, true), 3)
                if (holder is PendingHolder) {
                    ListScope.item(listScope, null, FirstPanelLambdas.PENDING_FOOTER, 3)
                }
                return NoResult.INSTANCE
            }

            else -> {
                // Same layout as kind 6, but with second-panel state, content variant 5 and the
                // second panel's footer.
                val listScope = input as ListScope
                val panelState = second as SecondPanelState
                val headerContent = HeaderContent(panelState, 21)
                ListScope.item(listScope, null, ContentLambda(headerContent, -1279854810, true), 3)
                val spacing = fourth as SpacingValues
                val metrics = third as ScreenMetrics
                val holder = first as ValueHolder
                val listContent = ListContent(metrics, panelState, holder, spacing, 5)
                ListScope.item(listScope, null, ContentLambda(listContent, 601289103, true), 3)
                if (holder is PendingHolder) {
                    ListScope.item(listScope, null, SecondPanelLambdas.PENDING_FOOTER, 3)
                }
                return NoResult.INSTANCE
            }
        }
    }
}
