package node;

/**
 * Stands for androidx.compose.ui.node.ComposeUiNode.Companion under the names the first commit gives it
 * (same values as q6.g_2): the node constructor, the property setters, and the per-pass node check.
 */
public class NodeSetters extends q6.g_2 {
    public static final q6.f_2 factory = b;
    public static final q6.f_2 nodeFactory = b;
    public static final q6.f_2 constructor = b;
    public static final q6.f_2 CONSTRUCTOR = b;
    public static final q6.e_2 setModifier = d;
    public static final q6.e_2 SET_MODIFIER = d;
    public static final q6.e_2 setLocalMap = e;
    public static final q6.e_2 setLocals = e;
    public static final q6.e_2 setCompositionLocalMap = e;
    public static final q6.e_2 setResolvedCompositionLocals = e;
    public static final q6.e_2 SET_LOCAL_MAP = e;
    public static final q6.e_2 setMeasurePolicy = f;
    public static final q6.e_2 setPolicy = f;
    public static final q6.e_2 SET_MEASURE_POLICY = f;
    public static final q6.e_2 setKeyHash = g;
    public static final q6.e_2 setCompositeKeyHash = g;
    public static final q6.e_2 SET_KEY_HASH = g;
    /**
     * Every name from here to afterSet is g_2.h, the deactivated-node check: it throws
     * IllegalStateException for a deactivated LayoutNode and otherwise returns Unit without
     * applying any update.
     */
    public static final q6.d_2 applyPending = h;
    public static final q6.d_2 onInit = h;
    public static final q6.d_2 applyOnAttach = h;
    public static final q6.d_2 afterCreate = h;
    public static final q6.d_2 attachHook = h;
    public static final q6.d_2 keyHashUpdate = h;
    public static final q6.d_2 nodeInit = h;
    public static final q6.d_2 initNode = h;
    public static final q6.d_2 setInitialize = h;
    public static final q6.d_2 onUpdate = h;
    public static final q6.d_2 onAttach = h;
    public static final q6.d_2 update = h;
    public static final q6.d_2 afterSet = h;

    protected NodeSetters() {
    }
}
