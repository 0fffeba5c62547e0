/*
 * Redraws one settings row by calling SettingsScreensKt.ItemRow with a captured
 * PreferencesViewModel, an int and two Function0 callbacks, then returns Unit; $r8$classId picks
 * the branch.
 */
package app.obvilia;

public final class SectionLambda implements kotlin.jvm.functions.Function2 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ kotlin.jvm.functions.Function0 $isEnabled;
    public final /* synthetic */ PreferencesViewModel $item;
    /**
     * An int passed to ItemRow as its second argument, between the view model and $isEnabled.
     */
    public final /* synthetic */ int $onClick$inlined;
    public final /* synthetic */ kotlin.jvm.functions.Function0 $onClick$inlined2;

    public /* synthetic */ SectionLambda(PreferencesViewModel preferencesViewModel, int i, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function0 function02, int i2, int i3) {
        this.$r8$classId = i3;
        this.$item = preferencesViewModel;
        this.$onClick$inlined = i;
        this.$isEnabled = function0;
        this.$onClick$inlined2 = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                // The int argument is only null-checked through getClass; ItemRow receives
                // d5.t_2.G(1) as its flags in both branches.
                SettingsScreensKt.ItemRow(this.$item, this.$onClick$inlined, this.$isEnabled, this.$onClick$inlined2, composer, d5.t_2.G(1));
                return kotlin.Unit.INSTANCE;
            default:
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                SettingsScreensKt.ItemRow(this.$item, this.$onClick$inlined, this.$isEnabled, this.$onClick$inlined2, composer2, d5.t_2.G(1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
