/*
 * Hosts the Compose UI and ties app-wide state to the activity lifecycle. attachBaseContext gives
 * the activity a context whose locale follows the saved language tag, and it caches the built
 * Locale in LanguageManager. onCreate shows the splash screen, sets the content, and runs the
 * startup update check followed by the client report. onStart restores the session store, which is
 * resolved lazily from the application entry point. onResume and onPause flip the shared
 * enabledState flag, and a resume may retry a deferred upload queue.
 */
package ai.eltano.ui

import ai.eltano.utils.LanguageManager
import ai.eltano.utils.MainServiceController
import ai.eltano.utils.`MainServiceManager$QueueProcessingStartResult` as QueueProcessingStartResult
import ai.eltano.utils.SharedPlaybackState
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.LocaleList
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import ai.eltano.di.OtaReminderEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import app.ota.OtaSessionStore
import app.flow.AppUpdateStartupTrigger
import app.flow.StartupClientReporter
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * This runs before onCreate, so the locale has to be applied here for resources resolved
     * through this activity to use it.
     */
    override fun attachBaseContext(newBase: Context) {
        // Apply the saved language to the base context
        val languageCode = LanguageManager.getSavedLanguageTag()
        val newContext =
            if (!languageCode.isNullOrBlank()) {
                // The cached Locale is reused only when the tag equals the cached tag; for
                // example, tag "fr" after "de" builds a new Locale and overwrites both cached
                // values.
                val locale =
                    if (languageCode == LanguageManager.overrideLanguageTag &&
                        LanguageManager.overrideLocale != null) {
                        Timber.d("Using cached locale for: $languageCode")
                        LanguageManager.overrideLocale!!
                    } else {
                        Timber.d("Creating new locale for: $languageCode")
                        val newLocale = Locale.forLanguageTag(languageCode)
                        LanguageManager.overrideLocale = newLocale
                        LanguageManager.overrideLanguageTag = languageCode
                        newLocale
                    }
                // The process-wide defaults are set only when they differ, and they affect any
                // code that reads Locale.getDefault() outside this context.
                if (Locale.getDefault() != locale) {
                    Locale.setDefault(locale)
                }
                val localeList = LocaleList(locale)
                if (LocaleList.getDefault() != localeList) {
                    LocaleList.setDefault(localeList)
                }
                // Copies the current configuration so that only the locale changes.
                val config = Configuration(newBase.resources.configuration)
                config.setLocale(locale)
                config.setLocales(localeList)
                newBase.createConfigurationContext(config)
            } else {
                // A null or blank tag clears the cache, so a later tag is built fresh, and the
                // original context is passed on unchanged.
                Timber.d("Using system default locale")
                LanguageManager.overrideLocale = null
                LanguageManager.overrideLanguageTag = null
                newBase
            }
        super.attachBaseContext(newContext)
    }

    /**
     * Resolved on first access in onStart rather than at construction, when the activity has no
     * base context to reach the application.
     */
    private val appLifecycleManagerLazy: Lazy<OtaSessionStore> = lazy { EntryPointAccessors.fromApplication(this, OtaReminderEntryPoint::class.java).sessionStore() }
    
    @Inject
    lateinit var updateStateManager: AppUpdateStartupTrigger

    @Inject
    lateinit var periodicUpdateChecker: StartupClientReporter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must come before super.onCreate, and a keep condition returning
        // false lets the splash close at the first frame.
        val splashScreenInstaller: SplashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        splashScreenInstaller.setKeepOnScreenCondition { false }

        enableEdgeToEdge()

        this@MainActivity.setContent {
            MeowTheme {
                AppNavigation()
            }
        }
        // Startup version check, then the client report (a4.SuspendTask kind 22); each logs its own failures.
        this.lifecycleScope.launch {
            // Both calls run in order in one coroutine tied to the activity lifecycle, so the
            // report waits for run() to return.
            updateStateManager.run()
            periodicUpdateChecker.updateClientInfo()
        }
        this.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val windowManager =
                    this@MainActivity.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager
                val metrics = android.util.DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(metrics)
            } catch (e: Exception) {
                // Log error if any
                Timber.e(e, "Error getting screen metrics: ${e.message}")
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        Timber.d("MainActivity onDestroy")
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        
    }
    
    override fun onStart() {
        super.onStart()

        // Failures are logged and swallowed, including a failure to resolve the entry point, so
        // onStart always completes.
        runCatching {
            appLifecycleManagerLazy
                .value
                .restoreSession()
        }.onFailure { throwable ->
            Timber.e(throwable, "MainActivity onStart: notifyColdStart failed")
        }
    }
    
    override fun onResume() {
        super.onResume()
        
        // When instance is null nothing runs, and enabledState is the flag that onPause clears.
        val sharedPlaybackState = SharedPlaybackState.instance
        sharedPlaybackState?.let {
            // Only a change from false to true acts, so a resume while the flag is already true
            // neither logs nor retries the queue.
            if (!it.enabledState.value) {
                Timber.d("应用进入前台")
                it.enabledState.value = true

                // 前后台切回时，如果之前有一批内容因为前台判定问题被推迟上传，则在这里补发一次队列检查。
                val serviceController = MainServiceController.getInstance()
                // The queue is retried only when queueDeferred is set, and no branch here clears
                // that flag.
                if (serviceController.queueDeferred) {
                    when (serviceController.startQueueProcessing()) {
                        QueueProcessingStartResult.Started -> {
                            Timber.d("前台恢复后已重新触发上传队列")
                        }
                        QueueProcessingStartResult.DeferredBecauseBackground -> {
                            Timber.d("前台恢复重试时仍判定为后台 defer，保留待重试标记")
                        }
                        QueueProcessingStartResult.Failed -> {
                            Timber.w("前台恢复后重试上传队列失败，保留待重试标记")
                            // Sets the flag again so the next return to the foreground retries.
                            serviceController.queueDeferred = true
                        }
                    }
                }
            }
        }
    }
    
    override fun onPause() {
        super.onPause()
        
        val sharedPlaybackState = SharedPlaybackState.instance
        sharedPlaybackState?.let {
            // 仅当处于可用状态时才执行
            if (it.enabledState.value) {
                Timber.d("应用进入后台")
                it.enabledState.value = false
            }
        }
    }
}
