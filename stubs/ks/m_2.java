package ks;

import androidx.compose.runtime.Composer;

/**
 * R8 outline host (minified name, app code): small composer sequences the minifier pulled out of
 * the app's composables. Per member:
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

    /**
     * o(c, isNode, m, height, c): closes the current layout node (isNode) or replace
     * group, then a Spacer of the given height (dp): the gap after a row inside a Column.
     */
    public static void o(Composer composer, boolean isNode, androidx.compose.ui.Modifier modifier, float height,
            Composer composer2) {
        if (isNode) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
        androidx.compose.foundation.layout.SpacerKt.Spacer(androidx.compose.foundation.layout.b_2.f(modifier, height), composer2, 0);
    }

    /**
     * v(m, height, c, isNode): a Spacer of the given height (dp), then closes the
     * layout node (isNode) or the replace group it ends.
     */
    public static void v(androidx.compose.ui.Modifier modifier, float height, Composer composer, boolean isNode) {
        androidx.compose.foundation.layout.SpacerKt.Spacer(androidx.compose.foundation.layout.b_2.f(modifier, height), composer, 0);
        if (isNode) {
            composer.endNode();
        } else {
            composer.endReplaceGroup();
        }
    }

    /**
     * k(m, height, c, m2, fraction): a Spacer of the given height (dp), then hands back
     * m2.fillMaxWidth(fraction): the gap before a full-width row inside a Column (the row's modifier).
     */
    public static androidx.compose.ui.Modifier k(androidx.compose.ui.Modifier modifier, float height, Composer composer,
            androidx.compose.ui.Modifier modifier2, float fraction) {
        androidx.compose.foundation.layout.SpacerKt.Spacer(androidx.compose.foundation.layout.b_2.f(modifier, height), composer, 0);
        return androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifier2, fraction);
    }
}
