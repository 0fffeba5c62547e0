/*
 * Runs one of two coroutine actions for the detail screen, chosen by the constructor that built
 * the instance. Variant 0 may first empty the AI feed results and the discuss refresh trigger,
 * then selects a card and calls startLocalAsrTask for it. Variant 1 calls createConversation with
 * the given text and card id when its flag is set. The generic fields $auth, $onResendSuccess and
 * $additionalMetadata hold different types in each variant and are cast back in create and
 * invokeSuspend. Neither body suspends, and each returns Unit on its first run.
 */
package ai.eltano.ui.detail;

import ai.eltano.server.model.CardItem;

import app.cardlist.DiscussViewModel;
import app.cards2.AskState;

import com.google.android.gms.internal.measurement.j4_2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import state.SharedState;

import kotlin.collections.EmptyList;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DetailActionCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int variant;
    public final boolean $authError;
    public final Object $auth;
    public final Object $onResendSuccess;
    public final Object $additionalMetadata;
    public final AskState $builderAction;

    /**
     * Variant 1 constructor: asrText goes to $auth, cardId to $onResendSuccess and entryId to
     * $additionalMetadata, so variant 1 code casts them back as String, String and Long.
     */
    public DetailActionCoroutine2(boolean authError, String asrText, String cardId, Long entryId, AskState askState, Continuation continuation) {
        super(2, continuation);
        this.variant = 1;
        this.$authError = authError;
        this.$auth = asrText;
        this.$onResendSuccess = cardId;
        this.$additionalMetadata = entryId;
        this.$builderAction = askState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance carrying the same captured values, using the constructor that
        // matches this variant so the later casts stay valid. The receiver argument is not kept.
        switch (this.variant) {
            case 0:
                return new DetailActionCoroutine2(this.$authError, this.$builderAction, (DiscussViewModel) this.$auth, (DetailViewModel) this.$onResendSuccess, (CardItem) this.$additionalMetadata, continuation);
            default:
                return new DetailActionCoroutine2(this.$authError, (String) this.$auth, (String) this.$onResendSuccess, (Long) this.$additionalMetadata, this.$builderAction, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a new instance through create and runs its body at once, with Unit as the resume
        // value.
        int variant = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                return ((DetailActionCoroutine2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DetailActionCoroutine2) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        AskState askState = this.$builderAction;
        Object metadata = this.$additionalMetadata;
        boolean z = this.$authError;
        Object auth = this.$auth;
        Object resend = this.$onResendSuccess;
        switch (variant) {
            case 0:
                DetailViewModel detailViewModel = (DetailViewModel) resend;
                CardItem cardItem = (CardItem) metadata;
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // The two lists are emptied only when $authError is false; the card is selected in
                // either case.
                if (!z) {
                    MutableStateFlow results = askState.feedState.aiFeedResultFlow;
                    results.setValue(EmptyList.INSTANCE);
                    ((DiscussViewModel) auth).refreshTrigger.setValue(EmptyList.INSTANCE);
                }
                // cardItem must be non-null, because its id is read for the task. The card is
                // selected before startLocalAsrTask is called.
                detailViewModel.onCardSelected(cardItem);
                detailViewModel.startLocalAsrTask(cardItem.getId(), null, null);
                return unit;
            default:
                String str = (String) resend;
                String str2 = (String) auth;
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                j4_2.L(obj);
                // When the flag is false, nothing is logged or created. entryId only appears in
                // the log and is not passed to createConversation.
                if (z) {
                    SharedState.DEFAULT_KEY.log("DiscussComposable - 触发对话创建，asrText=" + str2 + ", cardId=" + str + ", entryId=" + ((Long) metadata));
                    askState.createConversation(str2, str);
                }
                return unit;
        }
    }

    /**
     * Variant 0 constructor: the DiscussViewModel goes to $auth, the DetailViewModel to
     * $onResendSuccess and the CardItem to $additionalMetadata.
     */
    public DetailActionCoroutine2(boolean authError, AskState askState, DiscussViewModel discussViewModel, DetailViewModel detailViewModel, CardItem cardItem, Continuation continuation) {
        super(2, continuation);
        this.variant = 0;
        this.$authError = authError;
        this.$builderAction = askState;
        this.$auth = discussViewModel;
        this.$onResendSuccess = detailViewModel;
        this.$additionalMetadata = cardItem;
    }
}
