/*
 * Carries MediaUploader.getUploadUrl across its suspension points, holding the resume label, the
 * latest resumed result and a saved Context.
 */
package ai.eltano.utils;

import android.content.Context;

// synthetic: compiler-generated continuation for MediaUploader.getUploadUrl
public final class AttachmentDegradeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final MediaUploader owner;
    public Context context;
    public AttachmentDegradeContinuation(MediaUploader owner, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this as a resumption, so getUploadUrl continues from
        // the state stored in this object.
        this.label |= Integer.MIN_VALUE;
        return owner.getUploadUrl(null, 0.0, null, 0L, null, this);
    }
}
