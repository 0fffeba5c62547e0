/*
 * One suspend lambda class whose kind selects among four bodies, each capturing one target and a
 * boolean flag. invoke calls create to build a fresh instance for the argument and then runs that
 * instance's invokeSuspend. Kinds 0 and 3 take the flag from the Boolean argument at create time;
 * kinds 1 and 2 keep the flag given at construction and ignore their CoroutineScope argument. Kind
 * 0 hides a sheet when the flag is false, kind 1 logs the target's string when true, kind 2 runs a
 * callback when true, and kind 3 sets a receiver component's enabled state.
 */
package app.calendar;

import android.content.Context;

import androidx.work.impl.background.systemalarm.RescheduleReceiver;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;

import ai.eltano.ui.component.ComponentHelper;

import androidx.work.impl.utils.PackageManagerHelper;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.MutableState;

import androidx.compose.material3.SheetState;

import state.SharedState;

// kind selects which of the merged suspend lambda bodies runs
public final class SuspendActionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final Object target;
    /**
     * Not final, because kinds 0 and 3 assign it after construction from the create argument.
     */
    public boolean enabled;

    public SuspendActionLambda(boolean enabled, Object target, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.enabled = enabled;
        this.target = target;
    }

    /**
     * Leaves enabled false until the caller assigns it.
     */
    public SuspendActionLambda(Object target, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch(this.kind) {
            case 0: {
                // The new instance's flag comes from value, not from this instance, so value must
                // be a Boolean.
                SuspendActionLambda lambda = new SuspendActionLambda(((SheetState)this.target), continuation, 0);
                lambda.enabled = ((Boolean)value).booleanValue();
                return ((Continuation)lambda);
            }
            case 1: {
                // Kinds 1 and 2 copy this instance's flag and ignore value.
                return new SuspendActionLambda(this.enabled, ((MutableState)this.target), continuation, 1);
            }
            case 2: {
                return new SuspendActionLambda(this.enabled, ((Function0)this.target), continuation, 2);
            }
            default: {
                SuspendActionLambda lambda = new SuspendActionLambda(((Context)this.target), continuation, 3);
                lambda.enabled = ((Boolean)value).booleanValue();
                return ((Continuation)lambda);
            }
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        switch(this.kind) {
            case 0: {
                // Each branch builds a fresh instance through create and runs its body once with
                // Unit; invoke returns Unit whatever invokeSuspend returned.
                SuspendActionLambda lambda = (SuspendActionLambda)this.create(((Boolean)value), ((Continuation)completion));
                lambda.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                SuspendActionLambda lambda = (SuspendActionLambda)this.create(((CoroutineScope)value), ((Continuation)completion));
                lambda.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                SuspendActionLambda lambda = (SuspendActionLambda)this.create(((CoroutineScope)value), ((Continuation)completion));
                lambda.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
            default: {
                SuspendActionLambda lambda = (SuspendActionLambda)this.create(((Boolean)value), ((Continuation)completion));
                lambda.invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch(this.kind) {
            case 0: {
                j4_2.L(result);
                if(!this.enabled) {
                    // hide suspends until the sheet is gone; on resumption it runs again on the
                    // hidden sheet and returns at once.
                    return ((SheetState)this.target).hide(this);
                }

                return Unit.INSTANCE;
            }
            case 1: {
                j4_2.L(result);
                if(this.enabled) {
                    // Kind 1 logs only while the flag is true, and the message includes the
                    // state's current string value.
                    SharedState.DEFAULT_KEY.log(ComponentHelper.concatTwo("FTRecordingBox realtimeResult=", ((String)((MutableState)this.target).getValue())));
                }

                return Unit.INSTANCE;
            }
            case 2: {
                j4_2.L(result);
                if(this.enabled) {
                    ((Function0)this.target).invoke();
                }

                return Unit.INSTANCE;
            }
            default: {
                j4_2.L(result);
                // Kind 3 applies the flag directly: true enables and false disables
                // RescheduleReceiver for the captured context.
                PackageManagerHelper.setComponentEnabled(((Context)this.target), RescheduleReceiver.class, this.enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
