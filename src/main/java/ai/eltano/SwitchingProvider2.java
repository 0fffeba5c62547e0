/*
 * Builds a new view model each time get is called. The index fixed at construction chooses the
 * class, and every constructor argument is pulled from the app component's providers. Each
 * app-level dependency used here comes from a provider created by WorkTypes.wrapTask, so all view
 * models share one instance of it, while the view model itself is never cached here.
 * VIEW_MODEL_KEYS pairs each index with the class name the view model map is keyed on, so the
 * array order and the switch cases must stay aligned. The per-view-model SavedStateHandle comes
 * from the owning ViewModelComponentImpl.
 */
package ai.eltano;

import ai.eltano.bluetooth.ScribeSyncCoordinator;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.bluetooth.core.RtkOtaManager;
import ai.eltano.observability.core.MonitorClient;
import ai.eltano.repository.AsrRepository;
import ai.eltano.repository.CardRepository;
import ai.eltano.repository.CategoryRepository;
import ai.eltano.repository.DeviceRepository;
import ai.eltano.repository.RecordRepository;
import ai.eltano.repository.SpeakerRepository;
import ai.eltano.repository.SummaryPreferenceRepository;
import ai.eltano.repository.TagRepository;
import ai.eltano.repository.UserRepository;
import ai.eltano.server.AppServer;
import ai.eltano.server.UserServer;
import ai.eltano.service.ActiveIdTracker;
import ai.eltano.service.BoundedSyncGate;
import ai.eltano.service.CardUpdateBus;
import ai.eltano.service.PendingScribeAttachmentStore;
import ai.eltano.service.UploadProgressTracker;
import ai.eltano.service.UploadQueueManager;
import ai.eltano.service.UploadQueueReconciler;
import ai.eltano.ui.case_device.CaseFirmwareViewModel;
import ai.eltano.ui.case_device.CaseScanViewModel;
import ai.eltano.ui.detail.AudioPlaybackViewModel;
import ai.eltano.ui.detail.DetailViewModel;
import ai.eltano.ui.login.AuthViewModel;
import ai.eltano.ui.scribe.ScribeFirmwareViewModel;
import ai.eltano.utils.FirmwareCache;
import ai.eltano.utils.FirmwareDownloader;
import ai.eltano.utils.FirmwareUpdateManager;
import ai.eltano.utils.OtaSkipStore;
import ai.eltano.utils.RecordingRecoveryManager;
import ai.eltano.utils.RecordingSessionMetaStore;
import ai.eltano.utils.RecordingStateHolder;
import ai.eltano.utils.SpeechRecordingManager;
import ai.eltano.utils.UploadStateHolder;
import ai.eltano.utils.UserServerHolder;

import ai.eltano.async.GuideTipSync;

import app.asr.LocalAsrManager;
import app.asr.LocalAsrStore;

import app.ota.OtaDispatcher;
import app.ota.OtaReminder;
import app.ota.OtaSessionStore;

import audio.playback.AudioPlayerManager;

import app.scribe.ui.DeviceViewModel;
import app.scribe.ui.ScribeConnectionViewModel;

import app.http.MonitorClientFactory;

import app.obvilia.DateTimeSettingsViewModel;
import app.obvilia.PreferencesViewModel;
import app.obvilia.SettingsViewModel;

import app.summary.settings.SummaryPreferenceViewModel;

import app.speech.AudioFormatResolver;
import app.speech.SpeechRecognizerManager;

import app.bluetooth.CaseBtManager;

import audio.AudioProvider;

import ui.palette.ListState;

import app.speech2.GoogleSpeechStreamer;

import app.support.CardSpeakerActions;

import com.squareup.moshi.Moshi;

import account.AccountViewModel;

import app.calendar2.CalendarViewModel;

import m1.ThemePreferences;

import app.cache.CacheManager;

import card.CardService;

import okhttp3.OkHttpClient;

import app.pelvoro.PelvoRoController;

import websocket.WebSocketConnector;

import app.flow.ViewStateHolder;

import app.cards2.AskState;

import app.feedback.FeedbackViewModel;

import app.network.NetworkMonitor;

import app.trace.TraceRecorder;

import app.cardlist.ApkUpdateViewModel;
import app.cardlist.CardCreationViewModel;
import app.cardlist.CardListViewModel;
import app.cardlist.DiscussViewModel;
import app.cardlist.RecordViewModel;
import app.cardlist.RecordingViewModel;
import app.cardlist.SpeechTokenViewModel;
import app.cardlist.UploadViewModel;

import app.onboarding2.OnboardingViewModel;

// Creates the view model bound to the given index.
public final class SwitchingProvider2 implements dagger.internal.Provider {
    /**
     * Hilt's view model keys: the class name of the view model built at each index. The activity's
     * key set and the view model component's provider map are both keyed by these.
     */
    public static final String[] VIEW_MODEL_KEYS = {
            ApkUpdateViewModel.class.getName(),
            SpeechTokenViewModel.class.getName(),
            AudioPlaybackViewModel.class.getName(),
            CalendarViewModel.class.getName(),
            CardCreationViewModel.class.getName(),
            CardListViewModel.class.getName(),
            PelvoRoController.class.getName(),
            CaseFirmwareViewModel.class.getName(),
            CaseScanViewModel.class.getName(),
            DateTimeSettingsViewModel.class.getName(),
            DetailViewModel.class.getName(),
            AskState.class.getName(),
            FeedbackViewModel.class.getName(),
            PreferencesViewModel.class.getName(),
            AuthViewModel.class.getName(),
            DiscussViewModel.class.getName(),
            OnboardingViewModel.class.getName(),
            RecordingViewModel.class.getName(),
            DeviceViewModel.class.getName(),
            ScribeFirmwareViewModel.class.getName(),
            ScribeConnectionViewModel.class.getName(),
            RecordViewModel.class.getName(),
            SettingsViewModel.class.getName(),
            ThemePreferences.class.getName(),
            SummaryPreferenceViewModel.class.getName(),
            ListState.class.getName(),
            UploadViewModel.class.getName(),
            AccountViewModel.class.getName(),
    };

    /**
     * The source of every shared dependency; the same instance ViewModelComponentImpl holds.
     */
    public final AppComponentImpl appComponent;
    /**
     * Read only by index 10, for its SavedStateHandle and, through its own appComponent, for
     * CardSpeakerActions.
     */
    public final ViewModelComponentImpl viewModelComponent;
    /**
     * Valid values are 0 to 27, one per VIEW_MODEL_KEYS entry; any other value reaches the default
     * branch.
     */
    public final int index;

    public SwitchingProvider2(AppComponentImpl appComponent,
                              ViewModelComponentImpl viewModelComponent, int index) {
        this.appComponent = appComponent;
        this.viewModelComponent = viewModelComponent;
        this.index = index;
    }

    /**
     * Each call constructs a fresh object. The casts are checked only at run time, so a binding
     * that yields another type throws ClassCastException here rather than at wiring. Arguments are
     * positional, so swapping two arguments of the same type would still compile.
     */
    @Override
    public final Object get() {
        switch (index) {
            case 0:
                // The cast, not the field name, gives each argument's type:
                // autoSyncSchedulerProvider is used as a RecordingStateHolder and
                // firmwareDownloadStoreProvider as a ViewStateHolder.
                return new ApkUpdateViewModel(
                        (AppServer) appComponent.appServerProvider.get(),
                        (RecordingStateHolder) appComponent.autoSyncSchedulerProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (ViewStateHolder) appComponent.firmwareDownloadStoreProvider.get());
            case 1:
                // vadSettingsProvider is used as the GoogleSpeechStreamer; RecordingViewModel at
                // index 17 gets the same instance.
                return new SpeechTokenViewModel(
                        (AsrRepository) appComponent.asrRepositoryProvider.get(),
                        (GoogleSpeechStreamer) appComponent.vadSettingsProvider.get());
            case 2:
                return new AudioPlaybackViewModel(
                        (AudioPlayerManager) appComponent.transcriptionQueueProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get());
            case 3:
                // The CacheManager comes from networkClientProvider (index 41), the same provider
                // CardListViewModel and DetailViewModel read, so all three share one cache.
                return new CalendarViewModel(
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (BoundedSyncGate) appComponent.networkStatusMonitorProvider.get(),
                        (CacheManager) appComponent.networkClientProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CardUpdateBus) appComponent.cloudUploadClientProvider.get());
            case 4:
                // coroutineScopeProvider supplies the Moshi instance here and in indices 10, 11,
                // 17 and 21.
                return new CardCreationViewModel(
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (UploadStateHolder) appComponent.recordStorageProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (Moshi) appComponent.coroutineScopeProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CardUpdateBus) appComponent.cloudUploadClientProvider.get());
            case 5:
                // Context is the first argument here but not in every case; each view model's own
                // parameter order decides where it goes.
                return new CardListViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (TagRepository) appComponent.tagRepositoryProvider.get(),
                        (CategoryRepository) appComponent.categoryRepositoryProvider.get(),
                        (ActiveIdTracker) appComponent.cardSourceProvider.get(),
                        (CacheManager) appComponent.networkClientProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CardUpdateBus) appComponent.cloudUploadClientProvider.get());
            // PelvoRoController takes both the case and Scribe Bluetooth managers, like
            // CaseScanViewModel in case 8.
            case 6:
                // bluetoothStateHandlerProvider supplies the OtaSkipStore, shared with the two
                // firmware view models at indices 7 and 19.
                return new PelvoRoController(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (OtaSkipStore) appComponent.bluetoothStateHandlerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 7:
                // Eleven arguments. FirmwareDownloader comes from firmwareFileCacheProvider and
                // FirmwareCache from deviceProvisioningManagerProvider; index 19 reads the same
                // two.
                return new CaseFirmwareViewModel(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (FirmwareDownloader) appComponent.firmwareFileCacheProvider.get(),
                        (OtaSkipStore) appComponent.bluetoothStateHandlerProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (FirmwareCache) appComponent.deviceProvisioningManagerProvider.get(),
                        (NetworkMonitor) appComponent.authTokenProviderField.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (OtaReminder) appComponent.coordinatorProvider.get());
            case 8:
                // Compared with PelvoRoController, this adds the RtkOtaManager,
                // FirmwareUpdateManager and OtaReminder but takes no OtaSkipStore.
                return new CaseScanViewModel(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (OtaReminder) appComponent.coordinatorProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 9:
                // Takes the shared CardRepository, the same one the calendar, card list and detail
                // view models read.
                return new DateTimeSettingsViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            // The only case that reads viewModelComponent state. savedStateHandle belongs to one
            // view model component, so DetailViewModel instances from different components get
            // different handles while sharing every other dependency.
            case 10:
                // detailRefreshLambdaProvider supplies the OkHttpClient, summaryClientProvider the
                // LocalAsrManager and summaryServiceProvider the LocalAsrStore. CardSpeakerActions
                // is built fresh inside this call rather than taken from a provider. Its source,
                // viewModelComponent.appComponent, is the same object as appComponent, because
                // ViewModelComponentImpl passes its own appComponent to every SwitchingProvider2.
                return new DetailViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        viewModelComponent.savedStateHandle,
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (CardService) appComponent.cardServiceProvider.get(),
                        (Moshi) appComponent.coroutineScopeProvider.get(),
                        (OkHttpClient) appComponent.detailRefreshLambdaProvider.get(),
                        (LocalAsrManager) appComponent.summaryClientProvider.get(),
                        (LocalAsrStore) appComponent.summaryServiceProvider.get(),
                        (ActiveIdTracker) appComponent.cardSourceProvider.get(),
                        (UploadProgressTracker) appComponent.deviceSettingsProvider.get(),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (CacheManager) appComponent.networkClientProvider.get(),
                        new CardSpeakerActions(
                                (SpeakerRepository) viewModelComponent.appComponent.speakerRepositoryProvider.get(),
                                (CardRepository) viewModelComponent.appComponent.cardRepositoryProvider.get()),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CardUpdateBus) appComponent.cloudUploadClientProvider.get());
            case 11:
                // Shares the UploadStateHolder (recordStorageProvider) and the UploadQueueManager
                // (recordingControllerProvider) with the recording and upload view models, so they
                // all act on the same objects.
                return new AskState(
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (AsrRepository) appComponent.asrRepositoryProvider.get(),
                        (Moshi) appComponent.coroutineScopeProvider.get(),
                        (UploadStateHolder) appComponent.recordStorageProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get());
            case 12:
                // cardSyncProvider supplies the MonitorClientFactory here and in indices 14, 22
                // and 27; those same view models also get a MonitorClient from
                // monitorClientProvider.
                return new FeedbackViewModel(
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (MonitorClientFactory) appComponent.cardSyncProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 13:
                // The UserRepository is the same instance the feedback, detail and settings view
                // models get.
                return new PreferencesViewModel(
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 14:
                // loginStoreProvider is read only here among the view models, as the
                // UserServerHolder.
                return new AuthViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (UserServer) appComponent.userServerProvider.get(),
                        (MonitorClientFactory) appComponent.cardSyncProvider.get(),
                        (UserServerHolder) appComponent.loginStoreProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 15:
                // fileUploaderProvider is used as the GuideTipSync, and only here.
                return new DiscussViewModel(
                        (UploadStateHolder) appComponent.recordStorageProvider.get(),
                        (GuideTipSync) appComponent.fileUploaderProvider.get());
            case 16:
                // The same RecordingSessionMetaStore from scribeBluetoothServiceProvider is passed
                // last here and last at index 17, so both view models work on one store.
                return new OnboardingViewModel(
                        (UserServer) appComponent.userServerProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (AudioFormatResolver) appComponent.permissionRequesterProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (RecordingSessionMetaStore) appComponent.scribeBluetoothServiceProvider.get());
            case 17:
                // Fourteen arguments. gattClientFactoryProvider supplies the
                // SpeechRecognizerManager and bluetoothDeviceRegistryProvider the
                // RecordingRecoveryManager. The BluetoothManager is the one injected into App, and
                // the ScribeSyncCoordinator is the one deviceSyncCallbackHandler() returns.
                return new RecordingViewModel(
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (UploadStateHolder) appComponent.recordStorageProvider.get(),
                        (GoogleSpeechStreamer) appComponent.vadSettingsProvider.get(),
                        (AudioFormatResolver) appComponent.permissionRequesterProvider.get(),
                        (SpeechRecognizerManager) appComponent.gattClientFactoryProvider.get(),
                        (Moshi) appComponent.coroutineScopeProvider.get(),
                        (PendingScribeAttachmentStore) appComponent.pendingScribeAttachmentStoreProvider.get(),
                        (RecordingRecoveryManager) appComponent.bluetoothDeviceRegistryProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (ScribeSyncCoordinator) appComponent.scribeSyncCoordinatorProvider.get(),
                        (TraceRecorder) appComponent.btCommLoggerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (RecordingSessionMetaStore) appComponent.scribeBluetoothServiceProvider.get());
            case 18:
                // Shares the BluetoothManager, DeviceRepository, SpeechRecordingManager and
                // UploadQueueManager with other view models; Context goes last.
                return new DeviceViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 19:
                // Fourteen arguments. The OtaDispatcher from scribeStateStoreProvider is shared
                // with ScribeConnectionViewModel, and the OtaSessionStore from
                // sessionStoreProvider is the one the app component's sessionStore() returns.
                return new ScribeFirmwareViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (FirmwareDownloader) appComponent.firmwareFileCacheProvider.get(),
                        (OtaSkipStore) appComponent.bluetoothStateHandlerProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (NetworkMonitor) appComponent.authTokenProviderField.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (FirmwareCache) appComponent.deviceProvisioningManagerProvider.get(),
                        (OtaDispatcher) appComponent.scribeStateStoreProvider.get(),
                        (OtaSessionStore) appComponent.sessionStoreProvider.get(),
                        (OtaReminder) appComponent.coordinatorProvider.get());
            case 20:
                // Gets the same OtaDispatcher and OtaReminder instances as index 19.
                return new ScribeConnectionViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (OtaDispatcher) appComponent.scribeStateStoreProvider.get(),
                        (OtaReminder) appComponent.coordinatorProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 21:
                // Takes CardCreationViewModel's arguments minus the UploadStateHolder and
                // CardUpdateBus, plus the BluetoothManager.
                return new RecordViewModel(
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (Moshi) appComponent.coroutineScopeProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 22:
                // webSocketConnectorProvider is read only here among the view models; the
                // LocalAsrStore from summaryServiceProvider is shared with DetailViewModel.
                return new SettingsViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (MonitorClientFactory) appComponent.cardSyncProvider.get(),
                        (AppServer) appComponent.appServerProvider.get(),
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (WebSocketConnector) appComponent.webSocketConnectorProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (UserServer) appComponent.userServerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (LocalAsrStore) appComponent.summaryServiceProvider.get());
            case 23:
                // Built with no arguments and no app dependencies, so every call returns an
                // independent instance.
                return new ThemePreferences();
            case 24:
                return new SummaryPreferenceViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (AudioProvider) appComponent.audioProviderProvider.get(),
                        (AudioFormatResolver) appComponent.permissionRequesterProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 25:
                // Takes only the shared TagRepository, the same one CardListViewModel receives.
                return new ListState((TagRepository) appComponent.tagRepositoryProvider.get());
            case 26:
                // trackerConfigProvider supplies the UploadQueueReconciler, used only here; the
                // UploadProgressTracker from deviceSettingsProvider is the one DetailViewModel
                // also gets.
                return new UploadViewModel(
                        (UploadQueueManager) appComponent.recordingControllerProvider.get(),
                        (UploadStateHolder) appComponent.recordStorageProvider.get(),
                        (UploadProgressTracker) appComponent.deviceSettingsProvider.get(),
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (NetworkMonitor) appComponent.authTokenProviderField.get(),
                        (UploadQueueReconciler) appComponent.trackerConfigProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 27:
                // Like AuthViewModel at index 14, it takes UserServer, MonitorClientFactory and
                // MonitorClient. In place of Context and the login store it takes the
                // SpeechRecordingManager.
                return new AccountViewModel(
                        (UserServer) appComponent.userServerProvider.get(),
                        (MonitorClientFactory) appComponent.cardSyncProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            default:
                // ViewModelComponentImpl creates indices 0 to 27 only; any other index fails here
                // on get, not at construction.
                throw new AssertionError(index);
        }
    }
}
