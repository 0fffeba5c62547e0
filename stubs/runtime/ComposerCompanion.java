package runtime;

import androidx.compose.runtime.Composer;

/** Stands for androidx.compose.runtime.Composer.Companion: Empty (also empty/EMPTY) = Composer.Empty. */
public class ComposerCompanion {
    public static final Object Empty = Composer.Companion.getEmpty();
    public static final Object empty = Empty;
    public static final Object EMPTY = Empty;

    protected ComposerCompanion() {
    }
}
