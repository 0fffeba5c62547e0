/*
 * Replays DateTimePickers.IconRow with the icon, title, subtitle, custom content, click handler
 * and icon elevation captured at construction, so the row can be recomposed as a Function2 of
 * Composer and int.
 */
package app.obvilia;

public final class ContentLambda implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ androidx.compose.ui.graphics.vector.ImageVector $content;
    public final /* synthetic */ kotlin.jvm.functions.Function2 $customContent;
    public final /* synthetic */ float $iconElevation;
    public final /* synthetic */ kotlin.jvm.functions.Function0 $onClick;
    public final /* synthetic */ String $subtitle;
    public final /* synthetic */ String $title;

    public /* synthetic */ ContentLambda(androidx.compose.ui.graphics.vector.ImageVector imageVector, String str, String str2, kotlin.jvm.functions.Function2 function2, kotlin.jvm.functions.Function0 function0, float f, int i) {
        this.$content = imageVector;
        this.$title = str;
        this.$subtitle = str2;
        this.$customContent = function2;
        this.$onClick = function0;
        this.$iconElevation = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).getClass();
        // The int argument only gets a null check through getClass; IconRow's flags come from
        // d5.t_2.G on a fixed constant.
        int updateChangedFlags = d5.t_2.G(1597441);
        DateTimePickers.IconRow(this.$content, this.$title, this.$subtitle, this.$customContent, this.$onClick, this.$iconElevation, composer, updateChangedFlags, 0);
        return kotlin.Unit.INSTANCE;
    }
}
