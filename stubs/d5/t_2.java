package d5;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Stands for R8-merged top-level functions of androidx.compose.runtime (Updater, RecomposeScopeImpl,
 * SnapshotState, CompositionLocal). Only the members the app calls; each hands on to the real function.
 */
public class t_2 {
    protected t_2() {
    }

    /** Updater.set(value, block): applies block to the node when inserting or when value changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void D(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    /** Updater.set(Int, block), used with ComposeUiNode.SetCompositeKeyHash. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void q(Composer composer, int value, Function2 block) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    /** Updater.reconcile(block): runs block on the node on every pass (ComposeUiNode.ApplyOnDeactivatedNodeAssertion). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void z(Composer composer, Function1 block) {
        composer.apply(Unit.INSTANCE, (Function2) (node, unit) -> {
            block.invoke(node);
            return Unit.INSTANCE;
        });
    }

    /** RecomposeScopeImplKt.updateChangedFlags. */
    public static int G(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** currentCompositeKeyHashCode (Composer.compositeKeyHashCode). */
    public static long n(Composer composer) {
        return composer.getCompositeKeyHashCode();
    }

    /** mutableStateOf(value) with the default structural equality policy. */
    public static MutableState w(Object value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    /** StateFlow.collectAsState() with the default context. */
    public static State g(StateFlow flow, Composer composer) {
        return SnapshotStateKt.collectAsState(flow, null, composer, 0, 1);
    }

    /** rememberUpdatedState(value). */
    public static State B(Object value, Composer composer) {
        return SnapshotStateKt.rememberUpdatedState(value, composer, 0);
    }

    /** derivedStateOf(calculation). */
    public static State k(Function0 calculation) {
        return SnapshotStateKt.derivedStateOf(calculation);
    }

    /** CompositionLocalProvider(value, content). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(ProvidedValue value, Function2 content, Composer composer, int changed) {
        CompositionLocalKt.CompositionLocalProvider(value, content, composer, changed);
    }
}
