package q6;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeCompanion extends node.NodeSetters {
    protected ComposeNodeCompanion() {
    }
}
