/*
 * Bundles six Kotlin function references into one immutable value with field-wise equals, hashCode
 * and toString. The class holds the references as given and never invokes them; whoever reads the
 * fields decides when each one is called. Two bundles are equal only when every slot holds an
 * equal function object. For a function class that does not override equals, that means the same
 * instance.
 */
package ai.eltano.bluetooth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function3;

public final class MainScreenRecordingCallbacks {

    /**
     * Function0 slots take no argument and Function1 and Function3 take one and three. Because
     * these are raw types, callers must cast both the arguments and the result.
     */
    public final Function0 recordingSnapshotProvider;
    public final Function0 interruptClearedListener;
    public final Function1 onRecordStoppingUiListener;
    public final Function0 scribeAttachmentProvider;
    public final Function3 onScribeEnqueuedListener;
    public final Function0 clearRecordingSessionData;

    /**
     * References are stored without null checks, but equals and hashCode dereference every field.
     * A null slot therefore makes either method throw NullPointerException.
     */
    public MainScreenRecordingCallbacks(Function0 recordingSnapshotProvider, Function0 interruptClearedListener, Function1 onRecordStoppingUiListener, Function0 scribeAttachmentProvider, Function3 onScribeEnqueuedListener, Function0 clearRecordingSessionData) {
        this.recordingSnapshotProvider = recordingSnapshotProvider;
        this.interruptClearedListener = interruptClearedListener;
        this.onRecordStoppingUiListener = onRecordStoppingUiListener;
        this.scribeAttachmentProvider = scribeAttachmentProvider;
        this.onScribeEnqueuedListener = onScribeEnqueuedListener;
        this.clearRecordingSessionData = clearRecordingSessionData;
    }

    /**
     * This is the only getter; the other five slots are read directly as public fields.
     */
    public final Function3 getOnScribeEnqueuedListener() {
        return this.onScribeEnqueuedListener;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MainScreenRecordingCallbacks)) return false;

        final MainScreenRecordingCallbacks other = (MainScreenRecordingCallbacks) o;

        // Checks run in field order and stop at the first slot that differs.
        if (!this.recordingSnapshotProvider.equals(other.recordingSnapshotProvider)) return false;
        if (!this.interruptClearedListener.equals(other.interruptClearedListener)) return false;
        if (!this.onRecordStoppingUiListener.equals(other.onRecordStoppingUiListener)) return false;
        if (!this.scribeAttachmentProvider.equals(other.scribeAttachmentProvider)) return false;
        if (!this.onScribeEnqueuedListener.equals(other.onScribeEnqueuedListener)) return false;
        return this.clearRecordingSessionData.equals(other.clearRecordingSessionData);
    }

    @Override
    public final int hashCode() {
        // Each step computes h = 31*h + next over the six fields in declaration order, and int
        // overflow wraps silently. For example, hashes 1,0,0,0,0,0 give 1, 31, 961, 29791, 923521
        // and then 28629151.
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
