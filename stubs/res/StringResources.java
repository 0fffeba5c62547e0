package res;

/** Same host as resources.StringResources (androidx.compose.ui.res.stringResource): load(id, composer) = stringResource(id). */
public class StringResources extends resources.StringResources {
    protected StringResources() {
    }
}
