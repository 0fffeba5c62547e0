package app.actions

/**
 * A card row's tap: runs [action] (the row's onItemClick). SpeakerItem builds it with [kind] 5,
 * AnimatedItemContent with 6; both variants of the minified class run the callback the same way.
 */
class ClickAction(
    private val action: Any?,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (action as (() -> Any?)?)?.invoke()
    }
}
