/*
 * Builds the application-wide dependency graph lazily. The constructor gives each binding a
 * provider over a SwitchingProvider for this component and an index, and nothing is created until
 * some provider's get is called. Most providers go through WorkTypes.wrapTask, so the first get
 * builds the object and every later get returns that same instance. Indices 42, 43 and 45 are held
 * as bare SwitchingProvider objects, and index 40 is cached with SingleCheck. The typed accessors
 * and injectApp read from these same providers, so the object an accessor returns is the one
 * injected into App. The child builders for activity-retained and service scopes are handed this
 * component as their parent.
 */
package ai.eltano;

import ai.eltano.bluetooth.ScribeSyncCoordinator;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.observability.core.MonitorClient;
import ai.eltano.utils.AppConfigInitializer;
import ai.eltano.utils.SharedPlaybackState;
import ai.eltano.utils.FirmwareUpdateManager;
import ai.eltano.utils.ReviewEnvironmentBootstrapper;
import ai.eltano.utils.SpeechRecordingManager;

import dagger.internal.DoubleCheck;

import app.ota.OtaReminder;
import app.ota.OtaSessionStore;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

import app.bluetooth.CaseBtManager;

import app.bluetooth.log.BtCommLogger;

import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import app.device.BackgroundObserver;

public final class AppComponentImpl extends AppEntryPoints {
    public final AppComponentImpl self = this;
    /**
     * Built around the Application in BaseApplication; view model construction reads the
     * application Context from it through HiltModulesKt.getContext.
     */
    public final ApplicationContextModule applicationModule;
    /**
     * Each Provider field is assigned once in the constructor. The index passed with it decides
     * which object it yields, not the field name. For example, injectApp reads
     * appLifecycleTrackerProvider as a BackgroundObserver and backgroundObserverProvider as a
     * BtCommLogger.
     */
    public final Provider binding2Provider;
    public final Provider binding3Provider;
    public final Provider binding4Provider;
    public final Provider binding5Provider;
    public final Provider binding6Provider;
    public final Provider bluetoothManagerProvider;
    public final Provider binding10Provider;
    public final Provider monitorClientProvider;
    public final Provider appLifecycleTrackerProvider;
    public final Provider binding14Provider;
    public final Provider binding12Provider;
    public final Provider cardSyncProvider;
    public final Provider coroutineScopeProvider;
    public final Provider deviceSettingsProvider;
    public final Provider binding16Provider;
    public final Provider recordingControllerProvider;
    public final Provider audioProviderProvider;
    public final Provider binding19Provider;
    public final Provider scribeBluetoothServiceProvider;
    public final Provider speechRecordingManagerProvider;
    public final Provider pendingScribeAttachmentStoreProvider;
    public final Provider btCommLoggerProvider;
    public final Provider binding24Provider;
    public final Provider binding27Provider;
    public final Provider deviceRepositoryProvider;
    public final Provider firmwareUpdateManagerProvider;
    public final Provider bluetoothStateHandlerProvider;
    public final Provider coordinatorProvider;
    public final Provider binding29Provider;
    public final Provider scribeSyncCoordinatorProvider;
    public final Provider appServerProvider;
    public final Provider appInitializerProvider;
    public final Provider detailRefreshLambdaProvider;
    public final Provider webSocketConnectorProvider;
    public final Provider binding34Provider;
    public final Provider cardSourceProvider;
    public final Provider binding37Provider;
    public final Provider binding39Provider;
    public final Provider cardServiceProvider;
    public final Provider appLifecycleManagerProvider;
    /**
     * These three are not wrapped by WorkTypes.wrapTask, so no DoubleCheck memoizes them at this
     * level.
     */
    public final SwitchingProvider binding42Provider;
    public final SwitchingProvider binding43Provider;
    public final Provider binding44Provider;
    public final SwitchingProvider binding45Provider;
    public final Provider networkClientProvider;
    public final Provider defaultWorkerFactories;
    public final Provider backgroundObserverProvider;
    public final Provider reviewEnvironmentBootstrapperProvider;
    public final Provider sessionStoreProvider;
    public final Provider caseBluetoothManagerProvider;
    public final Provider firmwareDownloadStoreProvider;
    public final Provider binding50Provider;
    public final Provider binding52Provider;
    public final Provider autoSyncSchedulerProvider;
    public final Provider asrRepositoryProvider;
    public final Provider vadSettingsProvider;
    public final Provider transcriptionQueueProvider;
    public final Provider binding58Provider;
    public final Provider cardRepositoryProvider;
    public final Provider networkStatusMonitorProvider;
    public final Provider cloudUploadClientProvider;
    public final Provider binding62Provider;
    public final Provider recordRepositoryProvider;
    public final Provider recordStorageProvider;
    public final Provider binding65Provider;
    public final Provider tagRepositoryProvider;
    public final Provider binding67Provider;
    public final Provider categoryRepositoryProvider;
    public final Provider firmwareFileCacheProvider;
    public final Provider rtkOtaManagerProvider;
    public final Provider deviceProvisioningManagerProvider;
    public final Provider authTokenProviderField;
    public final Provider userServerProvider;
    public final Provider userRepositoryProvider;
    public final Provider binding75Provider;
    public final Provider binding76Provider;
    public final Provider binding77Provider;
    public final Provider summaryClientProvider;
    public final Provider summaryServiceProvider;
    public final Provider binding80Provider;
    public final Provider summaryPreferenceRepositoryProvider;
    public final Provider binding82Provider;
    public final Provider speakerRepositoryProvider;
    public final Provider loginStoreProvider;
    public final Provider fileUploaderProvider;
    public final Provider permissionRequesterProvider;
    public final Provider gattClientFactoryProvider;
    public final Provider bluetoothDeviceRegistryProvider;
    public final Provider binding89Provider;
    public final Provider scribeStateStoreProvider;
    public final Provider trackerConfigProvider;
    public final Provider binding93Provider;
    public final Provider binding92Provider;
    public final Provider binding91Provider;

    /**
     * Assignment order here does not follow index order and does not fix build order. The
     * constructor never calls get, and every field is assigned before it returns, so anything
     * later read through a provider finds all fields set.
     */
    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        this.applicationModule = applicationContextModule;
        binding2Provider = WorkTypes.wrapTask(this, 2);
        binding3Provider = WorkTypes.wrapTask(this, 3);
        binding4Provider = WorkTypes.wrapTask(this, 4);
        binding5Provider = WorkTypes.wrapTask(this, 5);
        binding6Provider = WorkTypes.wrapTask(this, 6);
        // Index 1; scribeBluetoothManager(), injectApp and many view models read this provider,
        // and DoubleCheck makes them all share one BluetoothManager.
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
        // Index 0 backs deviceSyncCallbackHandler() and RecordingViewModel's ScribeSyncCoordinator
        // argument; both receive the same memoized instance.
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
        Provider workerFactoriesCache = SingleCheck.provider(workerFactoriesSource);
        // Storing the SingleCheck wrapper rather than the raw SwitchingProvider means the worker
        // map in injectApp hands out a provider that keeps its first built value.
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

    /**
     * The provider each binding field holds: the binding's SwitchingProvider index, memoized so
     * the app component builds each dependency once (the R8-outlined helper WorkTypes.providerFor).
     */
    static final class WorkTypes {
        /**
         * Private constructor: WorkTypes only carries the static helper.
         */
        private WorkTypes() {
        }

        /**
         * Wraps the index in a SwitchingProvider for the component, then in DoubleCheck.
         * DoubleCheck builds on the first get under a lock and returns the cached instance
         * afterwards. For example, wrapTask(this, 11) gives monitorClientProvider, so
         * monitorClient(), injectApp and every view model taking a MonitorClient share one object.
         */
        static Provider wrapTask(AppComponentImpl component, int index) {
            return DoubleCheck.provider(new SwitchingProvider(component, index));
        }
    }

    @Override
    public final CaseBtManager caseBluetoothManager() {
        // The cast is on the provider's Object result; if index 49 yields another type, the
        // ClassCastException surfaces here on the first call.
        return (CaseBtManager) this.caseBluetoothManagerProvider.get();
    }

    @Override
    public final OtaReminder coordinator() {
        // Index 23; the same OtaReminder instance also goes to the case and Scribe firmware, case
        // scan and Scribe connection view models.
        return (OtaReminder) this.coordinatorProvider.get();
    }

    @Override
    public final ScribeSyncCoordinator deviceSyncCallbackHandler() {
        // The same memoized instance that RecordingViewModel receives.
        return (ScribeSyncCoordinator) this.scribeSyncCoordinatorProvider.get();
    }

    @Override
    public final void injectApp(App app) {
        // Each get below builds its binding if nothing has requested it yet, so this call is what
        // first creates these app-scoped objects; later calls return the cached instances.
        app.appInitializer = (AppConfigInitializer) this.appInitializerProvider.get();
        app.appLifecycleTracker = (BackgroundObserver) this.appLifecycleTrackerProvider.get();
        app.appLifecycleManager = (SharedPlaybackState) this.appLifecycleManagerProvider.get();
        // Worker factories keyed by worker class name.
        ImmutableMap workerFactories = ImmutableMap.of("ai.eltano.cache.CacheCleanupWorker", this.defaultWorkerFactories);
        // The map and the factory are rebuilt on every call; BaseApplication's injected flag keeps
        // this to one call per application instance.
        app.workerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactories);
        // The same BluetoothManager that scribeBluetoothManager() returns and that the Bluetooth
        // view models receive.
        app.bluetoothManager = (BluetoothManager) this.bluetoothManagerProvider.get();
        app.backgroundObserver = (BtCommLogger) this.backgroundObserverProvider.get();
        app.speechRecordingManager = (SpeechRecordingManager) this.speechRecordingManagerProvider.get();
        // Matches the object monitorClient() returns.
        app.monitorClient = (MonitorClient) this.monitorClientProvider.get();
        app.firmwareUpdateManager = (FirmwareUpdateManager) this.firmwareUpdateManagerProvider.get();
        app.reviewEnvironmentBootstrapper = (ReviewEnvironmentBootstrapper) this.reviewEnvironmentBootstrapperProvider.get();
    }

    @Override
    public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on each call; passing this lets the retained component reach the
        // app-scoped providers.
        return new ActivityRetainedCBuilder(this);
    }

    @Override
    public final ServiceComponentBuilder serviceComponentBuilder() {
        // A new builder on each call, bound to this component as its parent.
        return new ServiceCBuilder(this);
    }

    @Override
    public final MonitorClient monitorClient() {
        return (MonitorClient) this.monitorClientProvider.get();
    }

    @Override
    public final BluetoothManager scribeBluetoothManager() {
        return (BluetoothManager) this.bluetoothManagerProvider.get();
    }

    @Override
    public final OtaSessionStore sessionStore() {
        // Index 48, also passed to ScribeFirmwareViewModel as its OtaSessionStore, so both see one
        // store.
        return (OtaSessionStore) this.sessionStoreProvider.get();
    }
}
