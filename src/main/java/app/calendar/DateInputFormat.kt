/*
 * Holds a date pattern with its delimiter and derives the pattern without the delimiter.
 */
package app.calendar

data class DateInputFormat(
    val patternWithDelimiters: String,
    val delimiter: Char,
) {
    /**
     * Every occurrence is removed: "dd/MM/yyyy" with '/' gives "ddMMyyyy".
     */
    val pattern = patternWithDelimiters.replace(delimiter.toString(), "")
}
