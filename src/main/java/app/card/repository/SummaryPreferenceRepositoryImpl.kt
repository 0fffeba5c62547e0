package app.card.repository

import ai.eltano.repository.SummaryPreferenceRepository
import ai.eltano.repository.impl.SummaryPreferenceRepositoryImpl.CachedPreference
import ai.eltano.server.SummaryPreferenceServer
import ai.eltano.server.model.request.SummaryPreferenceCreateReq
import ai.eltano.server.model.request.SummaryPreferenceUpdateReq
import ai.eltano.server.model.response.SummaryPreferenceRes
import app.util.requireMMKV
import jk.d0_2
import logging.L
import preference.SummaryOptionsFactory
import summary.SummaryOptions

class SummaryPreferenceRepositoryImpl(
    private val server: SummaryPreferenceServer,
    gsonBuilder: d0_2
) : SummaryPreferenceRepository {
    /**
     * Parses and writes the single cached preference stored under KV_KEY.
     */
    private val gson = gsonBuilder.a(CachedPreference::class.java)

    override suspend fun createPreference(options: SummaryOptions): Result<SummaryOptions> {
        val request = SummaryPreferenceCreateReq(
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )
        val result = asBusinessResult { server.createSummaryPreference(request) }

        // The server assigns the id, so it is copied from the response. The cache is written only
        // when the call succeeds.
        return result.map { response ->
            options.copy(id = (response as SummaryPreferenceRes).id)
        }.onSuccess {
            cachePreference(options = it)
        }
    }

    override suspend fun updatePreference(
        id: Int,
        options: SummaryOptions
    ): Result<SummaryOptions> {
        val request = SummaryPreferenceUpdateReq(
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )
        val result = asBusinessResult {
            server.updateSummaryPreference(
                id = id,
                summaryOptions = request
            )
        }

        // The update response body is ignored and the caller's id is kept.
        return result.map { response ->
            options.copy(id = id)
        }.onSuccess {
            cachePreference(options = it)
        }
    }

    override suspend fun deletePreference(id: Int): Result<Unit> {
        return asBusinessResult { server.deleteSummaryPreference(id = id) }
            .map { Unit }
    }

    override suspend fun getPreference(): Result<SummaryOptions?> {
        val result = asBusinessResult { server.getSummaryPreference() }

        return result.map { response ->
            SummaryOptionsFactory.buildSummaryOptions(
                id = response.id,
                preferences = response.preferences,
                customRequirements = response.customRequirements,
            )
        }
    }

    override fun getCachedPreference(): SummaryOptions? {
        // A missing key gives null. Unparseable JSON is logged and treated as no cache instead of
        // being thrown.
        return requireMMKV().decodeString(KV_KEY, null)?.let {
            try {
                gson.fromJson(it)?.let { cached ->
                    SummaryOptionsFactory.buildSummaryOptions(
                        id = cached.preferenceId,
                        preferences = cached.preferences,
                        customRequirements = cached.customRequirements,
                    )
                }
            } catch (e: Exception) {
                L.warning(e, "Failed to parse cached summary preference")
                null
            }
        }
    }

    override fun cachePreference(options: SummaryOptions?) {
        // Passing null clears the cached entry.
        if (options == null) return requireMMKV().removeValueForKey(KV_KEY)

        val cached = CachedPreference(
            preferenceId = options.id,
            preferences = options.preferences,
            customRequirements = options.customRequirements.takeUnless { it.isBlank() },
        )

        requireMMKV().encode(KV_KEY, gson.toJson(cached))
    }

    companion object {
        /**
         * Renaming this key leaves values stored under the old key unread.
         */
        private const val KV_KEY = "summary_preference"
    }
}
