package ai.eltano

import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.cache.CacheCleanupWorker
import ai.eltano.observability.core.MonitorClient
import ai.eltano.utils.AppConfigInitializer
import ai.eltano.utils.FileLogTree
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.ReviewEnvironmentBootstrapper
import ai.eltano.utils.SharedPlaybackState
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.SpeechSessionRegistry
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.bluetooth.log.BtCommLogger
import app.device.BackgroundObserver
import app.util.MmkvManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The application. [BaseApplication.onCreate] fills the fields below from the app component
 * (AppComponentImpl.injectApp) before this class's own start work runs.
 *
 * The field names follow injectApp; their types are what the providers behind them build
 * (SwitchingProvider indices 30, 13, 32, 46): the config initializer, the foreground/background
 * observer, the shared foreground state and the Bluetooth SDK log adapter.
 */
class App : BaseApplication(), Configuration.Provider {

    /** Lets code outside Hilt reach the device-sync listener of the Bluetooth manager. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface DeviceSyncEntryPoint {
        fun deviceSyncCallbackHandler(): ScribeSyncCoordinator
    }

    @Inject lateinit var appInitializer: AppConfigInitializer

    @Inject lateinit var appLifecycleTracker: BackgroundObserver

    @Inject lateinit var appLifecycleManager: SharedPlaybackState

    @Inject lateinit var workerFactory: HiltWorkerFactory

    @Inject lateinit var bluetoothManager: BluetoothManager

    @Inject lateinit var backgroundObserver: BtCommLogger

    @Inject lateinit var speechRecordingManager: SpeechRecordingManager

    @Inject lateinit var monitorClient: MonitorClient

    @Inject lateinit var firmwareUpdateManager: FirmwareUpdateManager

    @Inject lateinit var reviewEnvironmentBootstrapper: ReviewEnvironmentBootstrapper

    /** Start-up work that outlives any screen; one failing job does not cancel the others. */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** WorkManager builds its workers (CacheCleanupWorker) through the Hilt worker factory. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        // Injects the fields above, then runs Application.onCreate.
        super.onCreate()
        AppProvider.init(this)
        MmkvManager.initialize(this)
        Timber.plant(FileLogTree(this))

        // SharedPlaybackState is the foreground flag: MainActivity sets it in onResume/onPause and
        // SpeechSessionRegistry reads it before starting the upload queue. BackgroundObserver
        // follows the whole process (start/stop of any activity).
        SharedPlaybackState.instance = appLifecycleManager
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleTracker)

        // Bluetooth: SDK log lines go to the app log, and the device file sync reaches the
        // sync coordinator.
        bluetoothManager.getManager().setLogger(backgroundObserver)
        bluetoothManager.syncCallback =
            EntryPointAccessors.fromApplication(this, DeviceSyncEntryPoint::class.java)
                .deviceSyncCallbackHandler()

        // The application-level MainService binding used by recording and the upload queue.
        val registry = SpeechSessionRegistry.instance
            ?: SpeechSessionRegistry().also { SpeechSessionRegistry.instance = it }
        registry.bindMainService(this)

        scheduleCacheCleanup()

        // Backend environment first (review builds use another backend), then the app config
        // and the silent firmware check that both call it.
        appScope.launch {
            try {
                reviewEnvironmentBootstrapper.resolveEnvironment()
                appInitializer.initAppConfig()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                monitorClient.captureException(e, "app.startup")
            }
            startupBackgroundCheck()
        }
        monitorClient.addBreadcrumb("app", "Application created")
    }

    /** Failures of the start-up firmware check are logged as warnings and not propagated. */
    private suspend fun startupBackgroundCheck() {
        try {
            firmwareUpdateManager.startupBackgroundCheck()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Timber.w(e, "startupBackgroundCheck failed")
        }
    }

    /** Runs CacheCleanupWorker once a day; an already scheduled run is kept. */
    private fun scheduleCacheCleanup() {
        val request = PeriodicWorkRequest.Builder(CacheCleanupWorker::class.java, 1, TimeUnit.DAYS)
            .build()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            CACHE_CLEANUP_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    companion object {
        private const val CACHE_CLEANUP_WORK = "cache_cleanup"
    }
}
