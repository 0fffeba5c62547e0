package app.eltano.lambdas;

import androidx.compose.ui.text.font.FontFamily;

/** Stands for androidx.compose.ui.text.font.FontFamily.Companion: defaultFamily = FontFamily.Default. */
public final class FontSynthesis {
    public static final FontFamily defaultFamily = FontFamily.Companion.getDefault();

    private FontSynthesis() {
    }
}
