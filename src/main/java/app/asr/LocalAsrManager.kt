/*
 * Fronts local speech recognition. It answers readiness and language queries from the repository's
 * model list, cached on first use, and starts model downloads. Each transcription runs through a
 * fresh AsrTranscribeRunner on the default dispatcher. A mutex lets only one transcription run at
 * a time. The runner shares the two cancel flags and clears them when it starts, so a cancel sent
 * before a run begins is discarded.
 */
package app.asr

import ai.eltano.asr.local.LocalAsrResult
import ai.eltano.asr.local.LocalAsrSegment
import ai.eltano.asr.local.SherpaOnnxBridge
import timber.log.Timber
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalAsrManager(
	internal val repository: AsrModelManager,
	internal val bridge: SherpaOnnxBridge,
	internal val converter: OpenCcConverter,
) {
	/**
	 * Held for a whole transcription, so a second call waits for the first to finish.
	 */
	private val mutex = Mutex()
	/**
	 * Set by cancelTranscription and polled by the runner and bridge.
	 */
	internal val cancelled = AtomicBoolean(false)
	/**
	 * Passed into TranscriptionCancelled to mark the cancel as user-initiated.
	 */
	internal val userCancelled = AtomicBoolean(false)

	fun isModelReady(): Boolean {
		val items = repository.cachedModelItems ?: repository.defaultModelItems().also { repository.cachedModelItems = it }
		// Only non-blank names listed in modelVersions are checked, so an empty result counts as
		// ready.
		val names = items.mapNotNull { it.name.takeIf { it?.isBlank() == false } }.filter { AsrModelManager.modelVersions.containsKey(it) }
		return names.all { repository.hasOnnxModel(File(repository.context.filesDir, "asr_models/$it")) }
	}

	fun cancelTranscription() {
		cancelled.set(true)
		userCancelled.set(true)
		// Also aborts any in-flight model download call.
		val activeCall = repository.activeCall
		activeCall?.let {
			Timber.i("Cancelling active model download call")
			it.cancel()
		}
		Timber.i("Local ASR cancel requested: isUserInitiated=true")
	}

	@JvmName("prepareModel") suspend fun downloadModel(listener: (Any?, Any?) -> Any?): Result<Unit> = repository.downloadAllModels { status, progress -> listener(status, progress) }

	fun isLanguageSupported(language: String): Boolean {
		val target = repository.normalizeLanguage(language)
		val items = repository.cachedModelItems ?: repository.defaultModelItems()
			.also { repository.cachedModelItems = it }
		return items.any { item ->
			val itemLanguages = item.languages
			// Items without languages never match; others compare case-insensitively with the
			// normalized language.
			if (itemLanguages.isNullOrEmpty()) false else itemLanguages.any { candidate -> candidate.equals(target, ignoreCase = true) }
		}
	}

	@JvmName("transcribe") suspend fun transcribe(
		cardId: Int,
		file: File,
		language: String,
		onReady: () -> Unit,
		progressCallback: (Int, String) -> Unit,
		segmentCallback: (LocalAsrSegment) -> Unit,
	): Result<LocalAsrResult> = mutex.withLock {
		// Runs on Dispatchers.Default while still holding the mutex.
		withContext(Dispatchers.Default) {
			AsrTranscribeRunner(
				manager = this@LocalAsrManager,
				cardId = cardId,
				language = language,
				audioFile = file,
				progressCallback = progressCallback,
				onReady = onReady,
				segmentCallback = segmentCallback,
			).run()
		}
	}
}
