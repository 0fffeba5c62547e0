package d5;

/** Same as runtime.ComposeHelper (R8-merged Compose runtime functions), under this package's name. */
public class ComposeHelper extends runtime.ComposeHelper {
    protected ComposeHelper() {
    }
}
