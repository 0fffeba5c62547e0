/*
 * A coroutine body that points an AudioPlaybackViewModel at one audio source id by calling
 * setAudioSource. create copies the view model, id and variant into a fresh instance bound to the
 * given continuation. invoke builds such a copy and runs its body at once, and invokeSuspend does
 * the work. The body has no suspension point, so a launch finishes in a single step.
 */
package ai.eltano.ui.detail;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class DetailLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final AudioPlaybackViewModel viewModel;
    public final String id;

    /**
     * Every switch in this class runs the same code in all three branches, so the stored variant
     * only travels into new copies and changes no behavior.
     */
    public DetailLoadCoroutine(AudioPlaybackViewModel audioPlaybackViewModel, String str, Continuation continuation, int i) {
        // The 2 is the arity given to SuspendLambda, matching the two parameters of invoke.
        super(2, continuation);
        this.variant = i;
        this.viewModel = audioPlaybackViewModel;
        this.id = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                return new DetailLoadCoroutine(this.viewModel, this.id, continuation, 0);
            case 1:
                return new DetailLoadCoroutine(this.viewModel, this.id, continuation, 1);
            default:
                return new DetailLoadCoroutine(this.viewModel, this.id, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (this.variant) {
            case 0: {
                // This runs the fresh copy rather than this instance and returns Unit regardless
                // of what invokeSuspend returns. An exception thrown by setAudioSource propagates
                // to the caller.
                DetailLoadCoroutine detailLoadCoroutine = (DetailLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                detailLoadCoroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                DetailLoadCoroutine detailLoadCoroutine = (DetailLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                detailLoadCoroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                DetailLoadCoroutine detailLoadCoroutine = (DetailLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                detailLoadCoroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the resumed value is a Result failure. invoke always passes Unit, so
                // this can only throw when the coroutine is resumed with an exception.
                ResultKt.throwOnFailure(obj);
                this.viewModel.setAudioSource(this.id);
                return unit;
            }
            case 1: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                this.viewModel.setAudioSource(this.id);
                return unit;
            }
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                this.viewModel.setAudioSource(this.id);
                return unit;
            }
        }
    }
}
