@file:Suppress("UNCHECKED_CAST")

package ai.eltano.repository

import summary.SummaryOptions

/*
 * Kotlin names of the remote calls of [SummaryPreferenceRepository], whose Java declarations keep
 * the mangled names of functions returning kotlin.Result (Kotlin sees them returning Result<*>).
 */

/** Saves a new preference on the server; the result holds the saved preference with its id. */
suspend fun SummaryPreferenceRepository.create(options: SummaryOptions): Result<SummaryOptions> =
    createPreference_gIAlu_s(options) as Result<SummaryOptions>

/** Replaces the server's preference of the same id ([SummaryOptions.id]). */
suspend fun SummaryPreferenceRepository.update(options: SummaryOptions): Result<SummaryOptions> =
    updatePreference_0E7RQCE(options.id, options) as Result<SummaryOptions>

/** Reads the user's preference from the server; null inside the result when there is none. */
suspend fun SummaryPreferenceRepository.getPreference(): Result<SummaryOptions?> =
    getPreference_IoAF18A() as Result<SummaryOptions?>

/** Deletes the server's preference of [id]. */
suspend fun SummaryPreferenceRepository.delete(id: Int): Result<Unit> =
    deletePreference_gIAlu_s(id) as Result<Unit>
