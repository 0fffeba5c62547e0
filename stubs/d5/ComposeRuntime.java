/*
 * Static forwarders to runtime.ComposeHelper that cast its state results to the generic State and
 * MutableState types; runInit forwards to ComposeHelper.reconcile.
 */
package d5;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.StateFlow;

/**
 * R8-merged Compose runtime functions under an invented name (same as runtime.ComposeHelper's members):
 * collectAsState(flow, c) = StateFlow.collectAsState(), mutableStateOf(v), setNodeValue(c, v, setter) =
 * Updater.set, setIfChanged(c, hash, setter) = Updater.set(Int), runInit(c, fn) = Updater.reconcile.
 */
public final class ComposeRuntime {
    private ComposeRuntime() {
    }

    @SuppressWarnings("unchecked")
    public static <T> State<T> collectAsState(StateFlow<T> flow, Composer composer) {
        return (State<T>) runtime.ComposeHelper.collectAsState(flow, composer);
    }

    @SuppressWarnings("unchecked")
    public static <T> MutableState<T> mutableStateOf(T value) {
        return (MutableState<T>) runtime.ComposeHelper.mutableStateOf(value);
    }

    public static void setNodeValue(Composer composer, Object value, Function2 setter) {
        runtime.ComposeHelper.setNodeValue(composer, value, setter);
    }

    public static void setIfChanged(Composer composer, int hash, Function2 setter) {
        runtime.ComposeHelper.setIfChanged(composer, hash, setter);
    }

    public static void runInit(Composer composer, Function1 block) {
        runtime.ComposeHelper.reconcile(composer, block);
    }
}
