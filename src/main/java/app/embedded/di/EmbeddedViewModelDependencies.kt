/*
 * Groups four collaborators that an embedded view model needs, including its saved state handle,
 * into one read-only holder passed as a single value.
 */
package app.embedded.di

import androidx.lifecycle.SavedStateHandle
import cards.CardAccountRangeRepositoryFactory
import link.LinkConfigurationCoordinator

class EmbeddedViewModelDependencies(
    val linkConfigurationCoordinator: LinkConfigurationCoordinator,
    val embeddedSelectionHolder: EmbeddedSelectionHolder,
    val cardAccountRangeRepositoryFactory: CardAccountRangeRepositoryFactory,
    val savedStateHandle: SavedStateHandle
)
