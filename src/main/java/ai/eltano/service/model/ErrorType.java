/*
 * Classifies why a FAILED card failed (Bluetooth loss, no network, network timeout or server
 * error) so each can be styled apart; getEntries returns all four constants, built once at class
 * load.
 */
package ai.eltano.service.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/**
 * 错误类型，用于 FAILED 卡片展示不同样式。
 */
public enum ErrorType {
    BT_DISCONNECTED,// 蓝牙断开
    NETWORK_WAITING,// 无网络，等待重连
    NETWORK_TIMEOUT,// 网络超时
    SERVER_ERROR;   // 服务端错误

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries $this$entries$iv = EnumEntriesKt.enumEntries(values());
        $ENTRIES = $this$entries$iv;
    }

}
