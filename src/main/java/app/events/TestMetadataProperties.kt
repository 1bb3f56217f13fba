/*
 * Declares a Compose semantics property that holds a string and can be set on any semantics
 * receiver.
 */
package app.events

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * When values merge, the parent's value is kept and the child's is dropped.
 */
val TestMetadata = SemanticsPropertyKey<String>(
    name = "TestMetadata",
    mergePolicy = { parentValue, _ -> parentValue },
)

var SemanticsPropertyReceiver.testMetadata by TestMetadata
