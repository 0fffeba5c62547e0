package node;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeCompanion extends NodeSetters {
    /** ComposeUiNode.Companion itself (the inlined Layout code null-checks it). */
    public static final Object Constructor = androidx.compose.ui.node.ComposeUiNode.Companion;

    protected ComposeNodeCompanion() {
    }
}
