/*
 * Captures the full argument list of CardItemContent.renderCardItem and replays that call when
 * invoked with a Composer. The list covers the card, its callbacks, the two view models, the
 * animation scopes, and the regenerate and upload status. Nothing is computed here: invoke casts
 * the Composer and forwards each field in declaration order, followed by three flag ints.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.server.model.CardItem;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.detail.DetailViewModel;
import ai.eltano.ui.detail.RegenerateLoadingMode;

import app.cardlist.DiscussViewModel;

import androidx.compose.runtime.Composer;
import runtime.ComposeHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

public final class DetailContentLambda2 implements Function2 {
    public final CardItem card;
    public final Modifier listState;
    /**
     * The Function2 callbacks all share one type, so only the order in which they are stored and
     * passed ties each to its role in renderCardItem.
     */
    public final Function2 onPlay;
    public final Function2 onSeek;
    public final Function2 onPause;
    public final Function2 onStop;
    public final Function2 onRetry;
    public final boolean expanded;
    public final DetailViewModel detailState;
    public final DiscussViewModel uiState;
    public final Function0 onDismiss;
    public final OnClickCallback onClick;
    public final SharedTransitionScope player;
    public final AnimatedVisibilityScope scrollState;
    public final RegenerateLoadingMode loadingMode;
    public final UploadStatus uploadStatus;
    public final Function2 onAction;
    public final Function2 onLayout;
    /**
     * The stored changedFlags is handed over as is, without going through ComposeHelper.
     */
    public final int changedFlags;

    /**
     * Fields are assigned one to one. When adding a parameter, keep this order aligned with
     * renderCardItem, because invoke passes the fields by position.
     */
    public DetailContentLambda2(CardItem card, Modifier listState, Function2 onPlay, Function2 onSeek, Function2 onPause, Function2 onStop, Function2 onRetry, boolean expanded, DetailViewModel detailState, DiscussViewModel uiState, Function0 onDismiss, OnClickCallback onClick, SharedTransitionScope player, AnimatedVisibilityScope scrollState, RegenerateLoadingMode loadingMode, UploadStatus uploadStatus, Function2 onAction, Function2 onLayout, int unused, int changedFlags) {
        this.card = card;
        this.listState = listState;
        this.onPlay = onPlay;
        this.onSeek = onSeek;
        this.onPause = onPause;
        this.onStop = onStop;
        this.onRetry = onRetry;
        this.expanded = expanded;
        this.detailState = detailState;
        this.uiState = uiState;
        this.onDismiss = onDismiss;
        this.onClick = onClick;
        this.player = player;
        this.scrollState = scrollState;
        this.loadingMode = loadingMode;
        this.uploadStatus = uploadStatus;
        this.onAction = onAction;
        this.onLayout = onLayout;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer p1 = (Composer) obj;
        ((Integer) obj2).intValue();
        // The first flag word is the fixed value ComposeHelper.updateChangedFlags(49). The stored
        // changedFlags follows unchanged, and a literal 0 is passed last.
        CardItemContent.renderCardItem(this.card, this.listState, this.onPlay, this.onSeek, this.onPause, this.onStop, this.onRetry, this.expanded, this.detailState, this.uiState, this.onDismiss, this.onClick, this.player, this.scrollState, this.loadingMode, this.uploadStatus, this.onAction, this.onLayout, p1, ComposeHelper.updateChangedFlags(49), this.changedFlags, 0);
        return Unit.INSTANCE;
    }
}
