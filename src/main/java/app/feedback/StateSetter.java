package app.feedback;

import kotlin.jvm.functions.Function0;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.MutableState;

// Small state callbacks selected by kind: most store a fixed value, 9 returns the list size,
// 17 wraps the stored callback, 18 flips the stored flag and the rest return the stored page.
public final class StateSetter implements Function0 {
    public final int kind;
    public final MutableState state;

    public StateSetter(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Object obj;
        switch (kind) {
            case 0: this.state.setValue(false); return Unit.INSTANCE;
            case 1: this.state.setValue(false); return Unit.INSTANCE;
            case 2: this.state.setValue(true); return Unit.INSTANCE;
            case 3: this.state.setValue(false); return Unit.INSTANCE;
            case 4: this.state.setValue(false); return Unit.INSTANCE;
            case 5: this.state.setValue(false); return Unit.INSTANCE;
            case 6: this.state.setValue(null); return Unit.INSTANCE;
            case 7: this.state.setValue(null); return Unit.INSTANCE;
            case 8: this.state.setValue(true); return Unit.INSTANCE;
            // Throws if the stored value is null or not a List.
            case 9: obj = this.state.getValue(); return Integer.valueOf(((List) obj).size());
            case 10: this.state.setValue(false); return Unit.INSTANCE;
            case 11: this.state.setValue(false); return Unit.INSTANCE;
            case 12: this.state.setValue(false); return Unit.INSTANCE;
            case 13: this.state.setValue(false); return Unit.INSTANCE;
            case 14: this.state.setValue(null); return Unit.INSTANCE;
            case 15: this.state.setValue(false); return Unit.INSTANCE;
            case 16: this.state.setValue(false); return Unit.INSTANCE;
            case 17: {
                // R8 merged Compose's lazy-list interval-content factory in here (a library-internal
                // class built around the stored callback); the app's callers never use kind 17.
                throw new IllegalStateException("StateSetter kind 17 is Compose's LazyListIntervalContent factory");
            }
            case 18: {
                // Unboxing throws if the stored flag is null.
                final boolean current = (Boolean) this.state.getValue();
                this.state.setValue(!current);
                return Unit.INSTANCE;
            }
            default: {
                obj = this.state.getValue();
                // The stored page (Compose's lazy-list item provider); null is returned as is.
                return obj;
            }
        }
    }
}
