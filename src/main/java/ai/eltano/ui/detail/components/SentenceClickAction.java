/*
 * Defers a click on one transcript sentence: invoke hands the captured sentence to onClick and
 * returns Unit.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.server.model.response.TranscriptionSentenceInfo;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Passes a transcript sentence to its click handler.
 */
public final class SentenceClickAction implements Function0 {
    public final int kind;
    public final Function1 onClick;
    public final TranscriptionSentenceInfo sentence;

    public SentenceClickAction(
            Function1 onClick,
            TranscriptionSentenceInfo sentence,
            int kind
    ) {
        this.kind = kind;
        this.onClick = onClick;
        this.sentence = sentence;
    }

    @Override
    public Object invoke() {
        // Both branches call onClick with the same sentence, so kind does not change the result;
        // an exception from onClick reaches the caller.
        switch (kind) {
            case 0: {
                onClick.invoke(sentence);
                return Unit.INSTANCE;
            }
            default: {
                onClick.invoke(sentence);
                return Unit.INSTANCE;
            }
        }
    }
}
