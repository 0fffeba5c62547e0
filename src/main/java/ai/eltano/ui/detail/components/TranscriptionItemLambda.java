/*
 * Renders one transcript sentence as a lazy-list item. Given the item scope, an index, the
 * Composer and a flag word, it decides whether to recompose. It then looks up sentences at index
 * and calls CardItemContent.renderTranscriptSentence with two click handlers remembered across
 * recompositions. Both handlers wrap the same onClick, as SpeakerClickHandler kind 0 and kind 1.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.server.model.CardItem;
import ai.eltano.server.model.response.TranscriptionSentenceInfo;

import androidx.compose.runtime.Composer;


import java.util.List;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyItemScope;

public final class TranscriptionItemLambda implements Function4 {
    public final List sentences;
    public final CardItem card;
    public final boolean selected;
    public final OnClickCallback onClick;

    public TranscriptionItemLambda(List sentences, CardItem card, boolean selected, OnClickCallback onClick) {
        this.sentences = sentences;
        this.card = card;
        this.selected = selected;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope item = (LazyItemScope) obj;
        int index = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int flags = ((Number) obj4).intValue();
        int invalid;
        // When bits 6 of the incoming flags are clear, the Composer is asked about the item: 4
        // marks it changed and 2 unchanged. Bits 48 are handled the same way for index, using 32
        // or 16.
        if ((flags & 6) == 0) {
            invalid = (composer.changed(item) ? 4 : 2) | flags;
        } else {
            invalid = flags;
        }
        if ((flags & 48) == 0) {
            invalid |= composer.changed(index) ? 32 : 16;
        }
        // The first argument is false only when the masked bits equal 146. For example, flags 128
        // with item and index unchanged gives 2|128|16 = 146. With flags 0, the same case gives
        // 18, so the body still runs.
        if (composer.shouldExecute((invalid & 147) != 146, invalid & 1)) {
            // index must lie within sentences, or get throws IndexOutOfBoundsException.
            TranscriptionSentenceInfo item2 = (TranscriptionSentenceInfo) this.sentences.get(index);
            // The group opened here must be closed by endReplaceGroup before the branch ends,
            // keeping the Composer's group structure balanced.
            composer.startReplaceableGroup(854067610);
            OnClickCallback onClick = this.onClick;
            boolean changed = composer.changedInstance(onClick);
            // The two rememberedValue reads happen in a fixed order, so each slot keeps returning
            // its own handler. Reordering them would swap the cached play and seek values.
            Object playValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // A new handler is made only when onClick is a different instance or the slot is still
            // empty; an unchanged onClick reuses the earlier handler.
            if (changed || playValue == empty) {
                playValue = new SpeakerClickHandler(onClick, 0);
                composer.updateRememberedValue(playValue);
            }
            Function1 play = (Function1) playValue;
            boolean changed2 = composer.changedInstance(onClick);
            Object seekValue = composer.rememberedValue();
            if (changed2 || seekValue == empty) {
                seekValue = new SpeakerClickHandler(onClick, 1);
                composer.updateRememberedValue(seekValue);
            }
            Function1 seek = (Function1) seekValue;
            CardItemContent.renderTranscriptSentence(this.card, item2, this.selected, play, seek, composer, 0);
            composer.endReplaceGroup();
        } else {
            // When nothing relevant changed, the Composer keeps this item's earlier output and
            // skips the body.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
