/*
 * Holds MediaUploader.uploadImages' resume label and latest result across suspensions. It also
 * keeps the method's locals between resumptions: a path, segment, skipped, pending and remaining
 * lists, a context, a start time, an index and count, and progress and completion callbacks.
 */
package ai.eltano.utils;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;

// synthetic: compiler-generated continuation for MediaUploader.uploadImages
public final class StartDegradeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final MediaUploader owner;
    public String path;
    public List segments;
    public List skippedSegments;
    public Context context;
    public long startMs;
    public int index;
    public int count;
    public kotlin.jvm.functions.Function2 onProgress;
    public List pendingSegments;
    public List remainingSegments;
    public Function1 callback;
    public StartDegradeContinuation(MediaUploader owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label flags a resumption, so uploadImages is re-entered with this object
        // as its continuation and continues from the state stored here.
        this.label |= Integer.MIN_VALUE;
        return owner.uploadImages(null, 0L, null, null, null, null, this);
    }
}
