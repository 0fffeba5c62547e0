/*
 * Exposes one shared DetailActionState instance, INSTANCE, created when the class initializes.
 */
package ai.eltano.ui.detail;

public final class DetailSingleton extends DetailActionState {

    public static final DetailSingleton INSTANCE = new DetailSingleton();
}
