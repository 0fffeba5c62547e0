package saveable;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.RememberSaveableKt;

import kotlin.jvm.functions.Function0;

/** Stands for androidx.compose.runtime.saveable.RememberSaveableKt (this name in ui/case_device): rememberSaveable(inputs, init). */
public class CardCategoryCompanion {
    protected CardCategoryCompanion() {
    }

    public static Object rememberSaveable(Object[] inputs, Function0 init, Composer composer, int changed) {
        return RememberSaveableKt.rememberSaveable(inputs, init, composer, changed);
    }
}
