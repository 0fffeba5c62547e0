/*
 * Holds the speaker list in memory and links three sources: the cache read once at construction,
 * the server fetch in getSpeakerList, and the mutating calls. Each mutation sends one request and,
 * on a successful response, calls refreshSpeakers, which forces getSpeakerList to refetch, replace
 * the state flow and rewrite the cache. Every public method turns exceptions and unsuccessful
 * responses into Result.failure, but only thrown exceptions are logged and reported. The cache is
 * written in just one place, right after the state is set from a successful fetch.
 */
package app.card.repository

import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.SpeakerRepository
import ai.eltano.server.SpeakerServer
import ai.eltano.server.model.request.CreateSpeakerReq
import ai.eltano.server.model.request.SpeakerOperation
import ai.eltano.server.model.request.SpeakerSelfOperationReq
import ai.eltano.server.model.request.UpdateSpeakerReq
import ai.eltano.server.model.response.SpeakerListItem
import app.cache.CacheManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import timber.log.Timber
import app.monitoring.reportException

/**
 * Keeps the speaker list in a state flow, restores it from the local cache on
 * creation and reloads it from the server after every create, update, delete,
 * merge or self-save operation.
 */
class SpeakerRepositoryImpl(
    private val server: SpeakerServer,
    private val store: CacheManager,
    private val monitor: MonitorClient,
) : SpeakerRepository {

    /**
     * The only writable holder of the list; callers see it through the read-only speakers flow
     * below.
     */
    private val speakersState = MutableStateFlow<List<SpeakerListItem>>(emptyList())
    override val speakers: StateFlow<List<SpeakerListItem>> = speakersState.asStateFlow()

    init {
        // Runs synchronously during construction; if the cache returns null the state stays empty,
        // so the first non-forced getSpeakerList goes to the server.
        val cached = store.cardStore.loadSpeakers()
        if (cached != null) {
            speakersState.value = cached
            Timber.i("SpeakerRepository: restored ${cached.size} speakers from cache")
        }
    }

    /**
     * The Result is discarded, so a failed refresh never changes the outcome of the mutation that
     * triggered it; the failure is still logged and reported inside getSpeakerList.
     */
    suspend fun refreshSpeakers() { getSpeakerList(forceRefresh = true) }

    override suspend fun getSpeakerList(forceRefresh: Boolean): Result<List<SpeakerListItem>> {
        // An empty list counts as not loaded, so if the server returns no speakers, every
        // non-forced call fetches again.
        if (!forceRefresh && speakersState.value.isNotEmpty()) return Result.success(speakersState.value)
        return try {
            val response = server.getSpeakerList()
            val list = response.body()?.data
            // A successful response whose body or data is null is still treated as a failure with
            // the default message.
            if (response.isSuccessful && list != null) {
                speakersState.value = list
                // The cache is updated after the state, so both hold the same list once this line
                // completes.
                store.cardStore.cacheSpeakers(list)
                Result.success(list)
            } else {
                // Prefers the message from the response body when one can be parsed, otherwise
                // uses the fixed text.
                Result.failure(Exception(response.body()?.msg ?: "Failed to fetch speakers"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: getSpeakerList failed")
            reportException("action", "get_list", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

    override suspend fun createSpeaker(name: String): Result<SpeakerListItem> {
        return try {
            val response = server.createSpeaker(CreateSpeakerReq(name))
            val res = response.body()?.data
            if (response.isSuccessful && res != null) {
                // Built from the returned id and the name the caller passed, not read from the
                // refreshed list.
                val speaker = SpeakerListItem(id = res.id, name = name)
                // Awaited before returning, so on a successful refresh the speakers flow already
                // contains the new entry when the caller gets the result.
                refreshSpeakers()
                Result.success(speaker)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Failed to create speaker"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: createSpeaker failed")
            reportException("action", "create", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

    override suspend fun updateSpeaker(id: Int, name: String): Result<Unit> {
        return try {
            val response = server.updateSpeaker(id, UpdateSpeakerReq(name))
            if (response.isSuccessful) {
                refreshSpeakers()
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Failed to update speaker"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: updateSpeaker failed")
            reportException("action", "update", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

    override suspend fun deleteSpeaker(id: Int): Result<Unit> {
        return try {
            val response = server.deleteSpeaker(id)
            if (response.isSuccessful) {
                refreshSpeakers()
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Failed to delete speaker"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: deleteSpeaker failed")
            reportException("action", "delete", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

    override suspend fun mergeSpeaker(fromId: Int, toId: Int): Result<Unit> {
        return try {
            // Merging goes through the generic self-operation endpoint and not a dedicated call;
            // the target id is sent as a string, so 42 becomes "42".
            val response = server.selfOperation(
                SpeakerSelfOperationReq(
                    speakerId = fromId,
                    operation = SpeakerOperation(
                        action = "merge",
                        targetSpeakerId = toId.toString(),
                    ),
                )
            )
            // Only the response status is checked here; the body is read only for its error
            // message.
            if (response.isSuccessful) {
                refreshSpeakers()
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Failed to merge speaker"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: mergeSpeaker failed")
            reportException("action", "merge", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

    override suspend fun saveSelfSpeaker(speakerId: Int): Result<Unit> {
        return try {
            val response = server.selfOperation(
                SpeakerSelfOperationReq(
                    speakerId = speakerId,
                    operation = SpeakerOperation(action = "save"),
                )
            )
            if (response.isSuccessful) {
                refreshSpeakers()
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.msg ?: "Failed to save self speaker"))
            }
        } catch (e: Exception) {
            Timber.e(e, "SpeakerRepository: saveSelfSpeaker failed")
            // Uses the same tag scheme as the other methods, so reports are told apart only by the
            // action value.
            reportException("action", "save_self", monitor, e, "repository.speaker")
            Result.failure(e)
        }
    }

}
