/*
 * Coroutine body that marks an upload as finished in the card service's progress holder. One class
 * serves four variants chosen by kind. create copies a variant with a new continuation, and invoke
 * builds such a copy and runs it at once. invokeSuspend writes the success state, a localized
 * message, full progress and the stored result. The body has no suspension point, so every run
 * finishes within one call.
 */
package ai.eltano.service;

import ai.eltano.R;
import ai.eltano.utils.SuccessResult;
import ai.eltano.utils.UploadState;
import ai.eltano.utils.UploadStateHolder;

import com.google.android.gms.internal.measurement.j4_2;

public final class UploadSuccessMessageLambda extends nl.i implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    // Picks the success message: 0 and 2 card, 1 dialog, otherwise text card
    public final int kind;
    /**
     * Service whose uploadProgressManager and stringResolver every variant uses.
     */
    public final CardCreateService service;
    /**
     * Result object handed to the progress holder's setLastError at the end of each variant.
     */
    public final SuccessResult uploadInfo;

    public UploadSuccessMessageLambda(CardCreateService cardCreateService, SuccessResult successResult, kotlin.coroutines.Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.service = cardCreateService;
        this.uploadInfo = successResult;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new UploadSuccessMessageLambda(this.service, this.uploadInfo, continuation, 0);
            case 1:
                return new UploadSuccessMessageLambda(this.service, this.uploadInfo, continuation, 1);
            case 2:
                return new UploadSuccessMessageLambda(this.service, this.uploadInfo, continuation, 2);
            default:
                return new UploadSuccessMessageLambda(this.service, this.uploadInfo, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0: {
                UploadSuccessMessageLambda lambda = (UploadSuccessMessageLambda) create(scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                UploadSuccessMessageLambda lambda = (UploadSuccessMessageLambda) create(scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                UploadSuccessMessageLambda lambda = (UploadSuccessMessageLambda) create(scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            default: {
                UploadSuccessMessageLambda lambda = (UploadSuccessMessageLambda) create(scope, (kotlin.coroutines.Continuation) continuation);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Each branch runs the same steps in order: state Success, resolve the message from its
        // string resource, set the progress text, set progress to 100 with that text, then pass
        // uploadInfo to setLastError. Only the resource differs. Kinds 0 and 2 both use the
        // card-created message, so kind 2 shows the same text as kind 0. The COROUTINE_SUSPENDED
        // local is never returned.
        switch (this.kind) {
            case 0:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                UploadStateHolder uploadStateHolder = this.service.uploadProgressManager;
                uploadStateHolder.setUploadState(UploadState.Success);
                // The resolver receives a boxed resource id, and its result is cast to String; a
                // non-String result would throw ClassCastException here.
                String str = (String) this.service.stringResolver.invoke(new Integer(R.string.upload_msg_card_created_success));
                uploadStateHolder.setProgressText(str);
                // 100 marks completion; the text set just above is passed again with it.
                uploadStateHolder.setProgress(100, str);
                uploadStateHolder.setLastError(this.uploadInfo);
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons2 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                UploadStateHolder uploadStateHolder2 = this.service.uploadProgressManager;
                uploadStateHolder2.setUploadState(UploadState.Success);
                String str2 = (String) this.service.stringResolver.invoke(new Integer(R.string.upload_msg_dialog_created_success));
                uploadStateHolder2.setProgressText(str2);
                uploadStateHolder2.setProgress(100, str2);
                uploadStateHolder2.setLastError(this.uploadInfo);
                return kotlin.Unit.INSTANCE;
            case 2:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons3 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                UploadStateHolder uploadStateHolder3 = this.service.uploadProgressManager;
                uploadStateHolder3.setUploadState(UploadState.Success);
                String str3 = (String) this.service.stringResolver.invoke(new Integer(R.string.upload_msg_card_created_success));
                uploadStateHolder3.setProgressText(str3);
                uploadStateHolder3.setProgress(100, str3);
                uploadStateHolder3.setLastError(this.uploadInfo);
                return kotlin.Unit.INSTANCE;
            default:
                kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons4 = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                UploadStateHolder uploadStateHolder4 = this.service.uploadProgressManager;
                uploadStateHolder4.setUploadState(UploadState.Success);
                String str4 = (String) this.service.stringResolver.invoke(new Integer(R.string.upload_msg_text_card_created_success));
                uploadStateHolder4.setProgressText(str4);
                uploadStateHolder4.setProgress(100, str4);
                uploadStateHolder4.setLastError(this.uploadInfo);
                return kotlin.Unit.INSTANCE;
        }
    }
}
