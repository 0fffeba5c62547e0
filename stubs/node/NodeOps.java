package node;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class NodeOps extends NodeSetters {
    protected NodeOps() {
    }
}
