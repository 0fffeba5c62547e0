/*
 * Holds the saved locals and resume point of a suspended FeedbackViewModel.uploadAttachments call,
 * so the coroutine can continue where it stopped.
 */
package app.feedback;

import android.net.Uri;
import coroutines.Continuation2;
import java.io.File;
import java.util.Collection;
import java.util.List;
import refresh.DetailRefreshLambda;

// Continuation state for FeedbackViewModel.uploadAttachments.
public final class ImageLoadContinuation extends Continuation2 {
    public File file;
    public int index;
    public int step;
    public int total;
    public Object holder;
    public Object current;
    public DetailRefreshLambda session;
    public Uri uri;
    public Collection pending;
    public List urls;
    public List results;
    public Object result;
    public final FeedbackViewModel owner;
    public int flags;

    public ImageLoadContinuation(FeedbackViewModel owner, Continuation2 $completion) {
        super($completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of flags and re-enters uploadAttachments with null arguments. This
        // object is passed along so the call reads its saved fields instead of those arguments.
        this.flags |= Integer.MIN_VALUE;
        return FeedbackViewModel.uploadAttachments(this.owner, null, null, this);
    }
}
