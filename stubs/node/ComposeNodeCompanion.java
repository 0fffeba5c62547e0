package node;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeCompanion extends NodeSetters {
    protected ComposeNodeCompanion() {
    }
}
