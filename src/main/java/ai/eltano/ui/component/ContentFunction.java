/*
 * Stores a page position, a page count and a row modifier, and composes
 * ComponentComposables.pageIndicator with them each time it is invoked with a Composer.
 */
package ai.eltano.ui.component;

public final class ContentFunction implements kotlin.jvm.functions.Function2 {
    public final int $currentPage;
    public final int $pageCount;
    public final androidx.compose.ui.Modifier $rowModifier;

    public ContentFunction(int i, int i2, androidx.compose.ui.Modifier modifier, int i3) {
        this.$currentPage = i;
        this.$pageCount = i2;
        this.$rowModifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        ((Integer) obj2).intValue();
        // The changed value is the constant 1 passed through d5.t_2.G, and the caller's Integer
        // argument is ignored.
        ComponentComposables.pageIndicator(this.$currentPage, this.$pageCount, this.$rowModifier, composer, d5.t_2.G(1));
        return kotlin.Unit.INSTANCE;
    }
}
