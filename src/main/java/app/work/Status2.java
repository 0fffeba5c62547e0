/*
 * State carrying an int code. toString gives IN_PROGRESS for 0 and SUCCESS for any other code.
 */
package app.work;

import app.support.ModalBottomSheet;

public final class Status2 extends ModalBottomSheet {
    public final int code;

    public Status2(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        if (this.code != 0) {
            return "SUCCESS";
        }
        return "IN_PROGRESS";
    }
}
