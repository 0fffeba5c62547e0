package runtime;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Stands for the R8-merged Compose runtime top-level functions under the names the first commit gives them
 * (same host as d5.t_2, whose members it inherits): Updater.set/reconcile, updateChangedFlags,
 * mutableStateOf, collectAsState.
 */
public class ComposeHelper extends d5.t_2 {
    protected ComposeHelper() {
    }

    public static int updateChangedFlags(int flags) {
        return G(flags);
    }

    public static int updateFlags(int flags) {
        return G(flags);
    }

    /** Updater.set(value, setter). */
    public static void set(Composer composer, Object value, Function2 setter) {
        D(composer, value, setter);
    }

    /** Updater.set(value, setter) (the first commit also calls it update). */
    public static void update(Composer composer, Object value, Function2 setter) {
        // Compose's Updater.update skips the setter while the node is being inserted, but this
        // calls the same D as set, whatever the node's state.
        D(composer, value, setter);
    }

    public static void setNodeValue(Composer composer, Object value, Function2 setter) {
        D(composer, value, setter);
    }

    /** Updater.set(Int, setter) for the compound key hash. */
    public static void setKeyHash(Composer composer, int hash, Function2 setter) {
        q(composer, hash, setter);
    }

    public static void updateKeyHash(Composer composer, int hash, Function2 setter) {
        q(composer, hash, setter);
    }

    public static void setIfChanged(Composer composer, int hash, Function2 setter) {
        q(composer, hash, setter);
    }

    /** Updater.reconcile(block). */
    public static void update(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void reconcile(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void runCallback(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void runUpdate(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void applyInit(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void initNode(Composer composer, Function1 block) {
        z(composer, block);
    }

    /**
     * Compose's Updater.init runs its block only while the node is being inserted, but this calls
     * the same z as reconcile.
     */
    public static void init(Composer composer, Function1 block) {
        z(composer, block);
    }

    public static void setNodeInt(Composer composer, int value, Function2 setter) {
        q(composer, value, setter);
    }

    public static MutableState mutableStateOf(Object value) {
        return w(value);
    }

    public static MutableState wrapState(Object value) {
        return w(value);
    }

    public static State collectAsState(StateFlow flow, Composer composer) {
        return g(flow, composer);
    }
}
