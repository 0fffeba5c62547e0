package com.google.android.gms.internal.measurement;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;

/**
 * R8 merge host (minified name; not gms code). Per member: A(id, composer, changed) =
 * androidx.compose.ui.res.painterResource (for Kotlin callers); b(...) = the app's recording screen of the record sheet
 * (app.navigation.routes.RecordingScreen in RecordSheetParts.kt, written from its one caller,
 * RecordScreenContent).
 */
public final class g5_2 {
    private g5_2() {
    }

    public static Painter A(int id, Composer composer, int changed) {
        return PainterResources_androidKt.painterResource(id, composer, changed);
    }

    public static void b(boolean sessionActive, boolean recordingRuns, long durationMs, java.util.List transcript,
                         java.util.List flags, boolean busy, kotlin.jvm.functions.Function0 onPause,
                         kotlin.jvm.functions.Function0 onResume, kotlin.jvm.functions.Function0 onClose,
                         kotlin.jvm.functions.Function0 onDiscard, kotlin.jvm.functions.Function0 onImport,
                         kotlin.jvm.functions.Function0 onFlag, kotlin.jvm.functions.Function0 onFlagPressStart,
                         kotlin.jvm.functions.Function0 onFlagPressEnd, kotlin.jvm.functions.Function1 onRemovePicture,
                         kotlin.jvm.functions.Function1 onRemoveFlag, String warningText, String gotItText,
                         kotlin.jvm.functions.Function0 onWarningShown, kotlin.jvm.functions.Function0 onGotIt,
                         androidx.compose.ui.Modifier modifier, Composer composer, int changed) {
        app.navigation.routes.RecordSheetPartsKt.RecordingScreen(sessionActive, recordingRuns, durationMs, transcript, flags,
                busy, onPause, onResume, onClose, onDiscard, onImport, onFlag, onFlagPressStart, onFlagPressEnd,
                onRemovePicture, onRemoveFlag, warningText, gotItText, onWarningShown, onGotIt, modifier, composer,
                changed, 0, 0);
    }
}
