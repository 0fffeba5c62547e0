/*
 * A shared function that casts its argument to Item and fails if the cast cannot be made.
 */
package functions

import kotlin.jvm.internal.Lambda

class ItemCastFunction : Lambda<Item>(1), (Any?) -> Item {
    override fun invoke(it: Any?): Item {
        return it as Item
    }

    companion object {
        @JvmField
        val INSTANCE = ItemCastFunction()
    }
}
