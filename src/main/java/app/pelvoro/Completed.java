package app.pelvoro;

public final class Completed extends CardListViewModel {
    /**
     * Stateless single instance, so callers can compare against INSTANCE directly.
     */
    public static final Completed INSTANCE = new Completed();
}
