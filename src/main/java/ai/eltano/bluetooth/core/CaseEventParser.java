/*
 * Turns a case event ID and its payload bytes into a parsed event object and decides whether to
 * acknowledge it. parseEvent switches on the ID and hands decoding to the matching model's
 * fromBytes. It logs the outcome and, only when decoding returns non-null, asks the caller's
 * callback to send an ACK. System-parameter, charge-state and USB-plug events go through
 * sendAckIfNew, which uses the shared lastAckTimes map to drop repeat ACKs for the same ID. Null
 * returned to the caller means the payload was not parsed or the event is not handled.
 */
package ai.eltano.bluetooth.core;

import ai.eltano.bluetooth.core.model.CaseBatChargeStateEvent;
import ai.eltano.bluetooth.core.model.CaseBleReady;
import ai.eltano.bluetooth.core.model.PelvoRoInfoSend;
import ai.eltano.bluetooth.core.model.CaseEventAckResult;
import ai.eltano.bluetooth.core.model.CaseFactoryBleMac;
import ai.eltano.bluetooth.core.model.CaseFactoryFirmwareVersion;
import ai.eltano.bluetooth.core.model.CaseFindMyPairStateEvent;
import ai.eltano.bluetooth.core.model.CaseHandshakeResponse;
import ai.eltano.bluetooth.core.model.CaseParsedEventData;
import ai.eltano.bluetooth.core.model.CaseSystemParamEvent;
import ai.eltano.bluetooth.core.model.CaseUnbindingAck;
import ai.eltano.bluetooth.core.model.CaseUsbPlugStateEvent;
import ai.eltano.bluetooth.core.protocol.CaseProtocol;

import kotlin.jvm.functions.Function1;
import app.dispatch6.ArrayUtils;
import state.SharedState;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Case 事件解析器
 * <p>
 * 负责将事件 ID 与数据字节解析为对应的事件数据对象<br>
 * 支持去重机制，避免重复发送 ACK
 */
public final class CaseEventParser {

    /**
     * Epoch-millisecond time of the last ACK actually sent, one entry per event ID. A skipped ACK
     * leaves the stored time unchanged, so the window is measured from the last sent ACK, not from
     * the last received event.
     */
    public final ConcurrentHashMap<CaseProtocol.CaseEventId, Long> lastAckTimes = new ConcurrentHashMap<>();
    /**
     * Minimum gap between two ACKs for the same event ID; a gap of exactly 2000 ms is enough to
     * send again.
     */
    public final long dedupWindowMillis = 2000L; // 2秒去重窗口


    /**
     * 解析事件消息
     *
     * @param eventId Case 事件 ID
     * @param data 事件数据字节数组
     * @param sendAckCallback ACK 回调函数（用于去重处理）
     * @return 解析后的事件数据对象，解析失败返回 null
     */
    public final CaseParsedEventData parseEvent(
        CaseProtocol.CaseEventId eventId,
        byte[] data,
        Function1 sendAckCallback) {
        // Each branch returns the decoded object or null. EVENT_ACK and EVENT_BLE_READY never call
        // the callback, and an ID without a branch falls to default and returns null.
        switch (eventId) {
            case EVENT_ACK:
                // The decoded ACK is only logged and returned; no ACK is sent back for it.
                CaseEventAckResult caseEventAckResultFromBytes = CaseEventAckResult.Companion.fromBytes(data);
                if (caseEventAckResultFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_ACK: cmdId=" + caseEventAckResultFromBytes.getCaseCmdId() + ", status=" + caseEventAckResultFromBytes.getStatus());
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_ACK 解析失败");
                }
                return caseEventAckResultFromBytes;
            case EVENT_BLE_READY:
                SharedState.DEFAULT_KEY.debug("[Case] EVENT_BLE_READY: 设备已就绪");
                // The payload is not read: every BLE-ready event yields the same singleton, so
                // this branch cannot fail.
                return CaseBleReady.INSTANCE;
            case EVENT_SYSTEM_PARAM:
                CaseSystemParamEvent caseSystemParamEventFromBytes = CaseSystemParamEvent.Companion.fromBytes(data);
                if (caseSystemParamEventFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_SYSTEM_PARAM: " + caseSystemParamEventFromBytes.getSystemParam());
                    // If the case repeats this event within 2 s, the parsed object is still
                    // returned but only the first copy is acknowledged.
                    sendAckIfNew(eventId, sendAckCallback);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_SYSTEM_PARAM 解析失败");
                }
                return caseSystemParamEventFromBytes;
            case EVENT_BAT_CHARGE_STATE:
                CaseBatChargeStateEvent caseBatChargeStateEventFromBytes = CaseBatChargeStateEvent.Companion.fromBytes(data);
                if (caseBatChargeStateEventFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_BAT_CHARGE_STATE: " + caseBatChargeStateEventFromBytes.getChargeState());
                    sendAckIfNew(eventId, sendAckCallback);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_BAT_CHARGE_STATE 解析失败");
                }
                return caseBatChargeStateEventFromBytes;
            case EVENT_USB_PLUG_STATE:
                CaseUsbPlugStateEvent caseUsbPlugStateEventFromBytes = CaseUsbPlugStateEvent.Companion.fromBytes(data);
                if (caseUsbPlugStateEventFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_USB_PLUG_STATE: " + caseUsbPlugStateEventFromBytes.getPlugState());
                    sendAckIfNew(eventId, sendAckCallback);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_USB_PLUG_STATE 解析失败");
                }
                return caseUsbPlugStateEventFromBytes;
            case EVENT_FINDMY_PAIR_STATE:
                CaseFindMyPairStateEvent caseFindMyPairStateEventFromBytes = CaseFindMyPairStateEvent.Companion.fromBytes(data);
                if (caseFindMyPairStateEventFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_FINDMY_PAIR_STATE: " + caseFindMyPairStateEventFromBytes.getPairState());
                    // From here on, successful parses call the callback directly without the dedup
                    // window, so every received copy gets its own ACK.
                    sendAckCallback.invoke(eventId);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_FINDMY_PAIR_STATE 解析失败");
                }
                return caseFindMyPairStateEventFromBytes;
            case EVENT_DEVICE_INFO_SEND:
                // data must be non-null in this branch because its length is read before fromBytes
                // runs. The bytes are logged ahead of parsing, so they show up even when parsing
                // fails.
                SharedState.DEFAULT_KEY.debug("[Case] 解析 EVENT_DEVICE_INFO_SEND: 长度=" + data.length + ", 数据=" + ArrayUtils.joinToString(data, "", new RequestResultFunction(18), 30));
                PelvoRoInfoSend pelvoRoInfoSendFromBytes = PelvoRoInfoSend.Companion.fromBytes(data);
                if (pelvoRoInfoSendFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug(ai.eltano.ui.component.ComponentHelper.concatTwo("[Case] EVENT_DEVICE_INFO_SEND 成功: ", pelvoRoInfoSendFromBytes.getSummary()));
                    sendAckCallback.invoke(eventId);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_DEVICE_INFO_SEND 解析失败");
                }
                return pelvoRoInfoSendFromBytes;
            case EVENT_HANDSHAKE_RESP:
                CaseHandshakeResponse caseHandshakeResponseFromBytes = CaseHandshakeResponse.Companion.fromBytes(data);
                if (caseHandshakeResponseFromBytes != null) {
                    // 会话密钥不写入日志
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_HANDSHAKE_RESP: session_key=***");
                    sendAckCallback.invoke(eventId);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_HANDSHAKE_RESP 解析失败");
                }
                return caseHandshakeResponseFromBytes;
            case EVENT_UNBINDING_ACK:
                CaseUnbindingAck caseUnbindingAckFromBytes = CaseUnbindingAck.Companion.fromBytes(data);
                if (caseUnbindingAckFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug("[Case] EVENT_UNBINDING_ACK: status=" + caseUnbindingAckFromBytes.getStatus());
                    sendAckCallback.invoke(eventId);
                } else {
                    SharedState.DEFAULT_KEY.error("[Case] EVENT_UNBINDING_ACK 解析失败");
                }
                return caseUnbindingAckFromBytes;
            case EVENT_FACTORY_TEST_FIRMWARE_VERSION:
                CaseFactoryFirmwareVersion caseFactoryFirmwareVersionFromBytes = CaseFactoryFirmwareVersion.Companion.fromBytes(data);
                // The two factory-test branches log nothing when decoding fails; they return null
                // and send no ACK.
                if (caseFactoryFirmwareVersionFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug(ai.eltano.ui.component.ComponentHelper.concatTwo("[Case] EVENT_FACTORY_TEST_FIRMWARE_VERSION: ", caseFactoryFirmwareVersionFromBytes.getVersionString()));
                    sendAckCallback.invoke(eventId);
                }
                return caseFactoryFirmwareVersionFromBytes;
            case EVENT_FACTORY_TEST_BLE_MAC:
                CaseFactoryBleMac caseFactoryBleMacFromBytes = CaseFactoryBleMac.Companion.fromBytes(data);
                if (caseFactoryBleMacFromBytes != null) {
                    SharedState.DEFAULT_KEY.debug(ai.eltano.ui.component.ComponentHelper.concatTwo("[Case] EVENT_FACTORY_TEST_BLE_MAC: ", caseFactoryBleMacFromBytes.getMacString()));
                    sendAckCallback.invoke(eventId);
                }
                return caseFactoryBleMacFromBytes;
            default:
                // The event name is joined into the format string and only the numeric value is a
                // format argument, printed as at least four upper-case hex digits; a value of 0x2A
                // prints as (0x002A).
                SharedState.DEFAULT_KEY.warn(String.format("[Case] 未处理的事件类型: " + eventId.name() + " (0x%04X)", Arrays.copyOf(new Object[]{Integer.valueOf(eventId.getValue())}, 1)));
                return null;
        }
    }

    /**
     * 去重：同一事件 2 秒内只发一次 ACK
     *
     * @param eventId 事件 ID
     * @param callback ACK 回调函数
     */
    public final void sendAckIfNew(CaseProtocol.CaseEventId eventId, Function1 callback) {
        // With no stored time the previous value counts as 0, so delta equals the current epoch
        // time and the first ACK for an ID passes the check.
        long now = System.currentTimeMillis();
        Long last = lastAckTimes.get(eventId);
        long delta = now - (last != null ? last.longValue() : 0L);
        // Example: an ACK sent at 10000 ms; a repeat at 11500 gives delta 1500 and is skipped
        // without touching the map; one at 12000 gives delta 2000 and is sent, storing 12000.
        if (delta >= dedupWindowMillis) {
            // The time is stored before the callback runs, so even a callback that throws leaves
            // this ID inside the window for the next 2 s.
            lastAckTimes.put(eventId, Long.valueOf(now));
            callback.invoke(eventId);
        } else {
            SharedState.DEFAULT_KEY.debug("[Case] ACK 去重，跳过 " + eventId.name() + "（距上次 " + delta + "ms）");
        }
    }
}
