package app.pelvoro;

/**
 * Base of the outcomes of a charging-case (PelvoRo) step: {@link Completed} or {@link Fail} with the
 * message to show. The first commit names this base CardListViewModel (an R8-merged class name); it
 * holds no state of its own.
 */
public abstract class CardListViewModel {
    protected CardListViewModel() {
    }
}
