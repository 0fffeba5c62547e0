/*
 * Maps an integer opcode, fixed at construction, to one of many two-argument callbacks, so one
 * class serves as composable content, a grid span rule, a scroll-position saver and Bluetooth
 * failure handlers. Each invoke call casts its two untyped arguments to the types its case
 * expects, so passing arguments that don't fit the opcode throws ClassCastException. Composable
 * and logging cases return Unit, and the others return whatever their helper returns. Opcodes 9
 * through 28 go to request-error handlers, and every value outside 0..28 falls to the default,
 * which does the same.
 */
package ai.eltano.async;

import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.bluetooth.core.BluetoothRequestManager;
import ai.eltano.ui.component.ComponentHelper;

import app.dispatch3.FrameTracker;
import app.dispatch3.GridItemSpan;
import app.dispatch3.SpanScope;
import app.recording.util.AppUtils;

import collections.ListBuilders;

import kotlin.jvm.functions.Function2;

import graphics.ColorOps;

import state.SharedState;

import kotlin.Unit;

import androidx.compose.runtime.Composer;

import saver.Holder;

import ui.sheet.state.IconButtonHost;

// Two-argument lambdas selected by opcode: composable content, state saving and Bluetooth error callbacks.
public final class CommandDispatcher implements Function2 {
    /**
     * Set once per instance, it alone decides which branch every invoke call runs.
     */
    public final int opcode;

    public CommandDispatcher(int opcode) { this.opcode = opcode; }

    @Override
    public final Object invoke(Object r1, Object r2) {
        switch (opcode) {
            case 0:
                final Composer composer = (Composer) r1;
                final int changed = (Integer) r2;
                // Compose change bits: low two bits equal to 2 mean the caller reports nothing
                // changed, so the composer may skip. For example, changed = 2 gives (2 & 3) = 2,
                // so the first argument is false and skipToGroupEnd can run. changed = 0 or 3
                // makes it true and the close icon is drawn.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    IconButtonHost.drawIcon(AppUtils.getCloseIcon(), null, null, ColorOps.tintColor, composer, 3120, 4);
                } else {
                    // Skipping jumps past the content already recorded for this group, so the
                    // earlier icon stays instead of being redrawn.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                final SpanScope scope = (SpanScope) r1;
                final int index = (Integer) r2;
                // Every item takes a span of one cell, whatever its index.
                return new GridItemSpan(1);

            case 2:
                final Holder holder = (Holder) r1;
                final FrameTracker tracker = (FrameTracker) r2;
                // Saves the tracker's scroll position as a two-element list, read as ints at the
                // moment of saving. Element 0 is the position's index and element 1 its scroll
                // offset, so index 12 and offset 40 give [12, 40].
                return ListBuilders.listOf(new Integer[] {
                    tracker.scrollPosition.index.getIntValue(),
                    tracker.scrollPosition.scrollOffset.getIntValue(),
                });
            case 3:
                final Integer code3 = (Integer) r1;
                final String message3 = (String) r2;
                // The boxed Integer code is handed on as it is, so a null code reaches the handler
                // instead of failing here.
                return BluetoothManager.onFirstAckError(code3, message3);

            case 4:
                final Integer code4 = (Integer) r1;
                final String message4 = (String) r2;
                return BluetoothManager.onSecondAckError(code4, message4);

            case 5:
                // Unlike the forwarding cases, this one unboxes the code to int, so a null first
                // argument throws NullPointerException before anything is logged.
                final int code5 = (Integer) r1;
                final String str = (String) r2;
                final app.logging.Logger logger = SharedState.DEFAULT_KEY;
                // Logs the message string at error level on the shared logger, behind a fixed
                // label, then returns Unit.
                logger.error(ComponentHelper.concatTwo("❌ CMD_ACK 失败: ", str));
                return Unit.INSTANCE;
            case 6:
                final int code6 = (Integer) r1;
                final String str2 = (String) r2;
                final app.logging.Logger logger2 = SharedState.DEFAULT_KEY;
                // Same as case 5 but with a different label, so failures of this acknowledgement
                // can be told apart in the log.
                logger2.error(ComponentHelper.concatTwo("❌ CMD_ACK for RecordLossDataTransferCompleted 失败: ", str2));
                return Unit.INSTANCE;
            case 7:
                final int code7 = (Integer) r1;
                final String str3 = (String) r2;
                final app.logging.Logger logger3 = SharedState.DEFAULT_KEY;
                // Same pattern with its own label.
                logger3.error(ComponentHelper.concatTwo("❌ CMD_ACK for RecordFileValidRequest 失败: ", str3));
                return Unit.INSTANCE;
            case 8:
                final int code8 = (Integer) r1;
                final String str4 = (String) r2;
                final app.logging.Logger logger4 = SharedState.DEFAULT_KEY;
                // Uses the same label as case 5, so log lines from opcodes 5 and 8 look identical.
                logger4.error(ComponentHelper.concatTwo("❌ CMD_ACK 失败: ", str4));
                return Unit.INSTANCE;
            case 9:
                final Integer code9 = (Integer) r1;
                final String message9 = (String) r2;
                // Cases 9 to 28 each forward to a different request-error handler, in order. The
                // opcode-to-handler pairing is fixed here, so renumbering a case changes which
                // handler a caller reaches.
                return BluetoothRequestManager.onFirstRequestError(code9, message9);
            case 10:
                final Integer code10 = (Integer) r1;
                final String message10 = (String) r2;
                return BluetoothRequestManager.onSecondRequestError(code10, message10);
            case 11:
                final Integer code11 = (Integer) r1;
                final String message11 = (String) r2;
                return BluetoothRequestManager.onThirdRequestError(code11, message11);
            case 12:
                final Integer code12 = (Integer) r1;
                final String message12 = (String) r2;
                return BluetoothRequestManager.onFourthRequestError(code12, message12);
            case 13:
                final Integer code13 = (Integer) r1;
                final String message13 = (String) r2;
                return BluetoothRequestManager.onFifthRequestError(code13, message13);
            case 14:
                final Integer code14 = (Integer) r1;
                final String message14 = (String) r2;
                return BluetoothRequestManager.onSixthRequestError(code14, message14);
            case 15:
                final Integer code15 = (Integer) r1;
                final String message15 = (String) r2;
                return BluetoothRequestManager.onSeventhRequestError(code15, message15);
            case 16:
                final Integer code16 = (Integer) r1;
                final String message16 = (String) r2;
                return BluetoothRequestManager.onEighthRequestError(code16, message16);
            case 17:
                final Integer code17 = (Integer) r1;
                final String message17 = (String) r2;
                return BluetoothRequestManager.onNinthRequestError(code17, message17);
            case 18:
                final Integer code18 = (Integer) r1;
                final String message18 = (String) r2;
                return BluetoothRequestManager.onTenthRequestError(code18, message18);
            case 19:
                final Integer code19 = (Integer) r1;
                final String message19 = (String) r2;
                return BluetoothRequestManager.onEleventhRequestError(code19, message19);
            case 20:
                final Integer code20 = (Integer) r1;
                final String message20 = (String) r2;
                return BluetoothRequestManager.onTwelfthRequestError(code20, message20);
            case 21:
                final Integer code21 = (Integer) r1;
                final String message21 = (String) r2;
                return BluetoothRequestManager.onThirteenthRequestError(code21, message21);
            case 22:
                final Integer code22 = (Integer) r1;
                final String message22 = (String) r2;
                return BluetoothRequestManager.onFourteenthRequestError(code22, message22);
            case 23:
                final Integer code23 = (Integer) r1;
                final String message23 = (String) r2;
                return BluetoothRequestManager.onFifteenthRequestError(code23, message23);
            case 24:
                final Integer code24 = (Integer) r1;
                final String message24 = (String) r2;
                return BluetoothRequestManager.onSixteenthRequestError(code24, message24);
            case 25:
                final Integer code25 = (Integer) r1;
                final String message25 = (String) r2;
                return BluetoothRequestManager.onSeventeenthRequestError(code25, message25);
            case 26:
                final Integer code26 = (Integer) r1;
                final String message26 = (String) r2;
                return BluetoothRequestManager.onEighteenthRequestError(code26, message26);
            case 27:
                final Integer code27 = (Integer) r1;
                final String message27 = (String) r2;
                return BluetoothRequestManager.onNineteenthRequestError(code27, message27);

            case 28:
                final Integer code28 = (Integer) r1;
                final String message28 = (String) r2;
                return BluetoothRequestManager.onTwentiethRequestError(code28, message28);

            // Catches opcode 29 and also any negative or larger value, so a wrong opcode is routed
            // here silently instead of failing.
            default:
                final Integer codeOther = (Integer) r1;
                final String messageOther = (String) r2;
                return BluetoothRequestManager.onTwentyFirstRequestError(codeOther, messageOther);
        }
    }
}
