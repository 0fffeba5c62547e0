package compose;

/** Same as runtime.ComposerCompanion (Composer.Empty). */
public class ComposerCompanion extends runtime.ComposerCompanion {
    protected ComposerCompanion() {
    }
}
