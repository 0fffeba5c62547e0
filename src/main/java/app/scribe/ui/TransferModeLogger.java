/*
 * Logs at info level whether file mode was set for transfers, using the flag captured at
 * construction, and returns Unit.
 */
package app.scribe.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import timber.log.Timber;

public final class TransferModeLogger implements Function0 {
    public final boolean fileMode;

    public TransferModeLogger(boolean fileMode) {
        this.fileMode = fileMode;
    }

    @Override
    public final Object invoke() {
        Timber.i("Transfer mode configured: fileMode=" + this.fileMode);
        return Unit.INSTANCE;
    }
}
