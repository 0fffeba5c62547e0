/*
 * Suspends on a stored Deferred and returns its value untyped.
 */
package app.pelvoro

import kotlinx.coroutines.Deferred

class DeferredAwaitCoroutine(private val deferred: Deferred<Any?>) {
    suspend fun awaitResult(): Any? {
        return deferred.await()
    }
}
