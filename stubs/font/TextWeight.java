package font;

/**
 * Stands for androidx.compose.ui.text.font.FontWeight.Companion under the first commit's names:
 * emphasized = the app's emphasised label weight (SemiBold, as app.eltano.lambdas.FontWeight.Emphasized),
 * heavy = Bold.
 */
public final class TextWeight {
    public static final androidx.compose.ui.text.font.FontWeight emphasized = app.eltano.lambdas.FontWeight.Emphasized;
    public static final androidx.compose.ui.text.font.FontWeight heavy = app.eltano.lambdas.FontWeight.bold;

    private TextWeight() {
    }
}
