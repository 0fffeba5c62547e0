package node;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeSetters extends NodeSetters {
    protected ComposeNodeSetters() {
    }
}
