/*
 * Click handler for one digit key of a four-digit code entry, which reads the current index and
 * the digit list from shared state. Each call copies the list, writes this key's digit at the
 * index and stores the copy. It then either moves the index forward or, at the last slot, joins
 * the digits, passes the code to onComplete, clears focus and hides the keyboard. Kind 0, kind 1
 * and any other value run the same steps.
 */
package ai.eltano.ui.login;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

/** Stores the digit at the current position and submits the code after the fourth digit. */
public final class PinEntryFunction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    /**
     * When true, every call returns without changing anything.
     */
    public final boolean locked;
    public final String digit;
    public final Function1 onComplete;
    public final FocusManager focusManager;
    public final SoftwareKeyboardController keyboardController;
    /**
     * Slot to fill next, from 0 to 3. It stays at 3 after the code is submitted, so another
     * unlocked call overwrites the last digit and submits again.
     */
    public final MutableIntState currentIndex;
    /**
     * Holds a List of digit strings. It must have at least index + 1 elements, or ArrayList.set
     * throws IndexOutOfBoundsException.
     */
    public final MutableState digits;

    public PinEntryFunction(boolean locked, String digit, Function1 onComplete, FocusManager focusManager, SoftwareKeyboardController keyboardController, MutableIntState currentIndex, MutableState digits, int kind) {
        this.kind = kind;
        this.locked = locked;
        this.digit = digit;
        this.onComplete = onComplete;
        this.focusManager = focusManager;
        this.keyboardController = keyboardController;
        this.currentIndex = currentIndex;
        this.digits = digits;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    MutableIntState index = this.currentIndex;
                    if (index.getIntValue() < 4 && !locked) {
                        MutableState digits = this.digits;
                        // Copying means the list held by the state is never changed in place; the
                        // state receives a new list object instead.
                        ArrayList list = new ArrayList((List) digits.getValue());
                        list.set(index.getIntValue(), digit);
                        digits.setValue(list);
                        if (index.getIntValue() == 3) {
                            // Reads the state again after the write, so the new digit is included.
                            // With an empty separator, prefix and postfix and a limit of -1 there
                            // is no truncation, so the digits 4, 7, 1 and 9 become 4719.
                            String code = kotlin.collections.CollectionsKt.joinToString((List) digits.getValue(), "", "", "", -1, "...", null);
                            onComplete.invoke(code);
                            // Focus is cleared without forcing and the keyboard is hidden only
                            // after onComplete has run. A null keyboard controller is skipped.
                            focusManager.clearFocus(false);
                            SoftwareKeyboardController keyboard = this.keyboardController;
                            if (keyboard != null) {
                                keyboard.hide();
                            }
                        } else {
                            // Example: index 1 stores this digit in slot 1 and moves to 2. The
                            // submit path above runs when slot 3 is filled.
                            index.setIntValue(index.getIntValue() + 1);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    MutableIntState index = this.currentIndex;
                    if (index.getIntValue() < 4 && !locked) {
                        MutableState digits = this.digits;
                        ArrayList list = new ArrayList((List) digits.getValue());
                        list.set(index.getIntValue(), digit);
                        digits.setValue(list);
                        if (index.getIntValue() == 3) {
                            String code = kotlin.collections.CollectionsKt.joinToString((List) digits.getValue(), "", "", "", -1, "...", null);
                            onComplete.invoke(code);
                            focusManager.clearFocus(false);
                            SoftwareKeyboardController keyboard = this.keyboardController;
                            if (keyboard != null) {
                                keyboard.hide();
                            }
                        } else {
                            index.setIntValue(index.getIntValue() + 1);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    MutableIntState index = this.currentIndex;
                    if (index.getIntValue() < 4 && !locked) {
                        MutableState digits = this.digits;
                        ArrayList list = new ArrayList((List) digits.getValue());
                        list.set(index.getIntValue(), digit);
                        digits.setValue(list);
                        if (index.getIntValue() == 3) {
                            String code = kotlin.collections.CollectionsKt.joinToString((List) digits.getValue(), "", "", "", -1, "...", null);
                            onComplete.invoke(code);
                            focusManager.clearFocus(false);
                            SoftwareKeyboardController keyboard = this.keyboardController;
                            if (keyboard != null) {
                                keyboard.hide();
                            }
                        } else {
                            index.setIntValue(index.getIntValue() + 1);
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
