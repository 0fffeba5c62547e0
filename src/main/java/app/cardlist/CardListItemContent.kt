/*
 * Renders one lazy-list row for a card as a composable lambda that receives the item scope, index,
 * composer and change flags. It picks the card at the index and builds its display state from the
 * tag, tag-map, selection and expansion states. The first three custom tag colors and four
 * callback wrappers are remembered in the composer's slots, so each is rebuilt only when its
 * inputs change. Everything then goes to taskActions, with the card body supplied as a
 * StatusCardLambda. The variant field switches group keys, action codes and trailing flag
 * arguments between two callers.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package app.cardlist

import ai.eltano.server.model.response.Tag
import app.card.Card
import ai.eltano.server.model.TagInfo
import androidx.compose.foundation.layout.fillMaxWidth

class CardListItemContent(
    private val cards: List<Card>,
    private val listenerKey: String?,
    private val onCardClick: (Card) -> Unit,
    private val onCardLongClick: (Card) -> Unit,
    private val onStatusToggle: (Card, Any?) -> Unit,
    private val onDelete: (String?) -> Unit,
    private val tags: androidx.compose.runtime.State<Any?>,
    private val tagMap: androidx.compose.runtime.State<Any?>,
    private val selectedIds: androidx.compose.runtime.State<Any?>,
    private val expanded: androidx.compose.runtime.State<Any?>,
    private val tagColors: androidx.compose.runtime.State<Any?>,
    private val onEdit: (Card?) -> Unit,
    private val onPin: (Card) -> Unit,
    private val onMove: (Card?) -> Unit,
    private val navigator: androidx.compose.animation.SharedTransitionScope,
    private val actions: androidx.compose.animation.AnimatedVisibilityScope,
    private val variant: Int,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ) {
        val boxScope = scopeArg as androidx.compose.foundation.lazy.LazyItemScope
        val index = (indexArg as Number).toInt()
        val composer1 = composerArg as androidx.compose.runtime.Composer
        val changed = (changedArg as Number).toInt()
        // The low bits of changed describe the scope argument; when they are 0 the caller gave no
        // information, so the composer is asked and 4 (changed) or 2 (unchanged) is recorded.
        var dirty = if ((changed and 6) == 0) {
            (if (composer1.changedInstance(boxScope)) 4 else 2) or changed
        } else {
            changed
        }
        // Same scheme for the index in bits 0x30: 32 means changed, 16 means unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer1.changed(index)) 32 else 16
        }
        // The masked flags equal 146 only when the scope flag is 2, the index flag is 16, bit 0x80
        // is set and bit 1 is clear; only then may the composer skip the row.
        if (composer1.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // Index must lie within cards, or this lookup throws.
            val card = cards[index]
            // Each variant uses its own group key, so the two callers keep separate slot groups.
            composer1.startReplaceGroup(if (variant == 0) 1475556302 else -247704896)
            // For card id 42 this gives "listener_card_42", which is compared with listenerKey and
            // handed to ListenerKeyAction.
            val itemKey = "listener_card_${card.id}"
            // Each state must hold the cast type (List, Map, Set, Boolean), or a
            // ClassCastException is thrown here.
            val displayState =
                CardDetailComposables.buildCardDisplayState(
                    card,
                    tags.value as List<*>,
                    tagMap.value as Map<*, *>,
                    selectedIds.value as Set<*>,
                    expanded.value as Boolean,
                )
            val empty = androidx.compose.runtime.Composer.Empty

            // Colors of the custom tags, cached until the tag list changes
            val colorsChanged = composer1.changedInstance(tagColors.value as List<*>)
            // Each rememberedValue call reads the next slot in order, so the five remember blocks
            // must keep their order and run on every execution.
            var cachedColors = composer1.rememberedValue()
            if (colorsChanged || cachedColors === empty) {
                @Suppress("UNCHECKED_CAST")
                val customTagColors = tagColors.value as List<Tag>
                cachedColors = customTagColors.map { it.color }.take(3)
                composer1.updateRememberedValue(cachedColors)
            }
            @Suppress("UNCHECKED_CAST")
            val reminderColors = cachedColors as List<String?>

            val tagList = card.tagList
            // Index of the first card tag whose color is among the cached colors. With colors
            // [red, blue, green] and card tags [yellow, blue], the result is 1. A null tag list or
            // no match gives -1.
            val selectedReminderColor =
                if (tagList != null) {
                    val matchingTag = tagList.firstOrNull { reminderColors.contains((it as? TagInfo)?.color) }
                    if (matchingTag != null) reminderColors.indexOf((matchingTag as TagInfo).color) else -1
                } else {
                    -1
                }

            val modifier = z3.a_2.a(boxScope, androidx.compose.ui.Modifier.fillMaxWidth(1.0f))
            val isListening = listenerKey == itemKey

            // The non-short-circuit or makes both changed calls run every time, which keeps the
            // composer's slot reads aligned.
            val clickChanged = composer1.changedInstance(onCardClick) or composer1.changed(card)
            var clickAction = composer1.rememberedValue()
            if (clickChanged || clickAction === empty) {
                // The action code passed to CardClickAction differs by variant: 6 or 9 for click,
                // 7 or 10 for long click.
                clickAction = CardClickAction(onCardClick, card, if (variant == 0) 6 else 9)
                composer1.updateRememberedValue(clickAction)
            }

            val longClickChanged = composer1.changedInstance(onCardLongClick) or composer1.changed(card)
            var longClickAction = composer1.rememberedValue()
            if (longClickChanged || longClickAction === empty) {
                longClickAction = CardClickAction(onCardLongClick, card, if (variant == 0) 7 else 10)
                composer1.updateRememberedValue(longClickAction)
            }

            val toggleChanged = composer1.changedInstance(onStatusToggle) or composer1.changed(card)
            var toggleAction = composer1.rememberedValue()
            if (toggleChanged || toggleAction === empty) {
                toggleAction = CardToggleAction(onStatusToggle, card, if (variant == 0) 4 else 5)
                composer1.updateRememberedValue(toggleAction)
            }

            // Keyed on the itemKey instance as well as onDelete, so a new card id produces a new
            // ListenerKeyAction.
            val keyChanged = composer1.changedInstance(onDelete) or composer1.changedInstance(itemKey)
            var keyAction = composer1.rememberedValue()
            if (keyChanged || keyAction === empty) {
                keyAction = ListenerKeyAction(if (variant == 0) 2 else 4, itemKey, onDelete)
                composer1.updateRememberedValue(keyAction)
            }

            // The row body is a StatusCardLambda under a variant-specific key; the two variants
            // also differ in the boolean flag and the trailing integer arguments.
            taskActions(
                false,
                clickAction as () -> Unit,
                false,
                longClickAction as () -> Unit,
                toggleAction as Function1<*, *>,
                reminderColors,
                selectedReminderColor,
                isListening,
                keyAction as Function1<*, *>,
                modifier,
                variant == 0,
                l5.l_2.c(
                    if (variant == 0) -1128737076 else 990854164,
                    StatusCardLambda(
                        card,
                        displayState,
                        onEdit,
                        onPin,
                        onMove,
                        navigator,
                        actions,
                        selectedIds,
                        if (variant == 0) 0 else 1,
                    ),
                    composer1,
                ),
                composer1,
                0,
                if (variant == 0) 54 else 48,
                if (variant == 0) 5 else 1029,
            )
            // Closes the group opened by startReplaceGroup above; the two calls must stay paired.
            composer1.endReplaceGroup()
        } else {
            // When the row is skipped, the composer keeps the output from the previous
            // composition.
            composer1.skipToGroupEnd()
        }
        return Unit
    }
}
