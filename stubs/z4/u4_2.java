package z4;

/**
 * Stands for androidx.compose.material3 ButtonKt / IconButtonKt under the minified host name z4.u4_2 (the same
 * members as ui.sheet.state.u4_2: b = Button, n = TextButton, h = IconButton, s / t = MaterialTheme colorScheme /
 * typography).
 */
public class u4_2 extends ui.sheet.state.u4_2 {
    protected u4_2() {
    }
}
