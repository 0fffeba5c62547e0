/*
 * Coroutine body that acts once the summary preference state reports finished; its three variant
 * values all run the same steps. When finished, it does one of two things. If the state asks to
 * show the transcription time bank, it raises the caller's time-bank flag. Otherwise it stores a
 * return-to-detail marker in the saved state of the "main" back stack entry and pops back to
 * "main", keeping "main" on the stack. In both cases it then tells the view model that the finish
 * has been handled. create passes the captured controller, view model and state holders on to a
 * new instance, and also stores the value it receives.
 */
package app.navigation.routes;

import app.summary.settings.SummaryPreferenceUiState;
import app.summary.settings.SummaryPreferenceViewModel;

import com.google.android.gms.internal.measurement.j4_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import kotlin.Result.Failure;
import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import androidx.lifecycle.SavedStateHandle;

public final class MainPageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NavController $navController;
    /**
     * Set to true instead of navigating when the state asks to show the transcription time bank;
     * this writes to the caller's holder.
     */
    public final MutableState $transcriptionTimeBankState;
    /**
     * Read through getValue each time it is needed, so each read gets the SummaryPreferenceUiState
     * current at that moment.
     */
    public final androidx.compose.runtime.State $uiState$delegate;
    public final SummaryPreferenceViewModel $viewModel;
    /**
     * Values 0, 1 and any other value run identical bodies; the variant is only carried into the
     * copy made by create.
     */
    public final int variant;
    /**
     * Set by create after construction from its first argument, which is why it is not final.
     */
    public Object this_NavHost;

    public MainPageLoader(NavController navController, SummaryPreferenceViewModel summaryPreferenceViewModel, androidx.compose.runtime.State uiStateDelegate, MutableState transcriptionTimeBankState, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.$navController = navController;
        this.$viewModel = summaryPreferenceViewModel;
        this.$uiState$delegate = uiStateDelegate;
        this.$transcriptionTimeBankState = transcriptionTimeBankState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.variant) {
            case 0: {
                MainPageLoader mainPageLoader = new MainPageLoader(this.$navController, this.$viewModel, this.$uiState$delegate, this.$transcriptionTimeBankState, continuation, 0);
                // Stores the value passed to create on the new instance.
                mainPageLoader.this_NavHost = value;
                return mainPageLoader;
            }
            case 1: {
                MainPageLoader mainPageLoader = new MainPageLoader(this.$navController, this.$viewModel, this.$uiState$delegate, this.$transcriptionTimeBankState, continuation, 1);
                mainPageLoader.this_NavHost = value;
                return mainPageLoader;
            }
            default: {
                MainPageLoader mainPageLoader = new MainPageLoader(this.$navController, this.$viewModel, this.$uiState$delegate, this.$transcriptionTimeBankState, continuation, 2);
                mainPageLoader.this_NavHost = value;
                return mainPageLoader;
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int i = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (i) {
            case 0: {
                // Runs on the fresh copy; the body finishes within this call without suspending.
                MainPageLoader mainPageLoader = (MainPageLoader) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                mainPageLoader.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                MainPageLoader mainPageLoader = (MainPageLoader) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                mainPageLoader.invokeSuspend(unit);
                return unit;
            }
            default: {
                MainPageLoader mainPageLoader = (MainPageLoader) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                mainPageLoader.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // Nothing happens until the state is finished. Once it is, exactly one of the two
                // branches runs, and the finish is then acknowledged.
                if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).finished) {
                    // Example: with showTranscriptionTimeBank true, only the flag is raised. With
                    // it false, the marker is written, the stack is popped to "main", and then
                    // onFinishHandled is called.
                    if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).showTranscriptionTimeBank) {
                        this.$transcriptionTimeBankState.setValue(Boolean.TRUE);
                    } else {
                        Object entryResult;
                        try {
                            // getBackStackEntry throws when "main" is not on the back stack; the
                            // catch wraps the exception as a Result failure instead of letting it
                            // escape.
                            entryResult = this.$navController.getBackStackEntry("main");
                        } catch (Throwable throwable) {
                            entryResult = kotlin.ResultKt.createFailure(throwable);
                        }
                        // A failure becomes null, so a missing "main" entry skips the marker, but
                        // the pop below is still attempted.
                        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) (!(entryResult instanceof Failure) ? entryResult : null);
                        if (navBackStackEntry != null) {
                            SavedStateHandle preferenceStore = navBackStackEntry.getSavedStateHandle();
                            if (preferenceStore != null) {
                                // The marker is written before the pop, so it is already in the
                                // "main" entry's saved state when that entry becomes current
                                // again.
                                AppRouterSupport.setReturnToDetailAfterSummary(preferenceStore);
                            }
                        }
                        // With inclusive false, every entry above "main" is popped and "main"
                        // stays as the top entry.
                        this.$navController.popBackStack("main", false);
                    }
                    // Called after either branch, once for each run that sees finished as true.
                    this.$viewModel.onFinishHandled();
                }
                return Unit.INSTANCE;
            }
            // Variant 1 repeats the variant 0 steps line for line.
            case 1: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).finished) {
                    if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).showTranscriptionTimeBank) {
                        this.$transcriptionTimeBankState.setValue(Boolean.TRUE);
                    } else {
                        Object entryResult;
                        try {
                            // Same guarded lookup as in variant 0: a missing "main" entry becomes
                            // a Result failure instead of an exception.
                            entryResult = this.$navController.getBackStackEntry("main");
                        } catch (Throwable throwable) {
                            entryResult = kotlin.ResultKt.createFailure(throwable);
                        }
                        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) (!(entryResult instanceof Failure) ? entryResult : null);
                        if (navBackStackEntry != null) {
                            SavedStateHandle preferenceStore = navBackStackEntry.getSavedStateHandle();
                            if (preferenceStore != null) {
                                AppRouterSupport.setReturnToDetailAfterSummary(preferenceStore);
                            }
                        }
                        this.$navController.popBackStack("main", false);
                    }
                    this.$viewModel.onFinishHandled();
                }
                return Unit.INSTANCE;
            }
            // Every other variant value also repeats the variant 0 steps line for line.
            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).finished) {
                    if (((SummaryPreferenceUiState) this.$uiState$delegate.getValue()).showTranscriptionTimeBank) {
                        this.$transcriptionTimeBankState.setValue(Boolean.TRUE);
                    } else {
                        Object entryResult;
                        try {
                            entryResult = this.$navController.getBackStackEntry("main");
                        } catch (Throwable throwable) {
                            entryResult = kotlin.ResultKt.createFailure(throwable);
                        }
                        NavBackStackEntry navBackStackEntry = (NavBackStackEntry) (!(entryResult instanceof Failure) ? entryResult : null);
                        if (navBackStackEntry != null) {
                            SavedStateHandle preferenceStore = navBackStackEntry.getSavedStateHandle();
                            if (preferenceStore != null) {
                                AppRouterSupport.setReturnToDetailAfterSummary(preferenceStore);
                            }
                        }
                        // The pop keeps "main", as in the other variants.
                        this.$navController.popBackStack("main", false);
                    }
                    this.$viewModel.onFinishHandled();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
