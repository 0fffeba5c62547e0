/*
 * Pairs one set of recording parameters with a view model.
 */
package app.briralia

data class BriraLiaBinding(
    val params: BriraLiaParams,
    val viewModel: BriraLiaViewModel
)
