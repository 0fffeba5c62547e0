package lambdas;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Stands for androidx.compose.runtime.internal.ComposableLambdaKt under the first commit's names:
 * (key, block, composer) = rememberComposableLambda(key, true, block); (key, tracked, block) = composableLambdaInstance.
 */
public class ComposableLambdas extends l5.l_2 {
    protected ComposableLambdas() {
    }

    /**
     * All six three-argument names go through c, so their lambdas are always tracked; only the
     * composableLambda(key, tracked, block) overload lets the caller pick.
     */
    public static ComposableLambda composableLambda(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda create(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda remember(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda rememberLambda(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda lambda(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda rememberComposableLambda(int key, Object block, Composer composer) {
        return c(key, block, composer);
    }

    public static ComposableLambda composableLambda(int key, boolean tracked, Object block) {
        return ComposableLambdaKt.composableLambdaInstance(key, tracked, block);
    }
}
