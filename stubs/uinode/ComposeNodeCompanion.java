package uinode;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeCompanion extends node.NodeSetters {
    /** ComposeUiNode.Companion itself. */
    public static final Object companion = androidx.compose.ui.node.ComposeUiNode.Companion;

    protected ComposeNodeCompanion() {
    }
}
