/*
 * Maps summary preferences between the app's SummaryOptions and the server's request and response
 * models, and keeps a JSON copy in the default MMKV store. Each server call goes through
 * asBusinessResult. Create and update write the resulting options to the cache only when the call
 * succeeds. The cache is read back by getCachedPreference and written or cleared by
 * cachePreference, both under the single key KV_KEY.
 */
package app.card.repository

import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.impl.CachedPreference
import ai.eltano.server.SummaryPreferenceServer
import ai.eltano.server.model.request.SummaryPreferenceCreateReq
import ai.eltano.server.model.request.SummaryPreferenceUpdateReq
import ai.eltano.server.model.response.SummaryPreferenceRes
import app.util.MmkvManager
import com.squareup.moshi.Moshi
import timber.log.Timber
import summary.SummaryOptionsFactory
import summary.SummaryOptions

class SummaryPreferenceRepositoryImpl(
    private val server: SummaryPreferenceServer,
    gsonBuilder: Moshi
) : SummaryPreferenceRepository {
    /**
     * Moshi adapter used by cachePreference to write the stored JSON and by getCachedPreference to
     * read it.
     */
    private val gson = gsonBuilder.adapter(CachedPreference::class.java)

    override suspend fun createPreference_gIAlu_s(options: SummaryOptions): Result<SummaryOptions> {
        val request = SummaryPreferenceCreateReq(
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )
        val result = asBusinessResult { server.createSummaryPreference(request) }

        return result.map { response ->
            options.copy(id = (response as SummaryPreferenceRes).id)
        }.onSuccess {
            cachePreference(options = it)
        }
    }

    override suspend fun updatePreference_0E7RQCE(
        id: Int,
        options: SummaryOptions
    ): Result<SummaryOptions> {
        val request = SummaryPreferenceUpdateReq(
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )
        val result = asBusinessResult {
            server.updateSummaryPreference(
                id,
                request
            )
        }

        // The response is not used; the id passed in is stamped onto the returned options before
        // caching.
        return result.map { response ->
            options.copy(id = id)
        }.onSuccess {
            cachePreference(options = it)
        }
    }

    override suspend fun deletePreference_gIAlu_s(id: Int): Result<Unit> {
        // Only success or failure is kept; any response payload is discarded.
        return asBusinessResult { server.deleteSummaryPreference(id) }
            .map { Unit }
    }

    override suspend fun getPreference_IoAF18A(): Result<SummaryOptions?> {
        val result = asBusinessResult { server.getSummaryPreference() }

        // The fetched preference is converted but not written to the cache here.
        return result.map { response ->
            SummaryOptionsFactory.buildSummaryOptions(
                id = response.id,
                preferences = response.preferences,
                customRequirements = response.customRequirements,
            )
        }
    }

    override fun getCachedPreference(): SummaryOptions? {
        // Returns null when nothing is stored, and also when the stored JSON fails to parse, after
        // logging a warning.
        return MmkvManager.defaultStore.decodeString(KV_KEY, null)?.let {
            try {
                gson.fromJson(it)?.let { cached ->
                    SummaryOptionsFactory.buildSummaryOptions(
                        id = cached.id,
                        preferences = cached.preferences,
                        customRequirements = cached.customRequirements,
                    )
                }
            } catch (e: Exception) {
                Timber.w(e, "Failed to parse cached summary preference")
                null
            }
        }
    }

    override fun cachePreference(options: SummaryOptions?) {
        // A null argument removes the entry rather than storing an empty value.
        if (options == null) return MmkvManager.defaultStore.removeValueForKey(KV_KEY)

        val cached = CachedPreference(
            id = options.id,
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )

        MmkvManager.defaultStore.encode(KV_KEY, gson.toJson(cached))
    }

    companion object {
        private const val KV_KEY = "summary_preference"
    }
}
