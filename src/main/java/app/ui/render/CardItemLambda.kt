/*
 * Renders one of three composable bodies chosen by kind, using source and extra as that kind
 * needs, with invoke receiving two caller arguments, a Composer and change flags. Kind 0 shows an
 * inline literal's text in a rich text scope. Kind 1 shows text produced by one function from an
 * array. Any other kind draws the card at a list position inside an emitted layout node. Each body
 * first merges its own change checks into the flags, then skips its group when nothing is marked
 * changed and the composer allows it.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
package app.ui.render

import ai.eltano.ui.main.CardCategory
import audiocard.AudioCardView
import ast.AstInlineLiteral
import cardactions.CardCallbacks
import cardactions.CardClickHandler
import cardentry.CardListEntry
import app.card.Card
import cardtext.CardText
import cardviews.DefaultCardView
import cardviews.ImageCardView
import androidx.compose.runtime.Composer
import d5.t_2
import app.eltano.coroutines.l_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import richtext.RichTextComponents
import richtext.RichTextScope

/**
 * source and extra are cast to different types in each branch, so a kind that does not match the
 * stored objects fails with ClassCastException on the first invoke.
 */
class CardItemLambda(
    @JvmField val kind: Int,
    @JvmField val source: Any?,
    @JvmField val extra: Any?,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? = when (kind) {
        0 -> {
            p1 as androidx.compose.ui.unit.Density
            p2 as String
            val composer = p3 as Composer
            val flags = (p4 as Number).toInt()
            // Only the 0x80 bit and the force bit 1 are tested, and neither argument is compared:
            // flags 0x80 with a skipping composer skips, while 0x81 or 0x00 renders.
            if ((flags and 0x81) == 0x80 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                io.sentry.config.a_2.a(
                    source as RichTextScope,
                    (extra as AstInlineLiteral).literal,
                    composer,
                    0
                )
            }
            Unit
        }
        1 -> {
            val index = (p1 as Number).toInt()
            val total = (p2 as Number).toInt()
            val composer = p3 as Composer
            val flags = (p4 as Number).toInt()
            // Masks 6 and 0x30 hold the caller's verdict for index and total. Where a slot is
            // empty, composer.changed fills it with 4 or 32 for changed, or 2 or 16 for same.
            val bits = if ((flags and 6) == 0) (if (composer.changed(index)) 4 else 2) or flags else flags
            val theBits = if ((flags and 0x30) == 0) bits or (if (composer.changed(total)) 32 else 16) else bits
            // Skips only if the caller set 0x80, both values are same and the force bit is clear.
            // Flags 0x80 with unchanged index and total give 0x80|2|16 = 0x92, while a changed
            // index gives 0x94, which masks to 0x90 and renders.
            if ((theBits and 0x93) == 0x92 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                val item = source as RichTextScope
                val urls = extra as Array<(Any?) -> Any?>
                // The function is chosen by index modulo the array length and is passed total, so
                // index 5 with three functions calls urls[2](total). An empty array throws
                // ArithmeticException, and the result must be a String.
                RichTextComponents.text(
                    item,
                    urls[index % urls.size](total) as String,
                    null,
                    null,
                    0,
                    false,
                    0,
                    composer,
                    0
                )
            }
            Unit
        }
        else -> {
            val card = p1 as androidx.compose.foundation.lazy.LazyItemScope
            val slot = (p2 as Number).toInt()
            val composer = p3 as Composer
            val flags = (p4 as Number).toInt()
            val nav = extra as androidx.navigation.NavController
            // This is the same merge as kind 1, except the scope is compared by instance and slot
            // by value. shouldExecute then decides from whether the masked bits differ from 0x92
            // and from the force bit.
            var bits = if ((flags and 6) == 0) (if (composer.changedInstance(card)) 4 else 2) or flags else flags
            if ((flags and 0x30) == 0) {
                bits = bits or (if (composer.changed(slot)) 32 else 16)
            }
            if (composer.shouldExecute((bits and 0x93) != 0x92, bits and 1)) {
                // slot must be a valid index into source. An entry whose item is null closes the
                // replace group just opened and draws nothing.
                val entry = (source as List<*>)[slot] as CardListEntry
                composer.startReplaceGroup(1765543688)
                val castCard = entry.item
                if (castCard == null) {
                    composer.endReplaceGroup()
                } else {
                    val category = castCard.category
                    val pinned = castCard.isPinned
                    // Copies the entry item's fields into a new Card, reading a null pin flag as
                    // false. Every other position is a fixed null or false.
                    val cardModel = Card(
                        castCard.id,
                        CardText.content(castCard),
                        null,
                        category,
                        castCard.label,
                        castCard.tagList,
                        castCard.audioInfo,
                        null,
                        castCard.textInfo,
                        castCard.todoInfo,
                        null,
                        pinned ?: false,
                        castCard.appleId,
                        castCard.createdTime,
                        castCard.updatedTime,
                        null,
                        null,
                        false,
                        null,
                        null,
                        false,
                        null
                    )
                    val background = y5.p_2.e
                    val shape = f4.e_2.a(20)
                    val modifier = l_2.f(Modifier, background, shape)
                    val measurePolicy = x3.n_2.d(androidx.compose.ui.Alignment.TopStart, false)
                    val compoundKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(modifier)
                    val factory = q6.g_2.b
                    // Emits the Box node that hosts the card.
                    composer.startReusableNode()
                    // A node is created from factory only while inserting, and reused on
                    // recomposition. Either way, endNode below must close it.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    t_2.D(composer, measurePolicy, q6.g_2.f)
                    t_2.D(composer, localMap, q6.g_2.e)
                    t_2.q(composer, compoundKeyHash, q6.g_2.g)
                    t_2.z(composer, q6.g_2.h)
                    t_2.D(composer, materialized, q6.g_2.d)
                    // A null category is looked up as id -1, and the branch taken is whatever
                    // CardCategory.fromId returns for it.
                    val catId = category?.id ?: -1
                    val cardCategory = CardCategory.fromId(catId)
                    val empty = Composer.Empty
                    // Each category gets its own replace group, so the remembered handler and
                    // callback slots of one branch are not read by another when a card changes
                    // category.
                    when (cardCategory) {
                        CardCategory.AUDIO -> {
                            composer.startReplaceGroup(-609507817)
                            // The click handler is rebuilt when the NavController or the card
                            // model reports changed, or when its slot still holds Composer.Empty.
                            // The callback slot after it is filled once and then kept.
                            val changed = composer.changed(nav) or composer.changed(cardModel)
                            var onClick = composer.rememberedValue()
                            if (changed || onClick === empty) {
                                onClick = CardClickHandler(nav, cardModel, 0)
                                composer.updateRememberedValue(onClick)
                            }
                            val clickAction = onClick as () -> Any?
                            var callback = composer.rememberedValue()
                            if (callback === empty) {
                                callback = CardCallbacks.audioCardCallback
                                composer.updateRememberedValue(callback)
                            }
                            AudioCardView.render(
                                cardModel, clickAction, callback as (Any?) -> Any?, null, null, false,
                                null, null, null, null, 0L, composer, 384, 4088
                            )
                            composer.endReplaceGroup()
                        }
                        CardCategory.IMAGE -> {
                            composer.startReplaceGroup(-609494607)
                            // Same remembering as the audio branch, with handler kind 1 and the
                            // image callback. The two rememberedValue reads must stay in this
                            // order because slots are read by position.
                            val changed = composer.changed(nav) or composer.changed(cardModel)
                            var onClick = composer.rememberedValue()
                            if (changed || onClick === empty) {
                                onClick = CardClickHandler(nav, cardModel, 1)
                                composer.updateRememberedValue(onClick)
                            }
                            val clickAction = onClick as () -> Any?
                            var callback = composer.rememberedValue()
                            if (callback === empty) {
                                callback = CardCallbacks.imageCardCallback
                                composer.updateRememberedValue(callback)
                            }
                            ImageCardView.render(
                                cardModel, clickAction, callback as (Any?) -> Any?, true, null, null,
                                null, null, composer, 113249664, 112
                            )
                            composer.endReplaceGroup()
                        }
                        else -> {
                            composer.startReplaceGroup(-609476288)
                            // Only a click handler is remembered here, with kind 2, and
                            // DefaultCardView gets no callback.
                            val changed = composer.changed(nav) or composer.changed(cardModel)
                            var onClick = composer.rememberedValue()
                            if (changed || onClick === empty) {
                                onClick = CardClickHandler(nav, cardModel, 2)
                                composer.updateRememberedValue(onClick)
                            }
                            DefaultCardView.render(
                                cardModel, onClick as () -> Any?, null, null, false, null, null, null,
                                0.0f, null, null, null, composer, 0, 0, 16380
                            )
                            composer.endReplaceGroup()
                        }
                    }
                    // These close the node and the entry's replace group on the non-null path
                    // only, since the null path already closed its group.
                    composer.endNode()
                    composer.endReplaceGroup()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
