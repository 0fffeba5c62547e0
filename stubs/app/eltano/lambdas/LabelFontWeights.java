package app.eltano.lambdas;

/** Stands for androidx.compose.ui.text.font.FontWeight.Companion: emphasized = the app's emphasised label weight (FontWeight.Emphasized, SemiBold). */
public final class LabelFontWeights {
    public static final androidx.compose.ui.text.font.FontWeight emphasized = FontWeight.Emphasized;

    private LabelFontWeights() {
    }
}
