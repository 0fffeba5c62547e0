/*
 * ThreadLocal whose integer id chooses which per-thread object initialValue creates. ThreadLocal
 * calls initialValue once per thread, on that thread's first get(). This gives each thread its own
 * copy of mutable helpers such as formatters, paths and buffers, which are not shared between
 * threads.
 */
package app.result;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import app.http.HttpUtils;
import app.media2.CommonUtils;
import app.ui.QueuedDataItem;
import async.MainExecutor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalProvider extends ThreadLocal{

    public final int id;

    public ThreadLocalProvider(int id) {
        this.id = id;
    }

    @Override
    public final Object initialValue() {
        switch (id) {
            case 0:
                return Boolean.FALSE;
            case 1:
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);
                // Locale.ROOT symbols keep '.' as the decimal separator on any device locale. The
                // pattern allows up to 16 fraction digits and drops trailing zeros, so 2.0 formats
                // as "2" and 1.25 as "1.25".
                return new DecimalFormat("#.################", symbols);
            case 2:
                return new io.sentry.util.i();
            case 3:
                return new PathMeasure();
            case 4:
                return new Path();
            case 5:
                return new Path();
            case 6:
                return new float[4];
            case 7:
                return new char[1024];
            case 8:
                // Boxed to a Long with value 0, so callers that cast the value to Long work on
                // every thread.
                return (long)0;
            case 9:
                Choreographer choreographer = Choreographer.getInstance();
                Looper myLooper = Looper.myLooper();
                // Only threads that have a Looper can use this value; on any other thread get()
                // throws IllegalStateException.
                if (myLooper != null) {
                    Handler handler = Handler.createAsync(myLooper);
                    QueuedDataItem queuedDataItem = new QueuedDataItem(choreographer, handler);
                    return queuedDataItem.plus(queuedDataItem.element);
                } else {
                    throw new IllegalStateException("no Looper on this thread");
                }
            case 10:
                return new SimpleDateFormat("yyyy:MM:dd", Locale.US);
            case 11:
                return new SimpleDateFormat("HH:mm:ss", Locale.US);
            case 12:
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
            case 13:
                    // The main thread gets the shared main-thread handler, other Looper threads
                    // get an executor bound to their own looper, and threads without a Looper get
                    // null, so callers must check for null.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        return  CommonUtils.getMainThreadHandler();
                    }  else if (Looper.myLooper() != null) {
                        return new MainExecutor(new Handler(Looper.myLooper()));
                    }  else {
                        return null;
                    }
            case 14:
                DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient parsing rejects out-of-range fields, such as a day 32, instead of
                // rolling them into the next month.
                dateFormat.setLenient(false);
                dateFormat.setTimeZone(HttpUtils.timeZone);
                return dateFormat;
        }
        // Every id not matched above, negative ids included, gets a Random created for that
        // thread.
        return new Random();
    }
}
