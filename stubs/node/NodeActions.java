package node;

/** Same as node.NodeSetters (ComposeUiNode.Companion) plus attachAction = ApplyOnDeactivatedNodeAssertion. */
public class NodeActions extends NodeSetters {
    public static final q6.d_2 attachAction = h;

    protected NodeActions() {
    }
}
