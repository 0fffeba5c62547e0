package callbacks

/**
 * No-argument actions that capture nothing (an R8 merge, told apart by kind).
 * Kind 24 is the main route's back action: "main" is the root of the navigation graph, so going
 * back from it has nothing to pop and leaves the screen as it is.
 */
class IndexedAction(@JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            24 -> Unit
            else -> throw IllegalArgumentException("IndexedAction: unknown kind $kind")
        }
    }
}
