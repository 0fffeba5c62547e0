/*
 * Compose UI for the charging case detail page. drawPelvoRoScreen collects controller, scan and
 * optional firmware state, launches effects for navigation, reconnecting and unbind success, and
 * shows the firmware reminder sheet and unbinding dialog. It then fills a DeviceDetailState for
 * deviceDetailPage, with serial, firmware version and name falling back from live data to
 * MmkvManager strings or defaults. drawBatteryLevel paints a battery icon on a Canvas and reuses
 * its painter while level and colour hold. Both use restart groups and a dirty bit mask to skip
 * unchanged work.
 */
package ai.eltano.ui.case_device;

import ai.eltano.R;
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend;
import ai.eltano.bluetooth.core.protocol.CaseProtocol;
import ai.eltano.ui.component.ComponentComposables;
import ai.eltano.ui.component.DeviceDetailState;

import android.bluetooth.BluetoothDevice;


import app.pelvoro.PelvoRoController;
import app.pelvoro.CaseUiState;
import app.pelvoro.ScanDisposableEffect;


import composable.ComposableLambdas;




import androidx.compose.foundation.CanvasKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import graphics.ColorKt;
import graphics.ColorOps;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

import androidx.compose.ui.Modifier;

import kotlin.Result.Failure;
import kotlin.Unit;

import resources.StringResources;


import runtime.ComposeEffectHelpers;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;



import kotlin.text.StringsKt;

import app.scribe.ui.CanvasPainter;

import app.util.MmkvManager;

public abstract class PelvoRoScreenKt {
    public static final void drawBatteryLevel(int level, CaseProtocol.CaseBatChargeState charge, Composer composer, int changed) {
        composer.startRestartGroup(-617626223);
        // composer.changed(level) adds 4 when level differs from the last composition and 2 when
        // it matches; OR-ing in the caller's flags keeps their bits, including bit 0, which is
        // passed as the force flag below.
        int dirty = (composer.changed(level) ? 4 : 2) | changed;
        boolean levelSame = false;
        // The body is skipped only when (dirty & 3) equals 2 and skipping is allowed; otherwise
        // the icon is drawn again.
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            // 电量不高于 20% 时使用警示色
            long color = ColorKt.color(level <= 20 ? 4294940490L : 4281648985L);
            Modifier modifier = androidx.compose.foundation.layout.b_2.n(Modifier.Companion, 36, 17);
            // True exactly when the level bits read 4, meaning composer.changed(level) reported a
            // new value.
            boolean levelChanged = (dirty & 0xe) == 4 ? true : levelSame;
            boolean invalid = composer.changed(color) | levelChanged;
            Object painter = composer.rememberedValue();
            // The painter is rebuilt when the level or the colour changed, or when nothing is
            // remembered yet; otherwise the remembered CanvasPainter is reused across
            // recompositions.
            if (invalid || painter == Composer.Companion.getEmpty()) {
                painter = new CanvasPainter(level, 2, color);
                composer.updateRememberedValue(painter);
            }
            CanvasKt.Canvas(modifier, (Function1) painter, composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
        // When Compose returns a restart scope, the lambda registered here re-calls
        // drawBatteryLevel with the same level, charge and caller flags.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            scopeUpdate.updateScope(new BatteryLevelRestart(level, charge, changed));
        }
    }

    public static final void drawPelvoRoScreen(
            PelvoRoController controller,
            CaseScanViewModel model,
            CaseFirmwareViewModel firmwareViewModel,
            Function0 onNavigateToAccountSettings,
            Function0 onNavigateToTaskCenter,
            Function0 onNavigateToDisplayName,
            Function0 onNavigateToBind,
            boolean caseFirmwareUpdateAvailable,
            Composer composer,
            int changed) {
        composer.startRestartGroup(1921357172);
        // Each parameter contributes its higher "changed" value or its lower "unchanged" value,
        // each in its own group of three bits, so later checks can test single parameters by mask.
        int dirty = changed
                | (composer.changedInstance(controller) ? 4 : 2)
                | (composer.changedInstance(model) ? 32 : 16)
                | (composer.changedInstance(firmwareViewModel) ? 256 : 128)
                | (composer.changedInstance(onNavigateToAccountSettings) ? 2048 : 1024)
                | (composer.changedInstance(onNavigateToTaskCenter) ? 16384 : 8192)
                | (composer.changedInstance(onNavigateToBind) ? 1048576 : 524288)
                | (composer.changed(caseFirmwareUpdateAvailable) ? 8388608 : 4194304);
        // The masked dirty bits are compared with the all-unchanged pattern; any difference, or
        // the force bit, runs the body, and otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute((dirty & 0x492493) != 4793490, dirty & 1)) {
            State uiState = ComposeHelper.collectAsState(controller.getState(), composer);
            State scanState = ComposeHelper.collectAsState(model.getState(), composer);
            StateFlow firmwareFlow;
            // firmwareViewModel may be null; then no firmware flow is collected, fwState stays
            // null and the reminder sheet is never shown.
            if (firmwareViewModel != null) {
                firmwareFlow = firmwareViewModel.getState();
            } else {
                firmwareFlow = null;
            }
            State firmwareStateHolder;
            if (firmwareFlow == null) {
                // Each branch opens a replace group with its own key, so when the firmware flow
                // switches between null and present, Compose drops the other branch's remembered
                // slots.
                composer.startReplaceGroup(122852765);
                composer.endReplaceGroup();
                firmwareStateHolder = null;
            } else {
                composer.startReplaceGroup(-411679004);
                firmwareStateHolder = ComposeHelper.collectAsState(firmwareFlow, composer);
                composer.endReplaceGroup();
            }
            CaseFirmwareState fwState;
            if (firmwareStateHolder != null) {
                fwState = (CaseFirmwareState) firmwareStateHolder.getValue();
            } else {
                fwState = null;
            }
            CaseScanViewModel.CaseConnectionState connectionState = ((CaseScanUiState) scanState.getValue()).getConnectionState();
            State navigationState = ComposeHelper.collectAsState(model.getNavigationEventFlow(), composer);
            Boolean navigationValue = (Boolean) navigationState.getValue();
            boolean navigationChanged = composer.changed(navigationState) | composer.changedInstance(model);
            Object navigationEffect = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The navigation effect is rebuilt when the navigation State object or the model
            // instance changes, and it is launched keyed on the navigation value.
            if (navigationChanged || navigationEffect == empty) {
                navigationEffect = PelvoRoScreenParts.navigationEffect(model, navigationState);
                composer.updateRememberedValue(navigationEffect);
            }
            ComposeEffectHelpers.launchedEffect(composer, navigationValue, (Function2) navigationEffect);
            // Rebuilt when the connection state's ordinal or the model changes, so
            // CaseDisconnectCoroutine always captures the current state; the launch key is the
            // state itself.
            boolean disconnectChanged = composer.changed(connectionState.ordinal()) | composer.changedInstance(model);
            Object disconnectEffect = composer.rememberedValue();
            if (disconnectChanged || disconnectEffect == empty) {
                disconnectEffect = new CaseDisconnectCoroutine(connectionState, model, null);
                composer.updateRememberedValue(disconnectEffect);
            }
            ComposeEffectHelpers.launchedEffect(composer, connectionState, (Function2) disconnectEffect);
            boolean off = ((CaseScanUiState) scanState.getValue()).isBluetoothOff();
            Boolean offKey = off;
            // Rebuilt when the Bluetooth-off flag, the connection state or the model changes, so
            // each launch carries current values, while the launch key is the off flag alone.
            boolean reconnectChanged = composer.changed(off) | composer.changed(connectionState.ordinal()) | composer.changedInstance(model);
            Object reconnectEffect = composer.rememberedValue();
            if (reconnectChanged || reconnectEffect == empty) {
                reconnectEffect = new CaseReconnectCoroutine(off, connectionState, model, null);
                composer.updateRememberedValue(reconnectEffect);
            }
            ComposeEffectHelpers.launchedEffect(composer, offKey, (Function2) reconnectEffect);
            boolean modelChanged = composer.changedInstance(model);
            Object disposable = composer.rememberedValue();
            if (modelChanged || disposable == empty) {
                // The disposable effect is registered with the constant key Unit, so the key
                // itself never causes a restart; only the remembered lambda is replaced when the
                // model instance changes.
                disposable = new ScanDisposableEffect(model, 0);
                composer.updateRememberedValue(disposable);
            }
            Function1 disposableEffect = (Function1) disposable;
            ComposeEffectHelpers.disposableEffect(Unit.INSTANCE, disposableEffect, composer);
            // The sheet needs all three conditions: firmware state present, its showReminderDialog
            // flag set and a non-null firmwareViewModel.
            if (fwState != null && fwState.getShowReminderDialog() && firmwareViewModel != null) {
                composer.startReplaceGroup(124577978);
                boolean isMandatory = fwState.isMandatory();
                String latestVersion = fwState.getLatestFirmwareVersion();
                String currentVer = fwState.getCurrentFirmwareVersion();
                boolean sheetChanged = composer.changed(isMandatory) | composer.changedInstance(firmwareViewModel);
                Object dismissAction = composer.rememberedValue();
                if (sheetChanged || dismissAction == empty) {
                    // Dismissing a mandatory update clears the reminder, while an optional one is
                    // postponed through dismissLater; the lambda is rebuilt when isMandatory or
                    // the view model changes.
                    dismissAction = (Function0) () -> { if (isMandatory) firmwareViewModel.clearReminder(); else firmwareViewModel.dismissLater(); return Unit.INSTANCE; };
                    composer.updateRememberedValue(dismissAction);
                }
                Function0 onDismiss = (Function0) dismissAction;
                float radius = 24;
                PelvoRoScreenParts.CaseFirmwareReminderSheet(isMandatory, firmwareViewModel, latestVersion, currentVer, onDismiss, onNavigateToDisplayName, composer, 0);
            } else {
                // Separate group keys for the shown and hidden sheet let Compose drop the sheet's
                // slots when it disappears; the endReplaceGroup that follows closes whichever
                // group was opened.
                composer.startReplaceGroup(119929838);
            }
            composer.endReplaceGroup();
            Boolean unbindSuccess = ((CaseUiState) uiState.getValue()).getUnbindSuccess();
            // (dirty & 0xe000) == 16384 reads onNavigateToTaskCenter's "changed" bit set above, so
            // a new task-center callback also rebuilds the unbind effect, which is launched keyed
            // on unbindSuccess.
            boolean unbindChanged = composer.changed(uiState) | composer.changedInstance(controller) | (dirty & 0xe000) == 16384;
            Object unbindEffect = composer.rememberedValue();
            if (unbindChanged || unbindEffect == empty) {
                unbindEffect = PelvoRoScreenParts.unbindSuccessEffect(controller, onNavigateToTaskCenter, uiState);
                composer.updateRememberedValue(unbindEffect);
            }
            ComposeEffectHelpers.launchedEffect(composer, unbindSuccess, (Function2) unbindEffect);
            boolean unbinding = ((CaseUiState) uiState.getValue()).isUnbinding();
            Object dialogDismiss = composer.rememberedValue();
            // The dialog's dismiss callback does nothing and captures nothing, so it is remembered
            // once and never rebuilt.
            if (dialogDismiss == empty) {
                dialogDismiss = (Function0) () -> Unit.INSTANCE;
                composer.updateRememberedValue(dialogDismiss);
            }
            PelvoRoScreenParts.UnbindingDialog(unbinding, (Function0) dialogDismiss, composer, 48);
            PelvoRoInfoSend deviceInfo = ((CaseUiState) uiState.getValue()).getDeviceInfo();
            MmkvManager mmkvManager = MmkvManager.INSTANCE;
            String serialNumber;
            // 设备信息缺失时回退到本地缓存的序列号
            if (deviceInfo == null || (serialNumber = deviceInfo.getSerialNumber()) == null) {
                Object stored;
                try {
                    stored = mmkvManager.getString("case_last_device_sn");
                } catch (Throwable e) {
                    stored = kotlin.ResultKt.createFailure(e);
                }
                // A storage failure or a missing key ends as "", so with no device info and
                // nothing cached the page shows an empty serial.
                serialNumber = (String) (stored instanceof Failure ? null : stored);
                if (serialNumber == null) {
                    serialNumber = "";
                }
            }
            PelvoRoInfoSend currentInfo = ((CaseUiState) uiState.getValue()).getDeviceInfo();
            String firmwareVersion;
            // Same fallback for the firmware version: live device info first, then the cached
            // case_last_device_firmware string, then "".
            if (currentInfo == null || (firmwareVersion = currentInfo.getFirmwareVersion()) == null) {
                Object stored;
                try {
                    stored = mmkvManager.getString("case_last_device_firmware");
                } catch (Throwable e) {
                    stored = kotlin.ResultKt.createFailure(e);
                }
                firmwareVersion = (String) (stored instanceof Failure ? null : stored);
                if (firmwareVersion == null) {
                    firmwareVersion = "";
                }
            }
            String deviceName = ((CaseUiState) uiState.getValue()).getDisplayNameOverride();
            // Name priority: a non-blank display-name override, then the connected Bluetooth
            // device's non-blank name, then "Charging Case"; for example, an override of "  " with
            // no connected device yields "Charging Case".
            resolveName: {
                if (deviceName != null) {
                    if (StringsKt.isBlank(deviceName)) {
                        deviceName = null;
                    }
                    if (deviceName != null) {
                        break resolveName;
                    }
                }
                BluetoothDevice connectedDevice = ((CaseScanUiState) scanState.getValue()).getConnectedDevice();
                if (connectedDevice == null || (deviceName = connectedDevice.getName()) == null || StringsKt.isBlank(deviceName)) {
                    deviceName = null;
                }
                if (deviceName == null) {
                    deviceName = "Charging Case";
                }
            }
            // Only CONNECTED counts as connected for the detail page; every other connection state
            // shows as not connected.
            boolean connected = connectionState == CaseScanViewModel.CaseConnectionState.CONNECTED;
            DeviceDetailState detailState = new DeviceDetailState(StringResources.stringResource(R.string.case_device_title, composer), R.mipmap.ic_scribe_case, connected, deviceName, serialNumber,
                    firmwareVersion, caseFirmwareUpdateAvailable, StringResources.stringResource(R.string.case_unbind_confirm_message, composer), "", "", "", "");
            Function0 onBack;
            // While an unbind is running, back is replaced by a remembered no-op so the page
            // cannot be left mid-unbind; otherwise back goes to account settings.
            if (((CaseUiState) uiState.getValue()).isUnbinding()) {
                composer.startReplaceGroup(132770348);
                Object blockedBack = composer.rememberedValue();
                if (blockedBack == empty) {
                    blockedBack = (Function0) () -> Unit.INSTANCE;
                    composer.updateRememberedValue(blockedBack);
                }
                onBack = (Function0) blockedBack;
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-411358790);
                composer.endReplaceGroup();
                onBack = onNavigateToAccountSettings;
            }
            // The unbind action is rebuilt whenever the scan model or the controller instance
            // changes.
            boolean unbindActionChanged = composer.changedInstance(model) | composer.changedInstance(controller);
            Object unbindAction = composer.rememberedValue();
            if (unbindActionChanged || unbindAction == empty) {
                unbindAction = PelvoRoScreenParts.unbindAction(model, controller);
                composer.updateRememberedValue(unbindAction);
            }
            // The status and overlay slots are composable lambdas with fixed keys; dirty >> 12 &
            // 0x380 moves onNavigateToBind's change bits from its slot here to its slot as the
            // third parameter of deviceDetailPage.
            ComponentComposables.deviceDetailPage(detailState, onBack, onNavigateToBind, onNavigateToDisplayName, (Function0) unbindAction, null,
                    (kotlin.jvm.functions.Function3) ComposableLambdas.composableLambda(-501791062, PelvoRoScreenParts.caseStatusSlot(connectionState, uiState, scanState), composer),
                    (kotlin.jvm.functions.Function2) ComposableLambdas.composableLambda(-1014139813,
                    PelvoRoScreenParts.caseOverlaySlot(model, uiState, controller, scanState), composer), composer,
                    dirty >> 12 & 0x380 | 0xd80c00, 32);
        } else {
            composer.skipToGroupEnd();
        }
        // When Compose returns a restart scope, PelvoRoScreenRestart re-calls this screen on its
        // own with the same arguments and the original changed flags.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            scopeUpdate.updateScope(new PelvoRoScreenRestart(controller, model, firmwareViewModel, onNavigateToAccountSettings, onNavigateToTaskCenter, onNavigateToDisplayName, onNavigateToBind, caseFirmwareUpdateAvailable, changed));
        }
    }
}
