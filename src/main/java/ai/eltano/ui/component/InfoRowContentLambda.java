/*
 * Recomposition lambda that runs UrlImageCall.urlImage again with thirteen stored values plus the
 * composer. The constructor stores its arguments one-to-one in fields, and invoke hands them on in
 * the same order. A value's position in the constructor call therefore decides which urlImage
 * parameter it fills.
 */
package ai.eltano.ui.component;

import kotlin.jvm.functions.Function2;
import java.util.List;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import runtime.ComposeHelper;
import androidx.compose.runtime.Composer;

public final class InfoRowContentLambda implements Function2 {
    public final String $color;
    public final String $logoText;
    public final Modifier modifier;
    public final Float $logo;
    public final Float y;
    public final Float $text;
    public final boolean $alpha;
    public final float $modifier;
    public final ContentScale colorScheme;
    public final boolean text;
    public final boolean text2;
    public final List $colors;
    public final Integer $x;
    public final int $searchManager;
    public final int $dp;
    public final int $default;

    /**
     * Several parameters land in differently named fields: cornerRadius goes to $modifier,
     * textFlag to text, and defaults to $default. invoke reads the fields, not these parameter
     * names.
     */
    public InfoRowContentLambda(String color, String logoText, Modifier modifier, Float logo, Float y, Float text, boolean alpha, float cornerRadius, ContentScale colorScheme, boolean textFlag, boolean text2, List colors, Integer x, int searchManager, int dp, int defaults) {
        this.$color = color;
        this.$logoText = logoText;
        this.modifier = modifier;
        this.$logo = logo;
        this.y = y;
        this.$text = text;
        this.$alpha = alpha;
        this.$modifier = cornerRadius;
        this.colorScheme = colorScheme;
        this.text = textFlag;
        this.text2 = text2;
        this.$colors = colors;
        this.$x = x;
        this.$searchManager = searchManager;
        this.$dp = dp;
        this.$default = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer changed1;

        changed1 = (Composer) composer;
        
        int n = ComposeHelper.updateChangedFlags(this.$searchManager | 1);
        int dpFlags = ComposeHelper.updateChangedFlags(this.$dp);
        // Arguments run in constructor order from color through x, with the composer last and no
        // changed-flag value passed.
        composejoin.UrlImageCall.urlImage(this.$color, this.$logoText, this.modifier, this.$logo, this.y, this.$text, this.$alpha, this.$modifier, this.colorScheme, this.text, this.text2, this.$colors, this.$x, changed1);
        return Unit.INSTANCE;
    }
}
