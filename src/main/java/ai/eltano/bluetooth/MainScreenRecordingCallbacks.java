package ai.eltano.bluetooth;

import ai.eltano.ui.component.ContentLambda;
import ai.eltano.ui.detail.DetailReferenceAction;
import ai.eltano.ui.detail.RecordingActions;
import ai.eltano.utils.ActionDispatcher;

import kotlin.jvm.functions.Function3;

/**
 * Immutable bundle of six recording callbacks. Two bundles are equal only when every field is
 * equal.
 */
public final class MainScreenRecordingCallbacks {

    public final RecordingActions recordingSnapshotProvider;
    public final DetailReferenceAction interruptClearedListener;
    public final ActionDispatcher onRecordStoppingUiListener;
    public final RecordingActions scribeAttachmentProvider;
    public final ContentLambda onScribeEnqueuedListener;
    public final RecordingActions clearRecordingSessionData;

    /**
     * Three parameters share the type RecordingActions. Swapping the snapshot, attachment and
     * clear providers still compiles and goes unnoticed.
     */
    public MainScreenRecordingCallbacks(RecordingActions recordingSnapshotProvider, DetailReferenceAction interruptClearedListener, ActionDispatcher onRecordStoppingUiListener, RecordingActions scribeAttachmentProvider, ContentLambda onScribeEnqueuedListener, RecordingActions clearRecordingSessionData) {
        this.recordingSnapshotProvider = recordingSnapshotProvider;
        this.interruptClearedListener = interruptClearedListener;
        this.onRecordStoppingUiListener = onRecordStoppingUiListener;
        this.scribeAttachmentProvider = scribeAttachmentProvider;
        this.onScribeEnqueuedListener = onScribeEnqueuedListener;
        this.clearRecordingSessionData = clearRecordingSessionData;
    }

    /**
     * The field is returned as a Function3 without a cast, so ContentLambda must be assignable to
     * Function3.
     */
    public final Function3 getOnScribeEnqueuedListener() {
        return this.onScribeEnqueuedListener;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MainScreenRecordingCallbacks)) return false;

        final MainScreenRecordingCallbacks other = (MainScreenRecordingCallbacks) o;

        // Fields are compared in declaration order with no null checks. Any null field throws
        // NullPointerException here and in hashCode.
        if (!this.recordingSnapshotProvider.equals(other.recordingSnapshotProvider)) return false;
        if (!this.interruptClearedListener.equals(other.interruptClearedListener)) return false;
        if (!this.onRecordStoppingUiListener.equals(other.onRecordStoppingUiListener)) return false;
        if (!this.scribeAttachmentProvider.equals(other.scribeAttachmentProvider)) return false;
        if (!this.onScribeEnqueuedListener.equals(other.onScribeEnqueuedListener)) return false;
        return this.clearRecordingSessionData.equals(other.clearRecordingSessionData);
    }

    @Override
    public final int hashCode() {
        // Keep the same field set as equals so that equal bundles hash alike. Int overflow in the
        // 31-multiplier chain is expected and harmless.
        int result = this.recordingSnapshotProvider.hashCode();
        result = 31 * result + this.interruptClearedListener.hashCode();
        result = 31 * result + this.onRecordStoppingUiListener.hashCode();
        result = 31 * result + this.scribeAttachmentProvider.hashCode();
        result = 31 * result + this.onScribeEnqueuedListener.hashCode();
        result = 31 * result + this.clearRecordingSessionData.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "MainScreenRecordingCallbacks(recordingSnapshotProvider=" + this.recordingSnapshotProvider + ", interruptClearedListener=" + this.interruptClearedListener + ", onRecordStoppingUiListener=" + this.onRecordStoppingUiListener + ", scribeAttachmentProvider=" + this.scribeAttachmentProvider + ", onScribeEnqueuedListener=" + this.onScribeEnqueuedListener + ", clearRecordingSessionData=" + this.clearRecordingSessionData + ")";
    }
}
