/*
 * Reacts to screen and system broadcasts by driving keep-alive work on the connection service.
 * Screen off starts a wake lock and a heartbeat alarm, and screen on stops both. Unlock checks the
 * connection, and shutdown saves the connection state. Any other action does nothing.
 */
package ai.eltano.bluetooth.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {
    public final BluetoothConnectionService service;

    public ScreenStateReceiver(BluetoothConnectionService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, or one with no action, is ignored rather than throwing.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The hashCode switch narrows the candidates, and the equals check inside each case
            // rejects any other string that happens to share that hash.
            switch (action.hashCode()) {
                case -2128145023:
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        ts.c_2.a.b("📱 屏幕关闭，启动保活模式");
                        // The wake lock is taken before the alarm is scheduled; the screen-on
                        // branch releases it and then cancels the alarm, in the same order.
                        this.service.startWakeLock();
                        
                        // 启动闹钟保活
                        this.service.scheduleHeartbeatAlarm();
                    }
                    break;
                case -1454123155:
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        ts.c_2.a.b("📱 屏幕开启，退出保活模式");
                        this.service.stopWakeLock();
                        
                        // 取消闹钟保活
                        this.service.cancelHeartbeatAlarm();
                    }
                    break;
                case 823795052:
                    if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        ts.c_2.a.b("📱 用户解锁，检查连接状态");
                        // Only a status check happens on unlock; the wake lock and alarm are left
                        // as the screen events set them.
                        this.service.checkConnectionStatus();
                    }
                    break;
                case 1947666138:
                    if (action.equals(Intent.ACTION_SHUTDOWN)) {
                        ts.c_2.a.b("📱 系统关机，保存连接状态");
                        // Only the connection state is saved on shutdown; the wake lock and alarm
                        // are not touched here.
                        this.service.saveConnectionState();
                    }
                    break;
            }
        }
    }
}
