// functions.ComposableContent -> a composable content lambda as it runs: (Composer, changed) -> Any? (Function2).
package functions

typealias ComposableContent = (androidx.compose.runtime.Composer, Int) -> Any?
