/*
 * Supplies a value on demand, chosen by opcode: MMKV and key-value stores, Bluetooth defaults,
 * timestamps, new mutable states, animation holders, style objects and plain constants. Nothing is
 * cached here. Cases that construct objects return a new instance on every call, while the others
 * return whatever their helper or static field gives.
 */
package ai.eltano.async;

import ai.eltano.bluetooth.ScribeSyncCoordinator;
import ai.eltano.bluetooth.core.BluetoothManager;
import ai.eltano.bluetooth.core.BluetoothRequestManager;
import ai.eltano.ui.component.ComponentLocals;
import ai.eltano.ui.component.FirmwareUpdateScreenKt;
import ai.eltano.ui.detail.components.CardItemContent;

import animation.AnimatedValue;
import animation.VectorConverters;

import app.util.MmkvManager;

import bluetooth.discovery.KeyValueStore;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;

import holders.FloatState;

import lists.ListConstants;

import state.SharedState;

import kotlin.Unit;

import runtime.ComposeHelper;
import runtime.ValueLocal;

import styles.StyleBuilder;
import styles.StyleDefaults;
import styles.StyleTokens;

import text.TextAppearance;
import androidx.compose.ui.text.TextStyle;
import java.util.List;

public final class ValueProvider implements Function0 {
    /**
     * Set at construction. 29 and any value not listed fall to the default, which, like case 15,
     * returns a new mutable state holding false.
     */
    public final int opcode;

    public ValueProvider(int opcode) { this.opcode = opcode; }

    @Override
    public final Object invoke() {
        switch (opcode) {
            case 0:
                // Cases 0, 9, 10, 20 and 22 open named stores through the manager. The first
                // argument is 2 for this store and 6 for the rest, and the flag is true only here.
                return MmkvManager.getStore(2, "onboarding_guide", true);
            case 1:
                final List scopes = ScribeSyncCoordinator.activeScopes;
                // Returns the shared empty list constant.
                return ListConstants.EMPTY;
            case 2:
                return BluetoothManager.defaultValue();
            case 3:
                return BluetoothRequestManager.firstDefaultValue();
            case 4:
                return BluetoothRequestManager.secondDefaultValue();
            case 5:
                return BluetoothRequestManager.thirdDefaultValue();
            case 6:
                return BluetoothRequestManager.fourthDefaultValue();
            case 7:
                return BluetoothRequestManager.fifthDefaultValue();
            case 8:
                // Unlike the other stores, this one comes from KeyValueStore by name.
                return KeyValueStore.forName("session_key_storage");
            case 9:
                return MmkvManager.getStore(6, "pending_scribe_attachment_store", false);
            case 10:
                return MmkvManager.getStore(6, "scribe_recording_recovery", false);
            case 11:
                // Cases 11 and 12 give the wall-clock time in milliseconds at the moment of the
                // call, boxed as a Long.
                return System.currentTimeMillis();
            case 12:
                return System.currentTimeMillis();
            case 13:
                final ValueLocal styleLocal = ComponentLocals.styleLocal;
                return Boolean.FALSE;
            case 14:
                final float disabledAlpha = FirmwareUpdateScreenKt.disabledAlpha;
                return Unit.INSTANCE;
            case 15:
                return ComposeHelper.mutableStateOf(Boolean.FALSE);
            case 16:
                return Unit.INSTANCE;
            case 17:
                final int count = CardItemContent.defaultCount;
                return 1;
            case 18:
                return Unit.INSTANCE;
            case 19:
                SharedState.DEFAULT_KEY.info("MarkdownScreen: setHeaderImagesWithURL onComplete");
                return Unit.INSTANCE;
            case 20:
                return MmkvManager.getStore(6, "app_config", false);
            case 21:
                if (!MmkvManager.initialized) {
                    // Guards the MMKV lookup, so calling this before the manager is initialized
                    // throws instead of opening a store.
                    throw new IllegalStateException("MMKV is not initialized, call initialize() first.");
                }
                // The id goes through resolveId rather than being used as the literal name.
                return MMKV.mmkvWithID(MmkvManager.resolveId("default"));
            case 22:
                return MmkvManager.getStore(6, "device_sync_store", false);
            case 23:
                // Returns the library's default instance directly, with no initialized check.
                return MMKV.defaultMMKV();
            case 24:
                // A float holder starting at 0.0, backed by a new animated value on each call.
                return new FloatState(new AnimatedValue(Float.valueOf(0.0F), VectorConverters.floatConverter, null, 12));
            case 25:
                final TextAppearance baseAppearance = StyleDefaults.baseAppearance;
                return 0;
            case 26:
                return TextStyle.defaultStyle;
            case 27:
                return StyleTokens.defaultTokens;
            case 28:
                return new StyleBuilder();
            default:
                return ComposeHelper.mutableStateOf(Boolean.FALSE);
        }
    }
}
