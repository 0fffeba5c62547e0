/*
 * Wraps one of four small UI actions in a no-argument Kotlin function, so it can be handed to a
 * click or callback site; kind picks the action when invoke runs. The three object fields mean
 * different things for each kind: a language callback, a clipboard manager, an AskState or a card
 * queue, together with the values that action needs. Every branch returns Unit.
 */
package app.onboarding;

import ai.eltano.R;
import ai.eltano.ui.language.SpeakLanguageEnum;
import ai.eltano.websocket.model.CreateCardQueue;

import android.content.Context;
import android.widget.Toast;

import app.cards2.AskState;
import app.cards2.TextEntry;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.platform.ClipboardManager;
import androidx.compose.ui.text.AnnotatedString;

public final class ClipboardAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object function;
    public final Object data;
    public final Object context;

    /**
     * General constructor: flags becomes kind, and the objects must have the types that branch
     * casts to, or invoke throws ClassCastException.
     */
    public ClipboardAction(Object function, Object data, Object context, int flags) {
        this.kind = flags;
        this.function = function;
        this.data = data;
        this.context = context;
    }

    /**
     * Fixes kind 3, so invoke takes the default branch with this queue, callback and state.
     */
    public ClipboardAction(CreateCardQueue createCardQueue, Function1 function1, MutableState mutableState) {
        this.kind = 3;
        this.data = createCardQueue;
        this.function = function1;
        this.context = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 hands the language to the callback first and only then runs the Function0
            // held in context.
            case 0:
                ((Function1) this.function).invoke((SpeakLanguageEnum) this.data);
                ((kotlin.jvm.functions.Function0) this.context).invoke();
                return Unit.INSTANCE;
            // Kind 1 copies the entry's text with an empty span list, then shows a short toast
            // (duration 0) built from the given Context.
            case 1:
                ((ClipboardManager) this.function).setText(new AnnotatedString(((TextEntry)this.data).getText(), java.util.Collections.emptyList()));
                Context context = (Context) this.context;
                Toast.makeText(context, context.getString(R.string.detail_content_copied), 0).show();
                return Unit.INSTANCE;
            case 2:
                AskState askState = (AskState) this.function;
                String text = (String) this.data;
                String type = (String) this.context;
                askState.submit(text, type);
                return Unit.INSTANCE;
            // Kind 3 and any unlisted kind store the queue in the state before calling the
            // callback with null, so the state already holds the queue when the callback runs.
            default:
                ((MutableState) this.context).setValue((CreateCardQueue) this.data);
                ((Function1) this.function).invoke(null);
                return Unit.INSTANCE;
        }
    }
}
