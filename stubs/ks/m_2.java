package ks;

import androidx.compose.runtime.Composer;

/**
 * R8 outline host (minified name, app code): small composer sequences the minifier pulled out of
 * the app's composables. Per member (others are added by the callers' owners):
 * e(c, key, resId, c, endNode) = a replace group around stringResource(resId): the label of one
 * branch of a conditional text.
 */
public final class m_2 {
    private m_2() {
    }

    public static String e(Composer composer, int key, int resId, Composer composer2, boolean endNode) {
        composer.startReplaceGroup(key);
        String text = androidx.compose.ui.res.StringResources_androidKt.stringResource(resId, composer2, 0);
        if (endNode) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
        return text;
    }
}
