package app.asr

import ai.eltano.asr.local.LocalAsrResult
import ai.eltano.asr.local.LocalAsrSegment
import ai.eltano.asr.local.`OpenCcConverter$ConversionType` as ConversionType
import timber.log.Timber
import ai.eltano.asr.local.OpenCcJni
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One invocation of LocalAsrManager.transcribe. Walks the local-ASR pipeline:
 *
 *   1. resolve model   (via the model manager, reporting progress)
 *   2. transcribe      (sherpa-onnx through SherpaOnnxBridge)
 *   3. convert text    (OpenCC script conversion for yue / zh-hk / zh-tw)
 *   4. map result      (LocalAsrSegment list -> LocalAsrResult)
 *
 * Cancellation is checked once the model is ready and the cancel flag is
 * handed to the bridge for the transcription itself.
 */
class AsrTranscribeRunner(
	private val manager: LocalAsrManager,
	private val cardId: Int,
	private val language: String,
	private val audioFile: File,
	private val progressCallback: (Int, String) -> Unit,
	private val onReady: () -> Unit,
	private val segmentCallback: (LocalAsrSegment) -> Unit,
) {
	private var model: LocalAsrModel? = null

	suspend fun run(): Result<LocalAsrResult> {
		// Both flags are cleared at the start of every run, so a cancel issued before this call
		// does not abort it.
		manager.cancelled.set(false)
		manager.userCancelled.set(false)
		val tag = Timber.Forest
		tag.i("Local ASR start: cardId=$cardId, language=$language, audio=${audioFile.absolutePath}")

		// On failure run() returns the resolver's error at once, and onReady is never called.
		model = manager.repository.resolveModel(language) { status, fraction -> progressCallback((fraction * 100).toInt(), status.name.lowercase()) }
			.getOrElse { return Result.failure(it) }
		val m = model!!
		tag.i("Local ASR model ready: ${m.name}, dir=${m.modelDir.absolutePath}")

		// A cancel during model resolution is reported here, before onReady; the result records
		// whether the user asked for it.
		if (manager.cancelled.get()) {
			return Result.failure(TranscriptionCancelled(manager.userCancelled.get()))
		}
		onReady()

		if (!manager.bridge.isAvailable) {
			return Result.failure(AsrException(IllegalStateException("Sherpa-ONNX not available")))
		}
		val result = manager.bridge.transcribe(
			audioFile = audioFile,
			model = m,
			language = language,
			progress = { percent -> progressCallback(percent, "transcribing") },
			cancelRequested = manager.cancelled,
		)
		// A cancel from the bridge is rebuilt with userCancelled as read now, not as it was when
		// the bridge stopped.
		val (fullText, segments) = result.getOrElse { error ->
			return Result.failure(
				if (error is TranscriptionCancelled) TranscriptionCancelled(manager.userCancelled.get()) else error,
			)
		}

		val (convertedSegments, convertedText) = convertText(segments, fullText)
		convertedSegments.forEach(segmentCallback)
		tag.i("Local ASR result: segments=${convertedSegments.size}, textLen=${convertedText.length}")
		tag.i("Local ASR fullText: \"$convertedText\"")
		convertedSegments.forEachIndexed { index, seg ->
			tag.i("Local ASR segment[$index]: start=${seg.start}s duration=${seg.duration}s text=\"${seg.text}\"")
		}

		return Result.success(
			LocalAsrResult(
				cardId = cardId,
				language = language,
				model = m.name,
				segments = convertedSegments,
				fullText = convertedText,
				createdAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()),
			),
		)
	}

	private fun convertText(segments: List<LocalAsrSegment>, fullText: String): Pair<List<LocalAsrSegment>, String> {
		// Only these tags get script conversion; every other language returns segments and text
		// unchanged.
		val conversionType = when (language.lowercase()) {
			"yue-hk", "yue", "zh-hk" -> ConversionType.S2HK
			"zh-tw" -> ConversionType.S2TW
			else -> return Pair(segments, fullText)
		}
		val converter = manager.converter
		// loaded is set only after the native library failed to load, and seen holds types whose
		// install or open failed; either way the input is returned as is.
		if (converter.loaded || converter.seen.contains(conversionType)) {
			return Pair(segments, fullText)
		}
		val handle = openHandle(converter, conversionType)
			?: return Pair(segments, fullText)
		Timber.i("OpenCC converting via JNI: language=$language type=$conversionType")
		// One handle converts both fullText and every segment, so they use the same dictionary.
		val convertedText = OpenCcConverter.convert(handle, fullText)
		val convertedSegments = segments.map { seg ->
			seg.copy(text = OpenCcConverter.convert(handle, seg.text))
		}
		return Pair(convertedSegments, convertedText)
	}

	/**
	 * Lazy-opens an opencc converter handle for [type], caching it by enum so
	 * the same dict is never opened twice. A type whose dict install or open
	 * failed is marked as tried, so later requests bail out fast instead of
	 * re-attempting and logging again.
	 *
	 * Returns the handle, or null when init failed.
	 */
	private fun openHandle(converter: OpenCcConverter, type: ConversionType): Long? = synchronized(converter) {
		// Handles are cached per type and not closed here; a cache hit skips library and dict
		// setup.
		(converter.cache[type] as Long?)?.let { return it }

		// Native lib load is process-global; load once, fail fast on subsequent calls.
		synchronized(OpenCcJni.INSTANCE) {
			// A recorded loadError blocks retries, so loading is attempted at most once per
			// process.
			if (!OpenCcJni.initialized && OpenCcJni.loadError == null) {
				try {
					// Any Throwable, including UnsatisfiedLinkError, is recorded instead of
					// propagated.
					System.loadLibrary("opencc")
					System.loadLibrary("opencc_jni")
					OpenCcJni.initialized = true
				} catch (e: Throwable) {
					OpenCcJni.loadError = e
				}
			}
		}
		if (OpenCcJni.initialized == false) {
			val cause = OpenCcJni.loadError
			if (cause != null) {
				Timber.e(cause, "OpenCC native library load failed, falling back to no-op")
				// This makes convertText skip all later conversions before it reaches this method.
				converter.loaded = true
				return null
			}
		}

		// Install the dict assets once into filesDir and get an absolute path to the per-language config.
		val configPath = try {
			OpenCcInstaller.installAndGetConfigPath(converter.context, type.configFile)
		} catch (e: Throwable) {
			Timber.e(e, "OpenCC dict install failed for $type")
			converter.seen.add(type)
			return null
		}
		val handle = OpenCcJni.INSTANCE.nativeOpen(configPath)
		// nativeOpen reports failure as 0 rather than by throwing.
		if (handle == 0L) {
			Timber.w("opencc_open returned null handle for $type (config=$configPath)")
			converter.seen.add(type)
			return null
		}
		converter.cache[type] = handle
		Timber.i("OpenCC handle opened: type=$type handle=$handle")
		return handle
	}
}
