/*
 * A Function2 with modes chosen by classId. Ids 0 and 1 both repeat
 * ComposeComponentsKt.OptionChipGroup with a List, two ints, a Modifier, an enabled flag, a
 * Function2 and a ComposableLambda. Any other value repeats DisplayStatusMapper.drawFlowItems with
 * a FlowItem, a ScopeProvider and a Function1; the FlowItem constructor sets 2. Every mode
 * forwards $$changed with its low bit set as the change flags and $index$iv as the last int. The
 * Object and Function fields are cast per mode, so the constructor used decides their types.
 */
package ai.eltano.ui.component;

import java.util.List;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.internal.ComposableLambda;

import flow.DisplayStatusMapper;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import scope.ScopeProvider;

import ui.style.FlowItem;

public final class ListActionLambda implements Function2 {
    /**
     * The FlowItem constructor fixes this at 2, while the List constructor takes it from its
     * caller. Ids 0 and 1 make the same call.
     */
    public final int classId;
    /**
     * Holds a List in modes 0 and 1 and a FlowItem otherwise. $onClick is a Function2 or a
     * ScopeProvider, and $content is a ComposableLambda or a Function1, in the same way.
     */
    public final Object $errorMessage;
    public final Object $onClick;
    public final Modifier $style;
    public final Function $content;
    public final boolean $enabled;
    /**
     * $tabTitles and $tabIndex are passed through unchanged. OptionChipGroup takes them as its
     * second and third arguments, and drawFlowItems takes them as its sixth and seventh.
     */
    public final int $tabTitles;
    public final int $tabIndex;
    public final int $$changed;
    /**
     * Passed as the final int argument in every mode.
     */
    public final int $index$iv;

    public ListActionLambda(FlowItem flowItem, ScopeProvider scopeProvider, Modifier modifier, Function1 function1, boolean enabled, int tabTitles, int tabIndex, int changed, int defaults) {
        this.classId = 2;
        this.$errorMessage = flowItem;
        this.$onClick = scopeProvider;
        this.$style = modifier;
        this.$content = function1;
        this.$enabled = enabled;
        this.$tabTitles = tabTitles;
        this.$tabIndex = tabIndex;
        this.$$changed = changed;
        this.$index$iv = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                List list = (List) this.$errorMessage;
                Function2 function2 = (Function2) this.$onClick;
                ComposableLambda composableLambda = (ComposableLambda) this.$content;
                ((Integer) obj2).intValue();
                // Example: a $$changed of 0 becomes 1, and 3 stays 3, before updateChangedFlags.
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ComposeComponentsKt.OptionChipGroup(list, this.$tabTitles, this.$tabIndex, this.$style, this.$enabled, function2, composableLambda, (Composer) obj, updateChangedFlags, this.$index$iv);
                return Unit.INSTANCE;
            case 1:
                List list2 = (List) this.$errorMessage;
                Function2 function22 = (Function2) this.$onClick;
                ComposableLambda composableLambda2 = (ComposableLambda) this.$content;
                ((Integer) obj2).intValue();
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ComposeComponentsKt.OptionChipGroup(list2, this.$tabTitles, this.$tabIndex, this.$style, this.$enabled, function22, composableLambda2, (Composer) obj, updateChangedFlags2, this.$index$iv);
                return Unit.INSTANCE;
            default:
                FlowItem flowItem = (FlowItem) this.$errorMessage;
                ScopeProvider scopeProvider = (ScopeProvider) this.$onClick;
                Function1 function1 = (Function1) this.$content;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                final int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                // The argument order follows drawFlowItems and differs from OptionChipGroup: the
                // modifier comes third and the enabled flag fifth.
                DisplayStatusMapper.drawFlowItems(flowItem, scopeProvider, this.$style, function1, this.$enabled, this.$tabTitles, this.$tabIndex, composer, updateChangedFlags3, this.$index$iv);
                return Unit.INSTANCE;
        }
    }

    public ListActionLambda(List list, int tabTitles, int tabIndex, Modifier modifier, boolean enabled, Function2 function2, ComposableLambda composableLambda, int changed, int defaults, int classId) {
        this.classId = classId;
        this.$errorMessage = list;
        this.$tabTitles = tabTitles;
        this.$tabIndex = tabIndex;
        this.$style = modifier;
        this.$enabled = enabled;
        this.$onClick = function2;
        this.$content = composableLambda;
        this.$$changed = changed;
        this.$index$iv = defaults;
    }
}
