package ai.eltano;

import app.viewmodel.k0_2;

/**
 * Holds the saved-state handle and one provider per index from 0 to 27, each resolved by
 * SwitchingProvider2.get.
 */
public final class ViewModelComponentImpl
        implements pk.f_2, sk.d_2, vk.a_2 {
    public final AppComponentImpl appComponent;
    public final k0_2 savedStateHandle;

    /**
     * Field names do not describe what their provider builds; the type follows from the index
     * alone. For example, recordingServiceProvider (0) yields ApkUpdateViewModel and
     * cardModelProvider (3) yields CalendarViewModel.
     */
    public final SwitchingProvider2 bluetoothDeviceSessionProvider;
    public final SwitchingProvider2 bluetoothPresenterProvider;
    public SwitchingProvider2 calendarViewModelProvider;
    public final SwitchingProvider2 cardListViewModelProvider;
    public final SwitchingProvider2 cardModelProvider;
    public final SwitchingProvider2 cardSyncProvider;
    public final SwitchingProvider2 caseFirmwareViewModelProvider;
    public final SwitchingProvider2 caseScanViewModelProvider;
    public final SwitchingProvider2 detailPresenterProvider;
    public final SwitchingProvider2 deviceControllerProvider;
    public final SwitchingProvider2 deviceSettingsProvider;
    public final SwitchingProvider2 loginViewModelProvider;
    public final SwitchingProvider2 recordDetailViewModelProvider;
    public final SwitchingProvider2 recordListViewModelProvider;
    public final SwitchingProvider2 recordPresenterProvider;
    public final SwitchingProvider2 recordingControllerProvider;
    public final SwitchingProvider2 recordingServiceProvider;
    public final SwitchingProvider2 scribeBluetoothServiceProvider;
    public final SwitchingProvider2 scribeFirmwareViewModelProvider;
    public final SwitchingProvider2 settingsStoreProvider;
    public final SwitchingProvider2 settingsViewModelProvider;
    public final SwitchingProvider2 speechRecordingViewModelProvider;
    public final SwitchingProvider2 speechTranscriberProvider;
    public final SwitchingProvider2 summaryViewModelProvider;
    public final SwitchingProvider2 syncViewModelProvider;
    public final SwitchingProvider2 tagViewModelProvider;
    public final SwitchingProvider2 asrServiceProvider;
    public final SwitchingProvider2 userSessionProvider;
    public final SwitchingProvider2 userViewModelProvider;

    /**
     * Creates providers only. No view model exists until a provider's get() runs, and each get()
     * builds a fresh one. Each provider receives this before the constructor ends. This works
     * because the providers read savedStateHandle and appComponent only inside get(), never when
     * they are constructed.
     */
    public ViewModelComponentImpl(AppComponentImpl appComponent,
                                  ComponentImpl componentImpl, k0_2 savedStateHandle) {
        this.appComponent = appComponent;
        // Assigned before the providers are created, though case 10 reads it only when its get()
        // runs.
        this.savedStateHandle = savedStateHandle;
        this.recordingServiceProvider = new SwitchingProvider2(appComponent, this, 0);
        this.asrServiceProvider = new SwitchingProvider2(appComponent, this, 1);
        this.detailPresenterProvider = new SwitchingProvider2(appComponent, this, 2);
        this.cardModelProvider = new SwitchingProvider2(appComponent, this, 3);
        this.recordPresenterProvider = new SwitchingProvider2(appComponent, this, 4);
        this.cardListViewModelProvider = new SwitchingProvider2(appComponent, this, 5);
        this.bluetoothPresenterProvider = new SwitchingProvider2(appComponent, this, 6);
        this.caseFirmwareViewModelProvider = new SwitchingProvider2(appComponent, this, 7);
        this.caseScanViewModelProvider = new SwitchingProvider2(appComponent, this, 8);
        this.cardSyncProvider = new SwitchingProvider2(appComponent, this, 9);
        this.recordDetailViewModelProvider = new SwitchingProvider2(appComponent, this, 10);
        this.speechTranscriberProvider = new SwitchingProvider2(appComponent, this, 11);
        this.userViewModelProvider = new SwitchingProvider2(appComponent, this, 12);
        this.userSessionProvider = new SwitchingProvider2(appComponent, this, 13);
        this.loginViewModelProvider = new SwitchingProvider2(appComponent, this, 14);
        this.deviceSettingsProvider = new SwitchingProvider2(appComponent, this, 15);
        this.deviceControllerProvider = new SwitchingProvider2(appComponent, this, 16);
        this.speechRecordingViewModelProvider = new SwitchingProvider2(appComponent, this, 17);
        this.bluetoothDeviceSessionProvider = new SwitchingProvider2(appComponent, this, 18);
        this.scribeFirmwareViewModelProvider = new SwitchingProvider2(appComponent, this, 19);
        this.scribeBluetoothServiceProvider = new SwitchingProvider2(appComponent, this, 20);
        this.recordingControllerProvider = new SwitchingProvider2(appComponent, this, 21);
        this.settingsViewModelProvider = new SwitchingProvider2(appComponent, this, 22);
        this.settingsStoreProvider = new SwitchingProvider2(appComponent, this, 23);
        this.summaryViewModelProvider = new SwitchingProvider2(appComponent, this, 24);
        this.tagViewModelProvider = new SwitchingProvider2(appComponent, this, 25);
        this.recordListViewModelProvider = new SwitchingProvider2(appComponent, this, 26);
        this.syncViewModelProvider = new SwitchingProvider2(appComponent, this, 27);
    }

}
