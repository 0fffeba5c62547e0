/*
 * Packs many two-argument callbacks into one Function2 whose behaviour is chosen by kind. Kinds 0
 * to 21 take an Integer and a String and forward them to the matching BluetoothRequestManager
 * result handler. Kind 22 forwards the same pair to CmdAckSender. Higher kinds are Compose content
 * blocks that take the composer as the first argument and return UnitValue.INSTANCE. Argument
 * types are checked only by the casts, so a mismatched call throws ClassCastException.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.R;

import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.PainterResources_androidKt;
import common.UnitValue;
import composer.ChangedFlags;
import composer.ComposeContext;
import draw.DrawModifiers;
import layout.BaseModifier;
import layout.ModifierChain;
import resources.ResourceStrings;

import ui.sheet.state.IconButtonHost;
import ui.sheet.state.TextKt;

public final class UiLambdaDispatcher implements Function2 {
    /**
     * Set once in a constructor; it alone decides which branch invoke takes.
     */
    public final int kind;

    public UiLambdaDispatcher(int i) {
        kind = 23;
    }

    // 0–22：转发请求结果回调；23 起：Compose 界面内容
    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                // The handler's return value is passed straight back; the dispatcher adds no logic
                // of its own to kinds 0 to 22.
                return BluetoothRequestManager.onRequestResult0((Integer) first, (String) second);
            case 1:
                return BluetoothRequestManager.onRequestResult1((Integer) first, (String) second);
            case 2:
                return BluetoothRequestManager.onRequestResult2((Integer) first, (String) second);
            case 3:
                return BluetoothRequestManager.onRequestResult3((Integer) first, (String) second);
            case 4:
                return BluetoothRequestManager.onRequestResult4((Integer) first, (String) second);
            case 5:
                return BluetoothRequestManager.onRequestResult5((Integer) first, (String) second);
            case 6:
                return BluetoothRequestManager.onRequestResult6((Integer) first, (String) second);
            case 7:
                return BluetoothRequestManager.onRequestResult7((Integer) first, (String) second);
            case 8:
                return BluetoothRequestManager.onRequestResult8((Integer) first, (String) second);
            case 9:
                return BluetoothRequestManager.onRequestResult9((Integer) first, (String) second);
            case 10:
                return BluetoothRequestManager.onRequestResult10((Integer) first, (String) second);
            case 11:
                return BluetoothRequestManager.onRequestResult11((Integer) first, (String) second);
            case 12:
                return BluetoothRequestManager.onRequestResult12((Integer) first, (String) second);
            case 13:
                return BluetoothRequestManager.onRequestResult13((Integer) first, (String) second);
            case 14:
                return BluetoothRequestManager.onRequestResult14((Integer) first, (String) second);
            case 15:
                return BluetoothRequestManager.onRequestResult15((Integer) first, (String) second);
            case 16:
                return BluetoothRequestManager.onRequestResult16((Integer) first, (String) second);
            case 17:
                return BluetoothRequestManager.onRequestResult17((Integer) first, (String) second);
            case 18:
                return BluetoothRequestManager.onRequestResult18((Integer) first, (String) second);
            case 19:
                return BluetoothRequestManager.onRequestResult19((Integer) first, (String) second);
            case 20:
                return BluetoothRequestManager.onRequestResult20((Integer) first, (String) second);
            case 21:
                return BluetoothRequestManager.onRequestResult21((Integer) first, (String) second);
            case 22:
                // Same argument shape as kinds 0 to 21, but sent to CmdAckSender instead of
                // BluetoothRequestManager.
                return CmdAckSender.onAckResult((Integer) first, (String) second);
            case 23:
                {
                    ComposeContext composer = (ComposeContext) first;
                    // Kind 23 ignores second and always passes ChangedFlags.update(1), so its
                    // output does not depend on the caller's change flags.
                    ai.eltano.ui.component.CommonViews.render(ChangedFlags.update(1), composer);
                    return UnitValue.INSTANCE;
                }
            case 24:
                {
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    // The flags decide the call: changed 3 gives shouldRender(1, true), changed 2
                    // gives shouldRender(0, false), and changed 0 gives shouldRender(0, true).
                    // Kind 24 draws nothing either way; it only calls skipRemaining when
                    // shouldRender returns false.
                    if (!composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
            case 25:
                {
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    if (composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        // Draws ic_back_light with no description or modifier; kind 27 uses the
                        // same call with ic_xmark_thin, and the default branch repeats this exact
                        // call.
                        IconButtonHost.icon(PainterResources_androidKt.painterResource(R.drawable.ic_back_light, composer, 0), null, null, 0L, composer, 56, 12);
                    } else {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
            case 26:
                {
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    if (composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        // The unbind_device string is resolved through the composer, and every
                        // other text argument is passed as null, zero or false.
                        TextKt.text(ResourceStrings.resolve(R.string.unbind_device, composer), null, 0L, 0L, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    } else {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
            case 27:
                {
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    if (composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        IconButtonHost.icon(PainterResources_androidKt.painterResource(R.drawable.ic_xmark_thin, composer, 0), null, null, 0L, composer, 56, 12);
                    } else {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
            case 28:
                {
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    if (composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        // Unlike the other icon kinds, kind 28 passes a modifier, built from
                        // BaseModifier.INSTANCE and 20 and then rotated 90 degrees, which turns
                        // ic_right a quarter turn.
                        ModifierChain modifier = DrawModifiers.rotate(
                                androidx.compose.foundation.layout.b_2.m(BaseModifier.INSTANCE, 20), 90.0F);
                        IconButtonHost.icon(PainterResources_androidKt.painterResource(R.drawable.ic_right, composer, 0), null, modifier, 0L, composer, 440, 8);
                    } else {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
            default:
                {
                    // Any kind from 29 up, or below 0, lands here and draws the same back icon as
                    // kind 25.
                    ComposeContext composer = (ComposeContext) first;
                    int changed = (Integer) second;
                    if (composer.shouldRender(changed & 1, (changed & 3) != 2)) {
                        IconButtonHost.icon(PainterResources_androidKt.painterResource(R.drawable.ic_back_light, composer, 0), null, null, 0L, composer, 56, 12);
                    } else {
                        composer.skipRemaining();
                    }
                    return UnitValue.INSTANCE;
                }
        }
    }

    /**
     * kind comes straight from i; the byte b is neither stored nor read.
     */
    public UiLambdaDispatcher(int i, byte b) {
        kind = i;
    }
}
