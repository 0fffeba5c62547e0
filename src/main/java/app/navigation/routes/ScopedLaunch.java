/*
 * Pairs a sheet state and coroutine scope with a NavController so that a callback can call
 * RecordingUtils.launchSheet with a follow-up NavAction. Kind 0 passes NavAction kind 1, kind 1
 * passes 5, kind 2 passes 4 and any other kind passes 14. The first three of these pop one entry,
 * while 14 pops and then opens the feedback route.
 */
package app.navigation.routes;

import ai.eltano.utils.RecordingUtils;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.material3.SheetState;

public final class ScopedLaunch implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CoroutineScope scope;
    /**
     * Passed to launchSheet as its first argument, before the scope.
     */
    public final SheetState client;
    public final androidx.navigation.NavController navigator;

    public ScopedLaunch(CoroutineScope coroutineScope, SheetState modalSheetState, androidx.navigation.NavController navController, int i) {
        this.kind = i;
        this.scope = coroutineScope;
        this.client = modalSheetState;
        this.navigator = navController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RecordingUtils.launchSheet(this.client, this.scope, new NavAction(this.navigator, 1));
                return Unit.INSTANCE;
            case 1:
                RecordingUtils.launchSheet(this.client, this.scope, new NavAction(this.navigator, 5));
                return Unit.INSTANCE;
            case 2:
                RecordingUtils.launchSheet(this.client, this.scope, new NavAction(this.navigator, 4));
                return Unit.INSTANCE;
            default:
                RecordingUtils.launchSheet(this.client, this.scope, new NavAction(this.navigator, 14));
                return Unit.INSTANCE;
        }
    }
}
