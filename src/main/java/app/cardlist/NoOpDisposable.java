package app.cardlist;

/**
 * dispose does nothing, so it can be called any number of times.
 */
public final class NoOpDisposable implements d5.i0_2 {
    @Override
    public final void dispose() {
    }
}
