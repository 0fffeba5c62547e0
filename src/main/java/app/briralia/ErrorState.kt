/*
 * Failure state carrying a message, printed as Error(message=...).
 */
package app.briralia

data class ErrorState(val message: String) : CardCategoryCompanion() {
    override fun toString(): String = "Error(message=$message)"
}
