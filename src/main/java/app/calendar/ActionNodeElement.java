/*
 * Element that makes and refreshes ActionNode instances: create builds a node holding this
 * element's callback, update moves the callback into an existing node and invalidates its
 * semantics, and equality and hash are both keyed on that one callback.
 */
package app.calendar;

import androidx.compose.ui.node.SemanticsModifierNodeKt;
import node.NodeElement;

import modifier.ModifierNode;

public final class ActionNodeElement extends NodeElement {
    public final MultiActionLambda content;

    public ActionNodeElement(MultiActionLambda content) {
        this.content = content;
    }

    @Override
    public final ModifierNode create() {
        ActionNode actionNode = new ActionNode();
        actionNode.content = this.content;
        return actionNode;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            // Equality compares content by reference, not equals, so two elements wrapping
            // distinct but equivalent callbacks are unequal.
            return other instanceof ActionNodeElement ? ((ActionNodeElement)other).content == this.content : false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode();
    }

    @Override
    public final void update(ModifierNode node) {
        ((ActionNode)node).content = this.content;
        // Semantics are invalidated only after the new callback is in place, so anything
        // re-reading the node sees the updated content.
        SemanticsModifierNodeKt.invalidateSemantics(((ActionNode)node));
    }
}
