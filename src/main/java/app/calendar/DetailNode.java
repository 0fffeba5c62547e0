/*
 * Node holding a ContentSource. It installs a ToggleSemanticsFunction on updateContent and a
 * DispatchStep on initContent, both under the NoValue key.
 */
package app.calendar;

import dispatch.DispatchStep;
import modifier.NodeBase;
import nodes.NodeContent;
import nodes.NodeUtils;
import resources.ResourceEntry;
import ui.sheet.state.ContentSource;

public final class DetailNode extends NodeBase implements NodeContent {

    public ContentSource node;

    @Override
    public final void updateContent(ResourceEntry uiContext) {
        ToggleSemanticsFunction block = new ToggleSemanticsFunction(uiContext, 0);
        NodeUtils.setLambda(this, NoValue.INSTANCE, block);
        // Throws NullPointerException if node was never set.
        this.node.getClass();
    }

    @Override
    public final void initContent() {
        DispatchStep building = new DispatchStep(4);
        NodeUtils.setLambda(this, NoValue.INSTANCE, building);
    }

}
