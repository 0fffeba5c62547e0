/*
 * Wraps a property reference whose get casts the receiver to i6.b_2 and reads isCtrlPressed from
 * its a field. The companion's init builds one unbound instance naming isCtrlPressed and its JVM
 * signature, then discards it; flags stays 0.
 */
package ui.text.keyboard

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference that checks if Ctrl key is pressed in a key event.
 */
class CtrlPressedProperty(
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    referenceFlags: Int
) : PropertyReference1Impl(receiver, owner, name, signature, referenceFlags) {
    companion object {
        @JvmField
        val flags = 0

        init {
            CtrlPressedProperty(
                CallableReference.NO_RECEIVER, i6.c_2::class.java, "isCtrlPressed",
                "isCtrlPressed-ZmokQxo(Landroid/view/KeyEvent;)Z", 1
            )
        }
    }

    /**
     * A receiver of any other type fails the cast with ClassCastException.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as i6.b_2).a.isCtrlPressed
    }
}
