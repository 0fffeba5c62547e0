/*
 * Record of one use case's attach state: its session config, use case config, stream spec and
 * capture types, fixed at construction. Two mutable flags, isAttached and isActive, both start
 * false and are changed directly by callers.
 */
package camera.usecase;

import java.util.List;

public final class UseCaseAttachInfo {
    public final CaseDataParser sessionConfig;

    public final UseCaseConfig useCaseConfig;

    public final CardTaskContinuation streamSpec;

    public final List captureTypes;

    /**
     * Both flags are plain public fields with no synchronization; whoever changes them is
     * responsible for consistent updates.
     */
    public boolean isAttached = false;

    public boolean isActive = false;

    public UseCaseAttachInfo(CaseDataParser sessionConfig, UseCaseConfig useCaseConfig, CardTaskContinuation streamSpec, List captureTypes) {
        this.sessionConfig = sessionConfig;
        this.useCaseConfig = useCaseConfig;
        this.streamSpec = streamSpec;
        this.captureTypes = captureTypes;
    }

    /**
     * Lists every field in the fixed order shown; Strings.appendAll adds the isActive value and
     * the closing brace.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UseCaseAttachInfo{mSessionConfig=");
        sb.append(this.sessionConfig);
        sb.append(", mUseCaseConfig=");
        sb.append(this.useCaseConfig);
        sb.append(", mStreamSpec=");
        sb.append(this.streamSpec);
        sb.append(", mCaptureTypes=");
        sb.append(this.captureTypes);
        sb.append(", mAttached=");
        sb.append(this.isAttached);
        sb.append(", mActive=");
        return Strings.appendAll(sb, this.isActive, '}');
    }
}
