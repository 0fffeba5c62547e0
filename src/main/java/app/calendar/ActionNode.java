/*
 * A pointer-input modifier node that passes each pointer event to its content callback unless
 * disabled, and reports the NoValue marker as its semantics value.
 */
package app.calendar;

import node.PointerModifier;
import node.SemanticsNode;

import modifier.ModifierNode;

import resources.ResourceEntry;

public final class ActionNode extends ModifierNode implements SemanticsNode, PointerModifier {
    public MultiActionLambda content;
    public boolean disabled;

    @Override
    public final Object getSemanticsValue() {
        return NoValue.INSTANCE;
    }

    @Override
    public final void onPointerEvent(ResourceEntry resourceEntry) {
        // While disabled, events are dropped without reaching content; content is assigned by
        // ActionNodeElement before the node is used.
        if(!this.disabled) {
            this.content.invoke(resourceEntry);
        }
    }

    @Override
    public final boolean shouldHandlePointers() {
        return true;
    }
}
