package ai.eltano.ui.component;

public final class CardCategoryMapping implements kotlin.jvm.functions.Function2 {
    public final r5.r modifier;
    public final boolean active;
    public final boolean enabled;
    public final int changed;

    public CardCategoryMapping(r5.r modifier, boolean active, boolean enabled, int changed) {
        this.modifier = modifier;
        this.active = active;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        d5.s_2 composer = (d5.s_2) obj;
        ((Integer) obj2).intValue();
        ComponentComposables.mainRecordButton(this.modifier, this.active, this.enabled, composer, d5.t_2.G(this.changed | 1));
        return gl.b0_2.a;
    }
}
