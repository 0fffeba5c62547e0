/*
 * Builds the app's dependency objects on request. Each SwitchingProvider holds an AppComponentImpl
 * and a fixed case index, and get() runs the branch for that index, builds or fetches one object
 * and returns it as T. The inputs of each object are read from appComponent's other providers
 * while get() runs, so resolving one index can call get() on many others in turn. Network service
 * interfaces, the OkHttpClient branch and the JsonAdapterBuilder branch are all obtained from a
 * MonitorClientFactory read through cardSyncProvider. Some key-value stores come from MmkvManager
 * by name, and any index outside 0 to 93 ends in an AssertionError.
 */
package ai.eltano

import ai.eltano.asr.local.SherpaOnnxBridge
import ai.eltano.bluetooth.DeviceStateHolder
import ai.eltano.bluetooth.ScribeSyncCoordinator
import ai.eltano.bluetooth.core.BleManager
import ai.eltano.bluetooth.core.BluetoothManager
import ai.eltano.bluetooth.core.CaseEventParser
import ai.eltano.bluetooth.core.ClassicBluetoothManager
import ai.eltano.bluetooth.core.EventPacketParser
import ai.eltano.bluetooth.core.RtkOtaManager
import ai.eltano.bluetooth.core.SessionKeyStore
import ai.eltano.infrastructure.device.DeviceInfoProvider
import ai.eltano.observability.core.MonitorClient
import ai.eltano.repository.AsrRepository
import ai.eltano.repository.CardRepository
import ai.eltano.repository.DeviceRepository
import ai.eltano.repository.RecordRepository
import ai.eltano.server.AppServer
import ai.eltano.server.CardServer
import ai.eltano.server.CategoryServer
import ai.eltano.server.DeviceServer
import ai.eltano.server.RecordServer
import ai.eltano.server.SpeakerServer
import ai.eltano.server.SummaryPreferenceServer
import ai.eltano.server.TagServer
import ai.eltano.server.UserServer
import ai.eltano.service.ActiveIdTracker
import ai.eltano.service.BoundedSyncGate
import ai.eltano.service.CardUpdateBus
import ai.eltano.service.CheckpointStore
import ai.eltano.service.PendingScribeAttachmentStore
import ai.eltano.service.UploadProgressTracker
import ai.eltano.service.UploadQueueManager
import ai.eltano.service.UploadQueueReconciler
import ai.eltano.utils.AppConfigInitializer
import ai.eltano.utils.FirmwareCache
import ai.eltano.utils.FirmwareDownloader
import ai.eltano.utils.FirmwareUpdateManager
import ai.eltano.utils.IoTaskLauncher
import ai.eltano.utils.MediaUploader
import ai.eltano.utils.OtaSkipStore
import ai.eltano.utils.RecordingRecoveryManager
import ai.eltano.utils.RecordingSessionMetaStore
import ai.eltano.utils.RecordingStateHolder
import ai.eltano.utils.ReviewEnvironmentBootstrapper
import ai.eltano.utils.SharedPlaybackState
import ai.eltano.utils.SpeechRecordingManager
import ai.eltano.utils.TagPointerHandler
import ai.eltano.utils.UploadSessionManager
import ai.eltano.utils.UserServerHolder

import app.asr.AsrModelManager
import app.asr.LocalAsrManager
import app.asr.LocalAsrStore
import app.asr.LocalSherpaEngine
import app.asr.OpenCcConverter

import app.bluetooth.log.BtCommLogger
import app.cache.AudioCacheStore
import app.cache.CacheManager
import app.cache.CardCreationDraftStore
import app.cache.CardCreationSources
import app.cache.CardDetailCache
import app.cache.CardIndexCache
import app.cache.PendingTodoMerge
import app.cache.PendingTodoStore
import app.cache.SpeakerCache
import app.bluetooth.CaseBtManager
import app.card.repository.AsrRepositoryImpl
import app.card.repository.CardRepositoryImpl
import app.card.repository.CategoryRepositoryImpl
import app.card.repository.DeviceRepositoryImpl
import app.card.repository.RecordRepositoryImpl
import app.card.repository.RemoteUserRepository
import app.card.repository.SpeakerRepositoryImpl
import app.card.repository.SummaryPreferenceRepositoryImpl
import app.card.repository.TagRepositoryImpl
import app.cardupload.CardCreateService
import app.cardupload.DialogV2Service
import app.cardupload.TextCardService
import device.AudioSuspendObserver
import app.device.BackgroundObserver
import app.device.DeviceInfoCollector
import app.dispatch.FileRecorder
import ai.eltano.reminder.`OtaReminderCoordinator$ConflictReason` as ConflictReason
import app.flow.AppUpdateStartupTrigger
import app.flow.StartupClientReporter
import app.flow.ViewStateHolder
import app.http.CookieInterceptor
import app.http.MonitorClientFactory
import app.monitoring.SentryMonitorClient
import app.network.NetworkMonitor
import app.ota.OtaDispatcher
import app.ota.OtaReminder
import app.ota.OtaSessionStore
import app.speech.AudioFormatResolver
import app.speech.SpeechRecognizerManager
import app.speech2.GoogleSpeechStreamer
import app.cache.CalendarCache
import app.trace.TraceRecorder
import app.util.MmkvManager

import audio.playback.AudioPlayerManager

import ai.eltano.async.GuideTipSync

import audio.AudioProvider

import com.squareup.moshi.Moshi as JsonAdapterBuilder

import dagger.internal.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import dagger.internal.Preconditions

import card.CardService

import okhttp3.OkHttpClient

import firmware.FirmwareRepository

import websocket.WebSocketConnector

/**
 * Implements dagger.internal.Provider, so callers only see get(). get() stores nothing itself, so
 * each branch that calls a constructor returns a new object on every call. Any reuse of results
 * has to come from how appComponent wraps these providers.
 */
class SwitchingProvider<T>(
    @JvmField val appComponent: AppComponentImpl,
    @JvmField val caseIndex: Int,
) : Provider<T> {

    /**
     * Needed because every branch ends in an `as T` cast that the compiler cannot check against
     * the erased type parameter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // caseIndex alone decides which type is built. Because T is erased, the final `as T`
        // checks nothing at runtime, so an index paired with the wrong T fails later with a
        // ClassCastException where the caller uses the value. The casts to concrete types inside a
        // branch are real checks and fail here instead.
        return when (caseIndex) {
            // The cast, not the provider's name, fixes what each input must be. For example,
            // recordingControllerProvider must yield an UploadQueueManager, deviceSettingsProvider
            // an UploadProgressTracker, btCommLoggerProvider a TraceRecorder and
            // coordinatorProvider an OtaReminder. Otherwise this get() throws a
            // ClassCastException.
            0 -> ScribeSyncCoordinator(
                appComponent.applicationModule.context,
                appComponent.bluetoothManagerProvider.get() as BluetoothManager,
                appComponent.recordingControllerProvider.get() as UploadQueueManager,
                appComponent.deviceSettingsProvider.get() as UploadProgressTracker,
                appComponent.speechRecordingManagerProvider.get() as SpeechRecordingManager,
                appComponent.pendingScribeAttachmentStoreProvider.get() as PendingScribeAttachmentStore,
                appComponent.btCommLoggerProvider.get() as TraceRecorder,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.coordinatorProvider.get() as OtaReminder,
                appComponent.binding29Provider.get() as DeviceStateHolder,
            ) as T
            // All five collaborators are resolved through appComponent before the manager exists,
            // so each of those providers has already run once the constructor is reached.
            1 -> BluetoothManager(
                appComponent.applicationModule.context,
                appComponent.binding2Provider.get() as BleManager,
                appComponent.binding3Provider.get() as ClassicBluetoothManager,
                appComponent.binding4Provider.get() as EventPacketParser,
                appComponent.binding5Provider.get() as CaseEventParser,
                appComponent.binding6Provider.get() as SessionKeyStore,
            ) as T
            // Cases 2 to 6 take at most the application context, so they never call back into
            // other providers.
            2 -> BleManager(appComponent.applicationModule.context) as T
            3 -> ClassicBluetoothManager(appComponent.applicationModule.context) as T
            4 -> EventPacketParser() as T
            5 -> CaseEventParser() as T
            6 -> SessionKeyStore() as T
            // Every read of coroutineScopeProvider in get() is cast to JsonAdapterBuilder, this
            // one included, while the actual CoroutineScope values in this file are read from
            // binding24Provider.
            7 -> UploadQueueManager(
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                appComponent.deviceSettingsProvider.get() as UploadProgressTracker,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.binding16Provider.get() as CheckpointStore,
            ) as T
            // moshiLazy is a Kotlin Lazy, so its value is computed on the first access for that
            // factory instance and reused by later reads. checkNotNullFromProvides throws a
            // NullPointerException if the value is null, instead of handing null to callers.
            8 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).moshiLazy.value as JsonAdapterBuilder,
            ) as T
            // A MonitorClientFactory read through cardSyncProvider later supplies the server
            // interfaces for cases 27, 31, 58, 62, 65, 67, 73, 80 and 82, the client in case 36
            // and the value in case 8. Cases 83, 92 and 93 also take it directly.
            9 -> MonitorClientFactory(
                appComponent.binding10Provider.get() as CookieInterceptor,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.binding12Provider.get() as DeviceInfoProvider,
            ) as T
            10 -> CookieInterceptor() as T
            11 -> SentryMonitorClient() as T
            // binding14Provider also feeds SpeechRecordingManager in case 17, so both objects
            // share one AudioSuspendObserver only if that provider returns the same instance each
            // time.
            12 -> DeviceInfoCollector(
                appComponent.applicationModule.context,
                appComponent.appLifecycleTrackerProvider.get() as BackgroundObserver,
                appComponent.binding14Provider.get() as AudioSuspendObserver,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Cases 13 to 16 take no inputs and so trigger no further provider calls.
            13 -> BackgroundObserver() as T
            14 -> AudioSuspendObserver() as T
            15 -> UploadProgressTracker() as T
            16 -> CheckpointStore() as T
            // Building this resolves bluetoothManagerProvider and audioProviderProvider, among
            // others. Cases 0 and 23 read speechRecordingManagerProvider, so resolving either of
            // them can pull in this whole chain.
            17 -> SpeechRecordingManager(
                appComponent.bluetoothManagerProvider.get() as BluetoothManager,
                appComponent.audioProviderProvider.get() as AudioProvider,
                appComponent.binding19Provider.get() as FileRecorder,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
                appComponent.binding14Provider.get() as AudioSuspendObserver,
            ) as T
            // Needs only the context and a MonitorClient; GoogleSpeechStreamer in case 55 also
            // reads audioProviderProvider.
            18 -> AudioProvider(
                appComponent.applicationModule.context,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            19 -> FileRecorder(appComponent.monitorClientProvider.get() as MonitorClient) as T
            // Takes the JsonAdapterBuilder read from coroutineScopeProvider, in the same way as
            // the other stores in this file.
            20 -> RecordingSessionMetaStore(appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder) as T
            21 -> PendingScribeAttachmentStore() as T
            22 -> TraceRecorder(appComponent.monitorClientProvider.get() as MonitorClient) as T
            // The order matters here: all inputs are resolved first, then the reminder is built
            // around the isRecording flow, then the collector is launched, and only then is the
            // reminder returned. The same isRecording flow is both handed to the constructor and
            // collected below.
            23 -> {
                val scope = appComponent.binding24Provider.get() as CoroutineScope
                val firmwareUpdateManager = appComponent.firmwareUpdateManagerProvider.get() as FirmwareUpdateManager
                val skipStore = appComponent.bluetoothStateHandlerProvider.get() as OtaSkipStore
                val speechRecordingManager = appComponent.speechRecordingManagerProvider.get() as SpeechRecordingManager
                val reminder = OtaReminder(
                    scope,
                    firmwareUpdateManager,
                    skipStore,
                    speechRecordingManager.isRecording,
                )
                // Start the reminder's background job only once
                if (!reminder.active) {
                    // The flag is set on this reminder before launch, so later reads of
                    // reminder.active on the same object see the collector as started.
                    reminder.active = true
                    // Recording collapses a Recommended reminder; when it stops, the stored
                    // triggers are checked again.
                    scope.launch {
                        // launch returns at once, so get() hands back the reminder before any
                        // recording value is handled. collect then keeps running in scope after
                        // get() returns, until the flow completes or the scope is cancelled. For
                        // example, a value of true followed by false first collapses and then
                        // re-evaluates.
                        speechRecordingManager.isRecording.collect { recording ->
                            if (recording) reminder.collapseRecommended(ConflictReason.RECORDING) else reminder.reevaluateConflicts()
                        }
                    }
                }
                // The unchecked cast here relies on the index-23 caller expecting an OtaReminder.
                reminder as T
            }
            // SupervisorJob means a failing child coroutine cancels neither its siblings nor the
            // scope. Dispatchers.IO runs launched work on the shared blocking-IO thread pool.
            24 -> Preconditions.checkNotNullFromProvides(
                CoroutineScope(
                    SupervisorJob() + Dispatchers.IO,
                ),
            ) as T
            // Needs a DeviceRepository, which in turn depends on a DeviceServer built by the
            // factory.
            25 -> FirmwareUpdateManager(
                appComponent.deviceRepositoryProvider.get() as DeviceRepository,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
            ) as T
            26 -> DeviceRepositoryImpl(
                appComponent.binding27Provider.get() as DeviceServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Service branches all follow one shape: ask the factory for the interface by its Java
            // class, cast the result, and reject null. The same shape repeats for AppServer,
            // CardServer, RecordServer, TagServer, CategoryServer, UserServer,
            // SummaryPreferenceServer and SpeakerServer.
            27 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    DeviceServer::class.java,
                ) as DeviceServer,
            ) as T
            28 -> OtaSkipStore() as T
            29 -> DeviceStateHolder() as T
            // appServerProvider is also read by cases 50, 52, 54, 75 and 93, so they depend on the
            // same server interface lookup.
            30 -> AppConfigInitializer(appComponent.appServerProvider.get() as AppServer) as T
            31 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    AppServer::class.java,
                ) as AppServer,
            ) as T
            // SharedPlaybackState takes the full CardService, so building it also builds all three
            // card services below unless cardServiceProvider reuses a result.
            32 -> SharedPlaybackState(appComponent.cardServiceProvider.get() as CardService) as T
            // Resolves three services; the branches that build them (34, 37 and 39) each read
            // webSocketConnectorProvider.
            33 -> CardService(
                appComponent.binding34Provider.get() as CardCreateService,
                appComponent.binding37Provider.get() as TextCardService,
                appComponent.binding39Provider.get() as DialogV2Service,
            ) as T
            34 -> CardCreateService(
                appComponent.webSocketConnectorProvider.get() as WebSocketConnector,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // The OkHttpClient comes from detailRefreshLambdaProvider, whatever its name suggests;
            // cases 53, 68 and 75 read the same provider for their client.
            35 -> WebSocketConnector(appComponent.detailRefreshLambdaProvider.get() as OkHttpClient) as T
            // Unlike the service branches, this result is returned without a null check, and its
            // type is not checked here either, because only the erased `as T` follows.
            36 -> (appComponent.cardSyncProvider.get() as MonitorClientFactory).createClient() as T
            37 -> TextCardService(
                appComponent.webSocketConnectorProvider.get() as WebSocketConnector,
                appComponent.cardSourceProvider.get() as ActiveIdTracker,
            ) as T
            38 -> ActiveIdTracker() as T
            39 -> DialogV2Service(
                appComponent.webSocketConnectorProvider.get() as WebSocketConnector,
                appComponent.recordingControllerProvider.get() as UploadQueueManager,
            ) as T
            // Passes this SwitchingProvider itself, so the factory keeps a reference to
            // appComponent and to this instance's caseIndex.
            40 -> CacheCleanupWorkerFactory(this) as T
            // The caches are built inline, not through providers, so each CacheManager gets new
            // cache objects. Most caches receive a Provider rather than a store, so the store is
            // looked up only when a cache calls get(). CardIndexCache, CalendarCache and
            // SpeakerCache share binding42Provider. Two separate PendingTodoStore objects are made
            // over binding45Provider: one is passed directly, the other only inside
            // PendingTodoMerge.
            41 -> CacheManager(
                CardIndexCache(
                    appComponent.binding42Provider,
                    appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                ),
                CardDetailCache(
                    appComponent.binding43Provider,
                    appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                ),
                CalendarCache(
                    appComponent.binding42Provider,
                    appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                ),
                appComponent.binding44Provider.get() as AudioCacheStore,
                CardCreationSources(
                    appComponent.recordingControllerProvider.get() as UploadQueueManager,
                    CardCreationDraftStore(),
                ),
                SpeakerCache(
                    appComponent.binding42Provider,
                    appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                ),
                PendingTodoStore(
                    appComponent.binding45Provider,
                    appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                ),
                PendingTodoMerge(
                    PendingTodoStore(
                        appComponent.binding45Provider,
                        appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                    ),
                ),
            ) as T
            // Cases 42, 43 and 45 open named stores through MmkvManager; the name alone picks the
            // store, so two calls with one name address the same stored data.
            42 -> MmkvManager.getStore(
                "main_first_page_cache",
            ) as T
            43 -> MmkvManager.getStore(
                "card_detail_cache",
            ) as T
            // Needs only the context; cases 41 and 56 read binding44Provider as an
            // AudioCacheStore.
            44 -> AudioCacheStore(appComponent.applicationModule.context) as T
            45 -> MmkvManager.getStore(
                "pending_todo_mutations",
            ) as T
            46 -> BtCommLogger() as T
            47 -> ReviewEnvironmentBootstrapper(appComponent.monitorClientProvider.get() as MonitorClient) as T
            // Takes the JsonAdapterBuilder and a MonitorClient, like the other stores in this
            // file.
            48 -> OtaSessionStore(
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Reads binding2Provider, binding5Provider and binding6Provider just as
            // BluetoothManager does in case 1. The two managers share a BLE stack, parser and key
            // store only if those providers return the same instances.
            49 -> CaseBtManager(
                appComponent.applicationModule.context,
                appComponent.binding2Provider.get() as BleManager,
                appComponent.binding5Provider.get() as CaseEventParser,
                appComponent.binding6Provider.get() as SessionKeyStore,
            ) as T
            // firmwareDownloadStoreProvider must yield a ViewStateHolder, or the cast throws.
            50 -> AppUpdateStartupTrigger(
                appComponent.appServerProvider.get() as AppServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.firmwareDownloadStoreProvider.get() as ViewStateHolder,
            ) as T
            51 -> ViewStateHolder() as T
            // Reads appServerProvider, binding12Provider and monitorClientProvider at build time.
            52 -> StartupClientReporter(
                appComponent.appServerProvider.get() as AppServer,
                appComponent.binding12Provider.get() as DeviceInfoProvider,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Built from the context and the OkHttpClient read through
            // detailRefreshLambdaProvider.
            53 -> RecordingStateHolder(
                appComponent.applicationModule.context,
                appComponent.detailRefreshLambdaProvider.get() as OkHttpClient,
            ) as T
            54 -> AsrRepositoryImpl(
                appComponent.appServerProvider.get() as AppServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Reads audioProviderProvider for its audio source, the same provider
            // SpeechRecordingManager reads in case 17.
            55 -> GoogleSpeechStreamer(
                appComponent.applicationModule.context,
                appComponent.audioProviderProvider.get() as AudioProvider,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Shares binding44Provider with CacheManager, so playback and the cache see the same
            // AudioCacheStore only if that provider reuses its result.
            56 -> AudioPlayerManager(
                appComponent.applicationModule.context,
                appComponent.binding44Provider.get() as AudioCacheStore,
            ) as T
            // Combines the CardServer from the factory with the full CardService, so building it
            // resolves both the HTTP and the WebSocket paths.
            57 -> CardRepositoryImpl(
                appComponent.binding58Provider.get() as CardServer,
                appComponent.cardServiceProvider.get() as CardService,
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            58 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    CardServer::class.java,
                ) as CardServer,
            ) as T
            59 -> BoundedSyncGate(appComponent.applicationModule.context) as T
            60 -> CardUpdateBus() as T
            // binding62Provider also feeds AudioFormatResolver in case 85, so both read through
            // the same RecordServer lookup.
            61 -> RecordRepositoryImpl(appComponent.binding62Provider.get() as RecordServer) as T
            62 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    RecordServer::class.java,
                ) as RecordServer,
            ) as T
            63 -> TagPointerHandler() as T
            // Like case 66, this pairs a factory-built server interface with a MonitorClient.
            64 -> TagRepositoryImpl(
                appComponent.binding65Provider.get() as TagServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            65 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    TagServer::class.java,
                ) as TagServer,
            ) as T
            66 -> CategoryRepositoryImpl(
                appComponent.binding67Provider.get() as CategoryServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            67 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    CategoryServer::class.java,
                ) as CategoryServer,
            ) as T
            // FirmwareRepository is built inline, so each FirmwareDownloader gets its own
            // repository wrapping the client from detailRefreshLambdaProvider.
            68 -> FirmwareDownloader(
                appComponent.applicationModule.context,
                FirmwareRepository(appComponent.detailRefreshLambdaProvider.get() as OkHttpClient),
            ) as T
            // Cases 69 to 71 need only the application context.
            69 -> RtkOtaManager(appComponent.applicationModule.context) as T
            70 -> FirmwareCache(appComponent.applicationModule.context) as T
            71 -> NetworkMonitor(appComponent.applicationModule.context) as T
            // userServerProvider also feeds cases 83 and 84, which then depend on the same server
            // lookup.
            72 -> RemoteUserRepository(
                appComponent.userServerProvider.get() as UserServer,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            73 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    UserServer::class.java,
                ) as UserServer,
            ) as T
            // The three inputs must cast to AsrModelManager, SherpaOnnxBridge and OpenCcConverter;
            // the cast, not the provider's name, decides what each provider must return.
            74 -> LocalAsrManager(
                appComponent.binding75Provider.get() as AsrModelManager,
                appComponent.binding76Provider.get() as SherpaOnnxBridge,
                appComponent.binding77Provider.get() as OpenCcConverter,
            ) as T
            // Resolves asrRepositoryProvider as an AsrRepository, and through appServerProvider
            // the factory-built AppServer.
            75 -> AsrModelManager(
                appComponent.applicationModule.context,
                appComponent.detailRefreshLambdaProvider.get() as OkHttpClient,
                appComponent.asrRepositoryProvider.get() as AsrRepository,
                appComponent.appServerProvider.get() as AppServer,
            ) as T
            76 -> LocalSherpaEngine(appComponent.applicationModule.context) as T
            77 -> OpenCcConverter(appComponent.applicationModule.context) as T
            // Pairs the context with the JsonAdapterBuilder read from coroutineScopeProvider.
            78 -> LocalAsrStore(
                appComponent.applicationModule.context,
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
            ) as T
            // Takes its server through binding80Provider and the JsonAdapterBuilder from
            // coroutineScopeProvider.
            79 -> SummaryPreferenceRepositoryImpl(
                appComponent.binding80Provider.get() as SummaryPreferenceServer,
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
            ) as T
            80 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    SummaryPreferenceServer::class.java,
                ) as SummaryPreferenceServer,
            ) as T
            // networkClientProvider must yield a CacheManager, so building this can trigger the
            // whole cache graph of case 41.
            81 -> SpeakerRepositoryImpl(
                appComponent.binding82Provider.get() as SpeakerServer,
                appComponent.networkClientProvider.get() as CacheManager,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            82 -> Preconditions.checkNotNullFromProvides(
                (appComponent.cardSyncProvider.get() as MonitorClientFactory).createService(
                    SpeakerServer::class.java,
                ) as SpeakerServer,
            ) as T
            // Holds both the UserServer and the factory that creates server interfaces.
            83 -> UserServerHolder(
                appComponent.userServerProvider.get() as UserServer,
                appComponent.cardSyncProvider.get() as MonitorClientFactory,
            ) as T
            84 -> GuideTipSync(appComponent.userServerProvider.get() as UserServer) as T
            85 -> AudioFormatResolver(appComponent.binding62Provider.get() as RecordServer) as T
            86 -> SpeechRecognizerManager(appComponent.applicationModule.context) as T
            // scribeBluetoothServiceProvider is cast to RecordingSessionMetaStore here as in case
            // 17, so both read the same session metadata source.
            87 -> RecordingRecoveryManager(
                appComponent.recordingControllerProvider.get() as UploadQueueManager,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.scribeBluetoothServiceProvider.get() as RecordingSessionMetaStore,
            ) as T
            // Builds nothing; it returns whatever binding89Provider yields. The `as OtaDispatcher`
            // cast is checked here, while the final `as T` is not.
            88 -> appComponent.binding89Provider.get() as OtaDispatcher as T
            // Takes a CoroutineScope from binding24Provider as well as a JsonAdapterBuilder from
            // coroutineScopeProvider, like OtaReminder in case 23.
            89 -> OtaDispatcher(
                appComponent.binding24Provider.get() as CoroutineScope,
                appComponent.firmwareUpdateManagerProvider.get() as FirmwareUpdateManager,
                appComponent.monitorClientProvider.get() as MonitorClient,
                appComponent.coroutineScopeProvider.get() as JsonAdapterBuilder,
            ) as T
            // Reads cardRepositoryProvider, so building the reconciler can resolve
            // CardRepositoryImpl and through it CardService.
            90 -> UploadQueueReconciler(
                appComponent.recordingControllerProvider.get() as UploadQueueManager,
                appComponent.cardRepositoryProvider.get() as CardRepository,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Wraps the UploadSessionManager resolved through binding92Provider, so building it
            // pulls in the upload chain of cases 92 and 93.
            91 -> IoTaskLauncher(appComponent.binding92Provider.get() as UploadSessionManager) as T
            // Needs a MediaUploader from binding93Provider, a CardRepository, the factory and a
            // MonitorClient, all resolved before construction.
            92 -> UploadSessionManager(
                appComponent.cardRepositoryProvider.get() as CardRepository,
                appComponent.binding93Provider.get() as MediaUploader,
                appComponent.cardSyncProvider.get() as MonitorClientFactory,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            // Combines AppServer, RecordRepository and the factory, so building it can call into
            // the same service lookup several times.
            93 -> MediaUploader(
                appComponent.appServerProvider.get() as AppServer,
                appComponent.recordRepositoryProvider.get() as RecordRepository,
                appComponent.cardSyncProvider.get() as MonitorClientFactory,
                appComponent.monitorClientProvider.get() as MonitorClient,
            ) as T
            else -> throw AssertionError(caseIndex)
        }
    }
}
