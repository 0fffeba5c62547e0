/*
 * Composable body that lays out a full-size box, fills it with the recording screen, and shows the
 * meeting-mark tip dialog on top while its dialog holder is true. It reads the current recording
 * flag, duration, transcript, summary and busy flag from the state holders passed in. It builds
 * callbacks around the recording view model, the discussion view model and the navigation
 * controller, and hands all of them to g5_2.b together with two localized strings. Each callback
 * is remembered: it is rebuilt only when the composer reports a change in what it captures, and
 * otherwise the instance from the previous composition is reused.
 */
package app.navigation.routes;

import ai.eltano.R;
import ai.eltano.async.GuideTipDialog;
import ai.eltano.ui.detail.ActionInvoker;
import ai.eltano.ui.detail.RecordingActions;
import ai.eltano.ui.markdown.MarkdownCallback;

import app.cardlist.DiscussViewModel;
import app.cardlist.RecordingViewModel;
import app.channel.FactoryFunction0;
import app.feedback.StateSetter;

import box.BoxAlignment;

import com.google.android.gms.internal.measurement.g5_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.jvm.functions.Function1;

import androidx.compose.ui.layout.MeasurePolicy;

import androidx.navigation.NavController;

import node.ComposeNodeSetters;

import kotlin.Unit;

import resources.StringResources;

import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;

import androidx.compose.runtime.MutableState;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

public final class RecordScreenContent implements Function2 {
    /**
     * Controls whether the tip dialog shows; the GuideAction built below clears it when the tip is
     * dismissed.
     */
    public final MutableState dialogFlow;
    public final MutableState durationFlow;
    /**
     * Forwarded to the screen and captured by the markdown callback; a change to it rebuilds that
     * callback.
     */
    public final boolean enabled;
    /**
     * Only handed to StateSetter, which is created once and never rebuilt.
     */
    public final MutableState gotItFlow;
    public final MutableState isBusyFlow;
    public final MutableState isRecordingFlow;
    public final NavController navigator;
    /**
     * Close handler. It is wrapped in ActionInvoker, and the wrapper is rebuilt whenever a
     * different instance is passed in.
     */
    public final Function0 onClose;
    public final MutableState summaryFlow;
    public final MutableState transcriptFlow;
    public final RecordingViewModel uiState;
    /**
     * Not read here; it is only passed into the markdown callback.
     */
    public final MutableState warningFlow;
    public final DiscussViewModel viewModel;

    public RecordScreenContent(boolean enabled, RecordingViewModel recordingViewModel, DiscussViewModel discussViewModel, NavController navController, Function0 onClose, MutableState isRecordingFlow, MutableState durationFlow, MutableState transcriptFlow, MutableState summaryFlow, MutableState isBusyFlow, MutableState warningFlow, MutableState gotItFlow, MutableState dialogFlow) {
        super();
        this.enabled = enabled;
        this.uiState = recordingViewModel;
        this.viewModel = discussViewModel;
        this.navigator = navController;
        this.onClose = onClose;
        this.isRecordingFlow = isRecordingFlow;
        this.durationFlow = durationFlow;
        this.transcriptFlow = transcriptFlow;
        this.summaryFlow = summaryFlow;
        this.isBusyFlow = isBusyFlow;
        this.warningFlow = warningFlow;
        this.gotItFlow = gotItFlow;
        this.dialogFlow = dialogFlow;
    }

    @Override
    public final Object invoke(Object object, Object changedObject) {
        Composer composer = (Composer) object;
        int changed = (Integer) changedObject;
        // When the composer's shouldExecute check on the changed bits returns false, the whole
        // body is skipped and the group is closed with skipToGroupEnd.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            Modifier fillElement = androidx.compose.foundation.layout.SizeKt.fillMaxSize(Modifier.Companion, 1.0F);
            MeasurePolicy measurePolicy = BoxAlignment.measurePolicy(Alignment.Companion.getTopStart(), false);
            int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier modifier = ComposedModifierKt.materializeModifier(composer, fillElement);
            Function0 nodeFactory = ComposeNodeSetters.constructor;
            // Paired with endNode at the end of the body. A node is created on first insertion and
            // reused on recomposition; its measure policy, locals, key hash and modifier are then
            // updated in that order.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            ComposeHelper.update(composer, measurePolicy, ComposeNodeSetters.setMeasurePolicy);
            ComposeHelper.update(composer, localMap, ComposeNodeSetters.setCompositionLocalMap);
            ComposeHelper.updateKeyHash(composer, keyHash, ComposeNodeSetters.setCompositeKeyHash);
            ComposeHelper.init(composer, ComposeNodeSetters.nodeInit);
            ComposeHelper.update(composer, modifier, ComposeNodeSetters.setModifier);
            // These holders are read during composition, so a write to any of them makes this body
            // run again.
            boolean isRecording = ((Boolean) this.isRecordingFlow.getValue()).booleanValue();
            long duration = ((Number) this.durationFlow.getValue()).longValue();
            List transcript = (List) this.transcriptFlow.getValue();
            List summary = (List) this.summaryFlow.getValue();
            boolean isBusy = ((Boolean) this.isBusyFlow.getValue()).booleanValue();
            String warningText = StringResources.stringResource(R.string.payment_ai_quota_warning_transcription_low, composer);
            String gotItText = StringResources.stringResource(R.string.common_got_it, composer);
            RecordingViewModel recordingViewModel = this.uiState;
            // The sentinel that rememberedValue returns when nothing is stored in a slot yet, so
            // every block below builds its value on first composition.
            Object empty = Composer.Companion.getEmpty();
            // Remember blocks consume slots in a fixed order. Adding, removing or reordering a
            // block shifts which stored value each later rememberedValue call returns.
            boolean changedFirst = composer.changed(recordingViewModel);
            Object firstValue = composer.rememberedValue();
            if (changedFirst || firstValue == empty) {
                firstValue = new RecordingActions(recordingViewModel, 1);
                composer.updateRememberedValue(firstValue);
            }
            Function0 recordingActionOne = (Function0) firstValue;
            boolean changedSecond = composer.changed(recordingViewModel);
            Object secondValue = composer.rememberedValue();
            if (changedSecond || secondValue == empty) {
                secondValue = new RecordingActions(recordingViewModel, 2);
                composer.updateRememberedValue(secondValue);
            }
            Function0 recordingActionTwo = (Function0) secondValue;
            boolean enabled = this.enabled;
            DiscussViewModel discussViewModel = this.viewModel;
            NavController navController = this.navigator;
            // Bitwise OR instead of short-circuit OR makes every changed call run, so each input
            // is recorded even when an earlier one has already changed.
            boolean changedMarkdown = composer.changed(enabled) | composer.changed(recordingViewModel) | composer.changed(discussViewModel) | composer.changed(navController);
            Object markdownValue = composer.rememberedValue();
            if (changedMarkdown || markdownValue == empty) {
                markdownValue = new MarkdownCallback(1, recordingViewModel, discussViewModel, navController, this.warningFlow, enabled);
                composer.updateRememberedValue(markdownValue);
            }
            Function0 markdownAction = (Function0) markdownValue;
            // No change check: this setter is built once for its slot and kept for as long as the
            // screen stays in composition.
            Object setterValue = composer.rememberedValue();
            if (setterValue == empty) {
                setterValue = new StateSetter(this.gotItFlow, 2);
                composer.updateRememberedValue(setterValue);
            }
            Function0 stateSetter = (Function0) setterValue;
            Function0 onClose = this.onClose;
            // changedInstance compares by identity, so passing a new lambda object as onClose
            // rebuilds the wrapper.
            boolean changedClose = composer.changedInstance(onClose);
            Object closeValue = composer.rememberedValue();
            if (changedClose || closeValue == empty) {
                closeValue = new ActionInvoker(onClose, 29);
                composer.updateRememberedValue(closeValue);
            }
            Function0 closeAction = (Function0) closeValue;
            boolean changedThird = composer.changed(recordingViewModel);
            Object thirdValue = composer.rememberedValue();
            if (changedThird || thirdValue == empty) {
                thirdValue = new RecordingActions(recordingViewModel, 3);
                composer.updateRememberedValue(thirdValue);
            }
            Function0 recordingActionThree = (Function0) thirdValue;
            boolean changedFourth = composer.changed(recordingViewModel);
            Object fourthValue = composer.rememberedValue();
            if (changedFourth || fourthValue == empty) {
                fourthValue = new RecordingActions(recordingViewModel, 4);
                composer.updateRememberedValue(fourthValue);
            }
            Function0 recordingActionFour = (Function0) fourthValue;
            boolean changedFifth = composer.changed(recordingViewModel);
            Object fifthValue = composer.rememberedValue();
            if (changedFifth || fifthValue == empty) {
                fifthValue = new RecordingActions(recordingViewModel, 5);
                composer.updateRememberedValue(fifthValue);
            }
            Function0 recordingActionFive = (Function0) fifthValue;
            boolean changedHandler = composer.changed(recordingViewModel);
            Object handlerValue = composer.rememberedValue();
            if (changedHandler || handlerValue == empty) {
                // Function1 handlers, unlike the Function0 actions above; they are rebuilt only
                // when the recording view model changes.
                handlerValue = new ListenTogetherInvoker(recordingViewModel, 0);
                composer.updateRememberedValue(handlerValue);
            }
            Function1 recordingHandler = (Function1) handlerValue;
            boolean changedSecondHandler = composer.changed(recordingViewModel);
            Object secondHandlerValue = composer.rememberedValue();
            if (changedSecondHandler || secondHandlerValue == empty) {
                secondHandlerValue = new ListenTogetherInvoker(recordingViewModel, 1);
                composer.updateRememberedValue(secondHandlerValue);
            }
            Function1 secondRecordingHandler = (Function1) secondHandlerValue;
            // Two separate FactoryFunction0(24) instances, each created once and kept in its own
            // slot.
            Object factoryValue = composer.rememberedValue();
            if (factoryValue == empty) {
                factoryValue = new FactoryFunction0(24);
                composer.updateRememberedValue(factoryValue);
            }
            Function0 factoryAction = (Function0) factoryValue;
            Object secondFactoryValue = composer.rememberedValue();
            if (secondFactoryValue == empty) {
                secondFactoryValue = new FactoryFunction0(24);
                composer.updateRememberedValue(secondFactoryValue);
            }
            // Arguments are positional, so swapping two Function0 arguments still compiles but
            // wires a control to the wrong action.
            g5_2.b(isRecording, enabled, duration, transcript, summary, isBusy, recordingActionOne, recordingActionTwo, markdownAction, stateSetter, closeAction, recordingActionThree, recordingActionFour, recordingActionFive,
                    recordingHandler, secondRecordingHandler, warningText, gotItText, factoryAction, (Function0) secondFactoryValue, null, composer, 805306368);
            MutableState dialogFlow = this.dialogFlow;
            // Both branches open a replace group that the shared endReplaceGroup closes, so
            // composition stays balanced whether or not the dialog shows; the distinct keys keep
            // the two branches' slots apart.
            if (((Boolean) dialogFlow.getValue()).booleanValue()) {
                composer.startReplaceGroup(-827056761);
                boolean changedGuide = composer.changed(discussViewModel);
                Object guideValue = composer.rememberedValue();
                if (changedGuide || guideValue == empty) {
                    // GuideAction variant 1 clears this holder and updates the tip flag, so
                    // dismissing the tip hides it on the next recomposition.
                    guideValue = new GuideAction(discussViewModel, dialogFlow, 1);
                    composer.updateRememberedValue(guideValue);
                }
                GuideTipDialog.INSTANCE.showMeetingsMarkTip((Function0) guideValue, composer, 0);
            }
            else {
                composer.startReplaceGroup(-840872810);
            }
            composer.endReplaceGroup();
            // Closes the node opened by startReusableNode.
            composer.endNode();
        }
        else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
