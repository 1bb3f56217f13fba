package pe

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import loader.CircularLoader
import theme.LocalThemeColors

// Small spinner shown while a new verification code is being sent.
internal val ResendLoaderContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    val colors = LocalThemeColors.current
    CircularLoader(
        modifier = Modifier
            .testTag("verification_resend_loader_tag")
            .size(18.dp),
        color = colors.progressIndicator,
        variant = 3,
    )
}
