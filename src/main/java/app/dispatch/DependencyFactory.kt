/*
 * Builds one view model per call, choosing its type from the integer kind fixed at construction
 * and returning it as Any, so the caller must cast the result to the type that matches the kind it
 * passed. Each branch takes a provider bundle from the component and creates a fresh initial state
 * whose fields start mostly as Uninitialized or null. It then resolves the dependencies with get()
 * at that moment and passes them to the constructor. Kinds 0 to 12 each select their own view
 * model, and every other value falls through to the search view model. Kind 10 is the only branch
 * that reads live state, copying one flag from the parent store.
 */
package app.dispatch

import alert.WebKitGraph
import alert.WebKitGraphState
import androidx.lifecycle.viewmodel.CreationExtras
import app.ui.buttons.WidgetGraph
import app.ui.buttons.WidgetGraphState
import badge.BadgeGraph
import badge.BadgeGraphState
import di.providers.ServiceGraph
import dialog.UpdateGraph
import dialog.UpdateGraphState
import export.ExportGraph
import export.ExportGraphState
import feed.FeedGraph
import feed.FeedGraphState
import job.JobGraph
import job.JobGraphState
import link.LinkGraph
import link.LinkGraphState
import payload.PayloadBatch
import payload.PayloadBatchState
import search.SearchGraph
import search.SearchGraphState
import share.ShareGraph
import share.ShareGraphState
import sheet.DurationGraph
import sheet.DurationGraphState
import state.Uninitialized
import task.StateGraph
import task.StateGraphState

/**
 * View model initializer: builds the view model selected by [kind] with its initial state
 * and the dependencies taken from the providers held by [component].
 */
class DependencyFactory(val component: ServiceGraph, val kind: Int) : (CreationExtras) -> Any {
    /**
     * The result depends only on kind and the component's providers, not on extras. Each call
     * constructs a new view model object, and every branch resolves its providers again with
     * get().
     */
    override fun invoke(extras: CreationExtras): Any {
        return when (kind) {
            0 -> {
                // The bundle is fetched from the component on every call rather than held by this
                // factory.
                val factory = component.rendererProvider.instance
                // The two leading fields start Uninitialized and the third starts null, so the
                // screen begins with nothing loaded into its state.
                val state = IdleScreenState(Uninitialized, Uninitialized, null)
                val providers = factory.delegate
                // After the state, the bundle's slots are passed first through seventh in
                // sequence. A slot added to or removed from either the bundle or the constructor
                // must keep these positions aligned.
                IdleState(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get()
                )
            }
            1 -> {
                val factory = component.widgetProvider.instance
                val state = WidgetGraphState(Uninitialized, Uninitialized)
                val providers = factory.delegate
                // WidgetGraph takes six slots, first through sixth, in order.
                WidgetGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get()
                )
            }
            2 -> {
                val factory = component.feedProvider.instance
                // Besides the Uninitialized fields, the third value starts true, the fifth comes
                // from Hh.v_2.a and the last starts null.
                val state = FeedGraphState(Uninitialized, Uninitialized, true, Uninitialized, Hh.v_2.a, null)
                val providers = factory.delegate
                // The slots are not passed in sequence here. The constructor receives first,
                // third, fourth, ninth, tenth, second, sixth, fifth, eighth, eleventh, seventh.
                // Each argument position is tied to a specific slot, so reordering the bundle or
                // the constructor must keep every pairing.
                FeedGraph(
                    state,
                    providers.first.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.ninth.get(),
                    providers.tenth.get(),
                    providers.second.get(),
                    providers.sixth.get(),
                    providers.fifth.get(),
                    providers.eighth.get(),
                    providers.eleventh.get(),
                    providers.seventh.get()
                )
            }
            3 -> {
                val factory = component.exportProvider.instance
                val state = ExportGraphState(Uninitialized)
                val providers = factory.delegate
                // ExportGraph takes nine slots, first through ninth, in order after the state.
                ExportGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.eighth.get(),
                    providers.ninth.get()
                )
            }
            4 -> {
                val factory = component.shareProvider.instance
                // The second field is taken from Hh.t_2.a, while the others start Uninitialized or
                // null.
                val state = ShareGraphState(Uninitialized, Hh.t_2.a, Uninitialized, null)
                val providers = factory.delegate
                // The eighth slot is passed as the second argument, directly after first. The
                // remaining arguments continue in slot order from second through seventh, then
                // ninth to eleventh.
                ShareGraph(
                    state,
                    providers.first.get(),
                    providers.eighth.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.ninth.get(),
                    providers.tenth.get(),
                    providers.eleventh.get()
                )
            }
            5 -> {
                val factory = component.linkProvider.instance
                val state = LinkGraphState(Uninitialized)
                val providers = factory.delegate
                LinkGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get()
                )
            }
            6 -> {
                val factory = component.jobProvider.instance
                val state = JobGraphState(Uninitialized, Uninitialized, null)
                val providers = factory.delegate
                // All twelve slots are used in order, the same pattern as the badge and alert
                // branches below.
                JobGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.eighth.get(),
                    providers.ninth.get(),
                    providers.tenth.get(),
                    providers.eleventh.get(),
                    providers.twelfth.get()
                )
            }
            7 -> {
                val factory = component.taskProvider.instance
                // All three fields of this state start Uninitialized.
                val state = StateGraphState(Uninitialized, Uninitialized, Uninitialized)
                val providers = factory.delegate
                // The order is interleaved: first, third, second, ninth, fourth, tenth, fifth,
                // eleventh, seventh, sixth, eighth. Any change to the bundle or the constructor
                // has to keep each position matched to its slot.
                StateGraph(
                    state,
                    providers.first.get(),
                    providers.third.get(),
                    providers.second.get(),
                    providers.ninth.get(),
                    providers.fourth.get(),
                    providers.tenth.get(),
                    providers.fifth.get(),
                    providers.eleventh.get(),
                    providers.seventh.get(),
                    providers.sixth.get(),
                    providers.eighth.get()
                )
            }
            8 -> {
                val factory = component.sheetProvider.instance
                val state = DurationGraphState(Uninitialized, Uninitialized)
                val providers = factory.delegate
                // The arguments begin at the second slot and run through the ninth in order.
                DurationGraph(
                    state,
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.eighth.get(),
                    providers.ninth.get()
                )
            }
            9 -> {
                val factory = component.dialogProvider.instance
                val state = UpdateGraphState(Uninitialized, Uninitialized)
                val providers = factory.delegate
                // Only the second through fifth slots are passed, in order.
                UpdateGraph(
                    state,
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get()
                )
            }
            10 -> {
                // The batch starts from the parent screen's current state.
                val parentState = component.bus.get().store.state.value
                // The parent store's state is read once through state.value when the view model is
                // created. Its enabled flag is therefore a snapshot: if the parent later changes
                // it, this initial state still holds the old value. All other fields start
                // Uninitialized or null.
                val state = PayloadBatchState(Uninitialized, null, null, Uninitialized, Uninitialized, null, parentState.enabled)
                // The bundle is fetched inline, and its slots are passed as first, eighth, ninth,
                // third, second, fourth, sixth, seventh, tenth, fifth, eleventh. Each position
                // must keep its slot when either side changes.
                val providers = component.payloadProvider.instance.delegate
                PayloadBatch(
                    state,
                    providers.first.get(),
                    providers.eighth.get(),
                    providers.ninth.get(),
                    providers.third.get(),
                    providers.second.get(),
                    providers.fourth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.tenth.get(),
                    providers.fifth.get(),
                    providers.eleventh.get()
                )
            }
            11 -> {
                val factory = component.badgeProvider.instance
                val state = BadgeGraphState(Uninitialized, Uninitialized)
                val providers = factory.delegate
                // BadgeGraph consumes all twelve slots in order after the state.
                BadgeGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.eighth.get(),
                    providers.ninth.get(),
                    providers.tenth.get(),
                    providers.eleventh.get(),
                    providers.twelfth.get()
                )
            }
            12 -> {
                val factory = component.alertProvider.instance
                val state = WebKitGraphState(Uninitialized, Uninitialized)
                val providers = factory.delegate
                // WebKitGraph likewise takes the twelve slots first through twelfth in order.
                WebKitGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get(),
                    providers.sixth.get(),
                    providers.seventh.get(),
                    providers.eighth.get(),
                    providers.ninth.get(),
                    providers.tenth.get(),
                    providers.eleventh.get(),
                    providers.twelfth.get()
                )
            }
            else -> {
                // This branch is reached for any kind outside 0 to 12. For example, kind 13 and
                // kind -1 both build a SearchGraph here, so an unexpected kind produces this view
                // model instead of an error.
                val factory = component.cacheProvider.instance
                val state = SearchGraphState(Uninitialized)
                val providers = factory.delegate
                SearchGraph(
                    state,
                    providers.first.get(),
                    providers.second.get(),
                    providers.third.get(),
                    providers.fourth.get(),
                    providers.fifth.get()
                )
            }
        }
    }
}
