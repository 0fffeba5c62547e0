/*
 * Creates and updates DetailNode instances that carry this factory's ContentSource; updateNode
 * swaps in the current source and marks the node updated.
 */
package app.calendar;

import modifier.NodeBase;
import nodes.NodeFactoryBase;
import nodes.NodeUtils;
import ui.sheet.state.ContentSource;

public final class NodeFactory extends NodeFactoryBase {
    public final ContentSource node;

    public NodeFactory(final ContentSource node) {
        this.node = node;
    }

    @Override
    public final NodeBase createNode() {
        DetailNode detailNode = new DetailNode();
        detailNode.node = this.node;
        return detailNode;
    }

    @Override
    public final void updateNode(final NodeBase node) {
        DetailNode detailNode = (DetailNode) node;
        detailNode.node = this.node;
        NodeUtils.markUpdated(detailNode);
    }

    @Override
    public final int hashCode() {
        return this.node.hashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this != obj) {
            // Equality is by identity of the source object, so factories wrapping the same
            // instance compare equal, consistent with hashCode.
            if (!(obj instanceof NodeFactory) || this.node != ((NodeFactory) obj).node) {
                return false;
            }
        }

        return true;
    }
}
