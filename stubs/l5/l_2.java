package l5;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Stands for androidx.compose.runtime.internal.ComposableLambdaKt: c(key, block, composer) = rememberComposableLambda(key, true, block). */
public class l_2 {
    protected l_2() {
    }

    /**
     * The tracked flag is always true here, while the library's rememberComposableLambda lets its
     * caller choose.
     */
    public static ComposableLambda c(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }
}
