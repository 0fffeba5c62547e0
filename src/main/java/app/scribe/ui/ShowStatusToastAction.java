/*
 * Click handler that first clears a loading flag and then checks the device's busy state. When no
 * busy state is reported, it runs the empty and ready callbacks in that order. Otherwise it shows
 * a short toast chosen from three prepared texts.
 */
package app.scribe.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * 根据设备忙碌状态显示相应的提示信息
 * 如果设备未处于忙碌状态，则执行 onEmpty() 和 onReady() 回调
 */
public final class ShowStatusToastAction implements Function0 {
    public final MutableState loading;
    public final DeviceViewModel status;
    public final String recordingText;
    public final String defaultText;
    public final String filesText;
    public final Context context;
    public final Function0 onEmpty;
    public final Function0 onReady;

    public ShowStatusToastAction(MutableState mutableState, DeviceViewModel deviceStatus, String recordingText, String defaultText, String filesText, Context context, Function0 onEmpty, Function0 onReady) {
        this.loading = mutableState;
        this.status = deviceStatus;
        this.recordingText = recordingText;
        this.defaultText = defaultText;
        this.filesText = filesText;
        this.context = context;
        this.onEmpty = onEmpty;
        this.onReady = onReady;
    }

    @Override
    public final Object invoke() {
        // Cleared before any branch, so the loading indicator ends whether a toast appears or the
        // callbacks run.
        this.loading.setValue(Boolean.FALSE);
        String busyState = this.status.getBusyState();
        if (busyState != null) {
            // The hash switch is only a quick filter; each branch confirms with equals before it
            // picks a specific text.
            int hashCode = busyState.hashCode();
            String concatStrings;
            if (hashCode != -2142620517) {
                if (hashCode != 58119314) {
                    if (hashCode == 993558001 && busyState.equals("recording")) {
                        concatStrings = this.recordingText;
                    } else {
                        concatStrings = this.defaultText;
                    }
                } else if (busyState.equals("has_files")) {
                    concatStrings = this.filesText;
                } else {
                    concatStrings = this.defaultText;
                }
            } else {
                // This branch shows defaultText whether or not the state equals "transferring".
                busyState.equals("transferring");
                concatStrings = this.defaultText;
            }
            // Duration 0 is Toast.LENGTH_SHORT. For example, "has_files" shows filesText,
            // "recording" shows recordingText, and "idle" shows defaultText.
            Toast.makeText(this.context, concatStrings, 0).show();
        } else {
            // onEmpty runs before onReady, and an exception from onEmpty means onReady does not
            // run.
            this.onEmpty.invoke();
            this.onReady.invoke();
        }
        return Unit.INSTANCE;
    }
}
