/*
 * Runs one of six short state updates as a coroutine body. The updates cover recording, device
 * binding and sheet UI, and each finishes in one pass without suspending. invoke receives a
 * CoroutineScope and a continuation, asks create for a fresh instance with the same kind,
 * receiver, argument and enabled flag, and runs invokeSuspend on it with Unit. invokeSuspend casts
 * receiver and argument for its kind and uses enabled as the branch switch: it decides whether a
 * toast shows, which value a Boolean state gets, and whether recognised speech text is dropped or
 * kept. Kinds 4 and 5 both read and clear the view model's partialText.
 */
package app.onboarding;

import ai.eltano.R;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.service.model.UploadTaskType;
import ai.eltano.ui.component.ComponentLambda;
import ai.eltano.ui.main.composable.CardCallbackHandler;
import ai.eltano.ui.settings.FunctionKey;
import ai.eltano.utils.LanguageManager;
import ai.eltano.websocket.model.CreateCardQueue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import app.scribe.ui.ScribeConnectionViewModel;
import app.scribe.ui.ScribeScanUiState;

import app.cardlist.RecordingViewModel;

import com.google.android.gms.internal.measurement.j4_2;

import androidx.compose.runtime.MutableState;

import kotlin.text.StringsKt;

import kotlin.Unit;

import app.dispatch6.w_2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import state.c_2;

import app.work.WorkTypes;

import androidx.compose.material3.SheetState;
import androidx.compose.material3.SheetValue;

/**
 * One coroutine body serves six kinds, and receiver and argument are cast differently for each.
 * Kind 0 takes a Context and a callback, 1 a ScribeConnectionViewModel and a BluetoothDevice, 2 an
 * SheetState and an MutableState, 3 two MutableState, 4 a RecordingViewModel and a CardCallbackHandler, and 5 a
 * RecordingViewModel and a ComponentLambda. A kind paired with the wrong objects fails with
 * ClassCastException.
 */
public final class RecordingStateCoroutine extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Chooses the branch in create, invoke and invokeSuspend; any value outside 0 to 4 runs the
     * kind 5 branch.
     */
    public final int kind;
    /**
     * Branch switch read by invokeSuspend, with a different meaning per kind: for example, it
     * shows the toast in kinds 0 and 1, and means cancel rather than keep the text in kinds 4 and
     * 5.
     */
    public final boolean enabled;
    public final Object receiver;
    public final Object argument;

    /**
     * General constructor used for kinds 0, 2, 3 and 5; here enabled comes last, unlike in the two
     * typed constructors below.
     */
    public RecordingStateCoroutine(int kind, Object receiver, Object argument, kotlin.coroutines.Continuation continuation, boolean enabled) {
        super(2, continuation);
        this.kind = kind;
        this.enabled = enabled;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Typed constructor that fixes kind 1; enabled comes after the device.
     */
    public RecordingStateCoroutine(ScribeConnectionViewModel scribeConnectionViewModel, BluetoothDevice bluetoothDevice, boolean z, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.receiver = scribeConnectionViewModel;
        this.argument = bluetoothDevice;
        this.enabled = z;
    }

    /**
     * Typed constructor that fixes kind 4; enabled sits between the view model and the handler.
     */
    public RecordingStateCoroutine(RecordingViewModel recordingViewModel, boolean z, CardCallbackHandler cardCallbackHandler, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.kind = 4;
        this.receiver = recordingViewModel;
        this.enabled = z;
        this.argument = cardCallbackHandler;
    }

    /**
     * The scope argument is ignored; each branch copies this instance's fields into a new instance
     * bound to the given continuation.
     */
    @Override public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new RecordingStateCoroutine(0, (Context) this.receiver, (kotlin.jvm.functions.Function0) this.argument, continuation, this.enabled);
            case 1:
                ScribeConnectionViewModel viewModel = (ScribeConnectionViewModel) this.receiver;
                BluetoothDevice device = (BluetoothDevice) this.argument;
                RecordingStateCoroutine coroutine = new RecordingStateCoroutine(viewModel, device, this.enabled, continuation);
                return coroutine;
            case 2:
                return new RecordingStateCoroutine(2, (SheetState) this.receiver, (MutableState) this.argument, continuation, this.enabled);
            case 3:
                return new RecordingStateCoroutine(3, (MutableState) this.receiver, (MutableState) this.argument, continuation, this.enabled);
            case 4:
                RecordingViewModel recordingViewModel = (RecordingViewModel) this.receiver;
                boolean enabled = this.enabled;
                CardCallbackHandler callbackHandler = (CardCallbackHandler) this.argument;
                RecordingStateCoroutine coroutine2 = new RecordingStateCoroutine(recordingViewModel, enabled, callbackHandler, continuation);
                return coroutine2;
            default:
                RecordingViewModel recordingViewModel2 = (RecordingViewModel) this.receiver;
                boolean enabled2 = this.enabled;
                ComponentLambda componentLambda = (ComponentLambda) this.argument;
                // Kind is written as 5 explicitly, so any unlisted kind comes back from create as
                // kind 5.
                RecordingStateCoroutine coroutine3 = new RecordingStateCoroutine(5, recordingViewModel2, componentLambda, continuation, enabled2);
                return coroutine3;
        }
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        // Every case does the same work: build a fresh copy, run its body once with Unit and
        // return Unit, ignoring the body's result.
        switch (i) {
            case 0:
                RecordingStateCoroutine coroutine = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            case 1:
                RecordingStateCoroutine coroutine2 = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit2 = Unit.INSTANCE;
                coroutine2.invokeSuspend(unit2);
                return unit2;
            case 2:
                RecordingStateCoroutine coroutine3 = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit3 = Unit.INSTANCE;
                coroutine3.invokeSuspend(unit3);
                return unit3;
            case 3:
                RecordingStateCoroutine coroutine4 = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit4 = Unit.INSTANCE;
                coroutine4.invokeSuspend(unit4);
                return unit4;
            case 4:
                RecordingStateCoroutine coroutine5 = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit5 = Unit.INSTANCE;
                coroutine5.invokeSuspend(unit5);
                return unit5;
            default:
                RecordingStateCoroutine coroutine6 = (RecordingStateCoroutine) create(coroutineScope, continuation);
                Unit unit6 = Unit.INSTANCE;
                coroutine6.invokeSuspend(unit6);
                return unit6;
        }
    }

    @Override public final Object invokeSuspend(Object obj) {
        boolean z = this.enabled;
        Object obj2 = this.receiver;
        Object obj3 = this.argument;
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // Kind 0: when enabled, a short hold-longer toast shows and then the callback
                // runs; when not enabled, nothing happens.
                if (z) {
                    Toast.makeText((Context) obj2, ((Context) obj2).getString(R.string.guide_step3_hold_longer), 0).show();
                    ((kotlin.jvm.functions.Function0) obj3).invoke();
                }
                return unit;
            case 1:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                ScribeConnectionViewModel scribeConnectionViewModel = (ScribeConnectionViewModel) obj2;
                MutableStateFlow mutableStateFlow = scribeConnectionViewModel.mutableState;
                // Replaces the scan UI state with a copy of its current value made by
                // copy$default, which receives the BluetoothDevice argument; this happens before
                // mutableScanning becomes true.
                mutableStateFlow.setValue(ScribeScanUiState.copy$default((ScribeScanUiState) mutableStateFlow.getValue(), false, null, null, null, false, (BluetoothDevice) obj3, null, true, false, false, false, false, 3855));
                scribeConnectionViewModel.mutableScanning.setValue(Boolean.TRUE);
                // Only the bind-success toast depends on enabled, and the two state updates above
                // happen either way; the Context is passed through LanguageManager.wrapContext
                // first.
                if (z) {
                    kotlin.Lazy holder = LanguageManager.holder;
                    Toast.makeText(LanguageManager.wrapContext(scribeConnectionViewModel.context), R.string.scribe_bind_success_toast, 0).show();
                }
                return unit;
            case 2:
                MutableState mutableState = (MutableState) obj3;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // With enabled false the state becomes false; with enabled true it becomes true
                // only when the sheet's c() is Expanded, and otherwise it keeps its previous
                // value, for example when the sheet is Hidden.
                if (!z) {
                    mutableState.setValue(Boolean.FALSE);
                } else if (((SheetState) obj2).c() == SheetValue.Expanded) {
                    mutableState.setValue(Boolean.TRUE);
                }
                return unit;
            case 3:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons4 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                MutableState mutableState2 = (MutableState) obj3;
                // Unboxing here throws NullPointerException if the source state holds null.
                boolean current = (Boolean) ((MutableState) obj2).getValue();
                // Target becomes source AND NOT enabled: source true with enabled false gives
                // true, while source true with enabled true, or source false, gives false.
                mutableState2.setValue(Boolean.valueOf((current) && (!z)));
                return unit;
            case 4:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons5 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                RecordingViewModel recordingViewModel = (RecordingViewModel) obj2;
                MutableStateFlow mutableStateFlow2 = recordingViewModel.partialText;
                // The text is trimmed before partialText is cleared, so the value is read once and
                // partialText is empty afterwards on both branches; for example, "  hello "
                // becomes "hello", length 5.
                String text = StringsKt.trim((String) mutableStateFlow2.getValue()).toString();
                mutableStateFlow2.setValue("");
                // enabled means cancel: busy is cleared, recognition stops, and the trimmed text
                // is dropped without reaching the handler.
                if (z) {
                    recordingViewModel.setBusy(false);
                    recordingViewModel.stopSpeechRecognition();
                    c_2.a.b("详情态(Scribe录音中)：长按取消，仅停止识别，不停止录音");
                } else {
                    // Otherwise busy is set to true before recognition stops, and only non-empty
                    // text reaches the handler; whitespace-only text trims to empty and is
                    // skipped.
                    recordingViewModel.setBusy(true);
                    recordingViewModel.stopSpeechRecognition();
                    if (text.length() > 0) {
                        ((CardCallbackHandler) obj3).invoke(text);
                        c_2.a.b(WorkTypes.concatInt(text.length(), "详情态(Scribe录音中)：已追加识别文本到 discuss entries，len="));
                    } else {
                        c_2.a.b("详情态(Scribe录音中)：识别文本为空，跳过追加");
                    }
                }
                return unit;
            default:
                ComponentLambda callback = (ComponentLambda) obj3;
                RecordingViewModel recordingViewModel2 = (RecordingViewModel) obj2;
                MutableStateFlow mutableStateFlow3 = recordingViewModel2.partialText;
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons6 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // When enabled, partialText is not read at all, so text2 is empty; in both cases
                // partialText is cleared on the next line.
                String text2 = z ? "" : StringsKt.trim((String) mutableStateFlow3.getValue()).toString();
                mutableStateFlow3.setValue("");
                if (z) {
                    recordingViewModel2.setBusy(false);
                    recordingViewModel2.stopSpeechRecognition();
                    c_2.a.b("Scribe录音中：长按取消，仅停止识别，不停止录音");
                    // The cancel path always reports false, an empty string and false to the
                    // callback.
                    callback.invoke(Boolean.FALSE, text2, Boolean.FALSE);
                } else {
                    recordingViewModel2.setBusy(true);
                    recordingViewModel2.stopSpeechRecognition();
                    // The ask setting picks the upload type: on gives CREATE_CARD_DIALOG, off
                    // gives CREATE_CARD_TEXT.
                    boolean isAskEnabled = recordingViewModel2.getSettings().isEnabled(FunctionKey.FUNC_ASK_ENABLED.getKey());
                    boolean hasText = text2.length() > 0;
                    c_2.a.b("Scribe录音中：长按结束，仅停止识别，不停止录音。textLen=" + text2.length() + " askEnabled=" + isAskEnabled);
                    // Only non-empty text is queued; the callback below still runs for empty text,
                    // with hasText false.
                    if (hasText) {
                        UploadTaskType uploadTaskType = isAskEnabled ? UploadTaskType.CREATE_CARD_DIALOG : UploadTaskType.CREATE_CARD_TEXT;
                        // The entry carries the text, PENDING status, the current time in
                        // milliseconds and the chosen upload type; the other arguments are fixed
                        // values.
                        CreateCardQueue queue = new CreateCardQueue(null, null, "", w_2.a, w_2.a, System.currentTimeMillis(), 0L, text2, UploadStatus.PENDING, 0, null, null, null, null, uploadTaskType, 0L, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, -16893, 7, null);
                        // Enqueued before the callback runs, so the entry is already queued by the
                        // time the callback is invoked.
                        recordingViewModel2.uploadQueue.enqueue(queue);
                        String id = queue.getId();
                        int length = text2.length();
                        c_2.a.b("Scribe录音中：已将识别文本入队: id=" + id + " uploadType=" + uploadTaskType + " textLen=" + length);
                    }
                    // Reports whether text was queued, the text itself and the ask setting; for
                    // example, text "hi" with ask on gives (true, "hi", true) after a
                    // CREATE_CARD_DIALOG entry is queued.
                    callback.invoke(hasText, text2, isAskEnabled);
                }
                return unit;
        }
    }
}
