/*
 * Failure state wrapping a Throwable. toString prints its message, giving FAILURE (null) when the
 * message is null.
 */
package app.work;

import app.support.ModalBottomSheet;

public final class Error extends ModalBottomSheet {
    public final Throwable mThrowable;

    public Error(Throwable throwable) {
        this.mThrowable = throwable;
    }

    @Override
    public final String toString() {
        return "FAILURE (" + this.mThrowable.getMessage() + ")";
    }
}
