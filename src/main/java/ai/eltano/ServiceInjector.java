/*
 * Service-scoped component that fills the injected fields of the Bluetooth connection service and
 * the main service with instances from the app component's providers. It only reads providers from
 * the app component it was built with and keeps no state of its own.
 */
package ai.eltano;

import ai.eltano.bluetooth.core.BluetoothConnectionService;
import ai.eltano.bluetooth.core.BluetoothConnectionService_GeneratedInjector;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.observability.core.MonitorClient;
import ai.eltano.service.MainService;
import ai.eltano.service.MainService_GeneratedInjector;
import ai.eltano.service.UploadQueueManager;
import ai.eltano.utils.IoTaskLauncher;
import ai.eltano.utils.SpeechRecordingManager;
import ai.eltano.utils.UploadStateHolder;

import app.bluetooth.CaseBtManager;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.network.NetworkMonitor;

import app.speech.AudioFormatResolver;

import app.trace.TraceRecorder;

public final class ServiceInjector implements BluetoothConnectionService_GeneratedInjector, MainService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    public final AppComponentImpl appComponent;

    public ServiceInjector(AppComponentImpl appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public final void injectBluetoothConnectionService(BluetoothConnectionService bluetoothConnectionService) {
        // The service gets its BluetoothManager from the app component. The cast throws
        // ClassCastException if the provider yields another type.
        bluetoothConnectionService.bluetoothManager = (BluetoothManager)this.appComponent.bluetoothManagerProvider.get();
    }

    @Override
    public final void injectMainService(MainService mainService) {
        // Ten fields are set in turn, each from a separate app-component provider. Provider names
        // do not match what they yield, so go by the casts: for example, authTokenProviderField
        // supplies the NetworkMonitor and permissionRequesterProvider supplies the
        // AudioFormatResolver. If a binding's type changes without a matching change to its cast
        // here, injecting the service fails with ClassCastException.
        mainService.uploadManager = (IoTaskLauncher)this.appComponent.binding91Provider.get();
        mainService.uploadQueueManager = (UploadQueueManager)this.appComponent.recordingControllerProvider.get();
        mainService.uploadProgressManager = (UploadStateHolder)this.appComponent.recordStorageProvider.get();
        mainService.networkMonitor = (NetworkMonitor)this.appComponent.authTokenProviderField.get();
        mainService.flowTraceManager = (TraceRecorder)this.appComponent.btCommLoggerProvider.get();
        mainService.monitorClient = (MonitorClient)this.appComponent.monitorClientProvider.get();
        mainService.caseBluetoothManager = (CaseBtManager)this.appComponent.caseBluetoothManagerProvider.get();
        mainService.speechRecordingManager = (SpeechRecordingManager)this.appComponent.speechRecordingManagerProvider.get();
        mainService.speechLocalManager = (AudioFormatResolver)this.appComponent.permissionRequesterProvider.get();
        mainService.recordingRecoveryManager = (ai.eltano.utils.RecordingRecoveryManager)this.appComponent.bluetoothDeviceRegistryProvider.get();
    }
}
