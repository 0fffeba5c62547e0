package q6;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.LayoutNode;
import kotlin.Unit;

/**
 * Stands for androidx.compose.ui.node.ComposeUiNode.Companion: the node constructor and the setters the
 * inlined Layout code hands to Updater.set. Each field hands on to the real member.
 * h is ApplyOnDeactivatedNodeAssertion of the Compose version the app was built with (1.9 has no such
 * member): it checks that no update is applied to a deactivated node.
 */
public class g_2 {
    /** ComposeUiNode.Constructor. */
    public static final f_2 b = () -> ComposeUiNode.Companion.getConstructor().invoke();
    /** ComposeUiNode.SetModifier. */
    public static final e_2 d = (node, value) -> ComposeUiNode.Companion.getSetModifier().invoke((ComposeUiNode) node, (Modifier) value);
    /** ComposeUiNode.SetResolvedCompositionLocals. */
    public static final e_2 e = (node, value) -> ComposeUiNode.Companion.getSetResolvedCompositionLocals().invoke((ComposeUiNode) node, (CompositionLocalMap) value);
    /** ComposeUiNode.SetMeasurePolicy. */
    public static final e_2 f = (node, value) -> ComposeUiNode.Companion.getSetMeasurePolicy().invoke((ComposeUiNode) node, (MeasurePolicy) value);
    /** ComposeUiNode.SetCompositeKeyHash. */
    public static final e_2 g = (node, value) -> ComposeUiNode.Companion.getSetCompositeKeyHash().invoke((ComposeUiNode) node, (Integer) value);
    /** ComposeUiNode.ApplyOnDeactivatedNodeAssertion. */
    public static final d_2 h = node -> {
        if (node instanceof LayoutNode && ((LayoutNode) node).isDeactivated()) {
            throw new IllegalStateException("Apply is called on deactivated node " + node);
        }
        return Unit.INSTANCE;
    };

    protected g_2() {
    }

    /*
     * The getter family (q6.g_2.b() ... ) is minified apart from the fields: b() Constructor, d() SetMeasurePolicy,
     * f() SetResolvedCompositionLocals, c() SetCompositeKeyHash, a() ApplyOnDeactivatedNodeAssertion, e() SetModifier.
     */
    public static f_2 b() {
        return b;
    }

    public static e_2 d() {
        return f;
    }

    public static e_2 f() {
        return e;
    }

    public static e_2 c() {
        return g;
    }

    public static d_2 a() {
        return h;
    }

    public static e_2 e() {
        return d;
    }
}
