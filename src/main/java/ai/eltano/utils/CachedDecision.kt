/*
 * Pairs an update decision with the time it was fetched.
 */
package ai.eltano.utils

data class CachedDecision(
    val decision: UpdateDecision,
    val fetchedAt: Long
)
