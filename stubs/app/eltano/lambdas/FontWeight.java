package app.eltano.lambdas;

/** Stands for androidx.compose.ui.text.font.FontWeight.Companion (the weights the app names). */
public final class FontWeight {
    public static final androidx.compose.ui.text.font.FontWeight normal = androidx.compose.ui.text.font.FontWeight.Companion.getNormal();
    public static final androidx.compose.ui.text.font.FontWeight NORMAL = normal;
    public static final androidx.compose.ui.text.font.FontWeight medium = androidx.compose.ui.text.font.FontWeight.Companion.getMedium();
    public static final androidx.compose.ui.text.font.FontWeight semiBold = androidx.compose.ui.text.font.FontWeight.Companion.getSemiBold();
    public static final androidx.compose.ui.text.font.FontWeight bold = androidx.compose.ui.text.font.FontWeight.Companion.getBold();
    /** The weight of the app's emphasised labels (the summary screens' Done label, section titles): SemiBold (W600). */
    public static final androidx.compose.ui.text.font.FontWeight Emphasized = semiBold;
    /** The weight of the picked entry of a choice list (the zoom labels): Bold. */
    public static final androidx.compose.ui.text.font.FontWeight selected = bold;

    private FontWeight() {
    }
}
