/*
 * State carrying text, printed as Ready(text=...) by toString.
 */
package app.briralia

data class ReadyState(val text: String) : CardCategoryCompanion() {
    override fun toString(): String = "Ready(text=$text)"
}
