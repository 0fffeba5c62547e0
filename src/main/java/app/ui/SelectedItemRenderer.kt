/*
 * Renders one list entry in a composable scope after deciding whether it may still be shown. When
 * isPinned holds or selectedItem equals the settings' selected entry, the entry passed in is used
 * as given; otherwise it needs an equal element still present in items. A shown entry's content
 * lambda is rendered through EntryProviders together with the click callbacks.
 */
package app.ui

import app.calendar.SelectedItemContent
import app.state.AppSettings
import composition.ComposeContext
import composition.ValueHolder
import composition.ValueSource
import functions.ComposeLambda4
import handlers.ItemClickHandler
import handlers.ItemClickHandlerImpl
import lambdas.ComposableLambdas
import providers.EntryProviders
import scopes.ComposableScope
import screens.ScreenEntry

class SelectedItemRenderer(
    val settings: AppSettings,
    val selectedItem: ScreenEntry,
    callbacks: ItemClickHandlerImpl,
    val isPinned: ValueHolder<Boolean>,
    val items: ValueSource<List<ScreenEntry>>,
) : ComposeLambda4 {
    /**
     * The constructor takes the concrete ItemClickHandlerImpl but stores it as the
     * ItemClickHandler interface.
     */
    val callbacks: ItemClickHandler = callbacks

    override fun invoke(
        scope: ComposableScope,
        it: ScreenEntry?,
        composer: ComposeContext,
        flags: Int,
    ) {
        var displayedItem = it
        val isSelected = settings.selectedEntry.value == selectedItem
        val forceShow = isPinned.value || isSelected
        if (!forceShow) {
            // findLast returns the last element of items equal to the entry, or null when there is
            // none, for example once the entry has been removed from items. A null result takes
            // the branch that renders nothing.
            displayedItem =
                items.value.findLast { item -> displayedItem == item }
        }
        // Each branch opens its own group with a distinct key, and the single endGroup below
        // closes whichever one was opened, so each path must keep exactly one startGroup.
        if (displayedItem == null) {
            composer.startGroup(105930796)
        } else {
            composer.startGroup(-1520603531)
            val content =
                ComposableLambdas.create(
                    -1263531443,
                    SelectedItemContent(5, displayedItem, scope),
                    composer,
                )
            EntryProviders.renderWithProviders(
                item = displayedItem,
                callbacks = callbacks,
                content = content,
                composer = composer,
                flags = 384,
            )
        }
        composer.endGroup(false)
    }
}
