/*
 * Composes the case firmware update screen from a CaseFirmwareViewModel. It collects the view
 * model's state, retry-info and busy flows, maps the case OTA phase onto the shared
 * FirmwareOtaPhase, a step number and three step labels, and hands them to FirmwareUpdateScreen
 * inside a full-size Box. While busy is true, back presses go to a remembered ToastAction instead
 * of leaving. Two effects run from remembered lambdas: a check effect and a download effect, the
 * second also keyed on a saveable flag. When retry info asks for the recovery screen, only the
 * device scaffold is drawn and the function returns early.
 */
package ai.eltano.ui.case_device;

import ai.eltano.R;
import ai.eltano.ui.component.FirmwareOtaPhase;
import ai.eltano.ui.component.FirmwareScreenState;
import ai.eltano.ui.component.FirmwareUpdateScreenKt;

import android.content.Context;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import actions.PhaseAction;
import androidx.activity.compose.BackHandlerKt;
import boxlayout.BoxAlignment;
import app.pelvoro.FirmwareActionFunction;
import app.pelvoro.RetryInfo;
import pelvoro.ScreenRestartLambda;
import kotlin.collections.SetsKt;
import ui.device.DeviceScreens;
import resources.StringResources;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import app.scribe.ui.ToastAction;


import runtime.ComposeEffectHelpers;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.compose.ui.node.ComposeUiNode;
import uinode.ComposeNodeSetters;

public abstract class CaseFirmwareScreenKt {
    /**
     * Each remembered object below follows one pattern: read the next slot with rememberedValue,
     * then rebuild and store it only when its keys changed or the slot is still empty. Slot reads
     * must therefore stay in the same order on every pass.
     */
    public static final void CaseFirmwareScreen(String webSerial, boolean enabled, CaseFirmwareViewModel viewModel, Function0 onBack, Function0 onClose, Composer composer, int changed) {
        composer.startRestartGroup(374128052);
        // dirty folds in one change flag per argument at its own bit pair: 4 or 2 for webSerial,
        // 32 or 16 for enabled, 256 or 128 for viewModel, 2048 or 1024 for onBack, and 16384 or
        // 8192 for onClose. Later masks read these back; for example, dirty & 14 equals 4 only
        // when webSerial changed.
        int dirty = changed | (composer.changed(webSerial) ? 4 : 2) | (composer.changed(enabled) ? 32 : 16) | (composer.changedInstance(viewModel) ? 256 : 128) | (composer.changedInstance(onBack) ? 2048 : 1024) | (composer.changedInstance(onClose) ? 16384 : 8192);
        ScopeUpdateScope scopeUpdate;
        ScreenRestartLambda restartBlock;
        // The body runs unless every argument reports unchanged; otherwise the else branch calls
        // skipToGroupEnd and keeps the previous output.
        if (composer.shouldExecute((dirty & 9363) != 9362, dirty & 1)) {
            composer.startDefaults();
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
            }
            composer.endDefaults();
            // phase is read once per pass from the collected state and drives both effects, the
            // mapped phase, the step and all three labels.
            State uiState = ComposeHelper.collectAsState(viewModel.getState(), composer);
            CaseFirmwareViewModel.CaseOtaPhase phase = ((CaseFirmwareState) uiState.getValue()).getPhase();
            State retryInfoState = ComposeHelper.collectAsState(viewModel.getRetryInfoFlow(), composer);
            State busyState = ComposeHelper.collectAsState(viewModel.getBusyFlow(), composer);
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            String lockToastText = StringResources.stringResource(R.string.ota_lock_back_toast, composer);
            String deviceName = StringResources.stringResource(R.string.device_name_case, composer);
            boolean busy = (Boolean) busyState.getValue();
            // The back action is rebuilt when the context instance or the lock text changes, for
            // example after a locale switch. BackHandler only intercepts back while busy is true.
            boolean toastChanged = composer.changedInstance(context) | composer.changed(lockToastText);
            Object toastAction = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (toastChanged || toastAction == empty) {
                toastAction = new ToastAction(1, lockToastText, context);
                composer.updateRememberedValue(toastAction);
            }
            BackHandlerKt.BackHandler(busy, (Function0) toastAction, composer, 0, 0);
            // The check lambda is recreated when the phase, webSerial (the dirty & 14 == 4 test)
            // or the view model instance changes, while the effect itself is launched with Unit as
            // its key.
            boolean launchChanged = composer.changed(phase.ordinal()) | (dirty & 14) == 4 | composer.changedInstance(viewModel);
            Object launchEffect = composer.rememberedValue();
            if (launchChanged || launchEffect == empty) {
                launchEffect = new CaseFirmwareCheckCoroutine(phase, webSerial, viewModel, null);
                composer.updateRememberedValue(launchEffect);
            }
            ComposeEffectHelpers.LaunchedEffect(composer, Unit.INSTANCE, (Function2) launchEffect);
            // With no save keys, the initial-value factory is stored only when its slot is empty,
            // and rememberSaveable starts the flag at false and keeps it across saved-state
            // restore.
            Object[] saveKeys = new Object[0];
            Object initialValueFactory = composer.rememberedValue();
            if (initialValueFactory == empty) {
                initialValueFactory = (Function0) () -> d5.t_2.w(Boolean.FALSE);
                composer.updateRememberedValue(initialValueFactory);
            }
            MutableState savedFlag = (MutableState) RememberSaveableKt.rememberSaveable(saveKeys, (Function0) initialValueFactory, composer, 48);
            Boolean enabledKey = enabled;
            Boolean savedValue = (Boolean) savedFlag.getValue();
            // (dirty & 112) == 32 is true only when enabled changed. ProduceEffect is keyed on
            // enabled, phase and the flag's current value, and the download lambda receives the
            // MutableState itself rather than just its value.
            boolean downloadChanged = (dirty & 112) == 32 | composer.changed(savedFlag) | composer.changed(phase.ordinal()) | composer.changedInstance(viewModel);
            Object downloadEffect = composer.rememberedValue();
            if (downloadChanged || downloadEffect == empty) {
                downloadEffect = new CaseOtaDownloadCoroutine(enabled, phase, viewModel, savedFlag, null);
                composer.updateRememberedValue(downloadEffect);
            }
            ComposeEffectHelpers.ProduceEffect(enabledKey, phase, savedValue, (Function2) downloadEffect, composer);
            // Maps the case OTA phase onto the shared firmware screen phase
            final FirmwareOtaPhase firmwareOtaPhase = switch (phase) {
                case FAILED -> FirmwareOtaPhase.FAILED;
                case COMPLETED -> FirmwareOtaPhase.COMPLETED;
                // All five in-progress phases collapse to ACTIVE_OTA; activeStep below tells them
                // apart.
                case DOWNLOADING, PREPARING, TRANSFERRING, WAITING_RECONNECT, VERIFYING -> FirmwareOtaPhase.ACTIVE_OTA;
                case DOWNLOAD_PENDING -> FirmwareOtaPhase.HAS_UPDATE;
                case CHECKING_VERSION -> FirmwareOtaPhase.CHECKING;
                case IDLE -> FirmwareOtaPhase.IDLE;
                // RETRY_RECOVERY reuses the FAILED screen, and the default branch throws
                // IllegalStateException for any phase not listed.
                case RETRY_RECOVERY -> FirmwareOtaPhase.FAILED;
                default -> throw new IllegalStateException();
            };
            // Current step of the active OTA progress
            final int activeStep = switch (phase) {
                // Example: TRANSFERRING gives step 2, VERIFYING gives 3, and DOWNLOADING or any
                // phase outside these four falls back to 1.
                case PREPARING, TRANSFERRING -> 2;
                case WAITING_RECONNECT, VERIFYING -> 3;
                default -> 1;
            };
            // Each label chooses between two strings by phase. The download label uses its first
            // resource only in DOWNLOADING, the transfer label switches in WAITING_RECONNECT,
            // VERIFYING or COMPLETED, and the install label switches only in COMPLETED.
            String downloadLabel = StringResources.stringResource(phase == CaseFirmwareViewModel.CaseOtaPhase.DOWNLOADING ? R.string.scribe_update_downloading_firmware : R.string.scribe_update_download_complete, composer);
            String transferLabel = StringResources.stringResource(SetsKt.setOf(new CaseFirmwareViewModel.CaseOtaPhase[]{CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT, CaseFirmwareViewModel.CaseOtaPhase.VERIFYING, CaseFirmwareViewModel.CaseOtaPhase.COMPLETED}).contains(phase) ? R.string.scribe_update_transfer_complete : R.string.scribe_update_transfer_firmware_step, composer);
            String installLabel = StringResources.stringResource(phase == CaseFirmwareViewModel.CaseOtaPhase.COMPLETED ? R.string.scribe_update_install_complete : R.string.scribe_update_install_firmware, composer);
            // localizedDescription is called only when the latest description in the state
            // changes, or when the slot is empty. Its result is reused on every other pass.
            boolean descriptionChanged = composer.changed(((CaseFirmwareState) uiState.getValue()).getLatestDescription());
            Object rememberedDescription = composer.rememberedValue();
            if (descriptionChanged || rememberedDescription == empty) {
                rememberedDescription = viewModel.localizedDescription();
                composer.updateRememberedValue(rememberedDescription);
            }
            String description = (String) rememberedDescription;
            String connectionFailedText = StringResources.stringResource(R.string.case_ota_failed_connection, composer);
            RetryInfo retryInfo = (RetryInfo) retryInfoState.getValue();
            // In recovery mode only DeviceScaffold is composed. The restart group is closed and
            // its restart block registered here, then the function returns before the Box and
            // update screen. (dirty >> 6) & 112 moves onBack's flag, 1024 or 2048, to 16 or 32,
            // the slot of DeviceScaffold's third argument.
            if (retryInfo != null && retryInfo.showRecoveryScreen) {
                composer.startReplaceableGroup(212476704);
                DeviceScreens.DeviceScaffold(deviceName, null, onBack, composer, (dirty >> 6) & 112);
                composer.endReplaceGroup();
                scopeUpdate = composer.endRestartGroup();
                if (scopeUpdate != null) {
                    restartBlock = new ScreenRestartLambda(webSerial, enabled, viewModel, onBack, onClose, changed, 0);
                    scopeUpdate.updateScope(restartBlock);
                    return;
                }
                return;
            }
            composer.startReplaceableGroup(207245454);
            composer.endReplaceGroup();
            // The Box is a layout node that fills the screen with top-start alignment. The node is
            // created when inserting and reused on recomposition, then its measure policy, locals,
            // key hash and modifier are set before its children are composed.
            Modifier fillMaxSize = SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
            MeasurePolicy measurePolicy = BoxAlignment.boxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int compoundKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
            Modifier modifier = ComposedModifierKt.materializeModifier(composer, fillMaxSize);
            ComposeUiNode.Companion.getClass();
            Function0 nodeFactory = ComposeNodeSetters.constructor;
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposeHelper.setNodeValue(composer, measurePolicy, ComposeNodeSetters.setMeasurePolicy);
            ComposeHelper.setNodeValue(composer, locals, ComposeNodeSetters.setResolvedCompositionLocals);
            ComposeHelper.setNodeInt(composer, compoundKeyHash, ComposeNodeSetters.setCompositeKeyHash);
            ComposeHelper.initNode(composer, ComposeNodeSetters.setInitialize);
            ComposeHelper.setNodeValue(composer, modifier, ComposeNodeSetters.setModifier);
            // The last argument is true only in WAITING_RECONNECT; the icon and title are
            // case-specific resources.
            FirmwareScreenState firmwareScreenState = new FirmwareScreenState(
                    firmwareOtaPhase,
                    ((CaseFirmwareState) uiState.getValue()).getCurrentFirmwareVersion(),
                    ((CaseFirmwareState) uiState.getValue()).getLatestFirmwareVersion(),
                    description,
                    ((CaseFirmwareState) uiState.getValue()).isMandatory(),
                    ((CaseFirmwareState) uiState.getValue()).getPreCheckError(),
                    R.mipmap.ic_scribe_case,
                    R.string.case_firmware_update_title,
                    connectionFailedText,
                    downloadLabel,
                    transferLabel,
                    installLabel,
                    activeStep,
                    phase == CaseFirmwareViewModel.CaseOtaPhase.WAITING_RECONNECT
            );

            // (dirty & 7168) == 2048 is true only when onBack changed, so the primary action is
            // rebuilt for a new phase, view model or onBack.
            boolean primaryChanged = composer.changed(phase.ordinal()) | composer.changedInstance(viewModel) | (dirty & 7168) == 2048;
            Object rememberedPrimary = composer.rememberedValue();
            if (primaryChanged || rememberedPrimary == empty) {
                rememberedPrimary = new PhaseAction(phase, viewModel, onBack, 18);
                composer.updateRememberedValue(rememberedPrimary);
            }
            Function0 primaryAction = (Function0) rememberedPrimary;
            // The three view-model actions differ only in the index 1, 2 or 3, and each is rebuilt
            // only when the view model instance changes.
            boolean firstChanged = composer.changedInstance(viewModel);
            Object rememberedFirst = composer.rememberedValue();
            if (firstChanged || rememberedFirst == empty) {
                rememberedFirst = new FirmwareActionFunction(viewModel, 1);
                composer.updateRememberedValue(rememberedFirst);
            }
            Function0 firstModelAction = (Function0) rememberedFirst;
            boolean secondChanged = composer.changedInstance(viewModel);
            Object rememberedSecond = composer.rememberedValue();
            if (secondChanged || rememberedSecond == empty) {
                rememberedSecond = new FirmwareActionFunction(viewModel, 2);
                composer.updateRememberedValue(rememberedSecond);
            }
            Function0 secondModelAction = (Function0) rememberedSecond;
            boolean thirdChanged = composer.changedInstance(viewModel);
            Object rememberedThird = composer.rememberedValue();
            if (thirdChanged || rememberedThird == empty) {
                rememberedThird = new FirmwareActionFunction(viewModel, 3);
                composer.updateRememberedValue(rememberedThird);
            }
            // (dirty >> 6) & 896 moves onClose's flag, 8192 or 16384, to 128 or 256, the slot of
            // FirmwareUpdateScreen's third argument.
            FirmwareUpdateScreenKt.FirmwareUpdateScreen(firmwareScreenState, primaryAction, onClose, firstModelAction, secondModelAction, (Function0) rememberedThird, composer, (dirty >> 6) & 896);
            // The overlay is composed after the update screen inside the same Box, so it is drawn
            // on top. The two branches open groups with different keys, so switching between them
            // replaces the group.
            if (retryInfo != null && retryInfo.showOverlay) {
                composer.startReplaceableGroup(1455412323);
                DeviceScreens.DeviceInfoBox(retryInfo.current, deviceName, null, composer, 0);
            } else {
                composer.startReplaceableGroup(1448678100);
            }
            composer.endReplaceGroup();
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate == null) {
            return;
        }
        // The restart block captures the original arguments and changed, so the composer can rerun
        // this function on its own when state it read changes.
        restartBlock = new ScreenRestartLambda(webSerial, enabled, viewModel, onBack, onClose, changed, 1);
        scopeUpdate.updateScope(restartBlock);
    }
}
