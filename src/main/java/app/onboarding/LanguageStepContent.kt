/*
 * Holds the body of a composable lambda whose mode picks one of two layouts for a language entry.
 * Mode 0 runs inside a ColumnScope. It builds a weighted, padded modifier, remembers a
 * LanguageListItems lambda keyed on the language and both callbacks, and passes it to u2.f_2.D.
 * Any other mode ignores p1 and remembers a ClipboardAction for the same keys. It then hands that
 * action and the language's nativeName to ActionLabel.drawActionLabel.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.onboarding

import ai.eltano.ui.language.SpeakLanguageEnum
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.ColumnScope

/**
 * Mode 0 lays out the language list of an onboarding step; any other mode draws a single list item
 * with the language's native name.
 */
class LanguageStepContent(
    val language: SpeakLanguageEnum,
    val onSelected: (SpeakLanguageEnum) -> Unit,
    val onClick: () -> Unit,
    val mode: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? {
        when (mode) {
            0 -> {
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // If bits 1–2 of changed are both 0, the caller gave no stability information for
                // the scope. changedInstance then decides: 4 means the scope changed and 2 means
                // it is unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changedInstance(scope)) 4 else 2
                }
                // The first argument is false only when the masked bits equal exactly 18 (16 + 2
                // with bit 0 clear). Only then may shouldExecute let the composer skip this body.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    val modifier = androidx.compose.ui.Modifier
                    val weighted = with(scope) { modifier.weight(1.0f) }
                    val padding = 32f
                    val listModifier = x3.c_2.E(weighted, padding, 0.0f, 2)
                    // Kotlin's `or` does not short-circuit, so all three changed calls run on
                    // every composition. That keeps their slot reads in the same order each time.
                    val changedAny = composer.changed(language.ordinal) or composer.changedInstance(onSelected) or composer.changedInstance(onClick)
                    var content = composer.rememberedValue()
                    // The content lambda is rebuilt when a key changed or on first composition,
                    // when the slot still holds Composer.Empty. Otherwise the remembered instance
                    // is reused, so u2.f_2.D receives the same lambda object.
                    if (changedAny || content === Composer.Empty) {
                        content = LanguageListItems(language, onSelected, onClick)
                        composer.updateRememberedValue(content)
                    }
                    u2.f_2.D(listModifier, null, null, null, null, null, false, null, content as Function1<*, *>, composer, 0, 510)
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(modifier, padding))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // This branch does not read p1, so no scope bits are computed. Only the mask 0x11
                // against 16 decides whether skipping is allowed.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    x3.c_2.g(composer, androidx.compose.foundation.layout.b_2.f(androidx.compose.ui.Modifier, 20f))
                    val nativeName = language.nativeName
                    // These keys are the same three as in mode 0 but read in a different order.
                    // The remembered ClipboardAction is replaced whenever onSelected, the language
                    // ordinal or onClick changes.
                    val changedAny = composer.changedInstance(onSelected) or composer.changed(language.ordinal) or composer.changedInstance(onClick)
                    var onItemClick = composer.rememberedValue()
                    if (changedAny || onItemClick === Composer.Empty) {
                        onItemClick = ClipboardAction(onSelected, language, onClick, 0)
                        composer.updateRememberedValue(onItemClick)
                    }
                    ActionLabel.drawActionLabel(nativeName, onItemClick as kotlin.jvm.functions.Function0<Unit>, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
