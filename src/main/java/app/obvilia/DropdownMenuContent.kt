/*
 * Composable body for dropdown menus, built through one of two constructors: kind 0 lists plain
 * strings and kind 1 lists PreferenceOption entries. For each entry it remembers a
 * MenuSelectAction keyed on the select callback and the entry, then renders a DropdownItem from a
 * label lambda and that action. The selected value and the shared selectedState are handed to the
 * labels and actions. When the composer reports nothing new, the whole body is skipped.
 */
package app.obvilia

import actions.MenuSelectAction
import ai.eltano.ui.component.OptionLabel
import androidx.compose.foundation.layout.SizeKt
import labels.OptionText
import lambdas.ComposableLambdas
import layout.DropdownScope
import layout.PaddingInsets
import material.Dividers
import ui.sheet.state.DropdownItem
import androidx.compose.ui.Modifier
import app.preferences.PreferenceOption
import androidx.compose.runtime.Composer
import runtime.ComposerDefaults
import androidx.compose.runtime.MutableState
class DropdownMenuContent : Function3<DropdownScope, Composer, Int, Unit> {
    /**
     * The constructor used fixes kind, and kind picks the branch in invoke; the unchecked casts
     * there rely on items and onSelect matching that kind.
     */
    val kind: Int
    val items: List<*>
    val onSelect: Function1<*, Unit>
    val selected: String?
    val selectedState: MutableState<String>?

    constructor(
        items: List<String>,
        onSelect: Function1<String, Unit>,
        selected: String?,
        selectedState: MutableState<String>
    ) {
        this.kind = 0
        this.items = items
        this.onSelect = onSelect
        this.selected = selected
        this.selectedState = selectedState
    }

    constructor(
        items: List<PreferenceOption>,
        selected: String?,
        onSelect: Function1<PreferenceOption, Unit>,
        selectedState: MutableState<String>
    ) {
        this.kind = 1
        this.items = items
        this.selected = selected
        this.onSelect = onSelect
        this.selectedState = selectedState
    }

    override fun invoke(scope: DropdownScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Runs the body only when the changed flags or the composer require it; otherwise
                // skipToGroupEnd keeps the earlier output.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val items = this.items as List<String>
                    // Divider trace: with three entries, index 1 gets one before it and, since
                    // size - 2 is also 1, one after it, so the middle entry is framed; a single
                    // entry gets none.
                    items.forEachIndexed { index, option ->
                        // Divider after the first entry
                        if (index == 1) {
                            composer.startReplaceGroup(1144641799)
                            Dividers.horizontal(null, 0.5f, LuxPurpleAlpha50, composer, 432, 1)
                        } else {
                            // The empty group keeps the group structure alike in both branches, so
                            // the composer can match positions between recompositions.
                            composer.startReplaceGroup(1123000420)
                        }
                        composer.endReplaceGroup()
                        val label = ComposableLambdas.remember(-1152091474, OptionText(option, selected), composer)
                        val select = this.onSelect
                        val keysChanged = composer.changed(select) or composer.changed(option)
                        // The stored action is reused unless onSelect or the option changed or
                        // nothing is stored yet (the empty marker), so each item keeps the same
                        // lambda instance across recompositions.
                        var action = composer.rememberedValue()
                        if (keysChanged || action === ComposerDefaults.empty) {
                            action = MenuSelectAction(select, option, selectedState, 11)
                            composer.updateRememberedValue(action)
                        }
                        DropdownItem.render(label, action as Function0<*>, null, null, null, false, null, null, composer, 6, 508)
                        // Divider before the last entry
                        if (index == items.size - 2) {
                            composer.startReplaceGroup(1146035559)
                            Dividers.horizontal(null, 0.5f, LuxPurpleAlpha50, composer, 432, 1)
                        } else {
                            composer.startReplaceGroup(1123000420)
                        }
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    for (item in this.items as List<PreferenceOption>) {
                        // An entry is shown as selected when its id equals selected.
                        val isSelected = item.id == this.selected
                        val horizontal = 12f
                        val vertical = 0f
                        // Built from 12 horizontal and 0 vertical, each value passed twice.
                        val padding = PaddingInsets(horizontal, vertical, horizontal, vertical)
                        // Rows with a non-blank description get height 60 and all others 44; for
                        // example, an empty or all-space description gives 44.
                        val height = if (!item.description.isBlank()) 60f else 44f
                        val modifier = SizeKt.f(Modifier, height)
                        val label = ComposableLambdas.remember(-910869102, OptionLabel(isSelected, item, 1), composer)
                        val select = this.onSelect
                        val keysChanged = composer.changed(select) or composer.changed(item)
                        var action = composer.rememberedValue()
                        if (keysChanged || action === ComposerDefaults.empty) {
                            action = MenuSelectAction(select, item, selectedState, 14)
                            composer.updateRememberedValue(action)
                        }
                        DropdownItem.render(label, action as Function0<*>, modifier, null, null, false, null, padding, composer, 12582918, 376)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
