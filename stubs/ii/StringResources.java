package ii;

/** Same as resources.StringResources (stringResource), under this package's name. */
public class StringResources extends resources.StringResources {
    protected StringResources() {
    }
}
