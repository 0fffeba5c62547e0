/*
 * Modifier element that creates and updates a VerticalLayoutNode holding a drag state key and an
 * action, always with vertical orientation.
 */
package app.calendar

import app.navigation.Orientation


import dragging.DragState

import androidx.compose.ui.node.ModifierNodeElement
internal class VerticalLayoutElement<T>(@JvmField val key: DragState, @JvmField val action: (Any?, Any?) -> Any?) : ModifierNodeElement<VerticalLayoutNode>() {

    override fun create(): VerticalLayoutNode {
        val orientation = Orientation.Vertical
        val node = VerticalLayoutNode()
        node.key = key
        node.action = action
        node.orientation = orientation
        return node
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is VerticalLayoutElement<*>) {
            // The action is compared by identity, so a new lambda instance on each composition
            // makes the elements unequal and leads to update being called.
            if (key == other.key && action === other.action) {
                return true
            }
        }
        return false
    }

    override fun update(node: VerticalLayoutNode) {
        node.key = key
        node.action = action
        node.orientation = Orientation.Vertical
    }

    /**
     * The hash mixes the key, the action and the fixed Orientation.Vertical hash, matching the
     * fields that equals compares.
     */
    override fun hashCode(): Int {
        val keyHash = key.hashCode() * 31
        val actionHash = (action.hashCode() + keyHash) * 31
        return Orientation.Vertical.hashCode() + actionHash
    }
}
