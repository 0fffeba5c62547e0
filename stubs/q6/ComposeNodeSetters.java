package q6;

/** Same as node.NodeSetters (ComposeUiNode.Companion), under this name. */
public class ComposeNodeSetters extends node.NodeSetters {
    protected ComposeNodeSetters() {
    }
}
