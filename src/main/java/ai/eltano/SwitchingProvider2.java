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
import ai.eltano.service.CardSource;
import ai.eltano.service.CloudUploadClient;
import ai.eltano.service.DeviceSettings;
import ai.eltano.service.NetworkStatusMonitor;
import ai.eltano.service.PendingScribeAttachmentStore;
import ai.eltano.service.RecordingController;
import ai.eltano.service.TrackerConfig;
import ai.eltano.ui.case_device.CaseFirmwareViewModel;
import ai.eltano.ui.case_device.CaseScanViewModel;
import ai.eltano.ui.detail.AudioPlaybackViewModel;
import ai.eltano.ui.detail.CardDetailViewModel;
import ai.eltano.ui.login.AuthViewModel;
import ai.eltano.ui.scribe.ScribeFirmwareViewModel;
import ai.eltano.utils.AutoSyncScheduler;
import ai.eltano.utils.BluetoothDeviceRegistry;
import ai.eltano.utils.BluetoothStateHandler;
import ai.eltano.utils.DeviceProvisioningManager;
import ai.eltano.utils.FirmwareFileCache;
import ai.eltano.utils.FirmwareUpdateManager;
import ai.eltano.utils.LoginStore;
import ai.eltano.utils.RecordStorage;
import ai.eltano.utils.ScribeBluetoothService;
import ai.eltano.utils.SpeechRecordingManager;

import ai.eltano.async.FileUploader;

import app.asr.SummaryClient;
import app.asr.SummaryService;

import app.ota.OtaCoordinator;
import app.ota.OtaSessionStore;
import app.ota.ScribeStateStore;

import audio.playback.TranscriptionQueue;

import app.scribe.ui.DeviceViewModel;
import app.scribe.ui.ScribeConnectionViewModel;

import app.http.CardSync;

import app.obvilia.DateTimeSettingsViewModel;
import app.obvilia.PreferencesViewModel;
import app.obvilia.SettingsViewModel;

import app.summary.settings.SummaryPreferenceViewModel;

import app.speech.GattClientFactory;
import app.speech.PermissionRequester;

import app.bluetooth.CaseBtManager;

import h0.AudioProvider;

import ui.palette.ListState;

import app.speech2.VadSettings;

import app.support.DispatchingHandler;

import jk.d0_2;

import account.AccountViewModel;

import app.calendar2.CalendarViewModel;

import m1.ThemePreferences;

import app.cache.NetworkClient;

import card.CardService;

import pm.DetailRefreshLambda;

import app.pelvoro.FailureResult;

import q1.WebSocketConnector;

import app.flow.FirmwareDownloadStore;

import app.cards2.TagPointerHandler;

import app.feedback.UserViewModel;

import app.network.AuthTokenProvider;

import app.bluetooth.log.BtCommLogger;

import app.cardlist.ApkUpdateViewModel;
import app.cardlist.CardCreationViewModel;
import app.cardlist.CardListViewModel;
import app.cardlist.RecordSyncViewModel;
import app.cardlist.RecordViewModel;
import app.cardlist.RecordingViewModel;
import app.cardlist.SpeechTokenViewModel;
import app.cardlist.UploadViewModel;

import app.onboarding2.OnboardingViewModel;

// Creates the view model bound to the given index.
public final class SwitchingProvider2 implements dagger.internal.Provider {
    /**
     * Dependencies are read from these components on every get(), not when this provider is built.
     * The component constructors must have finished before the first get().
     */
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
            FailureResult.class.getName(),
            CaseFirmwareViewModel.class.getName(),
            CaseScanViewModel.class.getName(),
            DateTimeSettingsViewModel.class.getName(),
            CardDetailViewModel.class.getName(),
            TagPointerHandler.class.getName(),
            UserViewModel.class.getName(),
            PreferencesViewModel.class.getName(),
            AuthViewModel.class.getName(),
            UploadViewModel.class.getName(),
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
            RecordSyncViewModel.class.getName(),
            AccountViewModel.class.getName(),
    };

    public final AppComponentImpl appComponent;
    public final ViewModelComponentImpl viewModelComponent;
    /**
     * Ranges from 0 to 27, matching the cases below. ViewModelComponentImpl assigns each value in
     * that range exactly once.
     */
    public final int index;

    public SwitchingProvider2(AppComponentImpl appComponent,
                              ViewModelComponentImpl viewModelComponent, int index) {
        this.appComponent = appComponent;
        this.viewModelComponent = viewModelComponent;
        this.index = index;
    }

    /**
     * Builds a new object on every call; nothing is cached here, so two calls with the same index
     * return different instances. Whether the dependencies inside are shared depends on the
     * appComponent providers they come from.
     */
    @Override
    public final Object get() {
        // Every cast is checked only at run time. If a provider is rebound to another type, the
        // ClassCastException appears only when that case runs, not at compile time.
        switch (index) {
            // Index 0 is stored as recordingServiceProvider in ViewModelComponentImpl. Field names
            // there do not describe the type built here, so match on the index.
            case 0:
                return new ApkUpdateViewModel(
                        (AppServer) appComponent.appServerProvider.get(),
                        (AutoSyncScheduler) appComponent.autoSyncSchedulerProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (FirmwareDownloadStore) appComponent.firmwareDownloadStoreProvider.get());
            case 1:
                return new SpeechTokenViewModel(
                        (AsrRepository) appComponent.asrRepositoryProvider.get(),
                        (VadSettings) appComponent.vadSettingsProvider.get());
            case 2:
                return new AudioPlaybackViewModel(
                        (TranscriptionQueue) appComponent.transcriptionQueueProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get());
            case 3:
                return new CalendarViewModel(
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (NetworkStatusMonitor) appComponent.networkStatusMonitorProvider.get(),
                        (NetworkClient) appComponent.networkClientProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CloudUploadClient) appComponent.cloudUploadClientProvider.get());
            case 4:
                return new CardCreationViewModel(
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (RecordStorage) appComponent.recordStorageProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (d0_2) appComponent.coroutineScopeProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CloudUploadClient) appComponent.cloudUploadClientProvider.get());
            case 5:
                return new CardListViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (TagRepository) appComponent.tagRepositoryProvider.get(),
                        (CategoryRepository) appComponent.categoryRepositoryProvider.get(),
                        (CardSource) appComponent.cardSourceProvider.get(),
                        (NetworkClient) appComponent.networkClientProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CloudUploadClient) appComponent.cloudUploadClientProvider.get());
            // FailureResult takes both the case and Scribe Bluetooth managers, like
            // CaseScanViewModel in case 8.
            case 6:
                return new FailureResult(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (BluetoothStateHandler) appComponent.bluetoothStateHandlerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            // Cases 7 and 19 take nearly the same firmware dependencies. Case 19 uses
            // BluetoothManager in place of CaseBtManager and adds SpeechRecordingManager,
            // ScribeStateStore and OtaSessionStore. The argument order differs between the two, so
            // keep each list in step with its own constructor.
            case 7:
                return new CaseFirmwareViewModel(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (FirmwareFileCache) appComponent.firmwareFileCacheProvider.get(),
                        (BluetoothStateHandler) appComponent.bluetoothStateHandlerProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (DeviceProvisioningManager) appComponent.deviceProvisioningManagerProvider.get(),
                        (AuthTokenProvider) appComponent.authTokenProviderField.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (OtaCoordinator) appComponent.coordinatorProvider.get());
            case 8:
                return new CaseScanViewModel(
                        (CaseBtManager) appComponent.caseBluetoothManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (OtaCoordinator) appComponent.coordinatorProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 9:
                return new DateTimeSettingsViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            // This is the only case that reads viewModelComponent.savedStateHandle, so it is the
            // only one that depends on the handle given to the builder. It has the longest
            // argument list at 16, all positional. Its DispatchingHandler is built anew on each
            // call through viewModelComponent.appComponent. That is the same component this
            // provider holds, because ViewModelComponentImpl passes its own appComponent in.
            case 10:
                return new CardDetailViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        viewModelComponent.savedStateHandle,
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (CardService) appComponent.cardServiceProvider.get(),
                        (d0_2) appComponent.coroutineScopeProvider.get(),
                        (DetailRefreshLambda) appComponent.detailRefreshLambdaProvider.get(),
                        (SummaryClient) appComponent.summaryClientProvider.get(),
                        (SummaryService) appComponent.summaryServiceProvider.get(),
                        (CardSource) appComponent.cardSourceProvider.get(),
                        (DeviceSettings) appComponent.deviceSettingsProvider.get(),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (NetworkClient) appComponent.networkClientProvider.get(),
                        new DispatchingHandler(
                                (SpeakerRepository) viewModelComponent.appComponent.speakerRepositoryProvider.get(),
                                (CardRepository) viewModelComponent.appComponent.cardRepositoryProvider.get()),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (CloudUploadClient) appComponent.cloudUploadClientProvider.get());
            case 11:
                return new TagPointerHandler(
                        (CardRepository) appComponent.cardRepositoryProvider.get(),
                        (AsrRepository) appComponent.asrRepositoryProvider.get(),
                        (d0_2) appComponent.coroutineScopeProvider.get(),
                        (RecordStorage) appComponent.recordStorageProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get());
            case 12:
                return new UserViewModel(
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (CardSync) appComponent.cardSyncProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 13:
                return new PreferencesViewModel(
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 14:
                return new AuthViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (UserServer) appComponent.userServerProvider.get(),
                        (CardSync) appComponent.cardSyncProvider.get(),
                        (LoginStore) appComponent.loginStoreProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 15:
                return new UploadViewModel(
                        (RecordStorage) appComponent.recordStorageProvider.get(),
                        (FileUploader) appComponent.fileUploaderProvider.get());
            case 16:
                return new OnboardingViewModel(
                        (UserServer) appComponent.userServerProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (PermissionRequester) appComponent.permissionRequesterProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (ScribeBluetoothService) appComponent.scribeBluetoothServiceProvider.get());
            // Case 17 takes 14 positional arguments that mix recording, Bluetooth and sync
            // objects. Adding or reordering a constructor parameter means changing this list in
            // the same order.
            case 17:
                return new RecordingViewModel(
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (RecordStorage) appComponent.recordStorageProvider.get(),
                        (VadSettings) appComponent.vadSettingsProvider.get(),
                        (PermissionRequester) appComponent.permissionRequesterProvider.get(),
                        (GattClientFactory) appComponent.gattClientFactoryProvider.get(),
                        (d0_2) appComponent.coroutineScopeProvider.get(),
                        (PendingScribeAttachmentStore) appComponent.pendingScribeAttachmentStoreProvider.get(),
                        (BluetoothDeviceRegistry) appComponent.bluetoothDeviceRegistryProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (ScribeSyncCoordinator) appComponent.scribeSyncCoordinatorProvider.get(),
                        (BtCommLogger) appComponent.btCommLoggerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (ScribeBluetoothService) appComponent.scribeBluetoothServiceProvider.get());
            case 18:
                return new DeviceViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 19:
                return new ScribeFirmwareViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (FirmwareUpdateManager) appComponent.firmwareUpdateManagerProvider.get(),
                        (FirmwareFileCache) appComponent.firmwareFileCacheProvider.get(),
                        (BluetoothStateHandler) appComponent.bluetoothStateHandlerProvider.get(),
                        (RtkOtaManager) appComponent.rtkOtaManagerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (AuthTokenProvider) appComponent.authTokenProviderField.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (DeviceProvisioningManager) appComponent.deviceProvisioningManagerProvider.get(),
                        (ScribeStateStore) appComponent.scribeStateStoreProvider.get(),
                        (OtaSessionStore) appComponent.sessionStoreProvider.get(),
                        (OtaCoordinator) appComponent.coordinatorProvider.get());
            case 20:
                return new ScribeConnectionViewModel(
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (DeviceRepository) appComponent.deviceRepositoryProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (ScribeStateStore) appComponent.scribeStateStoreProvider.get(),
                        (OtaCoordinator) appComponent.coordinatorProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        HiltModulesKt.getContext(appComponent.applicationModule));
            case 21:
                return new RecordViewModel(
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (d0_2) appComponent.coroutineScopeProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 22:
                return new SettingsViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (CardSync) appComponent.cardSyncProvider.get(),
                        (AppServer) appComponent.appServerProvider.get(),
                        (UserRepository) appComponent.userRepositoryProvider.get(),
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (WebSocketConnector) appComponent.webSocketConnectorProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (UserServer) appComponent.userServerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get(),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (SummaryService) appComponent.summaryServiceProvider.get());
            // This is the only case that touches neither component.
            case 23:
                return new ThemePreferences();
            case 24:
                return new SummaryPreferenceViewModel(
                        HiltModulesKt.getContext(appComponent.applicationModule),
                        (SummaryPreferenceRepository) appComponent.summaryPreferenceRepositoryProvider.get(),
                        (AudioProvider) appComponent.audioProviderProvider.get(),
                        (PermissionRequester) appComponent.permissionRequesterProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            // ListState is built from the tag repository alone.
            case 25:
                return new ListState((TagRepository) appComponent.tagRepositoryProvider.get());
            case 26:
                return new RecordSyncViewModel(
                        (RecordingController) appComponent.recordingControllerProvider.get(),
                        (RecordStorage) appComponent.recordStorageProvider.get(),
                        (DeviceSettings) appComponent.deviceSettingsProvider.get(),
                        (RecordRepository) appComponent.recordRepositoryProvider.get(),
                        (BluetoothManager) appComponent.bluetoothManagerProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (AuthTokenProvider) appComponent.authTokenProviderField.get(),
                        (TrackerConfig) appComponent.trackerConfigProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            case 27:
                return new AccountViewModel(
                        (UserServer) appComponent.userServerProvider.get(),
                        (CardSync) appComponent.cardSyncProvider.get(),
                        (SpeechRecordingManager) appComponent.speechRecordingManagerProvider.get(),
                        (MonitorClient) appComponent.monitorClientProvider.get());
            // Any index outside 0 to 27 lands here. AssertionError is an Error, so a catch of
            // Exception around get() does not stop it.
            default:
                throw new AssertionError(index);
        }
    }
}
