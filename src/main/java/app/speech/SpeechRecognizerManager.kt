/*
 * Wraps the platform SpeechRecognizer. startListening builds a recognition intent with a language
 * tag from resolveLanguageTag and starts a lazily created recognizer, and the RecognitionListener
 * callbacks feed results into StateFlows. Observers read the read-only flows for listening,
 * partial and final text, error and volume. The internal *State getters hand out the same mutable
 * flows so other code can write them. One recognizer instance is created and reused, and it is
 * replaced only after stopListening has to destroy it because a stop failed.
 */
package app.speech

import ai.eltano.ui.language.SpeakLanguageEnum
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import app.language.getSpeakLanguage
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * SpeechRecognizerManager
 * 
 * 语音识别管理器，封装了Android的SpeechRecognizer API。
 * 
 * 功能特性：
 * - 语音识别的启动和停止
 * - 将所选语言代码转换为Android语音识别器使用的格式
 * - 通过StateFlow提供listening、result、error、音量等状态的实时更新
 * - 内置CoroutineScope（主线程）
 */
internal class SpeechRecognizerManager(
    private val context: Context,
) {
    /**
     * resolveLanguageTag is stateless apart from reading the chosen speaking language and the
     * default locale, so it can be called without an instance.
     */
    companion object {
        /**
         * 将语言代码转换为 SpeechRecognizer 使用的 BCP-47 标签。
         * 对支持的语言返回 BCP-47 代码，对未知的语言选择系统语言或 en-US。
         */
        fun resolveLanguageTag(): String {
            // FOLLOW_SYSTEM takes the bare language of the default locale, except that a Taiwan
            // or Hong Kong Chinese locale keeps its region, so a zh-TW device gives "zh-TW" here.
            val rawCode = when (val language = getSpeakLanguage()) {
                SpeakLanguageEnum.FOLLOW_SYSTEM -> Locale.getDefault().let {
                    if (it.language == "zh" && (it.country == "TW" || it.country == "HK")) "zh-${it.country}" else it.language
                }
                else -> language.code
            }

            // 明确处理不同的中文代码
            val tag = when {
                // 简体中文
                rawCode.equals("zh-Hans", true) -> {
                    // Both "zh-Hans" and bare "zh" come out as region-less "zh".
                    Log.d("SpeechAndroidUtils", "简体中文，将尝试使用 'zh' 格式（兼容性更好）")
                    "zh"  // 使用 "zh" 而不是 "zh-CN"
                }

                // A FOLLOW_SYSTEM device in simplified Chinese, for example zh-CN, arrives here as
                // bare "zh", because only TW and HK keep their region.
                rawCode.equals("zh", true) -> "zh"

                // 繁体中文（台湾）
                rawCode.equals("zh-TW", true) -> {
                    Log.d("SpeechAndroidUtils", "繁体中文（台湾），使用 'zh-TW'")
                    "zh-TW"
                }

                // 繁体中文（香港）
                rawCode.equals("zh-HK", true) -> {
                    Log.d("SpeechAndroidUtils", "繁体中文（香港），使用 'zh-HK'")
                    "zh-HK"
                }

                // 英语
                rawCode.equals("en", true) -> {
                    // Only bare "en" gains the US region; a code such as "en-GB" falls through to
                    // the hyphen branch and stays as it is.
                    Log.d("SpeechAndroidUtils", "英语，使用 'en-US'")
                    "en-US"
                }

                // BCP-47 格式的语言代码（包含地区）
                rawCode.contains("-") -> {
                    // Any hyphenated code not matched above is used unchanged, so "pt-BR" stays
                    // "pt-BR"; the comparison ignores case, but this branch returns the original
                    // casing.
                    Log.d("SpeechAndroidUtils", "语言代码已包含地区: $rawCode")
                    rawCode
                }

                // 其他语言代码
                else -> {
                    // Lowercasing with Locale.ROOT keeps the table lookup independent of the
                    // device's casing rules, so "JA" still maps to "ja-JP".
                    val tag = when (rawCode.lowercase(Locale.ROOT)) {
                        "ja" -> "ja-JP"   // 日语
                        "ko" -> "ko-KR"   // 韩语
                        "fr" -> "fr-FR"   // 法语
                        "de" -> "de-DE"   // 德语
                        "es" -> "es-ES"   // 西班牙语
                        "it" -> "it-IT"   // 意大利语
                        "ru" -> "ru-RU"   // 俄语
                        "pt" -> "pt-PT"   // 葡萄牙语
                        "nl" -> "nl-NL"   // 荷兰语
                        "pl" -> "pl-PL"   // 波兰语
                        "tr" -> "tr-TR"   // 土耳其语
                        "cs" -> "cs-CZ"   // 捷克语
                        "sk" -> "sk-SK"   // 斯洛伐克语
                        "hu" -> "hu-HU"   // 匈牙利语
                        "ro" -> "ro-RO"   // 罗马尼亚语
                        "el" -> "el-GR"   // 希腊语
                        "th" -> "th-TH"   // 泰语
                        "vi" -> "vi-VN"   // 越南语
                        "id" -> "id-ID"   // 印尼语
                        "ms" -> "ms-MY"   // 马来语
                        "hi" -> "hi-IN"   // 印地语
                        "uk" -> "uk-UA"   // 乌克兰语
                        "sv" -> "sv-SE"   // 瑞典语
                        "da" -> "da-DK"   // 丹麦语
                        "no" -> "no-NO"   // 挪威语
                        "fi" -> "fi-FI"   // 芬兰语
                        else -> {
                            // 对于其他语言，尝试使用系统语言作为默认值
                            val systemLocale = Locale.getDefault()
                            // An unlisted bare code falls back to the device locale, not to the
                            // chosen language. For example, "ar" on a de-DE device yields "de-DE".
                            // Locale.toLanguageTag gives "und" when the locale has no language,
                            // which sends control to the fallback on the language field below.
                            val localeTag = systemLocale.toLanguageTag()
                            val result = if (localeTag.isNotEmpty() && !localeTag.equals("und", true)) {
                                // 检查是否为中文地区
                                when {
                                    // Script-qualified Mandarin tags are folded to the short zh
                                    // forms, so cmn-Hant-TW becomes "zh-TW".
                                    localeTag.equals("zh-TW", true) ||
                                            localeTag.equals("cmn-Hant-TW", true) -> "zh-TW"  // 台湾

                                    localeTag.equals("zh-HK", true) ||
                                            localeTag.equals("cmn-Hant-HK", true) -> "zh-HK"  // 香港

                                    localeTag.equals("zh-CN", true) || localeTag.equals(
                                        "cmn-Hans-CN",
                                        true
                                    ) -> "zh-CN"  // 中国大陆

                                    else -> localeTag
                                }
                            } else {
                                // 如果系统语言也无法使用，检查系统语言代码
                                when (systemLocale.language) {
                                    "zh" -> {
                                        // 根据地区返回对应的中文代码
                                        when (systemLocale.country) {
                                            "TW" -> "zh-TW"  // 台湾
                                            "HK" -> "zh-HK"  // 香港
                                            else -> "zh-CN"  // 默认中国大陆
                                        }
                                    }

                                    "en" -> "en-US"
                                    "ja" -> "ja-JP"
                                    "ko" -> "ko-KR"
                                    else -> "en-US"  // 默认英语
                                }
                            }
                            Log.w(
                                "SpeechAndroidUtils",
                                "未知语言代码: $rawCode，使用系统语言: $result"
                            )
                            result
                        }
                    }
                    tag
                }
            }
            // Every path, including the pass-through branches, is logged here before returning.
            Log.d("SpeechAndroidUtils", "语言代码转换: $rawCode -> $tag")
            return tag
        }
    }

    /**
     * Null until ensureRecognizer succeeds. It is set back to null when creation throws or when
     * stopListening destroys a recognizer that failed to stop.
     */
    private var recognizer: SpeechRecognizer? = null
    private val _listening = MutableStateFlow(false)
    /**
     * Set true by startListening, onReadyForSpeech and onBeginningOfSpeech. Set false by
     * onEndOfSpeech, onError, onResults and stopListening.
     */
    val listeningFlow = _listening.asStateFlow()

    private val _results = MutableStateFlow<String?>(null)
    /**
     * Holds the last final result and is not cleared when a new session starts. Because StateFlow
     * drops equal values, recognising the same sentence twice does not emit again.
     */
    val resultFlow = _results.asStateFlow()

    private val _partial = MutableStateFlow<String?>(null)
    /**
     * Latest partial hypothesis; it is cleared to null only when a final result with matches
     * arrives, so after an error the last partial stays.
     */
    val partialFlow = _partial.asStateFlow()

    private val _text = MutableStateFlow("")
    /**
     * Starts as "" and then mirrors each non-empty final result.
     */
    val textFlow = _text.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    /**
     * Human-readable message; cleared when startListening succeeds and when speech begins.
     */
    val errorFlow = _error.asStateFlow()

    private val _volumeLevel = MutableStateFlow(0f)
    /**
     * Raw rmsdB value from the recognizer, passed on without scaling.
     */
    val volumeFlow = _volumeLevel.asStateFlow()

    // 最小识别时长（毫秒）
    private val minInputMillis: Long = 500

    // 停止标志，用于标记是否正在停止识别
    private val _stopping = MutableStateFlow(false)
    @Suppress("unused")
    val stoppingFlow = _stopping.asStateFlow()

    /** The writable states under the names [SpeechRecognitionListener] uses. */
    internal val listeningState get() = _listening
    /**
     * These return the very MutableStateFlow instances behind the public flows, so writes through
     * them reach every collector of those flows.
     */
    internal val resultState get() = _results
    internal val partialState get() = _partial
    internal val textState get() = _text
    internal val errorState get() = _error
    internal val volumeState get() = _volumeLevel
    internal val stoppingState get() = _stopping

    // 协程作用域，用于处理主线程操作
    private val scope = CoroutineScope(kotlinx.coroutines.Dispatchers.Main + kotlinx.coroutines.SupervisorJob())

    // 识别回调，创建识别器时注册
    private val listener = object : RecognitionListener {
        // Clearing the error here hides an error from an earlier session once the user actually
        // starts talking.
        override fun onBeginningOfSpeech() {
            Log.d("SpeechAndroidUtils", "Speech recognition began")
            _listening.value = true
            _error.value = null
        }

        override fun onBufferReceived(buffer: ByteArray?) {
            // Not used in this implementation
        }

        override fun onEndOfSpeech() {
            Log.d("SpeechAndroidUtils", "Speech recognition ended")
            _listening.value = false
        }

        // Known platform codes map to fixed messages, and any other code keeps its number in the
        // text. Listening always ends here.
        override fun onError(error: Int) {
            val errorMessage = when (error) {
                SpeechRecognizer.ERROR_AUDIO -> "音频错误"
                SpeechRecognizer.ERROR_CLIENT -> "客户端错误"
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "权限不足"
                SpeechRecognizer.ERROR_NETWORK -> "网络错误"
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "网络超时"
                SpeechRecognizer.ERROR_NO_MATCH -> "无匹配结果"
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "识别器忙"
                SpeechRecognizer.ERROR_SERVER -> "服务器错误"
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "语音超时"
                else -> "未知错误 ($error)"
            }
            Log.d("SpeechAndroidUtils", "Speech recognition error: $errorMessage")
            _error.value = errorMessage
            _listening.value = false
        }

        override fun onEvent(eventType: Int, params: Bundle?) {
            // Not used in this implementation
        }

        // Only the top hypothesis, index 0, is kept; a null or empty bundle leaves the previous
        // partial unchanged.
        override fun onPartialResults(partialResults: Bundle?) {
            val matches = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            if (!matches.isNullOrEmpty()) {
                val partialText = matches[0]
                Log.d("SpeechAndroidUtils", "部分识别结果: $partialText")
                _partial.value = partialText
            }
        }

        override fun onReadyForSpeech(params: Bundle?) {
            Log.d("SpeechAndroidUtils", "Ready for speech")
            _listening.value = true
        }

        // Listening turns off even when the bundle has no matches; in that case result, text and
        // partial keep their earlier values.
        override fun onResults(results: Bundle?) {
            val matches = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            if (!matches.isNullOrEmpty()) {
                val text = matches[0]
                Log.d("SpeechAndroidUtils", "最终识别结果: $text")
                _results.value = text
                _text.value = text
                _partial.value = null
            }
            _listening.value = false
        }

        // Called often while audio flows, so it only writes the flow.
        override fun onRmsChanged(rmsdB: Float) {
            // 更新音量级别，用于UI显示
            _volumeLevel.value = rmsdB
        }
    }

    /**
     * Safe to call repeatedly: the listener is registered only on the call that creates the
     * recognizer. Later calls reuse that instance until it is nulled.
     */
    fun ensureRecognizer() {
        try {
            if (recognizer == null) {
                Log.d("SpeechAndroidUtils", "Creating new SpeechRecognizer instance...")
                recognizer = SpeechRecognizer.createSpeechRecognizer(context)
                
                // When the platform returns null, the error is set and the field stays null, so
                // startListening sees the null and does not start.
                if (recognizer == null) {
                    Log.e("SpeechAndroidUtils", "Failed to create SpeechRecognizer - returned null")
                    _error.value = "无法创建语音识别器"
                    return
                }
                
                recognizer?.setRecognitionListener(listener)
                
                Log.d("SpeechAndroidUtils", "SpeechRecognizer initialized successfully")
            } else {
                Log.d("SpeechAndroidUtils", "SpeechRecognizer already exists, reusing...")
            }
        } catch (e: Exception) {
            Log.e("SpeechAndroidUtils", "Error initializing SpeechRecognizer", e)
            _error.value = "初始化语音识别器失败: ${e.message}"
            // Clearing the field means the next ensureRecognizer call tries to create a fresh
            // instance.
            recognizer = null
        }
    }

    /**
     * The method always runs its body on the main looper. From another thread it posts itself and
     * returns at once, so listening state changes only later, when the posted call runs.
     */
    fun startListening() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            android.os.Handler(android.os.Looper.getMainLooper()).post { startListening() }
            return
        }
        try {
            ensureRecognizer()
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                // The tag is resolved on every start, so a changed speaking language applies from
                // the next session.
                val langTag = resolveLanguageTag()
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, langTag)
                Log.d("SpeechAndroidUtils", "Configured language: $langTag")
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.packageName)
                putExtra("android.speech.extra.PREFER_OFFLINE", true)

                // 安全地应用超时参数
                try {
                    // Requested timings: a minimum input of 500 ms, 5 s of silence to count as
                    // complete, and 3 s to count as possibly complete.
                    putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 500L)
                    putExtra(
                        "android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS",
                        5000L
                    )
                    putExtra(
                        "android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS",
                        3000L
                    )
                    Log.d("SpeechAndroidUtils", "✅ Timeout parameters applied")
                } catch (e: Exception) {
                    Log.w("SpeechAndroidUtils", "⚠️ Timeout parameters not supported on this device: ${e.message}")
                }
            }
            // When ensureRecognizer left recognizer null, listening stays off and its error is
            // kept.
            val activeRecognizer = recognizer
            if (activeRecognizer == null) {
                _listening.value = false
                return
            }
            activeRecognizer.startListening(intent)
            // Listening is set true before onReadyForSpeech arrives, and any earlier error is
            // cleared.
            _listening.value = true
            _error.value = null
        } catch (e: Exception) {
            Log.e("SpeechAndroidUtils", "❌ Error starting speech recognition", e)
            // 如果启动失败，确保设置错误状态
            _error.value = "启动失败: ${e.message}"
            _listening.value = false
        }
    }



    /**
     * Acts only while listening is true. After onEndOfSpeech, onError or onResults has already
     * cleared it, this returns without calling the recognizer. If stop throws, the recognizer is
     * destroyed and nulled so the next start creates a new one.
     */
    fun stopListening() {
        Log.d("SpeechAndroidUtils", "Stopping speech recognition")
        try {
            // 停止当前的语音识别
            if (_listening.value) {
                // 重置停止标志
                _stopping.value = false
                // Listening is cleared before stopping, so a second call during the stop takes the
                // early-return branch.
                _listening.value = false
                if (recognizer != null) {
                    try {
                        recognizer?.stopListening()
                        Log.d("SpeechAndroidUtils", "✅ Speech recognizer stopped successfully")
                    } catch (e: Exception) {
                        Log.w("SpeechAndroidUtils", "⚠️ Error stopping speech recognizer: ${e.message}")
                        // 如果停止失败，尝试销毁
                        try {
                            recognizer?.destroy()
                            recognizer = null
                            Log.d("SpeechAndroidUtils", "🔄 Speech recognizer destroyed due to stop error")
                        } catch (destroyException: Exception) {
                            Log.e("SpeechAndroidUtils", "❌ Error destroying speech recognizer: ${destroyException.message}")
                        }
                    }
                } else {
                    Log.d("SpeechAndroidUtils", "Speech recognizer is null, nothing to stop")
                }
            } else {
                Log.d("SpeechAndroidUtils", "Speech recognition is not active, skipping stop")
                // 如果没有在监听，不需要重置停止标志
                return
            }
        } catch (e: Exception) {
            Log.e("SpeechAndroidUtils", "Error in stopListening", e)
            // 如果整个方法失败，确保所有状态都被重置
            _listening.value = false
            _stopping.value = false
        }
    }


}
