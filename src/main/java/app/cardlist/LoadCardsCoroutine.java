/*
 * Coroutine body that subscribes a CardResultCallback to a navigation LiveData through
 * observeForever, wrapped in ObserverFunctionAdapter. Variant 0 attaches the handler that reads
 * Boolean update flags, and any other variant attaches the handler that reads Integer deleted card
 * ids. invoke makes a fresh copy with create and runs its body at once, and each run with a
 * non-null LiveData registers a new observer instance.
 */
package app.cardlist;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

public final class LoadCardsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int variant;
    /**
     * Named $cardRepository but holds the NavController that CardResultCallback uses to reach the
     * back stack.
     */
    public final androidx.navigation.NavController $cardRepository;
    /**
     * May be null, in which case the body registers nothing and just returns Unit.
     */
    public final androidx.lifecycle.LiveData $liveData;
    public final CardListViewModel $viewModel;

    public LoadCardsCoroutine(androidx.lifecycle.LiveData liveData, CardListViewModel cardListViewModel, androidx.navigation.NavController navController, kotlin.coroutines.Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.$liveData = liveData;
        this.$viewModel = cardListViewModel;
        this.$cardRepository = navController;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        androidx.navigation.NavController navController = this.$cardRepository;
        CardListViewModel cardListViewModel = this.$viewModel;
        // The copy's variant is written as a literal 0 or 1, so any variant other than 0 becomes 1
        // in the copy.
        switch (this.variant) {
            case 0:
                return new LoadCardsCoroutine(this.$liveData, cardListViewModel, navController, continuation, 0);
            default:
                return new LoadCardsCoroutine(this.$liveData, cardListViewModel, navController, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope coroutineScope = (CoroutineScope) p1;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) p2;
        int i = this.variant;
        // The fresh instance from create receives the supplied continuation. Its invokeSuspend
        // result is ignored and Unit returned.
        switch (i) {
            case 0:
                ((LoadCardsCoroutine) create(coroutineScope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            default:
                ((LoadCardsCoroutine) create(coroutineScope, continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.variant;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.navigation.NavController navController = this.$cardRepository;
        CardListViewModel cardListViewModel = this.$viewModel;
        androidx.lifecycle.LiveData liveData = this.$liveData;
        switch (i) {
            case 0: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // observeForever keeps the observer active without any lifecycle owner, so the
                // callback runs for each value the LiveData dispatches, including the current one
                // if it already has a value.
                if (liveData != null) {
                    CardResultCallback cardResultCallback = new CardResultCallback(cardListViewModel, navController, 0);
                    liveData.observeForever(new ObserverFunctionAdapter(cardResultCallback));
                }
                return unit;
            }
            default: {
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                if (liveData != null) {
                    // Same as variant 0 except that CardResultCallback gets variant 1 and so
                    // treats each value as an Integer card id.
                    CardResultCallback cardResultCallback = new CardResultCallback(cardListViewModel, navController, 1);
                    liveData.observeForever(new ObserverFunctionAdapter(cardResultCallback));
                }
                return unit;
            }
        }
    }
}
