package nodes;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this package's name. */
public class NodeSetters extends node.NodeSetters {
    protected NodeSetters() {
    }
}
