/*
 * Holds a Context, an OkHttpClient stored under the field name scope, and one download state that
 * is writable through mutableState and readable through state.
 */
package ai.eltano.utils;

import android.content.Context;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class RecordingStateHolder {

    public final okhttp3.OkHttpClient scope;

    public final Context context;

    public final MutableStateFlow<DownloadState2> mutableState;

    public final StateFlow<DownloadState2> state;

    public RecordingStateHolder(Context context, okhttp3.OkHttpClient scope) {
        this.scope = scope;
        this.context = context;
        // Starts from a default DownloadState2; state is a read-only view of this same flow, so
        // values set through mutableState reach collectors of state.
        MutableStateFlow<DownloadState2> mutableState = StateFlowKt.MutableStateFlow(new DownloadState2());
        this.mutableState = mutableState;
        this.state = FlowKt.asStateFlow(mutableState);
    }
}
