/*
 * Holds the arguments of one composable call and replays that call when invoked, with kind
 * choosing between selectionList and TaskListKt.actionButton. Each constructor sets kind and fills
 * the shared fields in its own layout. invoke casts the fields back according to that layout, so
 * the two must stay in step.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import java.util.List;
import kotlin.jvm.functions.Function1;
import androidx.compose.ui.Modifier;
import kotlin.Function;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import shape.ShapeProvider;
import app.zenvovio.TaskListKt;
import app.zenvovio.ZenvoVioAction;

/**
 * One class serves two recomposition lambdas. kind 0, from the List constructor, redraws
 * selectionList; kind 1, from the ZenvoVioAction constructor, redraws actionButton. The shared
 * fields change meaning with kind.
 */
public final class ItemListContentLambda implements Function2 {
    public final Modifier $text;
    public final float DEFAULT_WIDGET_ASPECT_RATIO;
    public final int firstOrNull;
    /**
     * Set only by the constructors. 0 runs selectionList, and 1 or any other value takes the
     * default actionButton branch.
     */
    public final int kind;
    /**
     * For kind 0 this carries the changed flags. For kind 1 it is passed unchanged as the last
     * actionButton argument.
     */
    public final int scope;
    /**
     * Holds the List for kind 0 and the ZenvoVioAction for kind 1.
     */
    public final Object $iconContentDescription;
    /**
     * A Function1 for kind 0 and a Function0 for kind 1.
     */
    public final Function callback;
    /**
     * A Function4 for kind 0 and a ShapeProvider for kind 1.
     */
    public final Object focusRequester;

    public ItemListContentLambda(List list, Modifier modifier2, float f, int i, Function1 function1, Function4 composeLambda4, int i2) {
        this.kind = 0;
        this.$iconContentDescription = list;
        this.$text = modifier2;
        this.DEFAULT_WIDGET_ASPECT_RATIO = f;
        this.firstOrNull = i;
        this.callback = function1;
        this.focusRequester = composeLambda4;
        this.scope = i2;
    }

    public ItemListContentLambda(ZenvoVioAction zenvoVioAction, Function0 function0, Modifier modifier2, float f, ShapeProvider shapes, int i, int i2) {
        this.kind = 1;
        this.$iconContentDescription = zenvoVioAction;
        this.callback = function0;
        this.$text = modifier2;
        this.DEFAULT_WIDGET_ASPECT_RATIO = f;
        this.focusRequester = shapes;
        this.firstOrNull = i;
        this.scope = i2;
    }


    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                List list = (List) $iconContentDescription;
                Function1 factory21 = (Function1) callback;
                Function4 composeLambda4 = (Function4) this.focusRequester;

                Composer composer = (Composer) object;

                // Here the flag bit is ORed into scope, and firstOrNull goes through as a plain
                // int argument. The default branch swaps those two roles.
                int scope = ComposeHelper.updateChangedFlags(this.scope | 1);
                ComponentComposables.selectionList(list, $text, DEFAULT_WIDGET_ASPECT_RATIO, firstOrNull, factory21, composeLambda4, composer, scope);
                break;
            }

            default: {
                ZenvoVioAction zenvoVioAction = (ZenvoVioAction) $iconContentDescription;
                Function0 function0 = (Function0) callback;
                ShapeProvider shapes = (ShapeProvider) focusRequester;

                Composer composer2 = (Composer) object;

                int G = ComposeHelper.updateChangedFlags(this.firstOrNull | 1);
                TaskListKt.actionButton(zenvoVioAction, function0, $text, DEFAULT_WIDGET_ASPECT_RATIO, shapes, composer2, G, this.scope);
                break;
            }

        }
        return Unit.INSTANCE;
    }
}
