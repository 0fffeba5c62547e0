/*
 * Click and read callbacks over one MutableState, chosen by kind. Most kinds set the state to
 * false, while kinds 4, 8, 19 and 25 set it to true. Kind 16 and the default flip it, kinds 23 and
 * 24 clear it to null, and kinds 12 and 13 go through AccountScreenKt.setFlag. Kinds 10, 11, 17,
 * 18 and 22 return the held value instead of Unit, and kind 21 moves a held WebView back one page.
 */
package app.scribe.ui;

import account.AccountScreenKt;

import android.webkit.WebView;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class FlagToggleAction implements Function0 {
    /**
     * Fixed per instance; values 0 to 28 have their own cases, and any other value takes the
     * toggling default.
     */
    public final int kind;
    public final MutableState state;

    public FlagToggleAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }


    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 2:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 5:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 6:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 7:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 10: {
                MutableState mutableState2 = this.state;
                // This is the only kind that allows a null state object, returning null in that
                // case; otherwise the value is cast to List, so a non-list value throws.
                if (mutableState2 != null) {
                    return (List) mutableState2.getValue();
                }
                return null;
            }
            case 11: {
                Boolean bool = (Boolean) this.state.getValue();
                // Unboxing throws NullPointerException if the state holds null, so a caller never
                // gets a null Boolean back.
                bool.booleanValue();
                return bool;
            }
            case 12:
            case 13:
                // Delegates to setFlag instead of writing the state directly.
                AccountScreenKt.setFlag(this.state, false);
                return Unit.INSTANCE;
            case 14:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 15:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16: {
                MutableState mutableState = this.state;
                // Flips the flag, so true becomes false and a second call makes it true again; a
                // null value throws on unboxing.
                mutableState.setValue(!(Boolean) mutableState.getValue());
                return Unit.INSTANCE;
            }
            case 17: {
                Object entry = this.state.getValue();
                // Null counts as a failure here and throws IllegalStateException; any non-null
                // value is returned as is.
                if (entry == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return entry;
            }
            case 18: {
                Object entry = this.state.getValue();
                if (entry == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return entry;
            }
            case 19:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 20:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 21: {
                WebView webView = (WebView) this.state.getValue();
                // With no WebView held, nothing happens and Unit is still returned.
                if (webView != null) {
                    webView.goBack();
                }
                return Unit.INSTANCE;
            }
            case 22: {
                Object entry = this.state.getValue();
                if (entry == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                return entry;
            }
            case 23:
                // Clears the state to null rather than false, so readers of this state must handle
                // null.
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 24:
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 25:
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 26:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 27:
            case 28:
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default: {
                // Reached by any kind outside 0 to 28, and toggles the flag just as kind 16 does.
                MutableState mutableState = this.state;
                mutableState.setValue(!(Boolean) mutableState.getValue());
                return Unit.INSTANCE;
            }
        }
    }
}
