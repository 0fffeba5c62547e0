package app.obvilia

/**
 * Unless beta is passed, an entry is marked beta.
 */
data class FunctionData(
    val key: String,
    val title: String,
    val enable: Boolean,
    val desc: String,
    val beta: Boolean = true
) {
    /** The explanation shown under the title. */
    val subtitle: String get() = desc

    /** Whether the user has the feature switched on. */
    val enabled: Boolean get() = enable
}
