/*
 * Holds a page value and a loading flag as mutable state flows, each exposed through a read-only
 * StateFlow view.
 */
package app.flow;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ViewStateHolder {

    /**
     * Starts as null.
     */
    public final MutableStateFlow page = StateFlowKt.MutableStateFlow(null);

    public final StateFlow pageFlow = FlowKt.asStateFlow(page);

    /**
     * Starts as false.
     */
    public final MutableStateFlow loading = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    public final StateFlow loadingFlow = FlowKt.asStateFlow(loading);
}
