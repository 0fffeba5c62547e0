package ai.eltano;

import ai.eltano.bluetooth.ScribeSyncCoordinator;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.observability.core.MonitorClient;
import ai.eltano.utils.AppInitializer;
import ai.eltano.utils.AppLifecycleManager;
import ai.eltano.utils.FirmwareUpdateManager;
import ai.eltano.utils.ReviewEnvironmentBootstrapper;
import ai.eltano.utils.SpeechRecordingManager;

import app.work.WorkTypes;

import app.ota.OtaCoordinator;
import app.ota.OtaSessionStore;

import dh.o4_2;

import app.bluetooth.CaseBtManager;

import app.device.BackgroundObserver;

import nh.t0_2;
import nh.v1_2;

import app.device.AppLifecycleTracker;

/**
 * Application-wide component. Each field is set once in the constructor from this object and an
 * integer. Field names and integers do not follow the same order: for example,
 * bluetoothManagerProvider gets 1 and scribeSyncCoordinatorProvider gets 0, so the name alone does
 * not tell which integer a field holds.
 */
public final class AppComponentImpl extends AppEntryPoints {
    public final AppComponentImpl self = this;
    /**
     * Kept as passed in. View models read applicationModule.a straight from here rather than
     * through a provider. It is assigned first, so it is set before any provider is handed this.
     */
    public final o4_2 applicationModule;
    public final wk.c_2 binding2Provider;
    public final wk.c_2 binding3Provider;
    public final wk.c_2 binding4Provider;
    public final wk.c_2 binding5Provider;
    public final wk.c_2 binding6Provider;
    public final wk.c_2 bluetoothManagerProvider;
    public final wk.c_2 binding10Provider;
    public final wk.c_2 monitorClientProvider;
    public final wk.c_2 appLifecycleTrackerProvider;
    public final wk.c_2 binding14Provider;
    public final wk.c_2 binding12Provider;
    public final wk.c_2 cardSyncProvider;
    public final wk.c_2 coroutineScopeProvider;
    public final wk.c_2 deviceSettingsProvider;
    public final wk.c_2 binding16Provider;
    public final wk.c_2 recordingControllerProvider;
    public final wk.c_2 audioProviderProvider;
    public final wk.c_2 binding19Provider;
    public final wk.c_2 scribeBluetoothServiceProvider;
    public final wk.c_2 speechRecordingManagerProvider;
    public final wk.c_2 pendingScribeAttachmentStoreProvider;
    public final wk.c_2 btCommLoggerProvider;
    public final wk.c_2 binding24Provider;
    public final wk.c_2 binding27Provider;
    public final wk.c_2 deviceRepositoryProvider;
    public final wk.c_2 firmwareUpdateManagerProvider;
    public final wk.c_2 bluetoothStateHandlerProvider;
    public final wk.c_2 coordinatorProvider;
    public final wk.c_2 binding29Provider;
    public final wk.c_2 scribeSyncCoordinatorProvider;
    public final wk.c_2 appServerProvider;
    public final wk.c_2 appInitializerProvider;
    public final wk.c_2 detailRefreshLambdaProvider;
    public final wk.c_2 webSocketConnectorProvider;
    public final wk.c_2 binding34Provider;
    public final wk.c_2 cardSourceProvider;
    public final wk.c_2 binding37Provider;
    public final wk.c_2 binding39Provider;
    public final wk.c_2 cardServiceProvider;
    public final wk.c_2 appLifecycleManagerProvider;
    public final SwitchingProvider binding42Provider;
    public final SwitchingProvider binding43Provider;
    public final wk.c_2 binding44Provider;
    public final SwitchingProvider binding45Provider;
    public final wk.c_2 networkClientProvider;
    /**
     * Typed as wk.c_2, but it holds the wk.d_2 built in the constructor around index 40, not a
     * wrapTask result like most of its neighbours.
     */
    public final wk.c_2 defaultWorkerFactories;
    public final wk.c_2 backgroundObserverProvider;
    public final wk.c_2 reviewEnvironmentBootstrapperProvider;
    public final wk.c_2 sessionStoreProvider;
    public final wk.c_2 caseBluetoothManagerProvider;
    public final wk.c_2 firmwareDownloadStoreProvider;
    public final wk.c_2 binding50Provider;
    public final wk.c_2 binding52Provider;
    public final wk.c_2 autoSyncSchedulerProvider;
    public final wk.c_2 asrRepositoryProvider;
    public final wk.c_2 vadSettingsProvider;
    public final wk.c_2 transcriptionQueueProvider;
    public final wk.c_2 binding58Provider;
    public final wk.c_2 cardRepositoryProvider;
    public final wk.c_2 networkStatusMonitorProvider;
    public final wk.c_2 cloudUploadClientProvider;
    public final wk.c_2 binding62Provider;
    public final wk.c_2 recordRepositoryProvider;
    public final wk.c_2 recordStorageProvider;
    public final wk.c_2 binding65Provider;
    public final wk.c_2 tagRepositoryProvider;
    public final wk.c_2 binding67Provider;
    public final wk.c_2 categoryRepositoryProvider;
    public final wk.c_2 firmwareFileCacheProvider;
    public final wk.c_2 rtkOtaManagerProvider;
    public final wk.c_2 deviceProvisioningManagerProvider;
    public final wk.c_2 authTokenProviderField;
    public final wk.c_2 userServerProvider;
    public final wk.c_2 userRepositoryProvider;
    public final wk.c_2 binding75Provider;
    public final wk.c_2 binding76Provider;
    public final wk.c_2 binding77Provider;
    public final wk.c_2 summaryClientProvider;
    public final wk.c_2 summaryServiceProvider;
    public final wk.c_2 binding80Provider;
    public final wk.c_2 summaryPreferenceRepositoryProvider;
    public final wk.c_2 binding82Provider;
    public final wk.c_2 speakerRepositoryProvider;
    public final wk.c_2 loginStoreProvider;
    public final wk.c_2 fileUploaderProvider;
    public final wk.c_2 permissionRequesterProvider;
    public final wk.c_2 gattClientFactoryProvider;
    public final wk.c_2 bluetoothDeviceRegistryProvider;
    public final wk.c_2 binding89Provider;
    public final wk.c_2 scribeStateStoreProvider;
    public final wk.c_2 trackerConfigProvider;
    public final wk.c_2 binding93Provider;
    public final wk.c_2 binding92Provider;
    public final wk.c_2 binding91Provider;

    /**
     * Only creates providers and calls no get(), so no dependency is built here. Every provider
     * receives this while later fields are still unassigned. Code that reaches those fields
     * through this before the constructor returns reads null.
     */
    public AppComponentImpl(o4_2 applicationContextModule) {
        this.applicationModule = applicationContextModule;
        // Assignments are not in index order: this group ends with index 1, and index 0 is
        // assigned much later. Reordering the lines does not change which integer a field gets.
        binding2Provider = WorkTypes.wrapTask(this, 2);
        binding3Provider = WorkTypes.wrapTask(this, 3);
        binding4Provider = WorkTypes.wrapTask(this, 4);
        binding5Provider = WorkTypes.wrapTask(this, 5);
        binding6Provider = WorkTypes.wrapTask(this, 6);
        bluetoothManagerProvider = WorkTypes.wrapTask(this, 1);
        binding10Provider = WorkTypes.wrapTask(this, 10);
        monitorClientProvider = WorkTypes.wrapTask(this, 11);
        appLifecycleTrackerProvider = WorkTypes.wrapTask(this, 13);
        binding14Provider = WorkTypes.wrapTask(this, 14);
        binding12Provider = WorkTypes.wrapTask(this, 12);
        cardSyncProvider = WorkTypes.wrapTask(this, 9);
        coroutineScopeProvider = WorkTypes.wrapTask(this, 8);
        deviceSettingsProvider = WorkTypes.wrapTask(this, 15);
        binding16Provider = WorkTypes.wrapTask(this, 16);
        recordingControllerProvider = WorkTypes.wrapTask(this, 7);
        audioProviderProvider = WorkTypes.wrapTask(this, 18);
        binding19Provider = WorkTypes.wrapTask(this, 19);
        scribeBluetoothServiceProvider = WorkTypes.wrapTask(this, 20);
        speechRecordingManagerProvider = WorkTypes.wrapTask(this, 17);
        pendingScribeAttachmentStoreProvider = WorkTypes.wrapTask(this, 21);
        btCommLoggerProvider = WorkTypes.wrapTask(this, 22);
        binding24Provider = WorkTypes.wrapTask(this, 24);
        binding27Provider = WorkTypes.wrapTask(this, 27);
        deviceRepositoryProvider = WorkTypes.wrapTask(this, 26);
        firmwareUpdateManagerProvider = WorkTypes.wrapTask(this, 25);
        bluetoothStateHandlerProvider = WorkTypes.wrapTask(this, 28);
        coordinatorProvider = WorkTypes.wrapTask(this, 23);
        binding29Provider = WorkTypes.wrapTask(this, 29);
        scribeSyncCoordinatorProvider = WorkTypes.wrapTask(this, 0);
        appServerProvider = WorkTypes.wrapTask(this, 31);
        appInitializerProvider = WorkTypes.wrapTask(this, 30);
        detailRefreshLambdaProvider = WorkTypes.wrapTask(this, 36);
        webSocketConnectorProvider = WorkTypes.wrapTask(this, 35);
        binding34Provider = WorkTypes.wrapTask(this, 34);
        cardSourceProvider = WorkTypes.wrapTask(this, 38);
        binding37Provider = WorkTypes.wrapTask(this, 37);
        binding39Provider = WorkTypes.wrapTask(this, 39);
        cardServiceProvider = WorkTypes.wrapTask(this, 33);
        appLifecycleManagerProvider = WorkTypes.wrapTask(this, 32);
        binding42Provider = new SwitchingProvider(this, 42);
        binding43Provider = new SwitchingProvider(this, 43);
        binding44Provider = WorkTypes.wrapTask(this, 44);
        binding45Provider = new SwitchingProvider(this, 45);
        networkClientProvider = WorkTypes.wrapTask(this, 41);
        // The worker factory map is built once and cached behind a double check.
        SwitchingProvider workerFactoriesSource = new SwitchingProvider(this, 40);
        // Index 40 is wrapped here instead of going through wrapTask. The result is stored as
        // defaultWorkerFactories, which injectApp reads.
        wk.d_2 workerFactoriesCache = new wk.d_2();
        workerFactoriesCache.b = wk.d_2.c;
        workerFactoriesCache.a = workerFactoriesSource;
        defaultWorkerFactories = workerFactoriesCache;
        backgroundObserverProvider = WorkTypes.wrapTask(this, 46);
        reviewEnvironmentBootstrapperProvider = WorkTypes.wrapTask(this, 47);
        sessionStoreProvider = WorkTypes.wrapTask(this, 48);
        caseBluetoothManagerProvider = WorkTypes.wrapTask(this, 49);
        firmwareDownloadStoreProvider = WorkTypes.wrapTask(this, 51);
        binding50Provider = WorkTypes.wrapTask(this, 50);
        binding52Provider = WorkTypes.wrapTask(this, 52);
        autoSyncSchedulerProvider = WorkTypes.wrapTask(this, 53);
        asrRepositoryProvider = WorkTypes.wrapTask(this, 54);
        vadSettingsProvider = WorkTypes.wrapTask(this, 55);
        transcriptionQueueProvider = WorkTypes.wrapTask(this, 56);
        binding58Provider = WorkTypes.wrapTask(this, 58);
        cardRepositoryProvider = WorkTypes.wrapTask(this, 57);
        networkStatusMonitorProvider = WorkTypes.wrapTask(this, 59);
        cloudUploadClientProvider = WorkTypes.wrapTask(this, 60);
        binding62Provider = WorkTypes.wrapTask(this, 62);
        recordRepositoryProvider = WorkTypes.wrapTask(this, 61);
        recordStorageProvider = WorkTypes.wrapTask(this, 63);
        binding65Provider = WorkTypes.wrapTask(this, 65);
        tagRepositoryProvider = WorkTypes.wrapTask(this, 64);
        binding67Provider = WorkTypes.wrapTask(this, 67);
        categoryRepositoryProvider = WorkTypes.wrapTask(this, 66);
        firmwareFileCacheProvider = WorkTypes.wrapTask(this, 68);
        rtkOtaManagerProvider = WorkTypes.wrapTask(this, 69);
        deviceProvisioningManagerProvider = WorkTypes.wrapTask(this, 70);
        authTokenProviderField = WorkTypes.wrapTask(this, 71);
        userServerProvider = WorkTypes.wrapTask(this, 73);
        userRepositoryProvider = WorkTypes.wrapTask(this, 72);
        binding75Provider = WorkTypes.wrapTask(this, 75);
        binding76Provider = WorkTypes.wrapTask(this, 76);
        binding77Provider = WorkTypes.wrapTask(this, 77);
        summaryClientProvider = WorkTypes.wrapTask(this, 74);
        summaryServiceProvider = WorkTypes.wrapTask(this, 78);
        binding80Provider = WorkTypes.wrapTask(this, 80);
        summaryPreferenceRepositoryProvider = WorkTypes.wrapTask(this, 79);
        binding82Provider = WorkTypes.wrapTask(this, 82);
        speakerRepositoryProvider = WorkTypes.wrapTask(this, 81);
        loginStoreProvider = WorkTypes.wrapTask(this, 83);
        fileUploaderProvider = WorkTypes.wrapTask(this, 84);
        permissionRequesterProvider = WorkTypes.wrapTask(this, 85);
        gattClientFactoryProvider = WorkTypes.wrapTask(this, 86);
        bluetoothDeviceRegistryProvider = WorkTypes.wrapTask(this, 87);
        binding89Provider = WorkTypes.wrapTask(this, 89);
        scribeStateStoreProvider = WorkTypes.wrapTask(this, 88);
        trackerConfigProvider = WorkTypes.wrapTask(this, 90);
        binding93Provider = WorkTypes.wrapTask(this, 93);
        binding92Provider = WorkTypes.wrapTask(this, 92);
        binding91Provider = WorkTypes.wrapTask(this, 91);
    }

    @Override
    public final CaseBtManager caseBluetoothManager() {
        // The cast is checked only at run time. If the provider behind this field yields another
        // type, this throws ClassCastException when called, not at compile time.
        return (CaseBtManager) this.caseBluetoothManagerProvider.get();
    }

    @Override
    public final OtaCoordinator coordinator() {
        return (OtaCoordinator) this.coordinatorProvider.get();
    }

    @Override
    public final ScribeSyncCoordinator deviceSyncCallbackHandler() {
        // The method name differs from the returned type. It hands out the object from
        // scribeSyncCoordinatorProvider, the same provider RecordingViewModel draws from in
        // SwitchingProvider2.
        return (ScribeSyncCoordinator) this.scribeSyncCoordinatorProvider.get();
    }

    /**
     * Fills the App fields from this component's providers. BaseApplication.onCreate calls it at
     * most once per application instance, guarded by its injected flag.
     */
    @Override
    public final void injectApp(App app) {
        app.appInitializer = (AppInitializer) this.appInitializerProvider.get();
        app.appLifecycleTracker = (AppLifecycleTracker) this.appLifecycleTrackerProvider.get();
        app.appLifecycleManager = (AppLifecycleManager) this.appLifecycleManagerProvider.get();
        // Worker factories keyed by worker class name.
        v1_2 workerFactories = t0_2.e(this.defaultWorkerFactories, "ai.eltano.cache.CacheCleanupWorker");
        // The worker key above is a string literal. If CacheCleanupWorker is moved or renamed, the
        // literal keeps the old name and the compiler does not flag it.
        app.workerFactory = new b9.a_2(workerFactories);
        // Uses the same provider that scribeBluetoothManager() returns from.
        app.bluetoothManager = (BluetoothManager) this.bluetoothManagerProvider.get();
        app.backgroundObserver = (BackgroundObserver) this.backgroundObserverProvider.get();
        app.speechRecordingManager = (SpeechRecordingManager) this.speechRecordingManagerProvider.get();
        // Same provider as monitorClient(), which many view models in SwitchingProvider2 also
        // take.
        app.monitorClient = (MonitorClient) this.monitorClientProvider.get();
        app.firmwareUpdateManager = (FirmwareUpdateManager) this.firmwareUpdateManagerProvider.get();
        app.reviewEnvironmentBootstrapper = (ReviewEnvironmentBootstrapper) this.reviewEnvironmentBootstrapperProvider.get();
    }

    @Override
    public final MonitorClient monitorClient() {
        // Like every accessor here, this reads the provider on each call. Whether callers share
        // one instance depends on that provider, not on this method.
        return (MonitorClient) this.monitorClientProvider.get();
    }

    @Override
    public final BluetoothManager scribeBluetoothManager() {
        // The method name says Scribe, but the provider is the plain bluetoothManagerProvider that
        // injectApp also uses for app.bluetoothManager.
        return (BluetoothManager) this.bluetoothManagerProvider.get();
    }

    @Override
    public final OtaSessionStore sessionStore() {
        // Returns the OtaSessionStore that ScribeFirmwareViewModel also receives.
        return (OtaSessionStore) this.sessionStoreProvider.get();
    }
}
