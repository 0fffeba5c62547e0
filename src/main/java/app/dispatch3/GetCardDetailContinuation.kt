/*
 * Serves a Compose State, held as the bound receiver, through Kotlin's property-reference type, so
 * reading the reference yields the state's current value. Every kind, listed or not, takes the
 * same path, and a receiver that is not a State throws ClassCastException.
 */
package app.dispatch3

import androidx.compose.runtime.State
import kotlin.jvm.internal.PropertyReference0Impl

class GetCardDetailContinuation(
    flags: Int,
    val kind: Int,
    owner: Class<*>,
    boundReceiver: Any?,
    name: String,
    signature: String,
) : PropertyReference0Impl(boundReceiver, owner, name, signature, flags) {
    override fun get(): Any? {
        return when (kind) {
            0 -> (receiver as androidx.compose.runtime.State<*>).value
            1 -> (receiver as androidx.compose.runtime.State<*>).value
            2 -> (receiver as androidx.compose.runtime.State<*>).value
            3 -> (receiver as androidx.compose.runtime.State<*>).value
            4 -> (receiver as androidx.compose.runtime.State<*>).value
            5 -> (receiver as androidx.compose.runtime.State<*>).value
            else -> (receiver as androidx.compose.runtime.State<*>).value
        }
    }
}
