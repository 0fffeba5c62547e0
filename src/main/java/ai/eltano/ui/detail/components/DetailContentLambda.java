/*
 * Stores every argument of CardItemContent.renderCardPages so the call can run again with the
 * Composer that invoke receives. The constructor takes them in call order. Both flags words pass
 * through ComposeHelper.G, the first with its lowest bit set and the second unchanged. The second
 * invoke argument is not read.
 */
package ai.eltano.ui.detail.components;

import ai.eltano.server.model.CardItem;
import ai.eltano.service.model.UploadStatus;
import ai.eltano.ui.detail.DetailViewModel;
import ai.eltano.ui.detail.RegenerateLoadingMode;

import app.cardlist.DiscussViewModel;

import d5.ComposeHelper;
import androidx.compose.runtime.Composer;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.animation.SharedTransitionScope;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda that renders the card pages again with the captured arguments.
 */
public final class DetailContentLambda implements Function2 {
    public final CardItem card;
    public final Modifier modifier;
    public final DetailViewModel detailState;
    public final DiscussViewModel colors;
    public final OnClickCallback callback;
    public final Function2 onAction;
    public final SharedTransitionScope sheetState;
    public final AnimatedVisibilityScope headerState;
    public final RegenerateLoadingMode regenerateMode;
    public final UploadStatus uploadStatus;
    public final Function2 onFirst;
    public final Function2 onSecond;
    public final int flagsA;
    public final int flagsB;

    /**
     * Each parameter is stored unchanged in the field of the same name, with no null checks, so
     * renderCardPages receives exactly what was captured.
     */
    public DetailContentLambda(
            CardItem card,
            Modifier modifier,
            DetailViewModel detailState,
            DiscussViewModel colors,
            OnClickCallback callback,
            Function2 onAction,
            SharedTransitionScope sheetState,
            AnimatedVisibilityScope headerState,
            RegenerateLoadingMode regenerateMode,
            UploadStatus uploadStatus,
            Function2 onFirst,
            Function2 onSecond,
            int flagsA,
            int flagsB
    ) {
        this.card = card;
        this.modifier = modifier;
        this.detailState = detailState;
        this.colors = colors;
        this.callback = callback;
        this.onAction = onAction;
        this.sheetState = sheetState;
        this.headerState = headerState;
        this.regenerateMode = regenerateMode;
        this.uploadStatus = uploadStatus;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // For example, flagsA = 6 goes into ComposeHelper.G as 7, while flagsB = 6 goes in as 6.
        int flagsA = ComposeHelper.G(this.flagsA | 1);
        int flagsB = ComposeHelper.G(this.flagsB);
        CardItemContent.renderCardPages(
                card,
                modifier,
                detailState,
                colors,
                callback,
                onAction,
                sheetState,
                headerState,
                regenerateMode,
                uploadStatus,
                onFirst,
                onSecond,
                composer,
                flagsA,
                flagsB
        );
        // Returns Unit after the single forwarding call; changedArg plays no part in the flags
        // used.
        return Unit.INSTANCE;
    }
}
