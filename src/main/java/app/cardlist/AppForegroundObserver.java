/*
 * Lifecycle observer that runs catch-up work when the app comes back after being stopped. ON_STOP
 * arms the shared flag by setting it to true. The next ON_RESUME that finds it true clears it and
 * then does four things: it installs the pending APK if its path is non-null, resumes uploads,
 * requests a connection with reason "app_foreground", and restores recording if the recording flow
 * reads true. A resume that finds the flag false does nothing.
 */
package app.cardlist;

import app.scribe.ui.ScribeConnectionViewModel;

import androidx.compose.runtime.MutableState;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import state.SharedState;

public final class AppForegroundObserver implements LifecycleEventObserver {
    public final ScribeConnectionViewModel $analytics;
    public final UploadViewModel $detail;
    /**
     * Shared with the caller's composition. It is true only between a stop and the resume that
     * consumes it.
     */
    public final MutableState $foregroundFlag$delegate;
    public final RecordingViewModel $recorder;
    public final ApkUpdateViewModel $viewModel;

    public AppForegroundObserver(ApkUpdateViewModel apkUpdateViewModel, UploadViewModel uploadViewModel, ScribeConnectionViewModel scribeConnectionViewModel, RecordingViewModel recordingViewModel, MutableState mutableState) {
        this.$viewModel = apkUpdateViewModel;
        this.$detail = uploadViewModel;
        this.$analytics = scribeConnectionViewModel;
        this.$recorder = recordingViewModel;
        this.$foregroundFlag$delegate = mutableState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, androidx.lifecycle.Lifecycle.Event lifecycleEvent) {
        if (lifecycleEvent == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
            this.$foregroundFlag$delegate.setValue(Boolean.TRUE);
        }
        // One event can't be both ON_STOP and ON_RESUME, so a stop only arms the flag and the work
        // waits for a later resume.
        if (lifecycleEvent != androidx.lifecycle.Lifecycle.Event.ON_RESUME || !((Boolean) this.$foregroundFlag$delegate.getValue()).booleanValue()) {
            return;
        }
        // Cleared before the work starts, so a second resume with no stop in between returns early
        // and does not repeat it.
        this.$foregroundFlag$delegate.setValue(Boolean.FALSE);
        ApkUpdateViewModel apkUpdateViewModel = this.$viewModel;
        // A null path means nothing is pending, and the install is skipped.
        String str = (String) apkUpdateViewModel.getPendingApkPath().getValue();
        if (str != null) {
            apkUpdateViewModel.installApk(str);
        }
        this.$detail.resumeUploads();
        this.$analytics.requestConnection("app_foreground");
        RecordingViewModel recordingViewModel = this.$recorder;
        // Restore and its log line run only when the recording flow's current value is true.
        if (((Boolean) recordingViewModel.getRecordingFlow().getValue()).booleanValue()) {
            SharedState.DEFAULT_KEY.log("APP恢复，检测到正在录音，恢复录音数据");
            recordingViewModel.restoreRecordingIfActive();
        }
    }
}
