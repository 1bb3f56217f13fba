/*
 * Implements a two-argument composable lambda whose invoke emits one of four UI sections chosen by
 * kind: a link section, a bottom-anchored panel with optional content and footer, a text label, or
 * an error section. The payload field is cast to whatever type each branch needs, while visible
 * and compact are passed on as flags whose role differs per branch. The secondary constructors fix
 * kind to 2 for String payloads and to 1 for composable content, so kind 0 and every other value
 * come only through the primary constructor. Each call expects a Composer first and an integer
 * changed mask second.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.ClearAndSetSemanticsElement
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.dp
import app.ui.error.ErrorSection
import app.ui.footer.Footer
import app.ui.forms.SemanticsLambda
import app.ui.link.LinkState
import app.ui.screens.uiEventText
import app.ui.text.formatString

/**
 * Lambda content sections.
 */
class ContentLambda(
    val payload: Any?,
    val visible: Boolean,
    val compact: Boolean,
    val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Fixes kind at 2, so invoke renders the string as a text label.
     */
    constructor(payload: String, visible: Boolean, compact: Boolean) : this(payload, visible, compact, 2)

    /**
     * Fixes kind at 1, so invoke builds the bottom panel; a null payload leaves the panel holding
     * only the optional footer.
     */
    constructor(payload: ComposableLambda?, visible: Boolean, compact: Boolean) : this(payload, visible, compact, 1)

    /**
     * Every branch casts composer to Composer and changed to Number. Other argument types, or a
     * payload that does not match the branch's cast, throw ClassCastException.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val root = composer as Composer
                val state = (changed as Number).toInt()
                // Skips only when the low two bits of the mask equal 2 and the composer allows
                // skipping. For example, changed 2 gives 2 and 3 = 2 and can skip, while changed 0
                // or 1 always recomposes. All four branches open with this same test.
                if ((state and 3) == 2 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    // Passes compact as isLoading and a zero changed mask, so LinkSection gets no
                    // stability hints from this caller.
                    LinkSection(
                        visible = visible,
                        isLoading = compact,
                        content = payload as LinkState,
                        composer = root,
                        changed = 0,
                    )
                }
                return Unit
            }

            1 -> {
                val root = composer as Composer
                val state = (changed as Number).toInt()
                if ((state and 3) == 2 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    // Box kept above the navigation bar, its children aligned to the bottom centre
                    val insets = WindowInsetsHolder.current()
                    val boxModifier = Modifier.windowInsetsPadding(insets.navigationBars)
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.BottomCenter, false)
                    // The key hash is written to the node only on insertion or when it differs
                    // from the remembered value, so it is not reapplied on every recomposition.
                    val boxHash = root.compoundKeyHash
                    val boxLocals = root.currentCompositionLocalMap
                    val boxMaterialized = root.materialize(boxModifier)
                    // Each startReusableNode must be matched by one endNode. The box node stays
                    // open until the last endNode, which makes the column and the footer its
                    // children.
                    root.startReusableNode()
                    if (root.inserting) {
                        root.createNode(ComposeUiNode.Constructor)
                    } else {
                        root.useNode()
                    }
                    Updater<ComposeUiNode>(root).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(root).set(boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                    if (root.inserting || root.rememberedValue() != boxHash) {
                        root.updateRememberedValue(boxHash)
                        root.apply(boxHash, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(root).set(boxMaterialized, ComposeUiNode.SetModifier)
                    // Putting the optional column in its own replace group keeps the footer's
                    // slots in place whether or not content is present.
                    root.startReplaceGroup(-2104182031)
                    val content = payload as ComposableLambda?
                    if (content != null) {
                        // Column holding the content followed by a spacer of the navigation bar height
                        val columnModifier = Modifier.padding(24.dp, 16.dp, 24.dp, 24.dp)
                        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start)
                        val columnHash = root.compoundKeyHash
                        val columnLocals = root.currentCompositionLocalMap
                        val columnMaterialized = root.materialize(columnModifier)
                        root.startReusableNode()
                        if (root.inserting) {
                            root.createNode(ComposeUiNode.Constructor)
                        } else {
                            root.useNode()
                        }
                        Updater<ComposeUiNode>(root).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater<ComposeUiNode>(root).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                        if (root.inserting || root.rememberedValue() != columnHash) {
                            root.updateRememberedValue(columnHash)
                            root.apply(columnHash, ComposeUiNode.SetCompositeKeyHash)
                        }
                        Updater<ComposeUiNode>(root).set(columnMaterialized, ComposeUiNode.SetModifier)
                        // The caller's content is drawn first, then a spacer as tall as the
                        // navigation bar inset, both inside the column padded 24, 16, 24 and 24 dp
                        // (start, top, end, bottom).
                        content.invoke(root, 0)
                        val bottomInsets = WindowInsetsHolder.current()
                        Spacer(Modifier.windowInsetsBottomHeight(bottomInsets.navigationBars))
                        // Closes the column before the footer group opens, so the footer sits
                        // beside the column in the bottom-aligned box rather than inside it.
                        root.endNode()
                    }
                    root.endReplaceGroup()
                    root.startReplaceGroup(-2104165176)
                    // The footer appears only when visible is true, and compact is passed to it as
                    // its last argument.
                    if (visible) {
                        Footer(48, 0, Modifier.padding(bottom = 24.dp), root, compact)
                    }
                    root.endReplaceGroup()
                    // Closes the box node opened at the start of this branch.
                    root.endNode()
                }
                return Unit
            }

            2 -> {
                val root = composer as Composer
                val state = (changed as Number).toInt()
                if ((state and 3) == 2 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    root.startReplaceGroup(-771945217)
                    // When visible is true, the payload becomes the single format argument of a
                    // string resource and the formatted result replaces it. Otherwise the payload
                    // is shown unchanged.
                    var text = payload as String
                    if (visible) {
                        text = formatString(2131952108, arrayOf<Any?>(text), root)
                    }
                    root.endReplaceGroup()
                    root.startReplaceGroup(-771935689)
                    val modifier: Modifier
                    // compact selects a plain Modifier. Otherwise a semantics block is created
                    // once, while the slot is empty, and reused on later recompositions because it
                    // takes no inputs.
                    if (compact) {
                        modifier = Modifier
                    } else {
                        root.startReplaceGroup(-771933550)
                        var properties = root.rememberedValue()
                        if (properties === Composer.Empty) {
                            properties = SemanticsLambda(4)
                            root.updateRememberedValue(properties)
                        }
                        val block = properties as SemanticsPropertyReceiver.() -> Unit
                        root.endReplaceGroup()
                        // Hides the children's semantics from accessibility services
                        modifier = ClearAndSetSemanticsElement(block)
                    }
                    root.endReplaceGroup()
                    uiEventText(text, modifier, root, 0, 0)
                }
                return Unit
            }

            else -> {
                val root = composer as Composer
                val state = (changed as Number).toInt()
                if ((state and 3) == 2 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    // Reached for any kind other than 0, 1 or 2. The payload must be a Function0,
                    // and compact is passed as isLoading.
                    ErrorSection.section(
                        visible = visible,
                        isLoading = compact,
                        content = payload as Function0<*>,
                        composer = root,
                        changed = 0,
                    )
                }
                return Unit
            }
        }
    }
}
