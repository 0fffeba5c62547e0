/*
 * Click callback that forwards its captured listen-together state, view models, Context, list
 * state and selected-session holders to CardListScreen.handleListenTogetherClick, then returns
 * Unit. Variant 0 and every other value make the identical call, so the constructor's int only
 * picks between two equal branches.
 */
package app.cardlist;

import android.content.Context;

public final class SetupAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    /**
     * Plain boolean captured at construction and passed as the first argument. Later changes by
     * the caller are not seen here.
     */
    public final boolean $currentItem;
    public final androidx.compose.runtime.MutableState $isListenTogetherMode;
    public final t1.k_2 $lazyListState;
    public final androidx.compose.runtime.MutableState $showListenTogetherDialog;
    public final Context $context;
    public final RecordingViewModel $recordingViewModel;
    public final androidx.compose.runtime.MutableState $selectedSessionName;
    /**
     * Holds the selected session id state and is passed as the last argument.
     */
    public final androidx.compose.runtime.MutableState $selectedSessionId$delegate;
    public final DiscussViewModel $discussViewModel;

    /**
     * Parameters follow handleListenTogetherClick's argument order exactly, followed by the
     * variant int, so a new argument has to be added in both places in the same position.
     */
    public SetupAction(boolean currentItem, androidx.compose.runtime.MutableState isListenTogetherMode, androidx.compose.runtime.MutableState showListenTogetherDialog, DiscussViewModel discussViewModel, RecordingViewModel recordingViewModel, Context context, t1.k_2 lazyListState, androidx.compose.runtime.MutableState selectedSessionName, androidx.compose.runtime.MutableState selectedSessionId, int i) {
        this.variant = i;
        this.$currentItem = currentItem;
        this.$isListenTogetherMode = isListenTogetherMode;
        this.$showListenTogetherDialog = showListenTogetherDialog;
        this.$discussViewModel = discussViewModel;
        this.$recordingViewModel = recordingViewModel;
        this.$context = context;
        this.$lazyListState = lazyListState;
        this.$selectedSessionName = selectedSessionName;
        this.$selectedSessionId$delegate = selectedSessionId;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                androidx.compose.runtime.MutableState selectedSessionName = this.$selectedSessionName;
                androidx.compose.runtime.MutableState selectedSessionId = this.$selectedSessionId$delegate;
                // The MutableState holders themselves are passed, not their current values, so
                // handleListenTogetherClick can read and write them.
                CardListScreen.handleListenTogetherClick(this.$currentItem, this.$isListenTogetherMode, this.$showListenTogetherDialog, this.$discussViewModel, this.$recordingViewModel, this.$context, this.$lazyListState, selectedSessionName, selectedSessionId);
                break;
            }
            default: {
                androidx.compose.runtime.MutableState selectedSessionName = this.$selectedSessionName;
                androidx.compose.runtime.MutableState selectedSessionId = this.$selectedSessionId$delegate;
                CardListScreen.handleListenTogetherClick(this.$currentItem, this.$isListenTogetherMode, this.$showListenTogetherDialog, this.$discussViewModel, this.$recordingViewModel, this.$context, this.$lazyListState, selectedSessionName, selectedSessionId);
                break;
            }
        }
        // Unit is returned after either branch.
        return kotlin.Unit.INSTANCE;
    }
}
