package runtime;

/**
 * Default-value lambdas of the app's composition locals (an R8 lambda group; kind picks the lambda).
 * 17: the default palette of {@link theme.ColorPalette#shapes}.
 * 13: ai.eltano.ui.component.ComponentLocals.StyleLocal, a Boolean flag read by the card bodies
 * (TodoItemCard, AudioCardContent: fixed colors when set); ComposeSlot provides TRUE around its
 * content, elsewhere it is FALSE.
 */
public final class DefaultProvider implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public DefaultProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 17:
                return theme.ColorPalette.palette;
            case 13:
                return Boolean.FALSE;
            default:
                throw new IllegalStateException("no default value for kind " + kind);
        }
    }
}
