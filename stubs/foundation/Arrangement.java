package foundation;

/** Same as layout.Arrangement (androidx.compose.foundation.layout.Arrangement: start, top, spacedBy, ...). */
public class Arrangement extends layout.Arrangement {
    protected Arrangement() {
    }
}
