package d5;

import androidx.compose.runtime.Composer;

/** Stands for androidx.compose.runtime.Composer.Companion: {@code a} = Composer.Empty, the empty-slot marker. */
public class n_2 {
    public static final Object a = Composer.Companion.getEmpty();

    protected n_2() {
    }
}
