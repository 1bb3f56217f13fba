/*
 * Implements a three-argument composable lambda that emits one of six screen sections chosen by
 * kind, reading its three fields as differently typed inputs in each branch. The sections are an
 * app bar, an address field, a button body that changes with processing state, sign-up content, a
 * search header and a payment item. Several branches remember a callback built from the fields and
 * rebuild it only when its captured inputs change, then hand it to the section composable. Callers
 * must pass a Composer as the second argument and an integer changed mask as the third.
 */
package app.ui.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.helpers.AppHelpers
import app.payment.ErrorFormatter
import app.payment.items.PaymentItem
import app.signup.flow.SignUpFlowState
import app.ui.actions.ItemAction
import app.ui.address.AddressField
import app.ui.button.ButtonIcon
import app.ui.button.ButtonSemantics
import app.ui.button.ProcessingState
import app.ui.forms.AddressCallback
import app.ui.forms.HeaderCallback
import app.ui.forms.PaymentData
import app.ui.forms.PaymentFields
import app.ui.items.ItemController
import app.ui.progress.CircularLoader
import app.ui.screens.signUpContent
import app.ui.theme.LocalAppColors
import app.ui.theme.LocalAppTypography
import app.ui.theme.accentColor
import app.ui.topbar.TopBarState
import location.LocationState

/**
 * Lambda content sections.
 */
class ScreenSectionLambda(
    val state: Any?,
    val content: Any?,
    val extra: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Every branch casts composer to Composer, and all but kind 3 also cast changed to Number.
     * Field values of the wrong type throw ClassCastException at their cast.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val root = composer as Composer
                val changedFlags = (changed as Number).toInt()
                // Skips only when the 0x11 bits of the mask equal exactly 16 and the composer can
                // skip. A mask of 16 skips, while 17 (17 and 17 = 17) or 0 recomposes. Kinds 0, 1,
                // 2, 4 and the final branch share this test.
                if ((changedFlags and 0x11) == 16 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    // state, content and extra must be a TopBarState, a ScrollState and a
                    // Function0, and no changed hints are passed on.
                    AppBarSection(
                        title = state as TopBarState,
                        scrollState = content as ScrollState,
                        content = extra as Function0<*>,
                        composer = root,
                        changed = 0,
                    )
                }
                return Unit
            }

            1 -> {
                val root = composer as Composer
                val changedFlags = (changed as Number).toInt()
                if ((changedFlags and 0x11) == 16 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    val locationState = state as LocationState
                    // Nothing is emitted when any step of the address chain yields null, so the
                    // field is absent rather than shown empty.
                    val streetName = locationState.address.address?.street?.name
                    if (streetName != null) {
                        val modifier = Modifier.padding(vertical = 4.dp)
                        val selectedState = content as MutableState<Boolean>
                        // Reading both MutableState values during composition makes this section
                        // recompose when the selection or loading state changes.
                        val isSelected = selectedState.value
                        val isLoading = (extra as MutableState<Boolean>).value
                        root.startReplaceGroup(1192659360)
                        // changedInstance compares locationState by identity, and changed compares
                        // selectedState by equality. The non-short-circuit or runs both calls on
                        // every pass, so the slots they consume stay aligned.
                        val invalid = root.changedInstance(locationState) or root.changed(selectedState)
                        var addressGroup = root.rememberedValue()
                        // The address callback is rebuilt on first composition or when either
                        // input changed; otherwise the remembered instance is reused, so
                        // AddressField keeps receiving the same lambda.
                        if (invalid || addressGroup === Composer.Empty) {
                            addressGroup = AddressCallback(7, locationState, selectedState)
                            root.updateRememberedValue(addressGroup)
                        }
                        val onAddressSelected = addressGroup as Function1<*, *>
                        root.endReplaceGroup()
                        AddressField.field(
                            modifier,
                            null,
                            isSelected,
                            streetName,
                            isLoading,
                            onAddressSelected,
                            root,
                            6,
                            2,
                        )
                    }
                }
                return Unit
            }

            2 -> {
                val root = composer as Composer
                val changedFlags = (changed as Number).toInt()
                if ((changedFlags and 0x11) == 16 && root.skipping) {
                    root.skipToGroupEnd()
                } else {
                    // Each processing state opens a replace group with its own key, so moving
                    // between states replaces the emitted content instead of reusing the previous
                    // state's slots.
                    when (state as ProcessingState) {
                        ProcessingState.Processing -> {
                            root.startReplaceGroup(-1641884726)
                            val sizeModifier = Modifier.size(20.dp)
                            root.startReplaceGroup(-607149346)
                            // The semantics block has no inputs, so it is created only while the
                            // slot is empty and reused afterwards.
                            var properties = root.rememberedValue()
                            if (properties === Composer.Empty) {
                                properties = ButtonSemantics(0)
                                root.updateRememberedValue(properties)
                            }
                            val block = properties as SemanticsPropertyReceiver.() -> Unit
                            root.endReplaceGroup()
                            val indicatorModifier = sizeModifier.semantics(false, block)
                            root.startReplaceGroup(-443512897)
                            val colors = root.consume(LocalAppColors)
                            root.endReplaceGroup()
                            // The spinner track uses the theme border colour at 10% alpha, while
                            // the arc uses the accent colour.
                            val trackColor = colors.border.copy(alpha = 0.1f)
                            root.startReplaceGroup(-443512897)
                            val indicatorColors = root.consume(LocalAppColors)
                            root.endReplaceGroup()
                            CircularLoader(indicatorModifier, accentColor(indicatorColors), trackColor, 4, root, 3072, 0)
                            root.endReplaceGroup()
                        }

                        ProcessingState.Completed -> {
                            root.startReplaceGroup(-607138302)
                            // Completed replaces the 20 dp spinner with a 24 dp accent-tinted
                            // icon. The icon has its own remembered semantics block and no content
                            // description.
                            val icon = painterResource(2131231242)
                            val sizeModifier = Modifier.size(24.dp)
                            root.startReplaceGroup(-607130026)
                            var properties = root.rememberedValue()
                            if (properties === Composer.Empty) {
                                properties = ButtonSemantics(1)
                                root.updateRememberedValue(properties)
                            }
                            val block = properties as SemanticsPropertyReceiver.() -> Unit
                            root.endReplaceGroup()
                            val iconModifier = sizeModifier.semantics(false, block)
                            root.startReplaceGroup(-443512897)
                            val colors = root.consume(LocalAppColors)
                            root.endReplaceGroup()
                            Icon(icon, null, iconModifier, accentColor(colors))
                            root.endReplaceGroup()
                        }

                        else -> {
                            root.startReplaceGroup(-607122463)
                            val weight = 1.0f
                            // Row with the optional leading and trailing icons around the label
                            val rowModifier = Modifier.fillMaxWidth(1.0f)
                            // The row fills the width and centres its children vertically. Its
                            // node is created on insertion or reused otherwise, and the key hash
                            // is applied only when it differs from the remembered one.
                            val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically)
                            val rowHash = root.compoundKeyHash
                            val rowLocals = root.currentCompositionLocalMap
                            val rowMaterialized = root.materialize(rowModifier)
                            root.startReusableNode()
                            if (root.inserting) {
                                root.createNode(ComposeUiNode.Constructor)
                            } else {
                                root.useNode()
                            }
                            Updater<ComposeUiNode>(root).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                            Updater<ComposeUiNode>(root).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                            if (root.inserting || root.rememberedValue() != rowHash) {
                                root.updateRememberedValue(rowHash)
                                root.apply(rowHash, ComposeUiNode.SetCompositeKeyHash)
                            }
                            Updater<ComposeUiNode>(root).set(rowMaterialized, ComposeUiNode.SetModifier)
                            // The leading icon gets null. The trailing call below receives extra
                            // as an Int?, so only the trailing side depends on the field.
                            ButtonIcon(null, root, 0)
                            // Rejects weights that are not greater than zero and clamps to
                            // Float.MAX_VALUE. With the constant 1.0 the check passes and the
                            // element gets weight 1 with fill true, so the label takes all width
                            // left after the two icons.
                            if (!(weight > 0.0)) {
                                throw IllegalArgumentException("invalid weight $weight; must be greater than zero".toString())
                            }
                            val element = LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                            root.startReplaceGroup(-443512897)
                            val colors = root.consume(LocalAppColors)
                            root.endReplaceGroup()
                            val baseColor = accentColor(colors)
                            // The text colour is the accent colour with its alpha taken from
                            // LocalContentAlpha, so the label follows the surrounding content
                            // alpha.
                            val textColor = baseColor.copy(alpha = root.consume(LocalContentAlpha))
                            root.startReplaceGroup(-1418551394)
                            val typography = root.consume(LocalAppTypography)
                            root.endReplaceGroup()
                            // content must be a String. It is centred within its weighted space
                            // using the theme's label style.
                            Text(
                                text = content as String,
                                modifier = element,
                                color = textColor,
                                textAlign = TextAlign.Center,
                                style = typography.label,
                            )
                            ButtonIcon(extra as Int?, root, 0)
                            // Closes the row node before the branch's replace group ends, keeping
                            // node and group nesting balanced.
                            root.endNode()
                            root.endReplaceGroup()
                        }
                    }
                }
                return Unit
            }

            3 -> {
                val root = composer as Composer
                val extra2 = extra as SignUpFlowState
                // Unlike the other branches, this one has no skip test, so signUpContent runs on
                // every invocation with the payment data, the fields and the sign-up flow state.
                signUpContent(
                    state as PaymentData,
                    content as PaymentFields,
                    extra2,
                    root,
                    8,
                )
                return Unit
            }

            4 -> {
                val composer2 = composer as Composer
                val changed2 = (changed as Number).toInt()
                if ((changed2 and 0x11) == 16 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    val queryState = content as MutableState<String>
                    val currentText: String = queryState.value
                    composer2.startReplaceGroup(556101315)
                    // Both changed calls run on every pass before the remembered check, which
                    // keeps slot order fixed. The header callback is rebuilt when queryState or
                    // onQueryChange differs from the previous pass.
                    val stateChanged = composer2.changed(queryState)
                    val onQueryChange = extra as Function1<*, *>
                    val invalid = stateChanged or composer2.changed(onQueryChange)
                    var callback = composer2.rememberedValue()
                    if (invalid || callback === Composer.Empty) {
                        callback = HeaderCallback(onQueryChange, queryState, 3)
                        composer2.updateRememberedValue(callback)
                    }
                    val onTextChange = callback as Function1<*, *>
                    composer2.endReplaceGroup()
                    // state must be a FocusRequester. The query text is read from queryState
                    // during composition, so each change to it recomposes this header.
                    AppHelpers.sectionHeader(null, state as FocusRequester, currentText, onTextChange, composer2, 48)
                }
                return Unit
            }

            else -> {
                val composer2 = composer as Composer
                val changed2 = (changed as Number).toInt()
                if ((changed2 and 0x11) == 16 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                } else {
                    // Reached for any kind other than 0 to 4, with state as a PaymentItem, content
                    // as an ItemController and extra as a Function0.
                    val item = state as PaymentItem
                    composer2.startReplaceGroup(605536776)
                    val controller = content as ItemController
                    val controllerChanged = composer2.changed(controller)
                    val itemAction = extra as Function0<*>
                    val invalid = controllerChanged or composer2.changed(itemAction)
                    var callback = composer2.rememberedValue()
                    // The click callback is rebuilt only when the controller or the item action
                    // changes, or on first composition. It is passed with the item's data to
                    // ErrorFormatter.item.
                    if (invalid || callback === Composer.Empty) {
                        callback = ItemAction(21, controller, itemAction)
                        composer2.updateRememberedValue(callback)
                    }
                    val onClick = callback as Function0<*>
                    composer2.endReplaceGroup()
                    ErrorFormatter.item(onClick, item.data, composer2, 0)
                }
                return Unit
            }
        }
    }
}
