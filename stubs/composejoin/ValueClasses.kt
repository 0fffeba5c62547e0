// Bridges for Java: boxed instances of library value classes (Java can't construct them; their Kotlin
// factories have mangled JVM names).
package composejoin

import androidx.compose.material3.DisplayMode

object ValueClasses {
    /** material3 DisplayMode by its value (0 Picker, 1 Input): the minified `new ui.sheet.state.EditCallback(v)`. */
    @JvmStatic
    @JvmName("displayMode")
    fun displayMode(v: Int): DisplayMode? = if (v == 1) DisplayMode.Input else DisplayMode.Picker
}
