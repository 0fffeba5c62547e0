/*
 * Provides two shared ViewMode instances, grid and list, with no fields of their own.
 */
package app.cardlist;

public final class ViewMode extends ResultState {
    public static final ViewMode grid = new ViewMode();
    public static final ViewMode list = new ViewMode();
}
