// wl.BiCallback: the minified two-argument function type (kotlin.jvm.functions.Function2), e.g. an effect's
// suspend block (CoroutineScope, Continuation) -> Any?. Kotlin files only; Java names Function2.
package wl

typealias BiCallback = Function2<Any?, Any?, Any?>
