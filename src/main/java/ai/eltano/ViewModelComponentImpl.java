/*
 * A per-view-model scope created by ViewModelComponentBuilder. The constructor makes one
 * SwitchingProvider2 for each index 0 to 27, each tied to this component so it can read its
 * SavedStateHandle. getHiltViewModelMap exposes these providers keyed by view model class; Hilt's
 * view model factory looks a class up there and calls get. That get builds a new view model from
 * the shared app-scoped dependencies. Nothing is cached at this level, so every get on the same
 * entry yields a new view model.
 */
package ai.eltano;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

public final class ViewModelComponentImpl
        implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * The same app component the builder received; every shared dependency of the view models
     * comes through it.
     */
    public final AppComponentImpl appComponent;
    /**
     * Read by index 10 (DetailViewModel) through SwitchingProvider2; it is the handle given to
     * ViewModelComponentBuilder.
     */
    public final SavedStateHandle savedStateHandle;

    /**
     * The index passed in the constructor, not the field name, decides which view model a provider
     * builds. For example, recordingServiceProvider is index 0 and builds ApkUpdateViewModel,
     * while syncViewModelProvider is index 27 and builds AccountViewModel.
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
     * Each SwitchingProvider2 receives this before the constructor ends; they read
     * savedStateHandle only when get runs, and it is assigned first in any case.
     */
    public ViewModelComponentImpl(AppComponentImpl appComponent,
                                  ComponentImpl componentImpl, SavedStateHandle savedStateHandle) {
        this.appComponent = appComponent;
        this.savedStateHandle = savedStateHandle;
        // Index i here must match VIEW_MODEL_KEYS[i] and case i in SwitchingProvider2; the map
        // below pairs them by position.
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

    /**
     * View model providers keyed by view model class name, the same keys (in the same order) as
     * ActivityInjector.getViewModelKeys(): key i belongs to SwitchingProvider2 index i.
     */
    @Override
    public final Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // The expected size of 28 equals the number of entries and the length of VIEW_MODEL_KEYS;
        // a new map is built on every call.
        ImmutableMap.Builder<String, javax.inject.Provider<ViewModel>> providers = ImmutableMap.builderWithExpectedSize(28);
        // Trace for DetailViewModel: its name is VIEW_MODEL_KEYS[10], which maps to
        // recordDetailViewModelProvider. That provider was created with index 10, so its get
        // builds a DetailViewModel with this component's savedStateHandle. buildOrThrow throws
        // IllegalArgumentException on a repeated key, so each class may appear only once in
        // VIEW_MODEL_KEYS.
        ImmutableMap<String, javax.inject.Provider<ViewModel>> map = providers
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[0], recordingServiceProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[1], asrServiceProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[2], detailPresenterProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[3], cardModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[4], recordPresenterProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[5], cardListViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[6], bluetoothPresenterProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[7], caseFirmwareViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[8], caseScanViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[9], cardSyncProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[10], recordDetailViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[11], speechTranscriberProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[12], userViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[13], userSessionProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[14], loginViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[15], deviceSettingsProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[16], deviceControllerProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[17], speechRecordingViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[18], bluetoothDeviceSessionProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[19], scribeFirmwareViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[20], scribeBluetoothServiceProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[21], recordingControllerProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[22], settingsViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[23], settingsStoreProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[24], summaryViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[25], tagViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[26], recordListViewModelProvider)
                .put(SwitchingProvider2.VIEW_MODEL_KEYS[27], syncViewModelProvider)
                .buildOrThrow();
        // LazyClassKeyMap turns the string keys into a Class-keyed map that looks a class up by
        // its name, so the key strings must be exact Class.getName values, as VIEW_MODEL_KEYS
        // builds them.
        return LazyClassKeyMap.of(map);
    }

    /**
     * No view model here takes assisted arguments.
     */
    @Override
    public final Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return ImmutableMap.of();
    }
}
