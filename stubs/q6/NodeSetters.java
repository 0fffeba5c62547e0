package q6;

/** Same as node.NodeSetters (ComposeUiNode.Companion's constructor and setters) under this package's name. */
public class NodeSetters extends node.NodeSetters {
    protected NodeSetters() {
    }
}
