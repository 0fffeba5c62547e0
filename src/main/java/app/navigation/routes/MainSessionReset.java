/*
 * Supplies the no-argument callbacks that finish a loading step and return to the "main" route,
 * with kind choosing which AppRouterSupport setter writes into main's SavedStateHandle. Kinds 0, 3
 * and 6 call setRegenerateSummary; kinds 1, 2, 4, 5, 7 and every other value call
 * setReturnToDetailAfterSummary. All nine branches run the same steps in the same order: clear
 * loading, look up the entry while catching failures, write the flag if an entry and handle exist,
 * then pop back to "main". The branches share no helper, so a change to that sequence has to be
 * copied into each one.
 */
package app.navigation.routes;


import androidx.compose.runtime.MutableState;

import androidx.lifecycle.SavedStateHandle;

import kotlin.Unit;

// Clears the loading flag, marks the "main" entry's saved state and pops back to it
public final class MainSessionReset implements kotlin.jvm.functions.Function0 {
    /**
     * Fixed per instance. Only values 0 to 7 have their own branch; anything else, negatives
     * included, runs the default.
     */
    public final int kind;
    public final androidx.navigation.NavController navigator;
    /**
     * Compose state owned by the caller. Every branch writes Boolean.FALSE to it before any
     * navigation work, so observers see loading end even when no "main" entry is found.
     */
    public final MutableState loading;

    public MainSessionReset(androidx.compose.animation.AnimatedContentScope composableScope, androidx.navigation.NavController navController, MutableState mutableState, int i) {
        this.kind = i;
        this.navigator = navController;
        this.loading = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The controller is copied to a local once and used for both the lookup and the
                // pop.
                androidx.navigation.NavController navController = this.navigator;
                // The loading flag is cleared first, so it is already false even if the later
                // call throws.
                this.loading.setValue(Boolean.FALSE);
                // Holds either a NavBackStackEntry or a Result.Failure wrapper; it is typed Object
                // because the catch stores the wrapper in the same variable.
                Object entryResult;
                try {
                    // A throwing lookup is caught, and a gl.m_2 result is treated as no entry. A
                    // missing "main" entry therefore skips the flag but still reaches popBackStack.
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    // NavController.getBackStackEntry throws IllegalArgumentException when no
                    // entry with that route is on the back stack. Wrapping the throwable with
                    // createFailure lets that case flow on as an ordinary value instead of ending
                    // the callback.
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                // Any Failure becomes null whatever throwable it holds, so the cast below only
                // ever sees an entry or null.
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                // After the Failure check entryResult is either null or the returned entry, so
                // this cast cannot fail.
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                // Both the entry and its saved-state handle may be null. Either one skips setting the flag
                // without failing.
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setRegenerateSummary(savedState);
                    }
                }
                // The flag is set before popBackStack runs, so the "main" entry already carries it when it is
                // called with false.
                navController.popBackStack("main", false, false);
                // Unit.INSTANCE is the value a Kotlin () -> Unit caller expects back.
                return Unit.INSTANCE;
            }
            // Kind 1 follows kind 0 step for step; the only difference is that it calls
            // setReturnToDetailAfterSummary.
            case 1: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    // The route string here must match the one passed to popBackStack below;
                    // otherwise the flag would be written to one entry and the pop would target
                    // another.
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                // In popBackStack(route, inclusive, saveState), the first false keeps the "main"
                // entry itself on the stack. The second false discards, rather than saves, the
                // state of every entry popped above it. When "main" is absent the call returns
                // false and nothing is popped, and that result is ignored.
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 2 is identical to kind 1, including the setter.
            case 2: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 3 is identical to kind 0 and writes the regenerate flag.
            case 3: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setRegenerateSummary(savedState);
                    }
                }
                // Like every pop here, this runs after the flag is written, so the flag is already
                // in main's handle once main is on top again.
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 4 repeats kind 1.
            case 4: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 5 repeats kind 1 as well.
            case 5: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 6 is the last of the three regenerate kinds, matching 0 and 3.
            case 6: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setRegenerateSummary(savedState);
                    }
                }
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Kind 7 repeats kind 1 and is the highest kind with its own case.
            case 7: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
            // Reached for any kind outside 0 to 7, such as 8 or -1. It behaves like kind 1, so an
            // unknown kind still returns to "main" with the return-to-detail flag.
            default: {
                androidx.navigation.NavController navController = this.navigator;
                this.loading.setValue(Boolean.FALSE);
                Object entryResult;
                try {
                    entryResult = navController.getBackStackEntry("main");
                } catch (Throwable e) {
                    entryResult = kotlin.ResultKt.createFailure(e);
                }
                if (entryResult instanceof kotlin.Result.Failure) {
                    entryResult = null;
                }
                androidx.navigation.NavBackStackEntry backStackEntry = (androidx.navigation.NavBackStackEntry) entryResult;
                if (backStackEntry != null) {
                    SavedStateHandle savedState = backStackEntry.getSavedStateHandle();
                    if (savedState != null) {
                        AppRouterSupport.setReturnToDetailAfterSummary(savedState);
                    }
                }
                // As in every branch, popping happens last, after the flag write, and it runs even
                // when the lookup failed.
                navController.popBackStack("main", false, false);
                return Unit.INSTANCE;
            }
        }
    }
}
