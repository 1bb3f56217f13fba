/*
 * Builds the sheet's screen pieces as composable lambdas: each function captures its arguments and
 * returns a `@Composable () -> Unit` for a caller to place later. State holders passed in are read
 * when the lambda composes, not when it is built. Some lambdas both write and read their shared
 * state: the loading row records its measured height and sizes the indicator from it, and the
 * signup fields record their focus and pass it back to the fields.
 */
package dordevik.sheet

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import annotations.AnnotatedText
import appearance.Appearance
import buttons.ButtonState
import buttons.ContentWidth
import buttontheme.ButtonHeight
import buttontheme.LocalButtonColors
import buttontheme.LocalButtonShapes
import com.stripe.android.financialconnections.ui.FinancialConnectionsSheetNativeActivity
import components.ButtonLabel
import components.SheetButton
import email.EmailField
import fields.PhoneController
import fields.PhoneNumberField
import fields.TextInput
import footers.Footer
import formatting.formatText
import indicators.LoadingIndicator
import labels.ButtonText
import labels.PhoneFieldLabel
import lists.SheetLazyColumn
import model.SelectionPayload
import panes.PaneRoute
import screens.SheetNavigation
import signup.SignupConfig
import styles.IndicatorStyle
import styling.SheetTheme
import theming.LocalColors
import theming.LocalTypography
import viewmodel.Async
import viewmodel.Loading

/**
 * Main content of the sheet: back handling plus the themed navigation host.
 */
internal fun FinancialConnectionsSheetNativeActivity.sheetContent(
    navController: NavHostController,
    appearance: Appearance,
    navigationState: MutableState<*>,
    initialRoute: PaneRoute,
): @Composable () -> Unit = {
    BackHandler(true) { this@sheetContent.handleBackPress(navController) }
    SheetTheme(appearance) {
        // The label `this@sheetContent` makes sure the activity receiver is passed, whatever
        // receivers the nested composable lambdas bring into scope.
        SheetNavigation(this@sheetContent, navigationState, navController, initialRoute)
    }
}

/**
 * Row that fades out while a loading indicator of the row's measured height fades in.
 */
internal fun loadingRowContent(
    density: Density,
    content: @Composable RowScope.() -> Unit,
    indicatorStyle: IndicatorStyle,
    progress: State<Float>,
    contentHeight: MutableState<Dp>,
): @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        // `remember(density)` keeps one callback across recompositions and builds a new one only
        // when density changes. The callback converts pixels to Dp, for example a 96 px tall row
        // at density 2.0 stores 48.dp.
        val onContentSizeChanged = remember(density) {
            { size: IntSize -> contentHeight.value = with(density) { size.height.toDp() } }
        }
        // The row's alpha is 1 minus progress, so the two layers cross-fade inside the centered
        // Box. At progress 0.25 the row is 0.75 opaque and the indicator 0.25. Even when fully
        // transparent, the row is still laid out, so it keeps reporting its size.
        Row(
            modifier = Modifier
                .alpha(1f - progress.value)
                .padding(PaddingValues(16.dp))
                .onSizeChanged(onContentSizeChanged),
        ) {
            // The caller's content runs in this Row's RowScope, inside the 16.dp padding that is
            // included in the measured height.
            content()
        }
        // The indicator is a square whose side is the row's last measured height. Before the first
        // measurement it uses whatever value contentHeight already held.
        LoadingIndicator(
            Modifier.size(contentHeight.value).alpha(progress.value),
            2,
            indicatorStyle,
        )
    }
}

/**
 * Scrollable column; without a footer it reserves space for the navigation bar.
 */
internal fun scrollableColumnContent(
    scrollState: ScrollState,
    verticalArrangement: Arrangement.Vertical,
    contentPadding: PaddingValues,
    footer: (@Composable () -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.verticalScroll(scrollState).animateContentSize(),
        verticalArrangement = verticalArrangement,
    ) {
        // Padding wraps only the caller's content, so the navigation-bar spacer below sits outside
        // it.
        Column(modifier = Modifier.padding(contentPadding)) {
            // Content runs in ColumnScope, so column modifiers such as weight or alignment stay
            // available.
            content()
        }
        // Only whether a footer exists matters here: with a footer the spacer is left out, and
        // this lambda does not place the footer itself.
        if (footer == null) {
            // The spacer's height follows the bottom navigation-bar inset, so the last content can
            // scroll clear of the bar.
            Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
        }
    }
}

/**
 * Puts the caller's items in a lazy column and adds the footer as the final entry, so the footer
 * scrolls with the list instead of staying pinned.
 */
internal fun lazyListContent(
    listState: LazyListState,
    contentPadding: PaddingValues,
    verticalArrangement: Arrangement.HorizontalOrVertical,
    items: LazyListScope.() -> Unit,
    footer: @Composable () -> Unit,
): @Composable () -> Unit = {
    SheetLazyColumn(null, listState, contentPadding, verticalArrangement, null, null, false) {
        // `items` runs in LazyListScope, so it registers list entries rather than emitting
        // composables directly.
        items()
        // Because it is added after `items()`, the footer is always the last entry.
        item { footer() }
    }
}

/**
 * Full-width primary button of fixed ButtonHeight. Only ButtonState.Enabled makes it clickable,
 * and every other state disables it.
 */
internal fun primaryButtonContent(
    modifier: Modifier,
    onClick: () -> Unit,
    state: ButtonState,
    text: String,
    icon: Int?,
): @Composable () -> Unit = {
    Box(modifier = modifier) {
        // All five elevation values are zero, so the button stays flat in every interaction state.
        // The test tag lets UI tests find it.
        Button(
            onClick = onClick,
            modifier = Modifier
                .height(ButtonHeight)
                .fillMaxWidth()
                .testTag("PrimaryButtonTag"),
            enabled = state == ButtonState.Enabled,
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
            shape = LocalButtonShapes.current.shape,
            // The disabled background matches the enabled one.
            colors = ButtonDefaults.buttonColors(
                backgroundColor = LocalButtonColors.current.background,
                disabledBackgroundColor = LocalButtonColors.current.background,
            ),
        ) {
            // The label gets the same state that decides `enabled`, so what it shows and whether
            // the button responds come from one value.
            ButtonLabel(state, text, icon)
        }
    }
}

/**
 * Email field, followed by a phone field when the config asks for one.
 */
internal fun signupFieldsContent(
    emailFocused: MutableState<Boolean>,
    config: SignupConfig,
    emailInput: TextInput,
    phoneFocused: MutableState<Boolean>,
    phoneController: PhoneController,
): @Composable () -> Unit = {
    EmailField(
        !config.isProcessing,
        emailInput,
        Modifier
            .padding(vertical = 4.dp)
            .onFocusChanged { emailFocused.value = it.isFocused },
        null,
        emailFocused.value,
        emailInput.value.isEmpty(),
        null,
        if (config.requiresPhone) ImeAction.Next else ImeAction.Done,
    )
    if (config.requiresPhone) {
        // The phone field is composed only when the config requires a phone. This matches the
        // email field's IME action: Next when a phone field follows, Done otherwise.
        PhoneNumberField(
            Modifier
                .onFocusChanged { phoneFocused.value = it.isFocused }
                .padding(vertical = 8.dp),
            phoneController,
            phoneFocused.value,
        ) {
            // The label content receives both the config and the controller.
            PhoneFieldLabel(config, phoneController)
        }
    }
    Footer(
        ContentWidth.Full,
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 16.dp),
        3,
    )
}

/**
 * Optional centered title above the submit button; shown only once the payload is available.
 */
internal fun selectionFooterContent(
    payload: Async<SelectionPayload>,
    submitState: Async<*>,
    onSubmit: () -> Unit,
    onTextClick: (String) -> Unit,
    buttonLabel: TextResource,
): @Composable () -> Unit = {
    val data = payload()
    if (data != null) {
        // The optional title and the button are stacked vertically in one column.
        Column {
            // Reading the title into a local val lets the null check below smart-cast it before it
            // goes to formatText.
            val title = data.title
            if (title != null) {
                // The formatted title is wrapped in a TextResource. Taps on its clickable spans
                // are passed to onTextClick as a String, and the text uses the body style with the
                // default color, centered.
                AnnotatedText(
                    text = TextResource(formatText(title)),
                    onClickableTextClick = onTextClick,
                    defaultStyle = LocalTypography.current.body.copy(
                        color = LocalColors.current.textDefault,
                        textAlign = TextAlign.Center,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
                // This 12.dp gap exists only when a title is shown, so the button sits at the top
                // when there is none.
                Spacer(Modifier.size(12.dp))
            }
            // `enabled` requires at least one item, so an empty list disables submit. `loading` is
            // true exactly while submitState is Loading, independent of `enabled`.
            SheetButton(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
                enabled = data.items.isNotEmpty(),
                loading = submitState is Loading,
                content = { ButtonText(buttonLabel) },
            )
        }
    }
}
