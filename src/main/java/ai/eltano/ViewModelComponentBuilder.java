package ai.eltano;

import app.viewmodel.k0_2;

public final class ViewModelComponentBuilder implements App_HiltComponents.ViewModelC.Builder {
    public ok.a_2 lifecycle;
    public k0_2 savedState;
    public final AppComponentImpl component;
    public final ComponentImpl parentComponent;

    public ViewModelComponentBuilder(AppComponentImpl component, ComponentImpl parentComponent) {
        this.component = component;
        this.parentComponent = parentComponent;
    }

    /**
     * Only savedState is passed on. The lifecycle set through viewModelLifecycle stays in this
     * builder alone.
     */
    @Override
    public final pk.f_2 build() {
        ks.l_2.h(k0_2.class, this.savedState);
        ks.l_2.h(ok.a_2.class, this.lifecycle);
        return new ViewModelComponentImpl(this.component, this.parentComponent, this.savedState);
    }

    @Override
    public final rk.f_2 savedStateHandle(
            k0_2 savedState) {
        // getClass() throws NullPointerException on null, so a null handle fails here rather than
        // at build().
        savedState.getClass();
        this.savedState = savedState;
        return this;
    }

    @Override
    public final rk.f_2 viewModelLifecycle(
            ok.a_2 lifecycle) {
        lifecycle.getClass();
        this.lifecycle = lifecycle;
        return this;
    }
}
