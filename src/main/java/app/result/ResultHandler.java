/*
 * Handler that dispatches on message.what. Code 1 expects a Pair of callback and ApiResult, code 2
 * expects a BasePendingResult, and any other code is only logged.
 */
package app.result;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import app.api.ApiResult;
import app.handler.BaseHandler;
import app.work.WorkTypes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultHandler extends BaseHandler {
    public ResultHandler(Looper looper, int flags) {
        super(looper, flags);
    }


    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i == 1) {
            Pair pair = (Pair) message.obj;
            // no callback type exists, so only an empty callback slot passes the cast
            if (pair.first != null) {
                throw new ClassCastException();
            }
            ApiResult result = (ApiResult) pair.second;
            try {
                // delivering to the empty callback fails with a NullPointerException
                throw null;
            } catch (RuntimeException e) {
                ThreadLocalProvider provider = BasePendingResult.n;
                throw e;
            }
        } else if (i != 2) {
            // Unknown codes are not thrown. Log.wtf records the number together with a new
            // Exception for a stack trace, and the handler then returns normally.
            Log.wtf("BasePendingResult", WorkTypes.concatInt(i, "Don't know how to handle message: "), new Exception());
        } else {
            ((BasePendingResult) message.obj).H(Status.h);
        }
    }
}
