package w5;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusChangedModifierKt;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;

import kotlin.jvm.functions.Function1;

/**
 * Stands for R8-merged androidx.compose.ui.focus modifiers: j(m, requester) =
 * Modifier.focusRequester(requester), s(m, onChanged) = Modifier.onFocusChanged(onChanged) (the callback
 * receives the FocusState).
 */
public final class d_2 {
    private d_2() {
    }

    public static Modifier j(Modifier m, FocusRequester requester) {
        return FocusRequesterModifierKt.focusRequester(m, requester);
    }

    @SuppressWarnings("unchecked")
    public static Modifier s(Modifier m, Function1 onChanged) {
        return FocusChangedModifierKt.onFocusChanged(m, onChanged);
    }
}
