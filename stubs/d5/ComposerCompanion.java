package d5;

import androidx.compose.runtime.Composer;

/** Composer.Companion.Empty (the "nothing remembered yet" marker) under this package's name. */
public final class ComposerCompanion {
    public static final Object empty = Composer.Companion.getEmpty();
    public static final Object Empty = empty;

    private ComposerCompanion() {
    }
}
